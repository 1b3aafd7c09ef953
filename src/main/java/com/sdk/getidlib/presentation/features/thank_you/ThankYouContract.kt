/*
 * Declares the thank-you screen: the view shows a title and details, and the presenter adds
 * nothing to the base calls.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.presentation.global.BaseContract

interface ThankYouContract {

    interface View : BaseContract.View {
        fun showTexts(title: String, details: String)
    }

    interface Presenter : BaseContract.Presenter<View>
}
