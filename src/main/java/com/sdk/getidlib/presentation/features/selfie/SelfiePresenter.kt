package com.sdk.getidlib.presentation.features.selfie

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl

class SelfiePresenter(
    private val photoRepository: PhotoRepository
) : BasePresenterImpl<SelfieContract.View>(),
    SelfieContract.Presenter {

    override lateinit var view: SelfieContract.View
    override var flowScreen: String? = Screens.Selfie.screenKey
    override var eventScreenName: String? = EventScreenType.SELFIE
}
