package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document
import java.util.Locale

interface DocumentTypeRepository {
    // сохраняет конфиг загрузки документов - перечень доступных стран и документов
    fun configCountryDocument(config: CountryDocumentConfig)

    // функции для получения информации о ранее загруженных странах и документах
    fun onUpdateCountry(country: Country)

    /**
     * Returns the value last passed to onUpdateCountry.
     */
    fun getCountry(): Country

    fun onUpdateDocument(document: Document)

    /**
     * Returns the value last passed to onUpdateDocument.
     */
    fun getDocument(): Document

    // получить перечень доступных стран и документов для них
    suspend fun getCountries(phoneLocale: Locale? = null): DataResponse<DataCountry>?

    // вернуть локализованное название страны
    fun getDisplayCountry(phoneLocale: Locale): String

    // получить и задать значение, нужно ли распознавание MRZ
    fun getMrzRequired(): Boolean

    /**
     * Stores the flag only; the cached country list is not reloaded or refiltered.
     */
    fun setMrzRequired(isMrzRequired: Boolean)
}
