/*
 * Gson model of a submitted document; its three fields are nullable, default to null and use their
 * own names as JSON keys.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.File

data class Document(
	@SerializedName("issuingCountry")
	@Expose
	var issuingCountry: String? = null,
	@SerializedName("documentType")
	@Expose
	var documentType: String? = null,
	@SerializedName("images")
	@Expose
	var images: List<File>? = null
)
