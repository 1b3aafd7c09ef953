package com.sdk.getidlib.config

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * primaryColorHex is a color string such as "#3F51B5"; screens apply it only for a light theme.
 */
@Parcelize
data class DesignColorSchema(
    var isLightTheme: Boolean = true,
    var primaryColorHex: String? = null
) : Parcelable
