package com.a.a.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The screen's static figures before and after a size is set. No Android: Screen is loaded afresh
 * here, as on the app's start before any view assigns the scales.
 */
public class ScreenTest {

    @Test
    public void valuesAreUnscaledUntilAViewSetsTheScalesAndLandscapeIsWiderThanHigh() {
        assertEquals(22F, Screen.toScaledY(22F), 0F);
        Screen.setScreenSize(1080, 1920);
        assertFalse(Screen.landscape);
        Screen.setScreenSize(1920, 1080);
        assertTrue(Screen.landscape);
    }
}
