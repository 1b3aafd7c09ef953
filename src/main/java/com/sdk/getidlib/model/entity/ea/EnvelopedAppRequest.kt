/*
 * Top-level JSON body pairing a token with the user's data, and Gson skips null fields by default.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnvelopedAppRequest(
	@SerializedName("jwt")
	@Expose
	var jwt: String? = null,

	@SerializedName("userData")
	@Expose
	var userData: UserData? = null
)
