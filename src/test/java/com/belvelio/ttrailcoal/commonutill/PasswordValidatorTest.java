/*
 * Pins the password rule: 8 to 20 characters, with at least one lower-case letter, one upper-case
 * letter, one digit and one symbol, and no spaces.
 */
package com.belvelio.ttrailcoal.commonutill;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordValidatorTest {

    private final PasswordValidator validator = new PasswordValidator();

    @Test
    public void acceptsEightToTwentyWithEveryKindOfCharacter() {
        assertTrue(validator.validate("Abcdef1!"));
        // This password has exactly 20 characters, so the upper limit is inclusive; adding one
        // more character, as in the second test, makes it fail.
        assertTrue(validator.validate("Abcdefghijklmnopq1@#"));
    }

    @Test
    public void refusesAPasswordMissingAKindOrOutOfLength() {
        assertFalse(validator.validate("abcdef1!"));
        assertFalse(validator.validate("ABCDEF1!"));
        assertFalse(validator.validate("Abcdefg!"));
        assertFalse(validator.validate("Abcdefg1"));
        // At seven characters this fails only on length, since every kind of character is present.
        assertFalse(validator.validate("Abcde1!"));
        assertFalse(validator.validate("Abcdefghijklmnopqr1@#"));
        // The space is refused even though the length and the mix of characters pass.
        assertFalse(validator.validate("Abc def1!"));
    }
}
