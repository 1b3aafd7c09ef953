/*
 * Adds String.empty, an empty string called on String itself.
 */
package com.sdk.getidlib.helpers

val String.Companion.empty: String get() = ""
