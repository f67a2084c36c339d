/*
 * Lets a protocol client reach the app's file storage and named app files through the object that
 * owns it.
 */
package com.norrira.cellcomvisualvoicemail.network;

import app.data.FileStore;

import java.io.File;

public interface Connection {
    FileStore getFileStore();
    File getFile(String fileName);
}
