/*
 * Holds the settings a caller may pass to GetIDFactory.setup: a list of flow screens, per-screen
 * form, selfie, liveness, thank-you and document configs, verification types and an optional
 * colour design.
 */
package com.sdk.getidlib.config

import android.os.Parcelable
import com.sdk.getidlib.model.app.document.CountryDocumentConfig
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so GetIDFactory can put it in the Intent extra "configuration"; by default it asks
 * for face matching and data extraction and sets no design.
 */
@Parcelize
data class ConfigurationPreset (
     var flowItems: List<FlowScreens>? =  listOf(),
     var formConfig: FormConfig = FormConfig(),
     var selfieConfig: SelfieConfig = SelfieConfig(),
     var livenessConfig: LivenessConfig = LivenessConfig(),
     var thankYouConfig: ThankYouConfig = ThankYouConfig(),
     var countryDocumentConfig: CountryDocumentConfig = CountryDocumentConfig(),
     var verificationTypes: ArrayList<VerificationTypesEnum> = arrayListOf(VerificationTypesEnum.FACE_MATCHING, VerificationTypesEnum.DATA_EXTRACTION),
     var design: DesignColorSchema?  = null
) : Parcelable {
}
