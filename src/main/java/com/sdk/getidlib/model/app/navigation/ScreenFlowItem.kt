/*
 * One flow screen's name, a mutable isActive flag and hasSubPref.
 */
package com.sdk.getidlib.model.app.navigation

class ScreenFlowItem(
    val name: String,
    var isActive: Boolean = false,
    val hasSubPref: Boolean = false
)
