package com.norrira.cellcomvisualvoicemail.network.imap;

import java.util.List;

import app.message.VoicemailItem;

/**
 * headers stays null until a subclass's execute assigns it.
 */
public abstract class HeaderListAction extends OpenFolderAction {

    protected List<VoicemailItem> headers;

    public HeaderListAction(String folderName, int openMode) {
        super(folderName, openMode);
    }

    public List<VoicemailItem> getHeaders() {
        return(headers);
    }
}
