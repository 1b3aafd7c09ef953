/*
 * Consent screen. Tapping the check image asks the presenter to flip consent, and the presenter
 * answers with the icon state and whether agree is enabled. Agree goes on through onClickAgree.
 */
package com.sdk.getidlib.ui.features.consent

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.features.consent.ConsentContract
import com.sdk.getidlib.ui.global.BaseFragment

class ConsentFragment : BaseFragment<ConsentContract.Presenter>(), ConsentContract.View {

    override val layoutRes = R.layout.fragment_consent

    override val presenter: ConsentContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.consent()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<ImageView>(R.id.ivConsentCheck).setOnClickListener { presenter.changeConsentState() }
        view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener { presenter.onClickAgree() }
        // The view must be bound before onStart, because the base onStart already calls view
        // methods such as setAgreeButtonTitle on the lateinit view.
        presenter.run {
            setView(this@ConsentFragment)
            onStart()
        }
    }

    override fun changeConsentStateIcon(isChecked: Boolean) {
        view!!.findViewById<ImageView>(R.id.ivConsentCheck).setImageResource(
            if (isChecked) R.drawable.ic_check_mark_checked else R.drawable.ic_check_mark_unchecked
        )
    }

    override fun changeAcceptButtonState(isActive: Boolean) {
        view!!.findViewById<Button>(R.id.btnAgree).isEnabled = isActive
    }
}
