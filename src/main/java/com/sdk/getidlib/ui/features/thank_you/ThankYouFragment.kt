/*
 * Shows the closing screen's title and details text as the thank-you presenter supplies them, and
 * forwards the agree button to that presenter.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.ui.global.BaseFragment

class ThankYouFragment : BaseFragment<ThankYouContract.Presenter>(), ThankYouContract.View {

    override val layoutRes = R.layout.fragment_thank_you

    override val presenter: ThankYouContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.thankYou()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Wired before the presenter is bound and started, so the button already reports to it as
        // soon as the presenter sets up the screen.
        view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener { presenter.onClickAgree() }
        presenter.run {
            setView(this@ThankYouFragment)
            onStart()
        }
    }

    override fun showTexts(title: String, details: String) {
        view!!.findViewById<TextView>(R.id.tvTitle).text = title
        view!!.findViewById<TextView>(R.id.tvDetails).text = details
    }
}
