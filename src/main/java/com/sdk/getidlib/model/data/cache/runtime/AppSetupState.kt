/*
 * Holds the SDK domain, API key and design scheme, plus locale and SDK version. setDefault()
 * restores only the first three, and locale and sdkVersion keep whatever was set.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.config.DesignColorSchema

class AppSetupState {

    var GET_ID_SDK_DOMAIN: String = setDefaultDomain()
    var API_KEY: String = setupDefaultApiKey()
    var design: DesignColorSchema? = setupDefaultDesign()
    var locale: String? = null
    var sdkVersion: String? = null

    fun setDefault() {
        GET_ID_SDK_DOMAIN = setDefaultDomain()
        API_KEY = setupDefaultApiKey()
        design = setupDefaultDesign()
    }

    private fun setDefaultDomain() = "https://sandbox.example"
    private fun setupDefaultApiKey() = "YOUR_API_KEY"
    private fun setupDefaultDesign(): DesignColorSchema? = null

}
