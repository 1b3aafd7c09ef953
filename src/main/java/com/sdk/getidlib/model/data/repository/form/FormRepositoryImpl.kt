/*
 * Delegates form field storage to a shared AppFormState and splits incoming fields into a visible
 * and a hidden list.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.data.cache.runtime.AppFormState

class FormRepositoryImpl(private val formState: AppFormState) : FormRepository {

    override fun onUpdateForm(formFields: ArrayList<FormField>) {
        // Keeps a reference to the caller's list, so later changes to it show up in the stored
        // fields.
        formState.formFields = formFields
    }

    override fun createOrUpdateFormField(formField: FormField) {
        formState.createOrUpdateFormField(formField)
    }

    override fun getFormFields(): ArrayList<FormField> = formState.formFields

    override fun getFormById(formId: String): FormField? {

        return formState.getFormById(formId)
    }

    override fun addFormFields(formFields: ArrayList<FormField>) {
        formState.apply {
            // Only visible fields are cleared first; hidden fields from earlier calls stay, and
            // new hidden ones are appended after them.
            formState.formFields.clear()
            formFields.forEach {
                if (it.isHidden) hiddenFormFields.add(it)
                else formState.formFields.add(it)
            }
        }
    }

    override fun getHiddenFields(): ArrayList<FormField> = formState.hiddenFormFields

}
