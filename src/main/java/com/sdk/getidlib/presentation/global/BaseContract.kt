package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.ui.common.ActionBarMode

interface BaseContract {

    interface View {
        fun changeToolbarMode(toolbarMode: ActionBarMode)
        fun changeTitleToolbar(title: String)
        fun changeTitleToolbar(titleRes: Int)
        fun setAgreeButtonTitle(title: String)
        fun setDesignColorSchema(design: DesignColorSchema)
        fun showLoading()
        fun hideLoading()
        fun showToast(message: String)
    }

    interface Presenter<V : View> {
        var view: V

        /**
         * Screen key of the flow item this presenter shows, null for the activity.
         */
        var flowScreen: String?

        /**
         * Name under which the screen's events are reported.
         */
        var eventScreenName: String?

        /**
         * The property's own setter is not callable by this name from Kotlin; the Any parameter
         * keeps the two apart on the JVM.
         */
        fun setView(view: Any)

        fun onStart()
        fun onStop()

        /**
         * The screen's agree button: reports the screen completed and goes on.
         */
        fun onClickAgree()
    }
}
