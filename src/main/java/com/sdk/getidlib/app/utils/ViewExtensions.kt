package com.sdk.getidlib.app.utils

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * With animate, the view fades in or out instead of switching at once.
 */
fun setVisibility(view: View, visible: Boolean, animate: Boolean) {
    if (!animate) {
        if (visible) view.show() else view.gone()
        return
    }
    view.animate().cancel()
    if (visible) {
        view.alpha = 0f
        view.show()
        view.animate().alpha(1f)
    } else {
        view.animate().alpha(0f).withEndAction { view.gone() }
    }
}
