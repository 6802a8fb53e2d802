/*
 * Pins the two field checks used by the account screens with boundary cases. The mobile check is
 * tried at ten, eleven and twelve digits, with a wrong first digit, a letter and a leading space.
 * The password check is tried at five, six, sixteen and seventeen characters, letters only, digits
 * only and an inner space.
 */
package com.nornetor.thecamhi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The field checks of the account screens. */
public class FormatUtilsTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(FormatUtils.isMobile("13800138000"));
        // Ten and twelve digits sit one below and one above the only accepted length.
        assertFalse(FormatUtils.isMobile("1380013800"));
        assertFalse(FormatUtils.isMobile("138001380001"));
        assertFalse(FormatUtils.isMobile("23800138000"));
        assertFalse(FormatUtils.isMobile("1380013800a"));
        assertFalse(FormatUtils.isMobile(" 13800138000"));
    }

    @Test
    public void strongPasswordIsSixToSixteenLettersAndDigitsWithBoth() {
        // Six characters with both letters and digits is the lowest passing length; the
        // sixteen-character case is the highest.
        assertTrue(FormatUtils.isStrongPassword("abc123"));
        assertTrue(FormatUtils.isStrongPassword("Abcdefghijklmn12"));
        assertFalse(FormatUtils.isStrongPassword("abc12"));
        assertFalse(FormatUtils.isStrongPassword("Abcdefghijklmn123"));
        assertFalse(FormatUtils.isStrongPassword("abcdefgh"));
        assertFalse(FormatUtils.isStrongPassword("12345678"));
        // An inner space fails even though the length and mix of letters and digits are right.
        assertFalse(FormatUtils.isStrongPassword("abc 123"));
    }
}
