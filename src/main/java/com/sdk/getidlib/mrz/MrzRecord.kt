package com.sdk.getidlib.mrz

import java.util.Calendar
import java.util.Locale

/**
 * Fields read from a machine-readable zone. Codes and the document number have their '<'
 * fillers removed; in names every run of '<' becomes a single space. The nationality is the
 * country's English name, or the zone's code when that names no country.
 */
data class MrzRecord(
    val documentCode: String,
    val issuingCountry: String,
    val documentNumber: String,
    val surname: String,
    val givenNames: String,
    val nationality: String,
    val dateOfBirth: MrzDate,
    val sex: MrzSex,
    val expirationDate: MrzDate,
)

enum class MrzSex(private val label: String) {
    MALE("Male"),
    FEMALE("Female"),
    /** '<' or 'X' in the zone. */
    UNDEFINED("undefined");

    override fun toString() = label

    companion object {
        /** Null for anything other than 'M', 'F', 'X' or '<'. */
        fun fromCode(code: Char): MrzSex? = when (code) {
            'M' -> MALE
            'F' -> FEMALE
            'X', '<' -> UNDEFINED
            else -> null
        }
    }
}

/**
 * A date with a four-digit year; toString() gives ISO "YYYY-MM-DD".
 */
data class MrzDate(val year: Int, val month: Int, val day: Int) {

    override fun toString() = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

    companion object {
        /**
         * Reads a "YYMMDD" field. Null unless it is six digits with month 1-12 and day 1-31.
         */
        fun parse(yymmdd: String, isBirthDate: Boolean): MrzDate? {
            if (yymmdd.length != 6 || !yymmdd.all { it in '0'..'9' }) return null
            val month = yymmdd.substring(2, 4).toInt()
            val day = yymmdd.substring(4, 6).toInt()
            if (month !in 1..12 || day !in 1..31) return null
            return MrzDate(fullYear(yymmdd.substring(0, 2).toInt(), isBirthDate), month, day)
        }

        /**
         * A birth year above the current two-digit year is 19xx, any other is 20xx.
         * Expiration years are always 20xx.
         */
        fun fullYear(
            twoDigitYear: Int,
            isBirthDate: Boolean,
            currentYear: Int = Calendar.getInstance().get(Calendar.YEAR),
        ): Int = if (isBirthDate && twoDigitYear > currentYear % 100) {
            1900 + twoDigitYear
        } else {
            2000 + twoDigitYear
        }
    }
}
