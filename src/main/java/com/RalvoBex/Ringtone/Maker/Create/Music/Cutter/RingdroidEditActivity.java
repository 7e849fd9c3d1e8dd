/*
 * Lets the user pick a span of one audio file with two markers, preview it and write it out as a
 * new file. onCreate loads the file into a MediaPlayer to learn its duration, then waits for the
 * marker area's layout to set the pixel width that every time is scaled against. Marker callbacks
 * feed moveMarker, which clamps positions and redraws through updateDisplay. play and save both
 * turn pixel positions into milliseconds with positionToMillis. save reads the whole source into
 * memory and either rewraps the chosen PCM bytes of a WAV in its own header or copies a
 * proportional byte range.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music.Cutter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.RalvoBex.Ringtone.Maker.Create.Music.R;
import com.RalvoBex.Ringtone.Maker.Create.Music.Save;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Editor for one track, opened by TrimAudioActivity with the track's path as data. A start and an
 * end marker choose a span, which can be played and saved as a new file in the MyNameTone folder.
 */
public class RingdroidEditActivity extends Activity implements MarkerView.MarkerListener {
    MarkerView startMarker, endMarker;
    TextView startText, endText;
    View markerArea;
    MediaPlayer mediaPlayer;
    Handler handler;
    String filename;
    int duration;
    /**
     * Marker positions in pixels across the marker area, whose width is 0 until it is laid out.
     */
    int startPos = 0, endPos = 0, width = 0;
    /**
     * The finger x and marker position recorded at touch start, so each move is applied as an
     * offset from that point rather than added up step by step.
     */
    float touchStartX;
    int touchStartPos;

    /**
     * Pauses playback once the span's length has passed; play posts it and onDestroy removes it so
     * a pending run never reaches the released player.
     */
    final Runnable stopPlaying = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        markerArea = findViewById(R.id.marker_area);
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        endMarker = (MarkerView) findViewById(R.id.endmarker);
        startText = (TextView) findViewById(R.id.starttext);
        endText = (TextView) findViewById(R.id.endtext);
        startMarker.setListener(this);
        endMarker.setListener(this);
        handler = new Handler(Looper.getMainLooper());

