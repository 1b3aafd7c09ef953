package com.sdk.getidlib.ui.view.blink

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A white layer over the camera preview that flashes briefly when a picture is taken.
 */
class BlinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
        alpha = 0f
    }

    fun blink() {
        animate().cancel()
        alpha = 1f
        animate().alpha(0f).setDuration(BLINK_DURATION)
    }

    private companion object {
        const val BLINK_DURATION = 300L
    }
}
