/*
 * Checks under Robolectric that the generated R constants for thirteen strings, one style and one
 * layout still equal fixed integer literals, so any code that holds these ids as plain numbers
 * keeps reaching the same resources.
 */
package com.jallevio.garakuta.pedometer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pinned ids keep the values the app has always given the named resources. */
@RunWith(RobolectricTestRunner.class)
public class IdsTest {
    @Test
    public void literalIdsMatchR() {
        // The pinned literal is the expected argument, so a failure reports the fixed value beside
        // the current generated one.
        assertEquals(2131820622, R.string.button_cancel);
        assertEquals(2131820625, R.string.button_ok);
        assertEquals(2131820635, R.string.file_provider_authority);
        assertEquals(2131820669, R.string.label_recording);
        assertEquals(2131820729, R.string.label_share_error);
        assertEquals(2131820817, R.string.notices_close);
        assertEquals(2131820818, R.string.notices_default_style);
        assertEquals(2131820819, R.string.notices_title);
        assertEquals(2131820844, R.string.rta_dialog_later);
        assertEquals(2131820845, R.string.rta_dialog_message);
        assertEquals(2131820846, R.string.rta_dialog_cant);
        assertEquals(2131820847, R.string.rta_dialog_ok);
        assertEquals(2131820848, R.string.rta_dialog_title);
        assertEquals(2131886094, R.style.AppTheme);
        assertEquals(2131427387, R.layout.record);
    }
}
