/*
 * Holds the two consent flags in memory, and clean resets both to false.
 */
package com.sdk.getidlib.model.data.cache.runtime

class AppConsentState {

    var isConsentChecked: Boolean = false
    var isNeedToShowConsentOnForm: Boolean = false

    fun clean() {
        isConsentChecked = false
        isNeedToShowConsentOnForm = false
    }

}
