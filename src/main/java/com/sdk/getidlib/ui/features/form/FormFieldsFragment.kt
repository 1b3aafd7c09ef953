package com.sdk.getidlib.ui.features.form

import com.sdk.getidlib.R
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.ui.global.BaseFragment

class FormFieldsFragment : BaseFragment<FormFieldsContract.Presenter>(), FormFieldsContract.View {

    override val layoutRes = R.layout.fragment_form_fields

    override val presenter: FormFieldsContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.formFields()
    }

    override fun changeAcceptButtonState(isChecked: Boolean) {}

    override fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean) {}

    override fun changeConsentStateIcon(isChecked: Boolean) {}

    override fun preLoadSexListToDropDown(sexList: ArrayList<String>) {}

    override fun preLoadCountriesToDropDown(countryList: ArrayList<String>) {}

    override fun showFields(fields: ArrayList<FormField>) {}
}
