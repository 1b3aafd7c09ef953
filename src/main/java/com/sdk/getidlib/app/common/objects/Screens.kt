/*
 * Defines the destinations the Cicerone router navigates between. Each nested object is a
 * singleton SupportAppScreen that supplies a screen key. It also builds a new fragment on every
 * getFragment call, so screen state lives in the fragment, not in the shared object.
 * ExternalBrowserFlow supplies an activity intent instead of a fragment, so navigating to it opens
 * the URL in whichever app handles ACTION_VIEW rather than replacing a fragment.
 */
package com.sdk.getidlib.app.common.objects

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sdk.getidlib.R
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object Screens {

    object Consent : SupportAppScreen() {
        override fun getScreenKey(): String = "Consent"
        override fun getFragment() = ConsentFragment()
    }

    object Form: SupportAppScreen() {
        /**
         * A string resource id rather than text, so callers must resolve it through a Context.
         */
        val title = R.string.screen_title_form

        override fun getScreenKey(): String = "Form"

        override fun getFragment() = FormFieldsFragment()
    }

    object ChooseDocumentType: SupportAppScreen() {
        val title = R.string.screen_title_choosing_document_type
        /**
         * The key is a free-form label and does not have to match the object name.
         */
        override fun getScreenKey(): String = "Document (type choice + capturing)"

        override fun getFragment() = ChoosingDocumentTypeFragment()
    }

    object PhotoDocument : SupportAppScreen() {
        override fun getScreenKey(): String = "Photo document"

        override fun getFragment() = PhotoDocumentFragment()
    }

    object Selfie: SupportAppScreen() {
        override fun getScreenKey(): String = "Selfie"

        override fun getFragment() = SelfieFragment()
    }

    object Loading : SupportAppScreen() {
        override fun getScreenKey(): String = "Loading"

        override fun getFragment() = LoadingFragment()
    }

    object LivenessCheck : SupportAppScreen() {

        override fun getScreenKey(): String = "Liveness check"

        override fun getFragment() = LivenessFragment()
    }

    /**
     * A data class rather than an object, so it can carry a url; two instances with the same url
     * are equal.
     */
    data class ExternalBrowserFlow(private val url: String) : SupportAppScreen() {

        override fun getActivityIntent(context: Context?): Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

    object ThankYou : SupportAppScreen() {

        override fun getScreenKey(): String = "Thank you"

        override fun getFragment() = ThankYouFragment()
    }
}
