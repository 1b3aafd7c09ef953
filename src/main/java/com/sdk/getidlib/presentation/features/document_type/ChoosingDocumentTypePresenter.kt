/*
 * Drives the country and document choice. On start it loads the countries, fills the country list,
 * preselects a country and shows that country's documents. Each pick is written to the repository,
 * which holds the current country and document, and showChoices then redraws both lists and the
 * accept button from that stored state alone. A new country clears the document, and accept is
 * enabled only when both a country name and a document name are set.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import retrofit2.Response
import java.util.Locale

class ChoosingDocumentTypePresenter(
    private val documentTypeRepository: DocumentTypeRepository
) : BasePresenterImpl<ChoosingDocumentTypeContract.View>(),
    ChoosingDocumentTypeContract.Presenter {

    override lateinit var view: ChoosingDocumentTypeContract.View
    override var flowScreen: String? = Screens.ChooseDocumentType.screenKey
    override var eventScreenName: String? = EventScreenType.DOCUMENT_TYPE

    /**
     * Must be set through setPhoneLocale before onStart, because onStart passes it to getCountries
     * and uses it to pick a default country.
     */
    private var phoneLocale: Locale? = null
    /**
     * Holds the last loaded list, and picks are matched against it by name. Until loading ends it
     * is empty, so any earlier country pick is ignored.
     */
    private var countries: List<Country> = emptyList()

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Screens.ChooseDocumentType.title)
        setDesignColorSchema()
        view.screenDescriptionContent(R.string.choosing_document_type_description)
        // The repository answers with its data, not a Response; wrapped, a failed load shows no countries.
        handleRequest(true, { Response.success(documentTypeRepository.getCountries(phoneLocale)) }) { response ->
            countries = response?.data?.countries.orEmpty()
            // Countries without a name are left out of the drop-down.
            view.setCountriesDropDown(ArrayList(countries.mapNotNull { it.name }))
            // A country chosen before is kept; otherwise the phone's country, when offered.
            val chosen = documentTypeRepository.getCountry().name ?: phoneLocale?.let { documentTypeRepository.getDisplayCountry(it) }
            countries.find { it.name == chosen }?.let { documentTypeRepository.onUpdateCountry(it) }
            // This runs after setCountriesDropDown because showDropDownView selects an entry
            // inside the adapter that call installs.
            showChoices()
        }
    }

    override fun setPhoneLocale(locale: Locale) {
        phoneLocale = locale
    }

    /**
     * Another country drops the document chosen before.
     */
    override fun selectedCountry(country: String) {
        val chosen = countries.find { it.name == country } ?: return
        // Picking the stored country again returns here and keeps the chosen document. This
        // happens, for example, when the spinner reports back the selection that showChoices set.
        if (chosen == documentTypeRepository.getCountry()) return
        documentTypeRepository.onUpdateCountry(chosen)
        documentTypeRepository.onUpdateDocument(Document())
        showChoices()
    }

    override fun selectedDocument(document: String) {
        // Only documents of the stored country can match. An unknown name changes nothing and
        // redraws nothing.
        documentTypeRepository.getCountry().documents?.find { it.name == document }?.let {
            documentTypeRepository.onUpdateDocument(it)
            showChoices()
        }
    }

    private fun showChoices() {
        val country = documentTypeRepository.getCountry()
        val document = documentTypeRepository.getDocument()
        view.showDropDownView(FormField(
            title = getStringRes(R.string.issuing_country),
            name = "country",
            valueType = FormValueType.COUNTRY,
            value = country.name.orEmpty()
        ))
        // The current document is passed along so the view can check its button.
        view.showDocumentList(ArrayList(country.documents.orEmpty()), document)
        view.changeAcceptButtonState(country.name != null && document.name != null)
    }
}
