package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.countries.Country
import java.util.Locale

/**
 * Names countries in the language of the given locale, from their ISO 3166 codes.
 */
class CountryTranslater(private val locale: Locale) {

    /**
     * A country whose code the platform doesn't know keeps its name.
     */
    fun translate(countries: List<Country>?): List<Country>? = countries?.onEach { country ->
        country.countryCode?.let { code ->
            val name = Locale("", code).getDisplayCountry(locale)
            if (name.isNotEmpty() && name != code) country.name = name
        }
    }

    /**
     * The locale's own country, in its own language.
     */
    fun getTranslatedCountry(): String = locale.getDisplayCountry(locale)
}
