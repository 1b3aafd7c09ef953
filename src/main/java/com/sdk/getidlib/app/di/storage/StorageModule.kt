/*
 * Builds each storage object on first access, so a holder a session never touches is not created;
 * preferences and form state are the only ones given the Context. clean() visits all eight holders
 * in turn and resets each one.
 */
package com.sdk.getidlib.app.di.storage

import android.content.Context

import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.cache.runtime.AppConsentState
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState
import com.sdk.getidlib.model.data.cache.runtime.AppFormState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.data.cache.runtime.ThankYouState

class StorageModule(context: Context) : StorageComponent {

    /**
     * Kotlin's default lazy is synchronized, so threads racing on the first read still share a
     * single instance.
     */
    override val preferences: AppPreferences by lazy { AppPreferences(context) }

    override val setupState: AppSetupState by lazy { AppSetupState() }

    override val flowState: AppFlowState by lazy { AppFlowState() }

    override val consentState: AppConsentState by lazy { AppConsentState() }

    override val documentTypeState: AppDocumentTypeState by lazy { AppDocumentTypeState() }

    override val formState: AppFormState by lazy { AppFormState(context) }

    override val photoState: AppPhotoState by lazy { AppPhotoState() }

    override val thankYouState: ThankYouState by lazy { ThankYouState() }

    /**
     * Reading each property here forces its lazy creation, so clean() builds any holder not yet
     * used just to reset it.
     */
    override fun clean() {
        preferences.clear()
        // Setup state is reset through setDefault, unlike the others, which use clean.
        setupState.setDefault()
        flowState.clean()
        consentState.clean()
        documentTypeState.clean()
        formState.clean()
        photoState.clean()
        thankYouState.clean()
    }

}
