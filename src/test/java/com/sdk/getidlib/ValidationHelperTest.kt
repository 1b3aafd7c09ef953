/*
 * Table tests of ValidationHelper's name and email checks, pairing each input with the expected
 * result at the same position.
 */
package com.sdk.getidlib

import com.sdk.getidlib.helpers.ValidationHelper
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidationHelperTest {

    @Test
    fun namesAreLettersWithSingleSeparators() {
        // Spaces around " Jan " are accepted, but a digit, a double space, a leading hyphen, a
        // trailing dot and an empty string are rejected.
        val names = listOf("Anna", "Anna-Maria O'Neil", "Zoë", " Jan ", "Anna2", "Anna  Maria", "-Anna", "Anna.", "")
        assertEquals(listOf(true, true, true, true, false, false, false, false, false), names.map(ValidationHelper::isValidName))
    }

    @Test
    fun emailsNeedLocalPartDomainAndTopLevelDomain() {
        val emails = listOf("anna@mail.com", "a.b+c@x-y.co.uk", "anna@mail", "@mail.com", "anna@.com", "anna mail@x.com", "anna@mail.c")
        assertEquals(listOf(true, true, false, false, false, false, false), emails.map(ValidationHelper::isValidEmail))
    }
}
