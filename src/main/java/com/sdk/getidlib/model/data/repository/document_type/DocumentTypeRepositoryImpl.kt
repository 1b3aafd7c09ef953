package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document
import java.util.Locale

class DocumentTypeRepositoryImpl(
    private val documentTypeState: AppDocumentTypeState,
    private val networkComponent: NetworkComponent
) : DocumentTypeRepository {

    // сохраняет конфиг загрузки документов - перечень доступных стран и документов
    override fun configCountryDocument(config: CountryDocumentConfig) {
        documentTypeState.countryDocumentConfig = config
    }

    // функции для получения информации о ранее загруженных странах и документах
    override fun onUpdateCountry(country: Country) {
        documentTypeState.country = country
    }

    override fun getCountry() = documentTypeState.country

    override fun onUpdateDocument(document: Document) {
        documentTypeState.document = document
    }

    override fun getDocument() = documentTypeState.document

    override suspend fun getCountries(phoneLocale: Locale?): DataResponse<DataCountry>? {
        // если загружали список стран, то возвращаем этот же список
        if (isNeedToLoadCountry().not()) {
            // After the first load the cache is returned as is, so phoneLocale and later config
            // changes are ignored.
            return DataResponse(documentTypeState.dataCountry)
        }

        val handler = DocumentResponseHandler()
        // Order matters: document filtering compares names as received, and sorting after
        // translation orders by translated names.
        val countries = handler.getCountries(networkComponent)

        // здесь убираем страны и документы, которые не установлены в настройках для конфигурации
        filterCountryDocumentData(countries)
        // после фильтрации переводим список стран
        translateCountry(countries, phoneLocale)
        // после чего сортируем список стран
        sortCountries(countries)
        // после чего сохраняем список стран
        saveCountryResponse(countries)

        // The returned data object is the same instance now held in the cache, so changes to it
        // reach later calls.
        return countries
    }

    // возвращаем локализованное название страны
    override fun getDisplayCountry(phoneLocale: Locale): String {
        return CountryTranslater(phoneLocale).getTranslatedCountry()
    }

    //получить и задать значение, нужно ли распознавание MRZ
    override fun getMrzRequired(): Boolean = documentTypeState.isMrzRequire

    override fun setMrzRequired(isMrzRequired: Boolean) {
        documentTypeState.isMrzRequire = isMrzRequired
    }

    // список стран еще не загружен
    private fun isNeedToLoadCountry() = documentTypeState.dataCountry == null

    // здесь убираем страны и документы, которые не установлены в настройках для конфигурации
    private fun filterCountryDocumentData(dataResponse: DataResponse<DataCountry>) =
        dataResponse.data?.run {
            val countryDocumentConfig = documentTypeState.countryDocumentConfig
            // Without a config nothing is filtered.
            countryDocumentConfig?.let {
                filterCountries(dataResponse, it.acceptableCountries)
                // Runs after country filtering; it also drops countries left with no acceptable
                // document.
                filterDocumentTypes(dataResponse, it.acceptableDocumentTypes)
            }
        }

    //переводим список стран на язык телефона
    private fun translateCountry(dataResponse: DataResponse<DataCountry>, phoneLocale: Locale?) {
        // A null locale keeps country names as received from the server.
        if(phoneLocale == null) {
            return
        }

        dataResponse.data?.let {
            it.countries = CountryTranslater(phoneLocale).translate(it.countries)
        }
    }

    //сортировка стран по названию
    private fun sortCountries(dataResponse: DataResponse<DataCountry>) {
        // A response without data is left as it is.
        dataResponse.data?.run {
            countries = countries?.sortedBy { it.name }
        }
    }

    // сохраняем список стран
    private fun saveCountryResponse(dataResponse: DataResponse<DataCountry>) =
        dataResponse.data?.run {
            documentTypeState.dataCountry = this
        }

}
