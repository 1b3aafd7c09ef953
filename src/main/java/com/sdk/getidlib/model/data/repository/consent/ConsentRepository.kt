package com.sdk.getidlib.model.data.repository.consent

interface ConsentRepository {

    fun getCheckBoxConsentState(): Boolean
    fun onUpdateCheckBoxConsentState(isChecked: Boolean)

    /**
     * Whether the form screen shows its own consent check mark.
     */
    fun isNeedToShowConsentOnForm(): Boolean
    fun onUpdateShowingConsentOnForm(isNeedToShow: Boolean)
}
