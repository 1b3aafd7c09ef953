package com.sdk.getidlib.ui.features.selfie

import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.ui.global.BaseFragment

class SelfieFragment : BaseFragment<SelfieContract.Presenter>(), SelfieContract.View {

    override val layoutRes = R.layout.fragment_selfie

    override val presenter: SelfieContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.selfie()
    }
}
