/*
 * Declares access to runtime form fields: replacing them, lookup by id, create-or-update, and
 * hidden fields held apart.
 */
package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.app.form.FormField

interface FormRepository {

    fun onUpdateForm(formFields: ArrayList<FormField>)
    fun createOrUpdateFormField(formField: FormField)
    fun getFormFields(): ArrayList<FormField>
    fun getFormById(formId: String): FormField?
    fun addFormFields(formFields: ArrayList<FormField>)
    fun getHiddenFields(): ArrayList<FormField>
}
