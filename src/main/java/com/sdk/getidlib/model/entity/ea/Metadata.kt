/*
 * Gson model of submission metadata in which every field is optional and defaults to null. Each
 * JSON key matches its property name exactly, extentions included, so renaming a property must
 * keep its SerializedName value.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Metadata(
	@SerializedName("ipAddress")
	@Expose
	var ipAddress: String? = null,

	@SerializedName("platform")
	@Expose
	var platform: String? = null,

	@SerializedName("submissionTime")
	@Expose
	var submissionTime: String? = null,

	@SerializedName("sdkVersion")
	@Expose
	var sdkVersion: String? = null,

	@SerializedName("locale")
	@Expose
	var locale: String? = null,

	@SerializedName("extentions")
	@Expose
	var extentions: List<Extension>? = null
)
