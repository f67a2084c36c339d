package app.message;

import java.util.Date;

/**
 * The type is always UNSUPPORTED. MessageBuilder passes from as name, number as description and id
 * as timestamp.
 */
public class UnsupportedMessage extends VoicemailItem {
    public UnsupportedMessage(boolean opened, Date date, String name, String description, long timestamp, boolean calledBack) {
        super(opened, date, name, description, timestamp, calledBack);
    }

    @Override
    public MessageType getType() {
        return MessageType.UNSUPPORTED;
    }
}
