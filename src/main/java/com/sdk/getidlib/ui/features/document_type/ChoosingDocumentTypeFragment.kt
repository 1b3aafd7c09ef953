package com.sdk.getidlib.ui.features.document_type

import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.ui.global.BaseFragment

class ChoosingDocumentTypeFragment : BaseFragment<ChoosingDocumentTypeContract.Presenter>(), ChoosingDocumentTypeContract.View {

    override val layoutRes = R.layout.fragment_choosing_document_type

    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.choosingDocumentType()
    }

    override fun showDropDownView(currentCountry: FormField) {}

    override fun setCountriesDropDown(countryList: ArrayList<String>) {}

    override fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document) {}

    override fun screenDescriptionContent(descriptionResId: Int?) {}

    override fun changeAcceptButtonState(isActive: Boolean) {}
}
