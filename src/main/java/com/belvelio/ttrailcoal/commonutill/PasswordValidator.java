package com.belvelio.ttrailcoal.commonutill;

import java.util.regex.Pattern;

/**
 * A password of 8 to 20 characters with at least one capital letter, one small letter, one digit
 * and one special character (anything other than a letter, a digit or white space).
 */
public class PasswordValidator {

    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[^a-zA-Z0-9\\s])\\S{8,20}$");

    public boolean validate(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }
}
