/*
 * Groups the application's content: metadata, form fields, documents and faces. Faces hold image
 * files rather than text.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnvelopedApplication(
	@SerializedName("metadata")
	@Expose
	var metadata: Metadata? = null,

	@SerializedName("fields")
	@Expose
	var fields: List<Field>? = null,

	@SerializedName("documents")
	@Expose
	var documents: List<Document>? = null,

	@SerializedName("faces")
	@Expose
	var faces: List<Face>? = null
)
