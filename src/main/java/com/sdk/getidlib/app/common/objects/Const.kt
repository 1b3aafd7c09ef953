/*
 * Holds shared compile-time constants used across the app: MIME type strings, form part names,
 * image sizes and encode quality, thread labels and timing values.
 */
package com.sdk.getidlib.app.common.objects

object Const {

    const val TWO_THOUSAND = 2000

    const val TEXT_PLAIN = "text/plain"

    const val MULTIPART_DATA = "multipart/form-data"

    /**
     * Evaluates to 300, and is a Long like HALF_OF_MINUTE and NOT_VALID_VALUE, so they compare
     * without conversion.
     */
    const val TIME_TO_UPDATE = 5 * 60L

    const val HALF_OF_MINUTE = 30L

    const val NOT_VALID_VALUE = -1L

    const val UI_THREAD = "UI_THREAD"

    const val IO_THREAD = "IO_THREAD"

    const val DEFAULT_IMAGE_SIZE = 1920

    const val AVATAR_IMAGE_SIZE = 512

    const val QUALITY_IMAGE_ENCODE = 100

    const val DOCUMENT_IMAGE_FRONT = "document_image_front"

    const val DOCUMENT_IMAGE_BACK = "document_image_back"

    const val IMAGE_JPEG = "image/jpeg"

    const val VIDEO_MP4 = "video/mp4"

    const val LIVENESS = "liveness"

    const val SELFIE_VIDEO = "selfieVideo"

    const val BLOB = "blob"

}
