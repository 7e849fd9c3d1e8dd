/*
 * Plays one audio file named by the intent, with a single button toggling between play and stop.
 * The MediaPlayer is created once, reloaded on each play and released when the screen is
 * destroyed.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows a saved ringtone's name and plays or stops its file. MainActivity opens it with the
 * extras destinationFileName (the path), FileName and act_name.
 */
public class View_activity extends Activity {
    TextView fileNameText;
    Button playButton;
    MediaPlayer mediaPlayer;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        fileNameText = (TextView) findViewById(R.id.file_name);
        playButton = (Button) findViewById(R.id.play_file);

        filePath = getIntent().getStringExtra("destinationFileName");
        fileNameText.setText(getIntent().getStringExtra("FileName"));
        mediaPlayer = new MediaPlayer();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping leaves the player in its stopped state, which reset clears before the
                // next play.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    playButton.setText("Play");
                    return;
                }
                // The file is loaded on each play, as text-to-speech may still have been writing
                // it when this screen opened.
                try {
                    // reset returns the player to idle, which setDataSource needs after an earlier
                    // stop or play.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    playButton.setText("Stop");
                } catch (IOException e) {
                    // On failure the button keeps its current text.
                    Toast.makeText(getApplicationContext(), "Cannot play this file", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again.
        mediaPlayer.release();
    }
}
