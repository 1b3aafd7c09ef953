/*
 * A named set of face images, held as files.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.File

data class Face(
	@SerializedName("name")
	@Expose
	var name: String? = null,

	@SerializedName("images")
	@Expose
	var images: List<File>? = null
)
