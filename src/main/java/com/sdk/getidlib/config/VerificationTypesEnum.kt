/*
 * Names two verification types: face matching and data extraction.
 */
package com.sdk.getidlib.config

enum class VerificationTypesEnum {
    FACE_MATCHING,
    DATA_EXTRACTION
}
