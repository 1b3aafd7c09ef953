/*
 * Declares the loading screen: the view switches between progress and error, and the presenter
 * handles the try again, later and cancel taps.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.presentation.global.BaseContract

interface LoadingContract {

    interface View : BaseContract.View {
        fun showProgressView()
        fun showErrorView()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onClickTryAgain()
        fun onClickLater()
        fun onClickCancel()
    }
}
