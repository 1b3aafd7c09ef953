/*
 * Declares the view and presenter pair behind the SDK's activity. The view side handles fragment
 * clearing and switching between toolbar modes. The presenter side takes the setup data and
 * metadata, and handles back presses, activity results and the action menu. The presenter is typed
 * to this View through BaseContract, so each presenter call can drive only the operations declared
 * here.
 */
package com.sdk.getidlib.presentation.activity

import android.content.Context
import android.content.Intent
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.ui.common.ActionBarMode
import java.util.Locale

interface GetIdContract {

    interface View : BaseContract.View {
        fun init()
        fun clearFragmentManager()
        fun hideToolbarMode()
        fun backToolbarMode()
        fun plusToolbarMode()
        fun doneToolbarMode()
        fun onClickActionMenu()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun init(context: Context)
        fun setData(apiKey: String, url: String, config: ConfigurationPreset?)
        fun addMetadata(version: String?, locale: Locale?)
        fun setFirstActionBarMode()
        fun changeToolbarMode(toolbarMode: ActionBarMode)
        fun backPressed(countOfFragments: Int)
        fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
        fun onClickActionMenu()
    }
}