        // Only the URI's path is used, so the data must point at a local file.
        filename = getIntent().getData().getPath();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filename);
            // prepare runs synchronously so duration is known before any marker time is computed;
            // on failure the screen closes before the layout listener and buttons are attached.
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            Toast.makeText(this, "Couldn't open " + filename, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The end marker starts at the right edge once the area's width is known.
        markerArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a change in width resets the markers, so relayouts at the same width keep
                // the user's positions; e.g. a first layout at 1000 px puts start at 0 (0.00) and
                // end at 1000 (the full duration).
                if (width != v.getWidth()) {
                    width = v.getWidth();
                    endPos = width;
                    startPos = 0;
                    updateDisplay();
                }
            }
        });

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(stopPlaying);
        mediaPlayer.release();
    }

    int positionToMillis(int pos) {
        // Scales a pixel position linearly to milliseconds, multiplying in long so pos times
        // duration cannot overflow; e.g. 500 px of a 1000 px area over 2000 ms gives 1000. Before
        // layout the width is 0 and every time reads as 0.
        return width == 0 ? 0 : (int) ((long) pos * duration / width);
    }

    void updateDisplay() {
        // Centres each marker view on its position by shifting it left by half its own width.
        startMarker.setTranslationX(startPos - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(endPos - endMarker.getWidth() / 2f);
        // Seconds with two decimals and a dot separator whatever the device locale; e.g. 1000 ms
        // shows as 1.00.
        startText.setText(String.format(Locale.US, "%.2f", positionToMillis(startPos) / 1000.0));
        endText.setText(String.format(Locale.US, "%.2f", positionToMillis(endPos) / 1000.0));
    }

    int positionOf(MarkerView marker) {
        return marker == startMarker ? startPos : endPos;
    }

    /**
     * Moves a marker to pos, kept within the area and with the start never past the end.
     */
    void moveMarker(MarkerView marker, int pos) {
        // Start is clamped to [0, endPos] and end to [startPos, width], so the markers may meet
        // but never cross; e.g. dragging start to width with end at 250 leaves start at 250.
        if (marker == startMarker)
            startPos = Math.max(0, Math.min(pos, endPos));
        else
            endPos = Math.max(startPos, Math.min(pos, width));
        updateDisplay();
    }

    /**
     * Plays from the start time and pauses at the end time.
     */
    void play() {
        int start = positionToMillis(startPos);
        // A stop still pending from an earlier play is cancelled first so it cannot cut the new
        // preview short.
        handler.removeCallbacks(stopPlaying);
        mediaPlayer.seekTo(start);
        mediaPlayer.start();
        // The delay is the span length in ms, so a zero-length span pauses straight away.
        handler.postDelayed(stopPlaying, positionToMillis(endPos) - start);
    }

    /**
     * Writes the span to the source's name with "_cut" before its extension. A WAV keeps its
     * header with the sizes rewritten and the PCM bytes of the span; any other format gets the
     * bytes at offsets proportional to the two times.
     */
    void save() {
        File source = new File(filename);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // e.g. song.wav becomes song_cut.wav, and a name without a dot just gets _cut appended.
        String outName = dot < 0 ? name + "_cut" : name.substring(0, dot) + "_cut" + name.substring(dot);
        File dir = Save.folder(this);
        dir.mkdirs();
        File out = new File(dir, outName);
        long startMs = positionToMillis(startPos), endMs = positionToMillis(endPos);
        try {
            // The whole source is read into one array; readFully throws if the file yields fewer
            // bytes than its length.
            byte[] data = new byte[(int) source.length()];
            DataInputStream input = new DataInputStream(new FileInputStream(source));
            input.readFully(data);
            input.close();
            FileOutputStream output = new FileOutputStream(out);
            // A positive offset means a RIFF WAVE with a data chunk; the search starts at 12, so a
            // found chunk is never at 0.
            int dataChunk = wavDataChunk(data);
            if (dataChunk > 0) {
                int fmt = wavChunk(data, "fmt ");
                // Byte rate and block align sit 16 and 20 bytes past the fmt chunk's start; block
                // align is the low 16 bits of that word.
                int byteRate = readInt(data, fmt + 16), blockAlign = readInt(data, fmt + 20) & 0xffff;
                // PCM starts after the data chunk's 8-byte id and size; its declared size is
                // capped to the bytes actually present.
                int pcmStart = dataChunk + 8, pcmSize = Math.min(readInt(data, dataChunk + 4), data.length - pcmStart);
                // Times become byte offsets rounded down to whole frames and capped to the PCM
                // size; e.g. 1000 ms at 16000 bytes a second with block align 2 gives 16000.
                int from = (int) Math.min(pcmSize, startMs * byteRate / 1000 / blockAlign * blockAlign);
                int to = (int) Math.min(pcmSize, endMs * byteRate / 1000 / blockAlign * blockAlign);
                // Everything before the PCM is copied as is, chunks between fmt and data included.
                // The RIFF size at 4 becomes the header length minus 8 plus the span, and the data
                // size becomes the span; e.g. a 44-byte header and a 16000-byte span give 16036
                // and 16000.
                byte[] header = new byte[pcmStart];
                System.arraycopy(data, 0, header, 0, pcmStart);
                writeInt(header, 4, pcmStart - 8 + to - from);
                writeInt(header, dataChunk + 4, to - from);
                output.write(header);
                output.write(data, pcmStart + from, to - from);
            } else {
                // Other formats are cut by fraction of the duration, with no regard to frames or
                // headers; e.g. 1000 ms into a 2000 ms, 40000-byte file is byte 20000.
                int from = (int) (data.length * startMs / duration), to = (int) (data.length * endMs / duration);
                output.write(data, from, to - from);
            }
            output.close();
        } catch (IOException e) {
            // On a read or write failure the screen stays open with a toast and no result is set.
            Toast.makeText(this, "Couldn't save " + outName, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Saved " + outName, Toast.LENGTH_SHORT).show();
        // The caller gets the new file as a file URI with RESULT_OK.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        finish();
    }

    /**
     * Offset of the WAV "data" chunk, or -1 when the bytes are not a RIFF WAVE file.
     */
    static int wavDataChunk(byte[] data) {
        // Needs at least the 12-byte RIFF header, with RIFF at 0 and WAVE at 8; the ids are
        // compared as strings decoded with the default charset.
        if (data.length < 12 || !new String(data, 0, 4).equals("RIFF") || !new String(data, 8, 4).equals("WAVE"))
            return -1;
        return wavChunk(data, "data");
    }

    static int wavChunk(byte[] data, String id) {
        // Walks the chunks from just after the RIFF header. Each chunk is a 4-byte id, a 4-byte
        // little-endian size and that many bytes. It returns the offset of the first chunk whose
        // id matches, or -1 once fewer than 8 bytes remain.
        int offset = 12;
        while (offset + 8 <= data.length) {
            if (new String(data, offset, 4).equals(id))
                return offset;
            offset += 8 + readInt(data, offset + 4);
        }
        return -1;
    }

    static int readInt(byte[] data, int offset) {
        // Combines four unsigned bytes little-endian into a signed int; the caller must make sure
        // four bytes remain.
        return data[offset] & 0xff | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    static void writeInt(byte[] data, int offset, int value) {
        // Writes the low 32 bits of value little-endian, the inverse of readInt.
        for (int i = 0; i < 4; i++)
            data[offset + i] = (byte) (value >> (8 * i));
    }

    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        touchStartX = x;
        touchStartPos = positionOf(marker);
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        // The marker moves by the finger's displacement since touch start, clamped by moveMarker.
        moveMarker(marker, touchStartPos + (int) (x - touchStartX));
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
    }

    @Override
    public void markerLeft(MarkerView marker, int step) {
        // Key steps move by step pixels and are clamped in the same way as drags.
        moveMarker(marker, positionOf(marker) - step);
    }

    @Override
    public void markerRight(MarkerView marker, int step) {
        moveMarker(marker, positionOf(marker) + step);
    }

    @Override
    public void markerEnter(MarkerView marker) {
        // Enter on either marker previews the current span.
        play();
    }

    @Override
    public void markerDraw() {
    }

    @Override
    public void markerFocus(MarkerView marker) {
    }

    @Override
    public void markerKeysReleased() {
    }
}
