package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

object DocumentConverter {

    /**
     * Reads the sides from the document's parts; a document with one part, or none, is SINGLE.
     */
    fun getDocumentComposition(document: Document): DocumentState {
        val parts = document.parts.orEmpty()
        return when {
            "back" in parts -> DocumentState.FRONT_BACK
            "bottom" in parts -> DocumentState.TOP_BOTTOM
            else -> DocumentState.SINGLE
        }
    }
}
