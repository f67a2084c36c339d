/*
 * Connection result carrying a text value, returned by password changes; the text stays null
 * unless it is set.
 */
package com.norrira.cellcomvisualvoicemail.network;

public class TextResult extends ConnectionResult {
    private String text;

    public TextResult() {
    }

    public TextResult(ConnectionResult.ErrorCode error) {
        super(error);
    }

    public void setText(String t) {
        this.text = t;
    }

    public String getText() {
        return this.text;
    }
}
