/*
 * Tests the Save screen over real files in the folder that Save.folder gives. setUp writes two
 * small wav-named files there; listed reads the names from the rows the ListView has laid out, and
 * openOptions opens a row's options dialog and returns the matching entry of Save.ringtoneFiles.
 * The tests then cover listing, deleting with confirmation, sharing through the FileProvider, and
 * setting the default ringtone. That last step needs the write-settings grant and uses
 * MediaStoreProvider registered at the media authority.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    Application app;
    File folder;

    @Before
    public void setUp() throws IOException {
        // FileProvider caches its roots statically, and each test has its own external folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        app = RuntimeEnvironment.getApplication();
        folder = Save.folder(app);
        // mkdirs may find the folder already there; each file holds its own name as bytes, so no
        // file is empty.
        folder.mkdirs();
        for (String name : new String[]{"Anna12.wav", "Sam34.wav"}) {
            FileOutputStream out = new FileOutputStream(new File(folder, name));
            out.write(name.getBytes());
            out.close();
        }
    }

    /**
     * getChildCount counts only the row views the list currently holds, so the tests rely on both
     * rows being laid out after setup.
     */
    public static List<String> listed(Save save) {
        ListView list = (ListView) save.findViewById(R.id.saved_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.text_view_item_name)).getText().toString());
        return names;
    }

    /** Opens the options dialog of the row showing name, checks it names that row, and returns the row's file. */
    static File openOptions(Save save, String name) {
        ListView list = (ListView) save.findViewById(R.id.saved_list);
        // If name is not listed, indexOf gives -1, getChildAt returns null and the click throws a
        // NullPointerException.
        int row = listed(save).indexOf(name);
        list.getChildAt(row).findViewById(R.id.options_menu_list).performClick();
        assertEquals(name, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ringname)).getText().toString());
        // Assumes Save.ringtoneFiles keeps the files in the same order as the rows on screen.
        return Save.ringtoneFiles.get(row);
    }

    @Test
    public void listsTheSavedFilesOrNothingWithoutAFolder() {
        Save save = Robolectric.buildActivity(Save.class).setup().get();
        List<String> names = listed(save);
        assertEquals(2, names.size());
        // The folder listing has no fixed order, so only membership is checked.
        assertTrue(names.contains("Anna12.wav") && names.contains("Sam34.wav"));

        new File(folder, "Anna12.wav").delete();
        new File(folder, "Sam34.wav").delete();
        // File.delete removes a folder only when it is empty, hence the two files go first; with
        // no folder the list must come up empty.
        folder.delete();
        save = Robolectric.buildActivity(Save.class).setup().get();
        assertEquals(0, listed(save).size());
    }

    @Test
    public void deleteAsksThenYesDeletesAndNoKeeps() {
        Save save = Robolectric.buildActivity(Save.class).setup().get();
        File sam = openOptions(save, "Sam34.wav");
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // The negative button of the confirmation must leave the file in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(sam.exists());

        openOptions(save, "Sam34.wav");
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the yes button posted to the main looper before the file, the toast and
        // the restart are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(sam.exists());
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // After deleting, Save starts itself again; a screen built from that very intent must list
        // only Anna12.wav.
        Intent rebuilt = shadowOf(save).getNextStartedActivity();
        assertEquals(Save.class.getName(), rebuilt.getComponent().getClassName());
        List<String> names = listed(Robolectric.buildActivity(Save.class, rebuilt).setup().get());
        assertEquals(1, names.size());
        assertEquals("Anna12.wav", names.get(0));
    }

    @Test
    public void shareSendsTheRowsFile() {
        Save save = Robolectric.buildActivity(Save.class).setup().get();
        File anna = openOptions(save, "Anna12.wav");
        ShadowDialog.getLatestDialog().findViewById(R.id.Share1).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        // The share goes through a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri must use the FileProvider authority made of the package name plus
        // .provider and end in the file's name, and the options dialog must close after sharing.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(anna.getName(), stream.getLastPathSegment());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setNeedsTheGrantThenMakesTheRowsFileTheRingtone() {
        // Registers MediaStoreProvider under the authority media; its static rows list records
        // what Set inserts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Save save = Robolectric.buildActivity(Save.class).setup().get();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // An errored WRITE_SETTINGS app-op for this uid and package makes the write-settings grant
        // read as missing. Set must then only toast, open the MANAGE_WRITE_SETTINGS screen for
        // this package, and insert nothing.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        openOptions(save, "Sam34.wav");
        ShadowDialog.getLatestDialog().findViewById(R.id.Set).performClick();
        assertEquals("Please enable permission to set ringtone", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(save).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(MediaStoreProvider.rows.isEmpty());

        // Once the grant is allowed, Set must insert exactly one row whose _data is the file's
        // absolute path and point the default ringtone at it.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File sam = openOptions(save, "Sam34.wav");
        ShadowDialog.getLatestDialog().findViewById(R.id.Set).performClick();
        assertEquals("Ringtone Changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaStoreProvider.rows.size());
        assertEquals(sam.getAbsolutePath(), MediaStoreProvider.rows.get(0).getAsString("_data"));
        // RingtoneManager reads the default back from the system settings; the test expects it to
        // end in 1 under the media authority.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertEquals("1", ringtone.getLastPathSegment());
        assertEquals("media", ringtone.getAuthority());

        // The store already holds the file, so a second Set must still leave a ringtone.
        openOptions(save, "Sam34.wav");
        ShadowDialog.getLatestDialog().findViewById(R.id.Set).performClick();
        assertEquals(1, MediaStoreProvider.rows.size());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
