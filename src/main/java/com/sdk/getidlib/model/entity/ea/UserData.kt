/*
 * User data part of the request: an external identifier plus the application itself.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserData(
	@SerializedName("externalId")
	@Expose
	var externalId: String? = null,

	@SerializedName("application")
	@Expose
	var application: EnvelopedApplication? = null
)
