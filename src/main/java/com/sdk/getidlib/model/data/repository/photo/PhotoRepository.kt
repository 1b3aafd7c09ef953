/*
 * Declares what is stored for captured document and selfie media, the selfie video length in
 * seconds and a video permission flag, with each setter paired to a getter that reads back the
 * last stored value.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.model.app.selfie.SelfieConfig
import java.io.File

interface PhotoRepository {

    fun configSelfieParams(config: SelfieConfig)

    fun getSelfieVideoDuration(): Int

    fun onUpdateFrontDocumentMedia(media: File?)

    fun getFrontDocumentMedia(): File?

    fun onUpdateBackDocumentMedia(media: File?)

    fun getBackDocumentMedia(): File?

    fun onUpdateSelfieMediaPic(mediaPic: File?)

    fun getSelfieMediaPic(): File?

    fun onUpdateSelfieMediaVideo(mediaVideo: File?)

    fun getSelfieMediaVideo(): File?

    fun setVideoPermission(videoPermission: Boolean?)

    fun getVideoPermission(): Boolean

    fun setVideoDurationPermission(maxVideoDuration: Int?)

}
