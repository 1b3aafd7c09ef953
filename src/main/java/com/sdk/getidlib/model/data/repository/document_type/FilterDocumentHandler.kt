package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.DataCountry
import com.sdk.getidlib.model.entity.countries.Document

/**
 * Mutates in place and needs data non-null: kept countries get their documents replaced, countries
 * with no acceptable document are dropped. A null or empty acceptableDocuments, or no countries,
 * leaves the list untouched.
 */
fun filterDocumentTypes(
    dataResponse: DataResponse<DataCountry>,
    acceptableDocuments: List<String>?
) {
    // Starts as the unfiltered list so rejected input keeps it; kept countries retain their
    // original order.
    var filteredCountries: List<Country>? = dataResponse.data!!.countries

    // проверяем, корретнные ли данные нам пришли
    if (acceptableDocuments.checkData(dataResponse.data!!.countries)) {
        // создаем новый список на основании текущих данных
        filteredCountries = ArrayList<Country>()

        // идем по всем странам
        for (currentCountry in dataResponse.data!!.countries!!) {
            // создаем список в которой будем складывать доступные документы
            val filteredDocuments = ArrayList<Document>()
            // куда передаем текущую страну и новый список, а так же список с разрешенными для
            // сохранения документами
            filterAcceptableDocuments(filteredDocuments, acceptableDocuments!!, currentCountry)

            // если после фильтрации документов по указанным настройках остались данные
            // что по данной стране появились какие-то документы
            if (filteredDocuments.isEmpty().not()) {
                // то заменяем старые данные на новые, которые отсортированы по алфавиту
                currentCountry.documents = filteredDocuments.sortedBy { it.name }
                // добавляем в новый список по Country те страны, которые прошли фильтрацию и
                // содержат документы
                filteredCountries.add(currentCountry)
            }
        }
    }

    // присваиваем (изменяем) новые значения
    dataResponse.data!!.countries = filteredCountries
}

// проверка корректности поступивших данных на доступные документы и страны
private fun List<String>?.checkData(countries: List<Country>?): Boolean {
    // null либо доступные документы (типы) не установлены
    val noAcceptableDocuments = this == null || this.isEmpty()
    // null либо нет списка с доступными странами
    val noCountries = countries == null || countries.isEmpty()
    // проверка, не упадет ли приложение (NPE верятность)
    return (noAcceptableDocuments || noCountries).not()
}

// фильтруем доступные документы по заранее заданным доступным видам документов
private fun filterAcceptableDocuments(
    target: ArrayList<Document>,
    acceptableDocuments: List<String>,
    currentCountry: Country
) {
    // чтобы оставить только те документы, которые входят у нас в одобренный список
    currentCountry.documents?.forEach { currentDocument ->
        acceptableDocuments.forEach {
            // Exact, case-sensitive name match; a name listed twice in acceptableDocuments adds
            // the matching document twice.
            if (currentDocument.name == it) {
                target.add(currentDocument)
            }
        }
    }
}

/**
 * Keeps only the countries whose code or name is listed, in their original order. A null or
 * empty list keeps them all.
 */
fun filterCountries(
    dataResponse: DataResponse<DataCountry>,
    acceptableCountries: List<String>?
) {
    if (acceptableCountries.isNullOrEmpty()) return
    dataResponse.data!!.countries = dataResponse.data!!.countries?.filter {
        it.countryCode in acceptableCountries || it.name in acceptableCountries
    }
}
