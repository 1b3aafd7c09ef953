/*
 * One named form value, with its content type alongside it as a string.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(
	@SerializedName("contentType")
	@Expose
	var contentType: String? = null,

	@SerializedName("name")
	@Expose
	var name: String? = null,

	@SerializedName("value")
	@Expose
	var value: String? = null
)
