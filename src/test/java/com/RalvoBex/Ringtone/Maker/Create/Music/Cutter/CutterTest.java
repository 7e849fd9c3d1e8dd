/*
 * Robolectric tests for the track list in TrimAudioActivity and the marker editor. setUp registers
 * a fake media store and writes two silent 2-second WAV files, whose rows and durations are made
 * known to the provider and to ShadowMediaPlayer. Listing, preview and editing therefore run
 * against real files. The editor tests drive MarkerView with touch and key events, then check
 * positions, displayed times, playback and the bytes of the saved cut.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music.Cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoBex.Ringtone.Maker.Create.Music.MediaStoreProvider;
import com.RalvoBex.Ringtone.Maker.Create.Music.R;
import com.RalvoBex.Ringtone.Maker.Create.Music.Save;
import com.RalvoBex.Ringtone.Maker.Create.Music.SaveTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {
    /** 2 s of 8 kHz mono 16-bit PCM: 16000 bytes a second. */
    static final int DURATION = 2000, BYTE_RATE = 16000;
    /**
     * Files written by setUp, in the same order as their media store rows.
     */
    File[] tracks = new File[2];

    @Before
    public void setUp() throws IOException {
        // Registers the fake provider under the media authority so audio queries reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File music = RuntimeEnvironment.getApplication().getExternalFilesDir("Music");
        music.mkdirs();
        String[][] rows = {{"bells.wav", "Ann"}, {"drums.wav", "Bob"}};
        for (int i = 0; i < rows.length; i++) {
            tracks[i] = new File(music, rows[i][0]);
            FileOutputStream out = new FileOutputStream(tracks[i]);
            // Header and payload both use BYTE_RATE * DURATION / 1000 = 32000 bytes, so each file
            // is 44 + 32000 bytes.
            out.write(wavHeader(BYTE_RATE * DURATION / 1000));
            out.write(new byte[BYTE_RATE * DURATION / 1000]);
            out.close();
            ContentValues values = new ContentValues();
            values.put("_display_name", rows[i][0]);
            values.put("artist", rows[i][1]);
            values.put("_data", tracks[i].getPath());
            values.put("is_music", 1);
            MediaStoreProvider.rows.add(values);
            // ShadowMediaPlayer needs media info for each path before prepare; this gives a 2000
            // ms duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tracks[i].getPath()), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
    }

    static byte[] wavHeader(int dataSize) {
        // Dashes reserve the fields the writeInt calls fill, making a 44-byte PCM WAV header with
        // fmt at 12 and data at 36.
        byte[] h = ("RIFF----WAVEfmt " + "----------------" + "----" + "data----").getBytes();
        // The RIFF size counts everything after the first 8 bytes: 36 header bytes plus the data.
        RingdroidEditActivity.writeInt(h, 4, 36 + dataSize);
        // fmt chunk body size of 16 bytes.
        RingdroidEditActivity.writeInt(h, 16, 16);
        // Format 1 (PCM) in the low half, 1 channel in the high half.
        RingdroidEditActivity.writeInt(h, 20, 1 | 1 << 16);
        RingdroidEditActivity.writeInt(h, 24, 8000);
        RingdroidEditActivity.writeInt(h, 28, BYTE_RATE);
        // Block align of 2 bytes and 16 bits a sample; at 8000 Hz this gives the 16000 byte rate.
        RingdroidEditActivity.writeInt(h, 32, 2 | 16 << 16);
        RingdroidEditActivity.writeInt(h, 40, dataSize);
        return h;
    }

    /**
     * Taps the row's play/pause icon, then runs posted main-thread work so the player and icon are
     * updated before any assert.
     */
    static void tap(View row) {
        row.findViewById(R.id.imageViewPlayPauseMyAudioItem).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The resource id the icon's drawable was created from, used to tell play from pause.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageViewPlayPauseMyAudioItem)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTracksAndPreviewsThem() {
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class).setup().get();
        ListView list = (ListView) trim.findViewById(R.id.listViewTrimSong);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("bells.wav", ((TextView) first.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Ann", ((TextView) first.findViewById(R.id.textViewFileNameMyAudioItem)).getText().toString());
        assertEquals("Bob", ((TextView) second.findViewById(R.id.textViewFileNameMyAudioItem)).getText().toString());

        // Tapping the same row again pauses it.
        tap(first);
        assertTrue(trim.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_new, icon(first));
        tap(first);
        assertTrue(!trim.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_new, icon(first));

        // Tapping another row switches the shared player to that track and resets the first row's
        // icon to play.
        tap(first);
        tap(second);
        assertEquals(DataSource.toDataSource(tracks[1].getPath()), shadowOf(trim.mediaPlayer).getDataSource());
        assertTrue(trim.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_new, icon(first));
        assertEquals(R.drawable.pause_new, icon(second));
    }

    @Test
    public void aRecycledRowKeepsItsOwnTrack() {
        // Six more rows make the list longer than the screen, so scrolling recycles the first
        // row's view.
        for (int i = 2; i < 8; i++) {
            ContentValues values = new ContentValues();
            values.put("_display_name", "track" + i + ".wav");
            values.put("_data", new File(tracks[0].getParent(), "track" + i + ".wav").getPath());
            MediaStoreProvider.rows.add(values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(values.getAsString("_data")), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class).setup().get();
        ListView list = (ListView) trim.findViewById(R.id.listViewTrimSong);
        View first = list.getChildAt(0);
        tap(first);
        // Scrolling one pixel past the first row makes its view show a later position, held in
        // shown.
        list.scrollListBy(first.getHeight() + 1);
        ShadowLooper.idleMainLooper();
        int shown = list.getPositionForView(first);
        assertTrue(shown > 0);
        // Taps a different visible row. Clicking the recycled view must then open the track at its
        // new position, not the first track.
        tap(list.getChildAt(list.getChildAt(0) == first ? 1 : 0));
        first.findViewById(R.id.constraintLayoutContentMyAudio).performClick();
        assertEquals(MediaStoreProvider.rows.get(shown).getAsString("_data"), shadowOf(trim).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void tappingATrackOpensTheEditor() {
        TrimAudioActivity trim = Robolectric.buildActivity(TrimAudioActivity.class).setup().get();
        ((ListView) trim.findViewById(R.id.listViewTrimSong)).getChildAt(1).findViewById(R.id.constraintLayoutContentMyAudio).performClick();
        Intent started = shadowOf(trim).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        assertEquals(tracks[1].getPath(), started.getData().getPath());
        // The intent must also resolve through the manifest, not just name the class.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0) != null);
    }

    RingdroidEditActivity openEditor() {
        // The URI's path is the plain file path, which is what the editor reads back with
        // getData().getPath().
        Intent edit = new Intent(Intent.ACTION_EDIT, Uri.parse(tracks[0].getPath()));
        edit.setClassName("com.RalvoBex.Ringtone.Maker.Create.Music", RingdroidEditActivity.class.getName());
        return Robolectric.buildActivity(RingdroidEditActivity.class, edit).setup().get();
    }

    /**
     * Sends down, move and up at the same instant; only x varies and y stays 0.
     */
    static void drag(MarkerView marker, float from, float to) {
        long now = SystemClock.uptimeMillis();
        marker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 0, 0));
        marker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 0, 0));
        marker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 0, 0));
    }

    @Test
    public void savesTheSpanAsAValidWav() throws IOException {
        RingdroidEditActivity editor = openEditor();
        int width = editor.markerArea.getWidth();
        assertTrue(width > 0);
        // Dragging end from the right edge to the middle gives half of 2000 ms, shown as 1.00.
        drag(editor.endMarker, width, width / 2);
        assertEquals("1.00", ((TextView) editor.findViewById(R.id.endtext)).getText().toString());
        editor.findViewById(R.id.save).performClick();

        File cut = new File(Save.folder(editor), "bells_cut.wav");
        byte[] data = new byte[(int) cut.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(cut));
        in.readFully(data);
        in.close();
        // The cut is the 44-byte header plus 1000 ms at 16000 bytes a second.
        assertEquals(44 + BYTE_RATE, data.length);
        assertEquals("RIFF", new String(data, 0, 4));
        // The RIFF size of 36 + 16000 and the data size at 40 are the rewritten values.
        assertEquals(36 + BYTE_RATE, RingdroidEditActivity.readInt(data, 4));
        assertEquals(36, RingdroidEditActivity.wavDataChunk(data));
        assertEquals(BYTE_RATE, RingdroidEditActivity.readInt(data, 40));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Uri.fromFile(cut), shadowOf(editor).getResultIntent().getData());
        assertTrue(editor.isFinishing());
        // The cut also appears on the saved list, because the editor writes into Save.folder.
        assertTrue(SaveTest.listed(Robolectric.buildActivity(Save.class).setup().get()).contains("bells_cut.wav"));
    }

    @Test
    public void playsFromTheStartAndStopsAtTheEnd() {
        RingdroidEditActivity editor = openEditor();
        // With start in the middle, play seeks to 1000 ms and posts the stop for 1000 ms later.
        drag(editor.startMarker, 0, editor.markerArea.getWidth() / 2);
        editor.findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(DURATION / 2, editor.mediaPlayer.getCurrentPosition());
        // Advancing the clock by the span runs the posted stop.
        ShadowLooper.idleMainLooper(DURATION / 2, TimeUnit.MILLISECONDS);
        assertTrue(!editor.mediaPlayer.isPlaying());
    }

    @Test
    public void markersStayInTheAreaAndInOrder() {
        RingdroidEditActivity editor = openEditor();
        int width = editor.markerArea.getWidth();
        KeyEvent left = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // One press moves end by one pixel, as width - 1 shows.
        editor.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
        assertEquals(width - 1, editor.endPos);
        editor.endMarker.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, left);
        // The second right press would pass the right edge and is clamped at width.
        editor.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        editor.endMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, right);
        assertEquals(width, editor.endPos);
        // Start cannot go below 0.
        editor.startMarker.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, left);
        assertEquals(0, editor.startPos);

        // With end at width / 4, dragging start across the whole area stops it at end, so both
        // texts show the same time.
        drag(editor.endMarker, width, width / 4);
        drag(editor.startMarker, 0, width);
        assertEquals(width / 4, editor.startPos);
        assertEquals(((TextView) editor.findViewById(R.id.endtext)).getText(), ((TextView) editor.findViewById(R.id.starttext)).getText());
    }
}
