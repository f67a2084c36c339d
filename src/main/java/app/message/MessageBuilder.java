package app.message;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects fields, then builds a VoicemailItem. It starts as VOICE, unopened and not called back.
 */
public class MessageBuilder {

    private MessageType type;
    private Date date;
    private String from;
    private String number;
    private long id;
    private boolean opened;
    private boolean calledBack;
    private int duration;
    private String fileName;
    private Map<String, List<String>> parameters = new HashMap<>();

    public MessageBuilder() {
        this.type = MessageType.VOICE;
        opened = false;
        calledBack = false;
    }

    public VoicemailItem build() {
        // Both date and from are required. Otherwise build returns null and nothing else is
        // checked.
        if(date != null && from != null) {
            VoicemailItem ret;
            if(type.equals(MessageType.VOICE)) {
                // Only for VOICE, a missing file name falls back to the id as text. For example, id
                // 42 gives "42".
                if(fileName == null) {
                    fileName = Long.toString(id);
                }
                ret = new FileVoicemailItem(id, fileName, from, number, date, duration, opened, calledBack);
            } else {
                // The argument order differs from the VOICE case. number goes in as
                // description and id as timestamp.
                ret = new UnsupportedMessage(opened, date, from, number, id, calledBack);
            }
            ret.setHeaders(parameters);
            return ret;
        }
        return null;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Milliseconds since the epoch, as Date(long) expects.
     */
    public void setDate(long date) {
        this.date = new Date(date);
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void addParameter(String key, List<String> value) {
        // Adding the same key again replaces the earlier list.
        parameters.put(key, value);
    }

    public void setCalledBack(boolean calledBack) {
        this.calledBack = calledBack;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
