/*
 * Lists the greeting kinds and maps each to its string resources and to the name Greeting uses as
 * its file name; fromName reverses getName. Only TYPE_DEFAULT is not deletable.
 */
package app.greeting;

import com.norrira.cellcomvisualvoicemail.R;

public enum GreetingType {
    TYPE_DEFAULT,
    TYPE_TEMP,
    TYPE_TEMP_VOICE_SIGNATURE,
    TYPE_PERSONAL,
    TYPE_VOICE_SIGNATURE,
    TYPE_MEETING,
    TYPE_VACATION;

    /**
     * Linear search over all constants; the names are distinct, so at most one matches. Example:
     * "meeting_greeting" gives TYPE_MEETING, while "unknown" or null gives null, since no
     * constant's name is "unknown".
     */
    public static GreetingType fromName(String type) {
        for(GreetingType next : values()) {
            if(next.getName().equals(type)) {
                return next;
            }
        }
        return null;
    }

    public boolean isDeletable() {
        // TYPE_DEFAULT is the one permanent kind; GreetingManager leaves its greeting out of the
        // removable list.
        return !equals(TYPE_DEFAULT);
    }

    public int getDescriptionRes() {
        switch(this) {
            case TYPE_DEFAULT:
                return R.string.greeting_type_description_default;
            case TYPE_TEMP_VOICE_SIGNATURE:
                // Both voice signature kinds share one description, so a pending temp signature
                // shows the same text as a committed one.
                return R.string.greeting_type_description_voice_signature;
            case TYPE_TEMP:
                return R.string.greeting_type_description_placeholder;
            case TYPE_VOICE_SIGNATURE:
                return R.string.greeting_type_description_voice_signature;
            case TYPE_PERSONAL:
                return R.string.greeting_type_description_normal_greeting;
            case TYPE_MEETING:
                return R.string.greeting_type_description_meeting;
            case TYPE_VACATION:
                return R.string.greeting_type_description_vacation;
            // Every constant has a case, so the default branch is reached only for a constant
            // added without one.
            default:
                return R.string.greeting_type_description_unknown;
        }
    }

    public int getDisplayNameRes() {
        switch(this) {
            case TYPE_DEFAULT:
                return R.string.greeting_display_name_default;
            case TYPE_TEMP_VOICE_SIGNATURE:
                return R.string.greeting_display_name_voice_signature;
            case TYPE_TEMP:
                return R.string.greeting_display_name_placeholder;
            case TYPE_VOICE_SIGNATURE:
                return R.string.greeting_display_name_voice_signature;
            case TYPE_PERSONAL:
                return R.string.greeting_display_name_normal_greeting;
            case TYPE_MEETING:
                return R.string.greeting_display_name_meeting;
            case TYPE_VACATION:
                return R.string.greeting_display_name_vacation;
            default:
                return R.string.greeting_display_name_unknown;
        }
    }

    /**
     * These strings are Greeting file names and fromName's keys, so each must stay unique.
     */
    public String getName() {
        switch(this) {
            case TYPE_DEFAULT:
                return "default";
            case TYPE_TEMP_VOICE_SIGNATURE:
                return "temp_voice_signature";
            case TYPE_TEMP:
                return "temp";
            case TYPE_VOICE_SIGNATURE:
                return "voice_signature";
            case TYPE_PERSONAL:
                return "normal_greeting";
            case TYPE_MEETING:
                return "meeting_greeting";
            case TYPE_VACATION:
                return "vacation_greeting";
            default:
                return "unknown";
        }
    }
}
