package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import java.util.Locale

class ChoosingDocumentTypePresenter(
    private val documentTypeRepository: DocumentTypeRepository
) : BasePresenterImpl<ChoosingDocumentTypeContract.View>(),
    ChoosingDocumentTypeContract.Presenter {

    override lateinit var view: ChoosingDocumentTypeContract.View
    override var flowScreen: String? = Screens.ChooseDocumentType.screenKey
    override var eventScreenName: String? = EventScreenType.DOCUMENT_TYPE

    override fun setPhoneLocale(locale: Locale) {}

    override fun selectedCountry(country: String) {}

    override fun selectedDocument(document: String) {}
}
