/*
 * Receives changes in the selection count and taps on messages from the list.
 */
package com.norrira.cellcomvisualvoicemail.views;

import app.message.VoicemailItem;

public interface MessageActionListener {
	public void onSelectionCountChanged(int count);
	public void onMessageClicked(VoicemailItem message);
}
