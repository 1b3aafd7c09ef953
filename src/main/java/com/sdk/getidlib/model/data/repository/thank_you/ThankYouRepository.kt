/*
 * Sets and reads the thank-you screen's config.
 */
package com.sdk.getidlib.model.data.repository.thank_you

import com.sdk.getidlib.model.app.thank_you.ThankYouConfig

interface ThankYouRepository {

    fun configThankYouState(config: ThankYouConfig)
    fun getThankYouConfig(): ThankYouConfig
}
