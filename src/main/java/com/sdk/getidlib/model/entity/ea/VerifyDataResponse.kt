/*
 * Answer to sending the application: its id, which defaults to an empty string, plus the inherited
 * responseCode.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class VerifyDataResponse(
	@SerializedName("applicationId")
	@Expose
	var applicationId: String = ""
) : BaseResponse()
