/*
 * Declares four constants, FRONT, BACK, SELFIE and VIDEO, with no fields or methods.
 */
package com.sdk.getidlib.app.common.objects

enum class PhotoEnum {
    FRONT,
    BACK,
    SELFIE,
    VIDEO;
}
