/*
 * Builds the form screen from a list of fields, adding one title and one input for each field. The
 * presenter must preload the sex and country lists before calling showFields, because the
 * drop-downs copy those lists when they are built. Every edit writes into the field object in
 * place and hands the whole list back through formFieldsUpdated. The presenter also controls the
 * consent check, including whether it is shown at all.
 */
package com.sdk.getidlib.ui.features.form

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.sdk.getidlib.R
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.presentation.features.form.FormFieldsContract
import com.sdk.getidlib.ui.global.BaseFragment

class FormFieldsFragment : BaseFragment<FormFieldsContract.Presenter>(), FormFieldsContract.View {

    override val layoutRes = R.layout.fragment_form_fields

    override val presenter: FormFieldsContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.formFields()
    }

    /**
     * Replaced by preLoadSexListToDropDown. Until then it is empty, and sex drop-downs offer only
     * the blank entry.
     */
    private var sexList = arrayListOf<String>()
    /**
     * Replaced by preLoadCountriesToDropDown, and read only when showFields builds the country
     * drop-downs.
     */
    private var countryList = arrayListOf<String>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<ImageView>(R.id.ivConsentCheck).setOnClickListener { presenter.changeConsentState() }
        view!!.findViewById<Button>(R.id.btnAgree).setOnClickListener { presenter.onClickAgree() }
        presenter.run {
            setView(this@FormFieldsFragment)
            onStart()
        }
    }

    override fun changeAcceptButtonState(isChecked: Boolean) {
        view!!.findViewById<Button>(R.id.btnAgree).isEnabled = isChecked
    }

    override fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean) {
        setVisibility(view!!.findViewById(R.id.llConsent), isNeedToShowConsentOnForm, false)
    }

    override fun changeConsentStateIcon(isChecked: Boolean) {
        view!!.findViewById<ImageView>(R.id.ivConsentCheck).setImageResource(
            if (isChecked) R.drawable.ic_check_mark_checked else R.drawable.ic_check_mark_unchecked
        )
    }

    override fun preLoadSexListToDropDown(sexList: ArrayList<String>) {
        this.sexList = sexList
    }

    override fun preLoadCountriesToDropDown(countryList: ArrayList<String>) {
        this.countryList = countryList
    }

    /**
     * Adds a title and an input per field. Each edit writes the field's value and hands the whole
     * list to the presenter. Sex is stored as "Male"/"Female" but shown localized.
     */
    override fun showFields(fields: ArrayList<FormField>) {
        val container = view!!.findViewById<LinearLayout>(R.id.llFields)
        // showFields may run again, so earlier inputs are removed before the fields are rebuilt.
        container.removeAllViews()
        fields.forEach { field ->
            val onEdit = { value: String ->
                field.value = value
                presenter.formFieldsUpdated(fields)
            }
            container.addView(TextView(context).apply { text = field.title })
            // The checks run in order: SEX and COUNTRY come first, then DATE, then customValues. A
            // SEX field with custom values therefore still uses sexList, and a DATE field gets a
            // text input.
            container.addView(when {
                field.valueType == FormValueType.SEX -> dropDown(sexList, when (field.value) {
                    "Male" -> getString(R.string.male)
                    "Female" -> getString(R.string.female)
                    else -> field.value
                }, onEdit)
                field.valueType == FormValueType.COUNTRY -> dropDown(countryList, field.value, onEdit)
                field.valueType == FormValueType.DATE -> textInput(field.value, true, onEdit)
                field.customValues.isNotEmpty() -> dropDown(field.customValues, field.value, onEdit)
                else -> textInput(field.value, false, onEdit)
            })
        }
    }

    private fun textInput(value: String, isDate: Boolean, onEdit: (String) -> Unit) = EditText(context).apply {
        // The text is set before the watcher is added, so the initial value is not reported as an
        // edit.
        setText(value)
        if (isDate) {
            // Date fields get the date keyboard and a hint. All other text fields keep the default
            // input type.
            inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
            setHint(R.string.date_hint)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every change, even a single keystroke, writes the field and reports the whole list.
            override fun afterTextChanged(s: Editable?) = onEdit(s.toString())
        })
    }

    /**
     * The empty first choice keeps anything from being picked by default.
     */
    private fun dropDown(items: List<String>, shown: String, onEdit: (String) -> Unit) = Spinner(context).apply {
        // Choices are the blank entry followed by the items. With items ["A", "B"] and "B" shown,
        // index 2 is selected, while a value not in the list gives -1, which is raised to 0.
        val choices = listOf("") + items
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, choices)
        setSelection(choices.indexOf(shown).coerceAtLeast(0))
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
                onEdit(choices[position])

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
