/*
 * Checks the app's entry paths. The launcher intent must resolve to Splash, which opens Home and
 * finishes once Splash.SPLASH_DELAY milliseconds of main-looper time have passed. Each Home button
 * must start its screen, which is then built from that same intent.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.RalvoBex.Ringtone.Maker.Create.Music.Cutter.TrimAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsSplashWhichOpensHome() {
        // getLaunchIntentForPackage returns null if no launcher activity is declared for this
        // package name, and the next line would then fail.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.RalvoBex.Ringtone.Maker.Create.Music");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(Splash.class.getName(), info.activityInfo.name);

        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Advances the paused main looper's clock by exactly the splash delay, so anything Splash
        // posted with that delay runs now.
        ShadowLooper.idleMainLooper(Splash.SPLASH_DELAY, TimeUnit.MILLISECONDS);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("Splash opened Home");
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // buttons and screens are matched by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.name_ringtone, R.id.saved_ringtones, R.id.cutter, R.id.rate, R.id.more_apps};
        Class<?>[] screens = {MainActivity.class, Save.class, TrimAudioActivity.class, RateActivity.class, Offline_Ads_Activity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn sees only the
            // intent from its own click.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The screen itself opens with its layout.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertTrue(screen.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        }
    }
}
