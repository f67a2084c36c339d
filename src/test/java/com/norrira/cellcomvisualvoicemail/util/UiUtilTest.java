/*
 * formatDuration takes seconds: 125 gives "2:05", 3725 gives "1:02:05" with the minutes padded
 * after the hour, and 3600 gives "60:00", so an exact hour stays in minutes.
 */
package com.norrira.cellcomvisualvoicemail.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UiUtilTest {

    @Test
    public void formatDurationPadsMinutesAndSecondsAfterTheirColon() {
        assertEquals("2:05", UiUtil.formatDuration(125));
        assertEquals("1:02:05", UiUtil.formatDuration(3725));
        assertEquals("60:00", UiUtil.formatDuration(3600));
    }
}
