/*
 * Single activity hosting the flow. onCreate binds the presenter to this view and hands it the
 * intent's apiKey, url and configuration, the SDK version and the device locale, then starts it.
 * Router commands reach the screen container only while the navigator is attached, between
 * onResumeFragments and onPause. Toolbar and back handling go through the presenter, which answers
 * through this view's toolbar, title, loading and toast methods.
 */
package com.sdk.getidlib.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.activity.GetIdContract
import com.sdk.getidlib.ui.common.ActionBarMode
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import java.util.Locale

/**
 * Hosts the flow's screens in R.id.container, one after the other, as the router commands.
 */
class GetIdActivity : AppCompatActivity(), GetIdContract.View {

    companion object {
        /**
         * Passed to the presenter as metadata in onCreate.
         */
        const val SDK_VERSION = "1.0.0"
    }

    /**
     * GetIDFactory.di must be set before the activity starts, or this throws.
     */
    private val presenter: GetIdContract.Presenter by lazy { GetIDFactory.di!!.presentation.activity() }

    private val navigator by lazy { SupportAppNavigator(this, R.id.container) }

    /**
     * Looked up on each access, so it is valid only after setContentView.
     */
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_id)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.onClickActionMenu() }

        // The view is bound before init and onStart so that the presenter's calls during start
        // reach this activity.
        presenter.setView(this)
        presenter.init(this)
        // The intent must carry apiKey and url, or the !! throws. The configuration may be absent
        // and is then passed as null.
        presenter.setData(
            intent.getStringExtra("apiKey")!!,
            intent.getStringExtra("url")!!,
            intent.getParcelableExtra<ConfigurationPreset>("configuration")
        )
        presenter.addMetadata(SDK_VERSION, Locale.getDefault())
        presenter.onStart()
        presenter.setFirstActionBarMode()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only once the fragments are resumed, and it is removed in
        // onPause before super.onPause.
        GetIDFactory.di?.ciceroneNavigation?.navigatorHolder?.setNavigator(navigator)
    }

    override fun onPause() {
        GetIDFactory.di?.ciceroneNavigation?.navigatorHolder?.removeNavigator()
        super.onPause()
    }

    /**
     * The flow stops when the activity goes for good, not when it only goes to the background.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) presenter.onStop()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The back-stack count goes with the event, and the presenter decides whether to pop or
        // leave.
        presenter.backPressed(supportFragmentManager.backStackEntryCount)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees every result first, and only results it does not handle reach super.
        if (!presenter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun changeToolbarMode(toolbarMode: ActionBarMode) = presenter.changeToolbarMode(toolbarMode)

    override fun init() {
        // An empty title clears the default label until a screen sets its own.
        title = ""
    }

    override fun clearFragmentManager() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun hideToolbarMode() {
        toolbar.gone()
    }

    override fun backToolbarMode() = showToolbar(R.drawable.abc_ic_ab_back_material)

    override fun plusToolbarMode() = showToolbar(android.R.drawable.ic_input_add)

    override fun doneToolbarMode() = showToolbar(android.R.drawable.checkbox_on_background)

    /**
     * The toolbar's navigation icon steps back, as the system back does.
     */
    @Suppress("DEPRECATION")
    override fun onClickActionMenu() {
        onBackPressed()
    }

    override fun changeTitleToolbar(title: String) {
        this.title = title
    }

    override fun changeTitleToolbar(titleRes: Int) {
        setTitle(titleRes)
    }

    /**
     * The activity has no agree button, so this does nothing.
     */
    override fun setAgreeButtonTitle(title: String) {}

    override fun setDesignColorSchema(design: DesignColorSchema) {
        // The primary colour is applied only when the design is a light theme and has a hex value.
        // Otherwise the toolbar keeps its colour.
        design.primaryColorHex?.takeIf { design.isLightTheme }?.let { toolbar.setBackgroundColor(Color.parseColor(it)) }
    }

    override fun showLoading() {
        findViewById<View>(R.id.progressLoading).show()
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progressLoading).gone()
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The toolbar is shown first because HIDE mode may have made it gone.
     */
    private fun showToolbar(iconRes: Int) {
        toolbar.show()
        toolbar.setNavigationIcon(iconRes)
    }
}
