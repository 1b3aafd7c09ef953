/*
 * Keeps form fields in a mutable list seeded with five defaults built from resource strings,
 * alongside a separate hiddenFormFields list. Lookups and upserts match on id. clean() rebuilds
 * the defaults.
 */
package com.sdk.getidlib.model.data.cache.runtime

import android.content.Context
import com.sdk.getidlib.R
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType

class AppFormState(private val context: Context) {

    var formFields = preConfigFields()
    var hiddenFormFields = ArrayList<FormField>()

    /**
     * A linear scan returns the first field whose id matches, or null when none does.
     */
    fun getFormById(formId: String): FormField? {
        formFields.forEach {
            if (it.id == formId) return it
        }
        return null
    }

    fun createOrUpdateFormField(formField: FormField) {
        // -1 marks "not found". The loop keeps the last matching index, so with duplicate ids only
        // the last match is replaced.
        var indexUpdatableField = -1
        formFields.forEachIndexed { index, value ->
            if (value.id == formField.id) {
                indexUpdatableField = index
            }
        }
        if (indexUpdatableField == -1) {
            formFields.add(formField)
        } else {
            // Replacing in place keeps the field's position in the list order.
            formFields[indexUpdatableField] = formField
        }
    }

    fun clean() {
        // A new list is built, so anyone still holding the old list keeps its old contents.
        formFields = preConfigFields()
    }

    private fun preConfigFields(): ArrayList<FormField> {
        // The strings are read from resources through the Context, so each rebuild reflects the
        // current locale.
        val aFirstName = context.getString(R.string.first_name)
        val aLastName = context.getString(R.string.last_name)
        val aEmail = context.getString(R.string.email)
        val aDateOfBirth = context.getString(R.string.date_of_birth)
        val aSex = context.getString(R.string.sex)

        return arrayListOf(
            FormField(
                aFirstName,
                "First name",
                FormValueType.TEXT,
                CategoryType.FIRST_NAME
            ),
            FormField(
                aLastName,
                "Last name",
                FormValueType.TEXT,
                CategoryType.LAST_NAME
            ),
            FormField(
                aEmail,
                "Email", FormValueType.TEXT,
                CategoryType.EMAIL
            ),
            FormField(
                aDateOfBirth,
                "Date of birth",
                FormValueType.DATE,
                CategoryType.DATE_OF_BIRTH
            ),
            FormField(
                aSex,
                "Sex", FormValueType.SEX
            )
        )
    }

}
