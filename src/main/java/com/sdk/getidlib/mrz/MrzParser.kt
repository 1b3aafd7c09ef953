package com.sdk.getidlib.mrz

import java.util.Locale

/**
 * Reads an ICAO 9303 machine-readable zone from OCR text: TD3 (passport, 2 lines of 44
 * characters) or TD1 (ID card, 3 lines of 30 characters).
 */
object MrzParser {

    private const val TD3_LENGTH = 44
    private const val TD1_LENGTH = 30
    private val MRZ_LINE = Regex("[A-Z0-9<]+")
    private val FILLERS = Regex("<+")

    /**
     * [text] holds lines separated by '\n', without spaces. Lines of another length or with
     * characters outside [A-Z0-9<] are skipped, so other OCR lines may surround the zone.
     * Returns the first zone whose check digits, dates and sex are all valid, else null.
     */
    fun parse(text: String): MrzRecord? {
        val lines = text.split('\n')
            .map { it.trim() }
            .filter { (it.length == TD3_LENGTH || it.length == TD1_LENGTH) && MRZ_LINE.matches(it) }
        for (i in lines.indices) {
            val record = when {
                i + 1 < lines.size && lines[i].length == TD3_LENGTH && lines[i + 1].length == TD3_LENGTH ->
                    parseTd3(lines[i], lines[i + 1])
                i + 2 < lines.size && lines.subList(i, i + 3).all { it.length == TD1_LENGTH } ->
                    parseTd1(lines[i], lines[i + 1], lines[i + 2])
                else -> null
            }
            if (record != null) return record
        }
        return null
    }

    /**
     * ICAO 9303 check digit of [field]: values '0'-'9' = 0-9, 'A'-'Z' = 10-35, '<' = 0,
     * weighted 7, 3, 1 repeatedly, summed modulo 10.
     */
    fun checkDigit(field: String): Char {
        val weights = intArrayOf(7, 3, 1)
        val sum = field.foldIndexed(0) { index, acc, c ->
            val value = when (c) {
                in '0'..'9' -> c - '0'
                in 'A'..'Z' -> c - 'A' + 10
                '<' -> 0
                else -> throw IllegalArgumentException("Not an MRZ character: $c")
            }
            acc + value * weights[index % 3]
        }
        return '0' + sum % 10
    }

    /** True when the last character of [fieldWithCheck] is the check digit of the rest. */
    private fun isChecked(fieldWithCheck: String) =
        checkDigit(fieldWithCheck.dropLast(1)) == fieldWithCheck.last()

    private fun parseTd3(line1: String, line2: String): MrzRecord? {
        if (line1[0] != 'P') return null
        val composite = line2.substring(0, 10) + line2.substring(13, 20) + line2.substring(21, 43)
        if (!isChecked(line2.substring(0, 10)) || !isChecked(line2.substring(13, 20)) ||
            !isChecked(line2.substring(21, 28)) || !isChecked(composite + line2[43])
        ) return null
        return buildRecord(
            line1.substring(0, 2), line1.substring(2, 5), line2.substring(0, 9), line1.substring(5),
            line2.substring(10, 13), line2.substring(13, 19), line2[20], line2.substring(21, 27),
        )
    }

    private fun parseTd1(line1: String, line2: String, line3: String): MrzRecord? {
        if (line1[0] !in "IAC") return null
        val number = td1DocumentNumber(line1) ?: return null
        val composite = line1.substring(5, 30) + line2.substring(0, 7) +
            line2.substring(8, 15) + line2.substring(18, 29)
        if (!isChecked(number) || !isChecked(line2.substring(0, 7)) ||
            !isChecked(line2.substring(8, 15)) || !isChecked(composite + line2[29])
        ) return null
        return buildRecord(
            line1.substring(0, 2), line1.substring(2, 5), number.dropLast(1), line3,
            line2.substring(15, 18), line2.substring(0, 6), line2[7], line2.substring(8, 14),
        )
    }

    /**
     * TD1 document number followed by its check digit. A number longer than 9 characters has
     * '<' in the check digit position and continues in the optional data up to its check digit,
     * which is followed by '<'.
     */
    private fun td1DocumentNumber(line1: String): String? {
        if (line1[14] != '<') return line1.substring(5, 15)
        val rest = line1.substring(15).substringBefore('<')
        return if (rest.isEmpty()) null else line1.substring(5, 14) + rest
    }

    /** Null when a date or the sex is invalid. */
    private fun buildRecord(
        code: String, issuer: String, number: String, names: String,
        nationality: String, birth: String, sex: Char, expiry: String,
    ): MrzRecord? {
        val dateOfBirth = MrzDate.parse(birth, isBirthDate = true) ?: return null
        val expirationDate = MrzDate.parse(expiry, isBirthDate = false) ?: return null
        val mrzSex = MrzSex.fromCode(sex) ?: return null
        return MrzRecord(
            clean(code), clean(issuer), clean(number),
            surname = clean(names.substringBefore("<<")), givenNames = clean(names.substringAfter("<<", "")),
            nationality = countryName(clean(nationality)), dateOfBirth = dateOfBirth, sex = mrzSex, expirationDate = expirationDate,
        )
    }

    /** The English name of the country whose three-letter code is [code], as the form's country list names it; else [code]. */
    private fun countryName(code: String) = Locale.getISOCountries().map { Locale("", it) }
        .firstOrNull { it.isO3Country == code }?.getDisplayCountry(Locale.ENGLISH) ?: code

    /** Turns each run of '<' into one space and trims. */
    private fun clean(field: String) = field.replace(FILLERS, " ").trim()
}
