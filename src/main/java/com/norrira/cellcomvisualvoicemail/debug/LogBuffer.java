/*
 * Thread-safe text buffer. Each append goes through a method locked on the instance. The static
 * helper applies a defaults mask to the newline flag before it delegates. appendException writes
 * the exception's toString, message and localized message, each on its own line, followed by one
 * line per stack frame.
 */
package com.norrira.cellcomvisualvoicemail.debug;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogBuffer {
    private final StringBuilder buffer = new StringBuilder();

    public final synchronized void appendText(@Nullable String text, boolean appendNewline) {
        // Null text is skipped entirely, newline included.
        if (text != null) {
            buffer.append(text);
            if (appendNewline) {
                buffer.append('\n');
            }
        }
    }

    // Bit 2 of the mask selects the default value (true) for the newline flag
    public static void appendText(@NotNull LogBuffer logBuffer, String text, boolean appendNewline, int defaultsMask, Object unused) {
        // With mask 3, 3 & 2 = 2, so the newline is forced on even when false was passed. With
        // mask 0 the caller's flag is kept.
        if ((defaultsMask & 2) != 0) {
            appendNewline = true;
        }
        logBuffer.appendText(text, appendNewline);
    }

    public final synchronized void appendException(@NotNull Exception exception) {
        // Passing false with mask 2 still ends each line with a newline. A null message or
        // localized message adds nothing. The nested synchronized call re-enters the monitor this
        // method already holds.
        LogBuffer.appendText(this, exception.toString(), false, 2, null);
        LogBuffer.appendText(this, exception.getMessage(), false, 2, null);
        LogBuffer.appendText(this, exception.getLocalizedMessage(), false, 2, null);
        StackTraceElement[] stackTrace = exception.getStackTrace();
        int count = stackTrace.length;
        int i = 0;
        while (i < count) {
            StackTraceElement stackTraceElement = stackTrace[i];
            this.buffer.append(stackTraceElement.toString());
            this.buffer.append('\n');
            ++i;
        }
    }
}
