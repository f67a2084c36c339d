package com.norrira.cellcomvisualvoicemail.debug;

import app.message.VoicemailItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Record of one voicemail: an id, a date time, a received time, a number, an optional expiry and a
 * header map. Expiry is the only field that can change after construction. Each longer constructor
 * delegates to the next shorter one and then adds the expiry or copies in the headers. The
 * VoicemailItem constructor fills the record from the item and stamps the received time with the
 * current clock.
 */
public final class MissedMessageModel {
    private final long id;
    private final long dateTime;
    private final long receivedTime;
    private final String mdn;
    /**
     * Null unless it is given to a constructor or set through setExpiry.
     */
    private Long expiry;
    private final HashMap<String, List<String>> headers;

    public MissedMessageModel(long id, long dateTime, long receivedTime, String mdn) {
        super();
        this.id = id;
        this.dateTime = dateTime;
        this.receivedTime = receivedTime;
        this.mdn = mdn;
        // Created empty here, so the header constructor can putAll into it after delegating.
        this.headers = new HashMap<>();
    }

    public MissedMessageModel(long id, long dateTime, long receivedTime, String mdn, Long expiry) {
        this(id, dateTime, receivedTime, mdn);
        this.expiry = expiry;
    }

    public MissedMessageModel(long id, long dateTime, long receivedTime, String mdn, Long expiry, Map<String, ? extends List<String>> headers) {
        this(id, dateTime, receivedTime, mdn, expiry);
        // Copies the entries into this object's own map. The List values themselves are shared
        // with the source map, not copied.
        this.headers.putAll(headers);
    }

    public MissedMessageModel(VoicemailItem vvmMessage) {
        // The item's timestamp becomes the id, its date becomes dateTime in milliseconds, and the
        // expiry starts as null.
        this(vvmMessage.getTimestamp(), vvmMessage.getDate().getTime(), System.currentTimeMillis(), vvmMessage.getNumber(), null, vvmMessage.getHeaders());
    }

    public final long getDateTime() {
        return this.dateTime;
    }

    public final void setExpiry(@Nullable Long expiry) {
        this.expiry = expiry;
    }

    @NotNull
    public final HashMap<String, List<String>> getHeaders() {
        // Returns the live map, so changes made by callers change this record.
        return this.headers;
    }

    public final long getReceivedTime() {
        return this.receivedTime;
    }

    @NotNull
    public final String getMdn() {
        return this.mdn;
    }

    @Nullable
    public final Long getExpiry() {
        return this.expiry;
    }

    public final long getId() {
        return this.id;
    }
}
