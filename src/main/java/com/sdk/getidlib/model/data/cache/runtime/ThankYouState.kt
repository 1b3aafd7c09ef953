/*
 * Holds the thank-you config in memory, and clean restores one with empty texts.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

class ThankYouState {

    var config: ThankYouConfig = ThankYouConfig()

    fun clean() {
        config = ThankYouConfig()
    }

}
