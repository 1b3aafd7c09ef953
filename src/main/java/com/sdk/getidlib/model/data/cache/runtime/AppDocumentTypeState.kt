/*
 * Holds in memory the selected country, document, MRZ flag and related country data for the
 * document step. clean() assigns new default Country and Document instances rather than mutating
 * the old ones, and nulls the two optional fields.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document

class AppDocumentTypeState {

    var country: Country = defaultCountry()
    var document: Document = defaultDocument()
    var isMrzRequire: Boolean = false
    var dataCountry: DataCountry? = null
    var countryDocumentConfig: CountryDocumentConfig? = null

    fun clean() {
        country = defaultCountry()
        document = defaultDocument()
        dataCountry = null
        countryDocumentConfig = null
    }

    private fun defaultCountry(): Country {
        return Country()
    }

    private fun defaultDocument(): Document {
        return Document()
    }

}
