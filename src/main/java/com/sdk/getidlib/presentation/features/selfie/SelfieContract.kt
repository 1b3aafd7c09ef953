package com.sdk.getidlib.presentation.features.selfie

import com.sdk.getidlib.presentation.global.BaseContract

interface SelfieContract {

    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View>
}
