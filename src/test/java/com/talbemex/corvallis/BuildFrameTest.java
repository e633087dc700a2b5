package com.talbemex.corvallis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The code names layouts, menus, preference screens and strings by number: aapt must keep those. */
public class BuildFrameTest {
    @Test
    public void numericIdsTheCodeUsesArePinned() {
        assertEquals(0x7f0c001c, R.layout.activity_fullscreen);
        assertEquals(0x7f0c001d, R.layout.activity_history);
        assertEquals(0x7f0e0000, R.menu.menu_history);
        assertEquals(0x7f150004, R.xml.preferences_debug);
    }
}
