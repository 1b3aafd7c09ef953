/*
 * Declares one factory method for each presenter: one for the host activity and one for each
 * screen of the flow. Callers depend only on the contract presenter types, so an implementation
 * may return concrete subclasses and build them as it chooses.
 */
package com.sdk.getidlib.app.di.presentation

import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract

interface PresentationComponent {
    /**
     * PresentationModule builds a new presenter on every call, so a caller that needs one shared
     * instance must keep the result itself.
     */
    fun activity(): GetIdContract.Presenter

    fun loading(): LoadingContract.Presenter
    fun consent(): ConsentContract.Presenter
    fun formFields(): FormFieldsContract.Presenter
    fun choosingDocumentType(): ChoosingDocumentTypeContract.Presenter
    fun photoDocument(): PhotoDocumentContract.Presenter
    fun selfie(): SelfieContract.Presenter
    fun livenessCheck(): LivenessContract.Presenter
    fun thankYou(): ThankYouContract.Presenter
}
