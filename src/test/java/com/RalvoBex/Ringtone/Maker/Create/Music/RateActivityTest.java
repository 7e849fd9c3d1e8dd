/*
 * Exercises RateActivity's face buttons and its rate and close buttons on a fresh activity per
 * test, checking the toast, the posi preference, the store intent and whether the screen finishes.
 * Only the top face leads to the store, while a lower face just thanks the user and closes.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {
    RateActivity rate;

    @Before
    public void setUp() {
        rate = Robolectric.buildActivity(RateActivity.class).setup().get();
    }

    @Test
    public void fiveFacesThenRateStoresAndOpensTheStore() {
        rate.findViewById(R.id.rate5).performClick();
        rate.findViewById(R.id.rate_button).performClick();
        // 51 is the value the activity stores; since getInt also gives its default of 0 for an
        // absent key, the check in the next test shows that nothing was stored there.
        assertEquals(51, PreferenceManager.getDefaultSharedPreferences(rate).getInt("posi", 0));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + rate.getPackageName(), store.getDataString());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void lowerFaceThenRateThanksAndCloses() {
        rate.findViewById(R.id.rate5).performClick();
        // Choosing rate3 after rate5 shows that the last face clicked is the one that counts.
        rate.findViewById(R.id.rate3).performClick();
        rate.findViewById(R.id.rate_button).performClick();
        assertEquals(rate.getString(R.string.toast_rate_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(rate).getInt("posi", 0));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void rateWithoutAFaceStaysAndOnlyCloseLeaves() {
        rate.findViewById(R.id.rate_button).performClick();
        assertEquals(rate.getString(R.string.toast_rate_select_rate), ShadowToast.getTextOfLatestToast());
        // Back is expected to be ignored on this screen, so only close_rate finishes the activity.
        rate.onBackPressed();
        assertFalse(rate.isFinishing());
        rate.findViewById(R.id.close_rate).performClick();
        assertTrue(rate.isFinishing());
    }
}
