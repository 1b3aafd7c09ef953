/*
 * Declares the view and presenter roles for choosing a document type. The presenter takes the
 * chosen country and document as plain strings. The view shows the country drop-down, the document
 * list and whether the accept button is active.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BaseContract
import java.util.Locale

interface ChoosingDocumentTypeContract {

    interface View : BaseContract.View {

        fun showDropDownView(currentCountry: FormField)

        fun setCountriesDropDown(countryList: ArrayList<String>)

        /**
         * The selected document is passed apart from the list so the view can mark it among the
         * entries.
         */
        fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document)

        /**
         * A null resource id is allowed here.
         */
        fun screenDescriptionContent(descriptionResId: Int?)

        fun changeAcceptButtonState(isActive: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun setPhoneLocale(locale: Locale)

        fun selectedCountry(country: String)

        fun selectedDocument(document: String)
    }
}
