/*
 * Drives the form screen through a real form-then-thanks flow against the verification server,
 * then checks what is shown, when the agree button turns on and what the stored application holds.
 * The fields container holds a title TextView followed by one input per visible field, so field i
 * has its title at child 2i and its input at child 2i+1. Each test calls start, which waits until
 * the form fragment is shown, before any helper reads a view.
 */
package com.sdk.getidlib

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.JsonParser
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FormTest : FlowTestBase() {

    /**
     * These getters look the view up again on every use, so they follow whichever form fragment is
     * shown, and they throw if none is.
     */
    private val fields get() = shownScreen<FormFieldsFragment>()!!.view!!.findViewById<LinearLayout>(R.id.llFields)
    private val agree get() = shownScreen<FormFieldsFragment>()!!.view!!.findViewById<Button>(R.id.btnAgree)
    /**
     * With five visible fields the container has ten children, and this reads the titles at 0, 2,
     * 4, 6 and 8.
     */
    private fun titles() = (0 until fields.childCount step 2).map { (fields.getChildAt(it) as TextView).text.toString() }
    private fun type(index: Int, text: String) = (fields.getChildAt(2 * index + 1) as EditText).setText(text)
    /**
     * Throws NoSuchElementException if no item equals choice; the idle runs the main looper so
     * whatever the selection triggers is done before the next check.
     */
    private fun pick(index: Int, choice: String) {
        val spinner = fields.getChildAt(2 * index + 1) as Spinner
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == choice })
        idle()
    }

    private fun start(formConfig: FormConfig) {
        startFlow(ConfigurationPreset(listOf(FlowScreens.SCREEN_FORM, FlowScreens.SCREEN_THANKS), formConfig))
        waitFor("form") { shownScreen<FormFieldsFragment>() != null }
    }

    @Test
    fun configuredFieldsAreValidatedAndSent() {
        // Six names are configured, but the asserts below expect only the first five to be shown
        // and sent. The hidden field is never shown, yet it is sent under its key "code" with its
        // preset value.
        val names = listOf("Given names", "Family name", "Nationality", "Gender", "DOB", "Pet name")
        start(FormConfig(true, names.map { FormField(it, it) } +
                FormField("Personal code", "code", value = "A-7", isHidden = true)))

        assertEquals(names.dropLast(1), titles())
        // The inputs sit at the odd children; Nationality and Gender are expected to be spinners.
        assertEquals(listOf("EditText", "EditText", "Spinner", "Spinner", "EditText"),
            (1 until fields.childCount step 2).map { fields.getChildAt(it).javaClass.simpleName })
        assertFalse(agree.isEnabled)
        // "Smith2" holds a digit, so agree stays off even after consent is ticked; once "Smith"
        // replaces it, only the gender is missing.
        type(0, "Anna"); type(1, "Smith2"); pick(2, "Poland"); type(4, "1990-01-31")
        val consent = shownScreen<FormFieldsFragment>()!!.view!!.findViewById<ImageView>(R.id.ivConsentCheck)
        consent.performClick()
        assertFalse(agree.isEnabled)
        type(1, "Smith")
        // The gender is still unchosen.
        assertFalse(agree.isEnabled)
        pick(3, app.getString(R.string.male))
        assertTrue(agree.isEnabled)
        // Unticking consent turns agree off again, and ticking it turns agree back on.
        consent.performClick()
        assertFalse(agree.isEnabled)
        consent.performClick()
        assertTrue(agree.isEnabled)
        // The repository keeps the chosen gender at index 3, the fourth configured field, as
        // "Male".
        assertEquals("Male", GetIDFactory.di!!.repository.formRepository().getFormFields()[3].value)

        agree.performClick()
        waitFor("thank you") { shownScreen<ThankYouFragment>() != null }
        // Maps each sent field's name to its value from the first stored application.
        val sent = JsonParser.parseString(String(Files.readAllBytes(server.applications()[0].resolve("application.json"))))
            .asJsonObject["userData"].asJsonObject["application"].asJsonObject["fields"].asJsonArray
            .associate { it.asJsonObject["name"].asString to it.asJsonObject["value"].asString }
        // Consent is sent as a field of its own next to the form's fields.
        assertEquals(mapOf("consent" to "true", "Given names" to "Anna", "Family name" to "Smith", "Nationality" to "Poland",
            "Gender" to "Male", "DOB" to "1990-01-31", "code" to "A-7"), sent)
    }

    @Test
    fun withoutConfiguredFieldsTheDefaultsShowAndEmailIsChecked() {
        start(FormConfig())

        assertEquals(listOf("First name", "Last name", "Email", "Date of birth", "Sex"), titles())
        type(0, "Anna"); type(1, "Smith"); type(2, "anna@mail"); type(3, "1990-01-31"); pick(4, "Female")
        assertFalse(agree.isEnabled)
        type(2, "anna@mail.com")
        assertTrue(agree.isEnabled)
    }
}
