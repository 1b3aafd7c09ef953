package com.sdk.getidlib.helpers

object ValidationHelper {

    private val NAME = Regex("[\\p{L}]+([ '\\-][\\p{L}]+)*")
    private val EMAIL = Regex("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}")

    /**
     * Letters, with single spaces, hyphens or apostrophes between them, e.g. "Anna-Maria O'Neil".
     */
    fun isValidName(name: String) = NAME.matches(name.trim())

    fun isValidEmail(email: String) = EMAIL.matches(email.trim())
}
