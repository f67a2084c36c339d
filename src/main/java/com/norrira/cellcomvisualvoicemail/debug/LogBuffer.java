package com.norrira.cellcomvisualvoicemail.debug;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects log text. Instance methods are synchronized, so each append call finishes before
 * another starts.
 */
public final class LogBuffer {
    private final StringBuilder buffer = new StringBuilder();

    public final synchronized void appendText(@Nullable String text, boolean appendNewline) {
        if (text != null) {
            buffer.append(text);
            if (appendNewline) {
                buffer.append('\n');
            }
        }
    }

    // Bit 2 of the mask selects the default value (true) for the newline flag
    public static void appendText(@NotNull LogBuffer logBuffer, String string, boolean bl, int n, Object object) {
        if ((n & 2) != 0) {
            bl = true;
        }
        logBuffer.appendText(string, bl);
    }

    /**
     * Writes toString, message and localized message, each ending in a newline (mask 2), then one
     * line per stack frame. Null messages are skipped. The nested locking is reentrant on the same
     * monitor.
     */
    public final synchronized void appendException(@NotNull Exception exception) {
        LogBuffer.appendText(this, exception.toString(), false, 2, null);
        LogBuffer.appendText(this, exception.getMessage(), false, 2, null);
        LogBuffer.appendText(this, exception.getLocalizedMessage(), false, 2, null);
        StackTraceElement[] stackTraceElementArray = exception.getStackTrace();
        StackTraceElement[] stackTraceElementArray2 = stackTraceElementArray;
        int n = stackTraceElementArray2.length;
        int n2 = 0;
        while (n2 < n) {
            StackTraceElement stackTraceElement = stackTraceElementArray2[n2];
            this.buffer.append(stackTraceElement.toString());
            this.buffer.append('\n');
            ++n2;
        }
    }
}
