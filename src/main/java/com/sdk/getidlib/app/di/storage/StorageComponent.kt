/*
 * Declares the storage the program reads through: persistent preferences, seven runtime state
 * holders covering setup, flow, consent, document type, form, photo and thank-you data, and one
 * reset call.
 */
package com.sdk.getidlib.app.di.storage

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.AppConsentState
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState
import com.sdk.getidlib.model.data.cache.runtime.AppFormState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState

interface StorageComponent {

    val preferences: AppPreferences

    val setupState: AppSetupState

    val flowState: AppFlowState

    val consentState: AppConsentState

    val documentTypeState: AppDocumentTypeState

    val formState: AppFormState

    val photoState: AppPhotoState

    val thankYouState: ThankYouState

    /**
     * Resets everything above together; StorageModule clears preferences and restores each runtime
     * holder.
     */
    fun clean()

}
