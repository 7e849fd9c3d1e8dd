/*
 * Tests Offline_Ads_Activity against package lists faked in Robolectric's PackageManager: install
 * registers a package, and each check builds a fresh activity and reads the toast it shows or the
 * screen it opens. Installs pile up within a test, and a second install under the same name
 * replaces the first, flags included.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineAdsActivityTest {
    /**
     * The tests expect the toast to follow this order, naming the first entry that is not yet
     * installed as a user app.
     */
    static final String[] PACKAGES = {"com.Mobile.Number.Locator.Caller.Location",
            "com.gps.navigation.maps.route.finder.directions",
            "com.photo.echo.mirror.editor.magic.background.HD_Effect"};

    /**
     * Passing ApplicationInfo.FLAG_SYSTEM marks the package as a system app, which the first test
     * expects still to count as missing, while 0 makes it a plain user app.
     */
    static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Builds and starts a new activity on every call, so it sees all packages installed so far;
     * the result is null if no toast was ever shown.
     */
    static String toastOfNewScreen() {
        Robolectric.buildActivity(Offline_Ads_Activity.class).setup();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void toastsForTheFirstMissingUserApp() {
        install(PACKAGES[0], ApplicationInfo.FLAG_SYSTEM);
        assertEquals("1st ad", toastOfNewScreen());
        install(PACKAGES[0], 0);
        assertEquals("2nd ad", toastOfNewScreen());
        install(PACKAGES[1], 0);
        assertEquals("3rd ad", toastOfNewScreen());
    }

    @Test
    public void allInstalledOpensHome() {
        for (String name : PACKAGES)
            install(name, 0);
        // With all three packages present as user apps, no toast is checked; instead Home must be
        // the next started activity and this screen must be finishing.
        Offline_Ads_Activity ads = Robolectric.buildActivity(Offline_Ads_Activity.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ads.isFinishing());
    }
}
