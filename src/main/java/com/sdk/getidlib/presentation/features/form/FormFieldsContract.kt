/*
 * Defines the form screen's contract: the presenter receives edited field lists and consent taps.
 * The view renders the fields, preloads the sex and country drop-down choices, and shows the
 * consent mark, its state icon and whether the accept button is enabled.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.global.BaseContract

interface FormFieldsContract {
    interface View : BaseContract.View {
        fun changeAcceptButtonState(isChecked: Boolean)
        fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean)
        fun changeConsentStateIcon(isChecked: Boolean)
        fun preLoadSexListToDropDown(sexList: ArrayList<String>)
        fun preLoadCountriesToDropDown(countryList: ArrayList<String>)
        fun showFields(fields: ArrayList<FormField>)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun changeConsentState()
        /**
         * Called with the view's current field list; the presenter normalizes it and saves it
         * before it revalidates.
         */
        fun formFieldsUpdated(itemList: ArrayList<FormField>)
    }
}
