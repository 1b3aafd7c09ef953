/*
 * Drives the form screen. On start it preloads the drop-down choices, shows the stored fields,
 * sets up the consent mark and then enables or disables the accept button. Each edit from the view
 * is normalized, written back to the form repository and revalidated, and each consent tap flips
 * the stored consent state. The validation result is kept in hasItemsEmptyValue, so the check must
 * run before the button state is computed. The check reads fields from the repository, not from
 * the list the view passed in.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.helpers.ValidationHelper
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class FormFieldsPresenter constructor(
    private val formRepository: FormRepository,
    private val consentRepository: ConsentRepository
) : BasePresenterImpl<FormFieldsContract.View>(),
    FormFieldsContract.Presenter {
    override lateinit var view: FormFieldsContract.View

    override var flowScreen: String? = Screens.Form.screenKey
    override var eventScreenName: String? = EventScreenType.FORM

    /**
     * True when any required field is blank or fails name or email validation; it is recomputed on
     * each check and read only by changeAcceptButtonState.
     */
    private var hasItemsEmptyValue: Boolean = false

    override fun onStart() {
        super.onStart()

        view.apply {
            changeToolbarMode(ActionBarMode.BACK)
            changeTitleToolbar(Screens.Form.title)
        }
        setDesignColorSchema()
        showData()
    }

    private fun showData() {
        setupDropDowns()
        view.showFields(formRepository.getFormFields())
        setupConsentCheckBox()
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    override fun formFieldsUpdated(itemList: ArrayList<FormField>) {
        // The save must come first, because the check below reads the fields back from the
        // repository.
        formRepository.onUpdateForm(translateItems(itemList))
        checkHasItemListEmptyValue()
        changeAcceptButtonState()
    }

    override fun changeConsentState() {
        // The stored state is flipped rather than set from the view, so the icon and the button
        // always follow the repository's value.
        val previousConsentState = consentRepository.getCheckBoxConsentState()
        val actualConsentState = !previousConsentState

        consentRepository.onUpdateCheckBoxConsentState(actualConsentState)
        view.changeConsentStateIcon(actualConsentState)

        changeAcceptButtonState()
    }

    private fun setupDropDowns(): ArrayList<FormField> {
        val formFields = formRepository.getFormFields()

        // A list is preloaded only if some field needs it; a form with no SEX or COUNTRY field
        // sends neither.
        if (formFields.any { it.valueType == FormValueType.SEX }) {
            val sexList = getSexList()
            view.preLoadSexListToDropDown(sexList)
        }

        if (formFields.any { it.valueType == FormValueType.COUNTRY }) {
            val countriesList = getCountryList()
            view.preLoadCountriesToDropDown(countriesList)
        }

        return formFields
    }

    private fun setupConsentCheckBox() {
        view.changeConsentCheckMarkVisibility(consentRepository.isNeedToShowConsentOnForm())
        // The state icon is set only when the consent mark is shown, so a hidden mark keeps
        // whatever icon it had.
        if (consentRepository.isNeedToShowConsentOnForm()) {
            view.changeConsentStateIcon(consentRepository.getCheckBoxConsentState())
        }
    }

    /**
     * Localized sex labels become canonical values. For example, the text of R.string.male becomes
     * "Male". Canonical values and blank stay as they are, and anything else becomes "undefined".
     * Other fields are untouched.
     */
    private fun translateItems(formField: ArrayList<FormField>): ArrayList<FormField> {
        // Fields are changed in place, so the caller's FormField objects are modified as well as
        // the list that is returned.
        for (index in formField.indices) {
            val field = formField[index]
            field.value = if (field.valueType == FormValueType.SEX) {
                when (field.value) {
                    getStringRes(R.string.male) -> "Male"
                    getStringRes(R.string.female) -> "Female"
                    "Male" -> "Male"
                    "Female" -> "Female"
                    else -> if (field.value.isBlank()) field.value else "undefined"
                }
            } else {
                field.value
            }
        }
        return formField
    }

    private fun checkHasItemListEmptyValue() {
        // The flag is reset first, so one valid pass clears an earlier failure; an empty field
        // list leaves it false.
        hasItemsEmptyValue = false
        for (input in formRepository.getFormFields()) {
            // A field passes if it is optional, or if it is non-blank and, for first or last name,
            // isValidName accepts it and, for email, isValidEmail accepts it. For example, a
            // required EMAIL field holding a value that isValidEmail rejects sets the flag.
            if (
                (input.value.isNotBlank() &&
                        ((input.category != CategoryType.FIRST_NAME && input.category != CategoryType.LAST_NAME) ||
                                ValidationHelper.isValidName(input.value)) &&
                        (input.category != CategoryType.EMAIL ||
                                ValidationHelper.isValidEmail(input.value))) ||
                input.isOptional
            ) {
                continue
            } else {
                hasItemsEmptyValue = true
                // The check stops at the first failing field, since one failure is enough to
                // disable the button.
                return
            }
        }
    }

    private fun changeAcceptButtonState() {
        // For example, if all fields are valid and consent is shown but unchecked, the button is
        // disabled; with no consent mark it is enabled.
        val acceptButtonEnabledState = when {
            hasItemsEmptyValue -> false
            consentRepository.isNeedToShowConsentOnForm() -> consentRepository.getCheckBoxConsentState()
            else -> true
        }
        view.changeAcceptButtonState(acceptButtonEnabledState)
    }

    /**
     * A fixed, hard-coded set of country names is shown whenever a COUNTRY field exists.
     */
    private fun getCountryList(): ArrayList<String> {
        return arrayListOf(
            "Belarus",
            "Czechia",
            "Estonia",
            "Poland",
            "Russia",
            "Slovakia",
            "Slovenia",
            "Thailand",
            "Turkey",
            "Ukraine",
            "United Kingdom"
        )
    }

    /**
     * The labels are localized; translateItems maps these same strings back to "Male" and "Female"
     * before they are saved.
     */
    private fun getSexList(): ArrayList<String> {
        return arrayListOf(getStringRes(R.string.male), getStringRes(R.string.female))
    }
}
