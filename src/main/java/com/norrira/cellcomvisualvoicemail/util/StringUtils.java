package com.norrira.cellcomvisualvoicemail.util;

/**
 * String checks used by the preferences, the IMAP client and the request sender, and the number
 * form that ContactCache keys its phone numbers by.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Keeps only the digits, the form ImapClient gives a caller's number, so a contact's "(555)
     * 123-4567" is found under "5551234567". Null stays null.
     */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (Character.isDigit(number.charAt(i))) {
                digits.append(number.charAt(i));
            }
        }
        return digits.toString();
    }
}
