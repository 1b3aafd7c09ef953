/*
 * Gives the flow's screens their shared behaviour. Each subclass supplies a layout and a
 * presenter; this class tells the presenter to stop before the fragment's own onStop runs, and it
 * implements the View calls common to all screens. Those calls cover the toolbar, the agree
 * button, the loading indicator and toasts. Calls that reach the view, activity or context are
 * null-checked here, so a presenter call that arrives after the view is gone does nothing.
 */
package com.sdk.getidlib.ui.global

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.TintableBackgroundView
import androidx.fragment.app.Fragment
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.common.ActionBarMode

/**
 * A flow screen: inflates layoutRes, and hands toolbar changes to GetIdActivity. The agree button
 * of a screen's layout has the id btnAgree.
 */
abstract class BaseFragment<P : BaseContract.Presenter<*>> : Fragment(), BaseContract.View {

    abstract val layoutRes: Int

    abstract val presenter: P

    /**
     * Set only from a light-theme schema; it stays null for a dark one.
     */
    protected var mPrimaryColorHex: String? = null

    /**
     * Inflated with attachToRoot false, because the fragment manager attaches the returned view
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun changeToolbarMode(toolbarMode: ActionBarMode) {
        (activity as? GetIdActivity)?.changeToolbarMode(toolbarMode)
    }

    override fun changeTitleToolbar(title: String) {
        // Sets the host activity's title, which the tests read back as activity.title.
        activity?.title = title
    }

    override fun changeTitleToolbar(titleRes: Int) {
        changeTitleToolbar(getString(titleRes))
    }

    override fun setAgreeButtonTitle(title: String) {
        view?.findViewById<TextView>(R.id.btnAgree)?.text = title
    }

    /**
     * Tints the enabled agree button with the primary color, for a light theme; a disabled one keeps
     * the theme's button color.
     */
    override fun setDesignColorSchema(design: DesignColorSchema) {
        if (!design.isLightTheme) return
        mPrimaryColorHex = design.primaryColorHex
        mPrimaryColorHex?.let {
            val button = view?.findViewById<View>(R.id.btnAgree) ?: return
            // Reads colorButtonNormal from the button's theme, with 0 when it is absent, and
            // recycles the typed array right away. The first matching state wins: an enabled
            // button gets the parsed primary color, and any other state falls to the empty state
            // set with the theme color. btnAgree must implement TintableBackgroundView, and
            // Color.parseColor throws IllegalArgumentException on a hex string it cannot read.
            val normal = button.context.obtainStyledAttributes(intArrayOf(android.R.attr.colorButtonNormal)).run { getColor(0, 0).also { recycle() } }
            (button as TintableBackgroundView).supportBackgroundTintList = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()), intArrayOf(Color.parseColor(it), normal))
        }
    }

    override fun showLoading() {
        activity?.findViewById<View>(R.id.progressLoading)?.show()
    }

    override fun hideLoading() {
        activity?.findViewById<View>(R.id.progressLoading)?.gone()
    }

    override fun showToast(message: String) {
        // Without a context the toast is skipped.
        Toast.makeText(context ?: return, message, Toast.LENGTH_SHORT).show()
    }
}
