/*
 * Declares one factory method for each data repository and hides the concrete implementations
 * behind interfaces. DI's presentation wiring calls these once each for the repositories its
 * presenters need, and the loading repository's own wiring calls several of them again.
 */
package com.sdk.getidlib.app.di.repository

import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository

interface RepositoryComponent {
    fun flowRepository(): FlowRepository
    fun formRepository(): FormRepository
    fun consentRepository(): ConsentRepository
    fun documentTypeRepository(): DocumentTypeRepository
    fun photoRepository(): PhotoRepository
    fun loadingRepository(): LoadingRepository
    fun setupRepository(): SetupRepository
    fun livenessRepository(): LivenessRepository
    /**
     * The only repository declared here that DI does not pass to the presentation module. In
     * RepositoryModule it is also the only one built with the service component's local broadcast.
     */
    fun eventsRepository(): EventsRepository
    fun thankYouRepository(): ThankYouRepository
}
