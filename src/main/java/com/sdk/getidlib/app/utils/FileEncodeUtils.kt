/*
 * Saves a bitmap as a JPEG at the path fileTitle, using the quality level from Const, and returns
 * that File.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Bitmap
import com.sdk.getidlib.app.common.objects.Const
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class FileEncodeUtils {

    fun getImageFile(
        fileTitle: String,
        image: Bitmap
    ): File {
        val file = File(fileTitle)
        val os = BufferedOutputStream(FileOutputStream(file))
        image.compress(Bitmap.CompressFormat.JPEG, Const.QUALITY_IMAGE_ENCODE, os)
        // Closing flushes the buffered bytes into the file.
        os.close()
        return file
    }


}
