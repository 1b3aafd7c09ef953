/*
 * Implements the presenter factory by wiring each presenter to the repositories it uses. It holds
 * nine repositories that are handed in once, and each factory method builds a new presenter on
 * every call around those same instances. Presenters made at different times therefore share the
 * same repository objects. The activity presenter gets all but the loading repository, and each
 * screen presenter gets only the ones its screen needs.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.presentation.activity.GetIdPresenter
import com.sdk.getidlib.presentation.features.consent.ConsentPresenter
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypePresenter
import com.sdk.getidlib.presentation.features.form.FormFieldsPresenter
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.presentation.features.loading.LoadingPresenter
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentPresenter
import com.sdk.getidlib.presentation.features.selfie.SelfiePresenter
import com.sdk.getidlib.presentation.features.thank_you.ThankYouPresenter

/**
 * DI passes these in from its lazy block, each made by one call to the matching
 * RepositoryComponent factory.
 */
class PresentationModule(
    private val setupRepository: SetupRepository,
    private val flowRepository: FlowRepository,
    private val loadingRepository: LoadingRepository,
    private val consentRepository: ConsentRepository,
    private val formRepository: FormRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val photoRepository: PhotoRepository,
    private val livenessRepository: LivenessRepository,
    private val thankYouRepository: ThankYouRepository,
) : PresentationComponent {

    /**
     * The return type narrows GetIdContract.Presenter to GetIdPresenter through a covariant
     * override. Code that holds a PresentationModule sees the concrete class, while DI's
     * PresentationComponent-typed property exposes only the contract.
     */
    override fun activity(): GetIdPresenter {
        return GetIdPresenter(
            setupRepository,
            consentRepository,
            flowRepository,
            livenessRepository,
            photoRepository,
            formRepository,
            documentTypeRepository,
            thankYouRepository,
        )
    }

    /**
     * The only presenter given the loading repository.
     */
    override fun loading(): LoadingPresenter {
        return LoadingPresenter(loadingRepository)
    }

    override fun consent(): ConsentPresenter {
        return ConsentPresenter(consentRepository)
    }

    override fun formFields(): FormFieldsPresenter {
        // Also gets consentRepository, the same instance the consent presenter and activity
        // presenter receive, so these screens share one consent repository object.
        return FormFieldsPresenter(formRepository, consentRepository)
    }

    override fun choosingDocumentType(): ChoosingDocumentTypePresenter {
        return ChoosingDocumentTypePresenter(documentTypeRepository)
    }

    override fun photoDocument(): PhotoDocumentPresenter {
        // Draws on three repositories, sharing photoRepository with the selfie presenter and
        // documentTypeRepository with the document type presenter.
        return PhotoDocumentPresenter(photoRepository, documentTypeRepository, formRepository)
    }

    override fun selfie(): SelfiePresenter {
        // Uses the same photoRepository instance as photoDocument(), not a separate one.
        return SelfiePresenter(photoRepository)
    }

    override fun livenessCheck(): LivenessPresenter {
        // Receives the liveness repository, which RepositoryModule builds with no storage or
        // network.
        return LivenessPresenter(livenessRepository)
    }

    override fun thankYou(): ThankYouPresenter {
        return ThankYouPresenter(thankYouRepository)
    }
}
