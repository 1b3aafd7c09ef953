/*
 * Declares the consent screen: the presenter flips consent on request, and the view shows the
 * check icon and enables or disables accept.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.presentation.global.BaseContract

interface ConsentContract {

    interface View : BaseContract.View {
        fun changeConsentStateIcon(isChecked: Boolean)
        fun changeAcceptButtonState(isActive: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun changeConsentState()
    }
}
