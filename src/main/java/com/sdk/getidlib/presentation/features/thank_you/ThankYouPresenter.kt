/*
 * Shows the closing screen with the toolbar hidden. Its title, details and button title all come
 * from the repository's thank-you config. The base onStart calls initAgreeButtonTitle, which this
 * class overrides, so the configured button title is set during super.onStart. The agree button
 * still acts on the flow position.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.thank_you.ThankYouRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class ThankYouPresenter(
    private val thankYouRepository: ThankYouRepository
) : BasePresenterImpl<ThankYouContract.View>(),
    ThankYouContract.Presenter {

    override lateinit var view: ThankYouContract.View
    override var flowScreen: String? = Screens.ThankYou.screenKey
    override var eventScreenName: String? = EventScreenType.THANK_YOU

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
        setDesignColorSchema()
        // The config is read here and again in initAgreeButtonTitle.
        thankYouRepository.getThankYouConfig().let { view.showTexts(it.title, it.detailsText) }
    }

    /**
     * The configured button title replaces the one the flow position gives.
     */
    override fun initAgreeButtonTitle() {
        view.setAgreeButtonTitle(thankYouRepository.getThankYouConfig().buttonTitle)
    }
}
