/*
 * Builds each repository from the shared storage, network and service components. Every call makes
 * a new repository object, but repositories of one kind are always given the same storage state
 * property. Separate instances therefore refer to whatever object storage returns there. Only the
 * document type, setup, loading and events repositories take the network component. The liveness
 * repository takes no dependencies.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.di.service.ServiceComponent
import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.repository.consent.ConsentRepositoryImpl
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepositoryImpl
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl
import com.sdk.getidlib.model.data.repository.flow.FlowRepositoryImpl
import com.sdk.getidlib.model.data.repository.form.FormRepositoryImpl
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepositoryImpl
import com.sdk.getidlib.model.data.repository.loading.LoadingRepositoryImpl
import com.sdk.getidlib.model.data.repository.photo.PhotoRepositoryImpl
import com.sdk.getidlib.model.data.repository.setup.SetupRepositoryImpl
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepositoryImpl

/**
 * DI creates storage before network, since NetworkModule is built from the same storage passed
 * here.
 */
class RepositoryModule(
    private val storage: StorageComponent,
    private val networkComponent: NetworkComponent,
    private val service: ServiceComponent,
) : RepositoryComponent {

    /**
     * The covariant return type lets code holding a RepositoryModule use FlowRepositoryImpl
     * without a cast, while RepositoryComponent callers see only FlowRepository.
     */
    override fun flowRepository(): FlowRepositoryImpl {
        return FlowRepositoryImpl(
            storage.flowState,
        )
    }

    override fun formRepository(): FormRepositoryImpl {
        return FormRepositoryImpl(
            storage.formState,
        )
    }

    override fun consentRepository(): ConsentRepositoryImpl {
        return ConsentRepositoryImpl(
            storage.consentState,
        )
    }

    override fun documentTypeRepository(): DocumentTypeRepositoryImpl {
        // Combines its storage state with the whole network component, so callers get both local
        // state and network access through one object.
        return DocumentTypeRepositoryImpl(
            storage.documentTypeState,
            networkComponent,
        )
    }

    override fun photoRepository(): PhotoRepositoryImpl {
        return PhotoRepositoryImpl(
            storage.photoState,
        )
    }

    override fun thankYouRepository(): ThankYouRepositoryImpl {
        return ThankYouRepositoryImpl(
            storage.thankYouState,
        )
    }

    /**
     * Calls the sibling factories, so the loading repository gets its own new setup, consent,
     * document type, form and photo repositories, not the ones given to presenters.
     */
    override fun loadingRepository(): LoadingRepositoryImpl {
        return LoadingRepositoryImpl(
            setupRepository(),
            consentRepository(),
            documentTypeRepository(),
            formRepository(),
            photoRepository(),
            networkComponent,
        )
    }

    override fun setupRepository(): SetupRepositoryImpl {
        // Takes network first and storage second, the reverse of documentTypeRepository's argument
        // order.
        return SetupRepositoryImpl(
            networkComponent,
            storage.setupState,
        )
    }

    /**
     * Given no storage state, so DI.clean(), which calls storage.clean(), does not reach it
     * through this wiring.
     */
    override fun livenessRepository(): LivenessRepositoryImpl {
        return LivenessRepositoryImpl()
    }

    override fun eventsRepository(): EventsRepositoryImpl {
        // The only factory that uses the service component. getLocalBroadcast() is called again
        // each time this factory runs.
        return EventsRepositoryImpl(networkComponent, service.getLocalBroadcast())
    }

}
