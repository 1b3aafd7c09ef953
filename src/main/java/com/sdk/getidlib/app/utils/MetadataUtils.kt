package com.sdk.getidlib.app.utils

import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The device's first non-loopback IPv4 address, or null without one.
 */
fun getIPAddress(): String? = try {
    NetworkInterface.getNetworkInterfaces().toList()
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { !it.isLoopbackAddress && it.hostAddress?.contains(':') == false }
        ?.hostAddress
} catch (e: Exception) {
    null
}

/**
 * Now, in ISO 8601 UTC, e.g. "2026-12-16T22:15:04Z".
 */
fun getCurrentDateTime(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())
