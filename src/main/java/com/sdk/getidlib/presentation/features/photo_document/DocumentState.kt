package com.sdk.getidlib.presentation.features.photo_document

/**
 * The sides a document has: one, front and back, or top and bottom.
 */
enum class DocumentState {
    SINGLE,
    FRONT_BACK,
    TOP_BOTTOM
}
