/*
 * Starts the WeChat entry activity with an empty intent and checks that it finishes at once
 * instead of staying on screen.
 */
package com.galmetra.android.jzzlyh.wxapi;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void startsAndHandsBack() {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}
