/*
 * Toolbar states a screen can ask for: hidden, or shown with a back, plus or done icon.
 */
package com.sdk.getidlib.ui.common

enum class ActionBarMode {
    HIDE,
    BACK,
    PLUS,
    DONE
}
