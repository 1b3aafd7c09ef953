/*
 * Reads and writes the two consent flags straight through to the AppConsentState it is given.
 * Every holder of that same state sees changes at once, and calling clean on the state resets what
 * this returns.
 */
package com.sdk.getidlib.model.data.repository.consent

import com.sdk.getidlib.model.data.cache.runtime.AppConsentState

class ConsentRepositoryImpl(private val consentState: AppConsentState) : ConsentRepository {

    override fun getCheckBoxConsentState() = consentState.isConsentChecked

    override fun onUpdateCheckBoxConsentState(isChecked: Boolean) {
        consentState.isConsentChecked = isChecked
    }

    override fun isNeedToShowConsentOnForm() = consentState.isNeedToShowConsentOnForm

    override fun onUpdateShowingConsentOnForm(isNeedToShow: Boolean) {
        consentState.isNeedToShowConsentOnForm = isNeedToShow
    }
}
