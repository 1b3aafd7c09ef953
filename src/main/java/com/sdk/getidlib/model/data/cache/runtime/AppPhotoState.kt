/*
 * Holds the captured document and selfie media files, the video permission flag and the selfie
 * video length for one session. clean() returns all six fields to their defaults.
 */
package com.sdk.getidlib.model.data.cache.runtime

import java.io.File

class AppPhotoState {

    var isVideoPermission = false
    var selfieVideoSecondsDuration: Int = defaultSelfieVideoSecondsDuration()
    var frontDocumentMedia: File? = defaultMedia()
    var backDocumentMedia: File? = defaultMedia()
    var selfieMediaPic: File? = defaultMedia()
    var selfieMediaVideo: File? = defaultMedia()

    fun clean() {
        selfieVideoSecondsDuration = defaultSelfieVideoSecondsDuration()
        frontDocumentMedia = defaultMedia()
        backDocumentMedia = defaultMedia()
        selfieMediaPic = defaultMedia()
        selfieMediaVideo = defaultMedia()
        isVideoPermission = false
    }

    /**
     * A null argument leaves the duration unchanged. For example, with the default of 3, passing 5
     * keeps 3 and passing 2 gives 2.
     */
    fun setSelfieVideoSecondsDuration(maxVideoDuration: Int?) {
        if (maxVideoDuration != null) {
            // Only ever lowers the current duration
            selfieVideoSecondsDuration =
                minOf(maxVideoDuration, selfieVideoSecondsDuration)
        }
    }

    private fun defaultSelfieVideoSecondsDuration(): Int {
        return 3
    }

    private fun defaultMedia(): File? {
        return null
    }

}
