/*
 * Robolectric tests for MainActivity, which builds a phrase from a prefix menu, a typed name and a
 * postfix menu, then speaks, saves or shares it through text-to-speech. choose opens a popup and
 * passes one of its items straight to onMenuItemClick. The save and share tests follow the
 * synthesized file into Save.folder, View_activity and a FileProvider content URI. The last test
 * checks that both Back and the home button open Home.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity main;

    @Before
    public void setUp() {
        // FileProvider caches its roots statically, and each test has its own external folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks the button to open its popup, then delivers the chosen item directly, so it relies on
     * that button creating the latest popup menu.
     */
    void choose(int button, int item) {
        main.findViewById(button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        main.onMenuItemClick(popup.getMenu().getItem(item));
    }

    @Test
    public void menusFillTheFieldsAndPlaySpeaksThem() {
        // Item 0 of each menu fills its field; the spoken text joins prefix, name and postfix with
        // three spaces between each pair.
        choose(R.id.menu, 0);
        choose(R.id.menu2, 0);
        assertEquals("Hello", ((EditText) main.findViewById(R.id.prefix_edit)).getText().toString());
        assertEquals("please pick up", ((EditText) main.findViewById(R.id.postfix_edit)).getText().toString());
        ((EditText) main.findViewById(R.id.editText)).setText("Sam");
        main.findViewById(R.id.Play).performClick();
        assertEquals("Hello   Sam   please pick up", shadowOf(main.tts).getLastSpokenText());
    }

    @Test
    public void noneIsNeitherSpokenNorSavedNorShared() {
        // Item 3 leaves both fields empty, but the spaces stay, so play, save and share all use
        // the padded name.
        choose(R.id.menu, 3);
        choose(R.id.menu2, 3);
        ((EditText) main.findViewById(R.id.editText)).setText("Sam");
        main.findViewById(R.id.Play).performClick();
        assertEquals("   Sam   ", shadowOf(main.tts).getLastSpokenText());
        main.findViewById(R.id.save).performClick();
        assertEquals("   Sam   ", shadowOf(main.tts).getLastSynthesizeToFileText());
        main.findViewById(R.id.sharebtn).performClick();
        assertEquals("   Sam   ", shadowOf(main.tts).getLastSynthesizeToFileText());
    }

    @Test
    public void emptyNameOnlyToasts() {
        // With no name every action only toasts and nothing is spoken; share's message differs
        // from the other two.
        main.findViewById(R.id.Play).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.tts).getLastSpokenText());
        main.findViewById(R.id.save).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.sharebtn).performClick();
        assertEquals("Please Enter name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saveSynthesizesTheFileAndViewPlaysIt() {
        ((EditText) main.findViewById(R.id.editText)).setText("Sam");
        // Saving synthesizes into Save.folder as the name, then digits, then .wav. It then opens
        // View_activity with the path and the file name as extras.
        main.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(View_activity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("destinationFileName"));
        assertEquals(Save.folder(main), saved.getParentFile());
        assertTrue(saved.getName().matches("Sam\\d+\\.wav") && saved.exists());
        assertEquals(saved.getName(), started.getStringExtra("FileName"));

        // The same intent opens the viewer, which must show the name and be able to play the file.
        View_activity view = Robolectric.buildActivity(View_activity.class, started).setup().get();
        assertEquals(saved.getName(), ((TextView) view.findViewById(R.id.file_name)).getText().toString());
        view.findViewById(R.id.play_file).performClick();
        assertTrue(view.mediaPlayer.isPlaying());
    }

    @Test
    public void shareSendsTheSynthesizedFileThroughTheProvider() {
        ((EditText) main.findViewById(R.id.editText)).setText("Sam");
        // Share also synthesizes the file, then wraps an ACTION_SEND in a chooser. The file goes
        // as a content URI under the app's .provider authority, and the URI's last segment is the
        // file name.
        main.findViewById(R.id.sharebtn).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(main.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getLastPathSegment().matches("Sam\\d+\\.wav"));
        assertTrue(new File(Save.folder(main), stream.getLastPathSegment()).exists());
    }

    @Test
    public void backAndHomeButtonOpenHome() {
        // Back is overridden to start Home rather than only close the screen.
        main.onBackPressed();
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home).performClick();
        assertEquals(Home.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
