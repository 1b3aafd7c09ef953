/*
 * Keeps no state of its own: each setter writes a field of the injected AppPhotoState and each
 * getter reads that field back, so every holder of the same state object sees the same files and
 * values. The selfie video duration has two writers, configSelfieParams and
 * setVideoDurationPermission, and whichever runs last decides the value.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.model.app.selfie.SelfieConfig
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import java.io.File

class PhotoRepositoryImpl(
    private val photoState: AppPhotoState
) : PhotoRepository {

    override fun configSelfieParams(config: SelfieConfig) {
        // Overwrites any duration stored earlier by setVideoDurationPermission.
        photoState.selfieVideoSecondsDuration = config.selfieVideoSecondsDuration
    }

    override fun getSelfieVideoDuration(): Int {
        return photoState.selfieVideoSecondsDuration
    }

    /**
     * A null argument clears the stored front media, unlike the two nullable setters at the end.
     */
    override fun onUpdateFrontDocumentMedia(media: File?) {
        photoState.frontDocumentMedia = media
    }

    override fun getFrontDocumentMedia(): File? {
        return photoState.frontDocumentMedia
    }

    override fun onUpdateBackDocumentMedia(media: File?) {
        photoState.backDocumentMedia = media
    }

    override fun getBackDocumentMedia(): File? {
        return photoState.backDocumentMedia
    }

    override fun onUpdateSelfieMediaPic(mediaPic: File?) {
        photoState.selfieMediaPic = mediaPic
    }

    override fun getSelfieMediaPic(): File? {
        return photoState.selfieMediaPic
    }

    override fun onUpdateSelfieMediaVideo(mediaVideo: File?) {
        photoState.selfieMediaVideo = mediaVideo
    }


    override fun getSelfieMediaVideo(): File? {
        return photoState.selfieMediaVideo
    }

    override fun setVideoPermission(videoPermission: Boolean?) {
        // A null argument returns before the assignment, so the earlier flag is kept: true
        // followed by null leaves true.
        photoState.isVideoPermission = videoPermission ?: return
    }

    override fun getVideoPermission(): Boolean {
        return photoState.isVideoPermission
    }

    override fun setVideoDurationPermission(maxVideoDuration: Int?) {
        // Same early return: 30 followed by null keeps 30, so a duration from configSelfieParams
        // survives a null here.
        photoState.selfieVideoSecondsDuration = maxVideoDuration ?: return
    }
}
