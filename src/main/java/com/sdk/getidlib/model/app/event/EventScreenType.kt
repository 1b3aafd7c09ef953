/*
 * String constants naming the screens an event can refer to, grouped in one object.
 */
package com.sdk.getidlib.model.app.event

object EventScreenType {
    const val CONSENT = "consent"
    const val FORM = "form"
    /**
     * Values with more than one word are joined with hyphens, as in thank-you below.
     */
    const val DOCUMENT_TYPE = "document-type"
    const val FRONT = "front"
    const val BACK = "back"
    const val SINGLE = "single"
    const val SELFIE = "selfie"
    const val LIVENESS = "liveness"
    const val LOADING = "loading"
    const val THANK_YOU = "thank-you"

}
