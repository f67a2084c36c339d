package app.message;

import java.util.Date;

/**
 * The type is always UNSUPPORTED. MessageBuilder passes number as description and id
 * as timestamp.
 */
public class UnsupportedMessage extends VoicemailItem {
    public UnsupportedMessage(boolean opened, Date date, String from, String description, long timestamp, boolean calledBack) {
        super(opened, date, from, description, timestamp, calledBack);
    }

    @Override
    public MessageType getType() {
        return MessageType.UNSUPPORTED;
    }
}
