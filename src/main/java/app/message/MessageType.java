/*
 * Maps message types to integer codes: 1 means VOICE, any other code gives UNSUPPORTED, whose own
 * code is 0.
 */
package app.message;

public enum MessageType {

    UNSUPPORTED,
    VOICE;

    public static MessageType fromCode(int code) {
        switch(code) {
            case 1:
                return VOICE;
            default:
                return UNSUPPORTED;
        }
    }

    public int getCode() {
        if(equals(VOICE)) {
            return 1;
        } else {
            return 0;
        }
    }
}
