/*
 * Loading screen. Three buttons pass try again, later and cancel to the presenter, which switches
 * this view between its progress and error layouts. Only one layout shows at a time, because each
 * switch hides the other first.
 */
package com.sdk.getidlib.ui.features.loading

import android.os.Bundle
import android.view.View
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.ui.global.BaseFragment

class LoadingFragment : BaseFragment<LoadingContract.Presenter>(), LoadingContract.View {

    override val layoutRes = R.layout.fragment_loading

    override val presenter: LoadingContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.loading()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<View>(R.id.btnTryAgain).setOnClickListener { presenter.onClickTryAgain() }
        view!!.findViewById<View>(R.id.btnLater).setOnClickListener { presenter.onClickLater() }
        view!!.findViewById<View>(R.id.btnCancel).setOnClickListener { presenter.onClickCancel() }
        // The view is bound before onStart so the presenter's first calls, including
        // setAgreeButtonTitle from the base onStart, have a view to reach.
        presenter.run {
            setView(this@LoadingFragment)
            onStart()
        }
    }

    override fun showProgressView() {
        // The error view is hidden first, so after a retry only the progress view shows.
        view!!.findViewById<View>(R.id.errorView).gone()
        view!!.findViewById<View>(R.id.progressView).show()
    }

    override fun showErrorView() {
        // The progress view is hidden so the try again, later and cancel buttons are the only
        // thing shown.
        view!!.findViewById<View>(R.id.progressView).gone()
        view!!.findViewById<View>(R.id.errorView).show()
    }
}
