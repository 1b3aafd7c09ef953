/*
 * Runs the consent screen from a checkbox flag stored in ConsentRepository. On start it hides the
 * toolbar, applies the colour scheme and draws the checkbox icon and accept button from that flag.
 * Each toggle writes the inverted flag back and redraws from the stored value, so the view never
 * keeps its own copy.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class ConsentPresenter(
    private val consentRepository: ConsentRepository
) : BasePresenterImpl<ConsentContract.View>(),
    ConsentContract.Presenter {

    /**
     * Must be attached before onStart or any toggle, since every path here calls view and an unset
     * lateinit throws.
     */
    override lateinit var view: ConsentContract.View

    override var flowScreen: String?

    override var eventScreenName: String?

    init {
        flowScreen = Screens.Consent.screenKey
        eventScreenName = EventScreenType.CONSENT
    }

    override fun onStart() {
        super.onStart()

        view.changeToolbarMode(ActionBarMode.HIDE)
        setDesignColorSchema()
        setupViewsState()
    }

    override fun initAgreeButtonTitle() {
        when (getStateButtonAgree()) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST -> {
                view.setAgreeButtonTitle(getStringRes(R.string.i_agree))
            }

            else -> super.initAgreeButtonTitle()
        }
    }

    override fun changeConsentState() {
        val previousConsentState = consentRepository.getCheckBoxConsentState()
        // Stores the inverse, so a stored true becomes false and false becomes true.
        consentRepository.onUpdateCheckBoxConsentState(!previousConsentState)

        setupViewsState()
    }

    private fun setupViewsState() {
        // Reads the flag back after writing, so the icon and button show what the repository
        // actually holds.
        val actualConsentState = consentRepository.getCheckBoxConsentState()

        view.changeConsentStateIcon(actualConsentState)
        view.changeAcceptButtonState(actualConsentState)
    }
}
