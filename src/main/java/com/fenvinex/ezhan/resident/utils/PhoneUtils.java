package com.fenvinex.ezhan.resident.utils;

/**
 * Mobile phone numbers as the invitation accepts them: 11 digits starting with 1.
 */
public class PhoneUtils {

    /** Drops spaces, dashes, brackets and a leading country code (+86 / 0086 / 86). */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return "";
        }
        // Only whitespace, dashes and brackets are removed. Any other character stays and fails
        // validation.
        String digits = number.replaceAll("[\\s\\-()]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    public static boolean isValidPhoneNumber(String number) {
        // Expects a normalized number: exactly 11 digits starting with 1.
        return number != null && number.matches("1\\d{10}");
    }
}
