/*
 * Lists the device's music tracks from the media store and lets the user preview one track at a
 * time or open a track in an editor activity. onStart queries a cursor and creates a player, and
 * onStop releases both, so the two must run as a pair. The adapter reads every field straight from
 * the shared cursor. Play/pause taps share one MediaPlayer and track its state in three position
 * fields, while refreshing stops text binding during an icon reset.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music.Cutter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.RalvoBex.Ringtone.Maker.Create.Music.R;

import java.io.IOException;

public class TrimAudioActivity extends Activity {

    private ListView listView;
    MediaPlayer mediaPlayer;
    private Cursor cursor;
    private TrackAdapter adapter;
    /**
     * Row of the latest play/pause tap. It is set to -1 when loading fails, so activePosition ends
     * at -1.
     */
    int clickedPosition = -1;
    /**
     * True only while the previous row is rebound to reset its icon, so getView leaves its texts
     * alone.
     */
    boolean refreshing = false;
    /**
     * Row whose icon shows pause, or -1 when nothing is playing.
     */
    int playingPosition = -1;
    /**
     * Row whose track is loaded in mediaPlayer, or -1 when none is loaded.
     */
    int activePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_audio);

        listView = (ListView) findViewById(R.id.listViewTrimSong);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only rows with IS_MUSIC non-zero, sorted by display name. The query runs again on every
        // start, and onStop closes it.
        cursor=getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,MediaStore.Audio.Media.IS_MUSIC+"!=0",null,MediaStore.Audio.Media.DISPLAY_NAME);
        adapter=new TrackAdapter();
        listView.setAdapter(adapter);

        // A new player on each start, because onStop releases the previous one.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        // onStart queries a new cursor.
        cursor.close();
        playingPosition = -1;
        // The player is released, so no track is loaded any more
        activePosition = -1;
    }

    class TrackAdapter extends BaseAdapter {

        /**
         * Each getter moves the shared cursor before it reads, so a read depends on no other move
         * happening in between.
         */
        public String getArtist(int position) {
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        }

        public Uri getUri(int position) {
            cursor.moveToPosition(position);
            // The DATA column holds a file path, so the Uri is parsed from that path.
            return Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        }

        @Override
        public String getItem(int position) {
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public long getItemId(int position) {
            cursor.moveToPosition(position);
            // Item ids come from the media store _ID column.
            return cursor.getLong(cursor.getColumnIndex((MediaStore.Audio.Media._ID)));
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // Recycled row views are reused, and a new one is inflated only when none is given.
            if(view==null)
            {
                view=getLayoutInflater().inflate(R.layout.layout_my_audio_item,null);
            }

            ImageView imageViewPlayPause=(ImageView)view.findViewById(R.id.imageViewPlayPauseMyAudioItem);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.constraintLayoutContentMyAudio);
            TextView artistText=(TextView)view.findViewById(R.id.textViewFileNameMyAudioItem);
            TextView titleText=(TextView)view.findViewById(R.id.row_title);

            if (!refreshing){
                titleText.setText(getItem(position));
                artistText.setText(getArtist(position));
            }


            // The icon is chosen from playingPosition on every bind, so a recycled view never
            // keeps another row's pause icon.
            if(playingPosition != position)
                imageViewPlayPause.setImageResource(R.drawable.play_new);
            else
                imageViewPlayPause.setImageResource(R.drawable.pause_new);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An explicit class name sends this ACTION_EDIT intent to the editor in
                        // this package, with the track Uri as data. Any failure is only logged.
                        Intent intent = new Intent(android.content.Intent.ACTION_EDIT, getUri(position));
                        intent.putExtra("was_get_content_intent", false);
                        intent.setClassName("com.RalvoBex.Ringtone.Maker.Create.Music", "com.RalvoBex.Ringtone.Maker.Create.Music.Cutter.RingdroidEditActivity");
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        Log.e("Cutter", "Couldn't start editor");
                    }
                }
            });

            // A new listener on each bind captures this position and this row's icon view.
            imageViewPlayPause.setOnClickListener(new PlayPauseClickListener(position, imageViewPlayPause, parent));

            return view;
        }

        class PlayPauseClickListener implements View.OnClickListener {
            final int position;
            final ImageView playPauseView;
            final ViewGroup parent;

            PlayPauseClickListener(int position, ImageView playPauseView, ViewGroup parent) {
                this.position = position;
                this.playPauseView = playPauseView;
                this.parent = parent;
            }
            @Override
            public void onClick(View v) {
                clickedPosition = position;

                // A tap on the loaded track toggles it. For example, tapping row 3 while it plays
                // pauses it, rewinds to 0 and shows play, and a second tap then starts it again
                // from the beginning.
                if (activePosition == clickedPosition) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(0);
                        playPauseView.setImageResource(R.drawable.play_new);
                        playingPosition = -1;
                    } else{
                        mediaPlayer.start();
                        playingPosition = position;
                        playPauseView.setImageResource(R.drawable.pause_new);
                    }
                } else {
                    // getChildAt counts only visible children. With activePosition 5 and first
                    // visible row 3, child 2 is rebound. When the row is off screen, getChildAt
                    // returns null and getView inflates a view that is never shown.
                    if (activePosition != -1) {
                        // Re-bind the previous row only to reset its icon, leaving its texts untouched
                        refreshing = true;
                        // The view now showing that row, if any, is rebound in place. A view kept
                        // from the earlier tap may since have been recycled for another row.
                        ImageView v1 = getView(activePosition, listView.getChildAt(activePosition - listView.getFirstVisiblePosition()), parent).findViewById(R.id.imageViewPlayPauseMyAudioItem);
                        v1.setImageResource(R.drawable.play_new);
                        refreshing = false;
                    }
                    // Stop and reset put the player back to idle so setDataSource is accepted. The
                    // listeners are replaced so they capture this row's icon.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.setOnPreparedListener(new PreparedListener());
                    mediaPlayer.setOnCompletionListener(new CompletionListener());
                    try {
                        mediaPlayer.setDataSource(TrimAudioActivity.this, getUri(position));
                        // Playback starts in PreparedListener, not here.
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nothing is loaded, so no row counts as active.
                        clickedPosition = -1;
                    }
                    // This stays -1 when the load failed.
                    activePosition = clickedPosition;
                }
            }

            class PreparedListener implements MediaPlayer.OnPreparedListener {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts the loaded track and marks this row as playing.
                    mediaPlayer.start();
                    playingPosition = position;
                    playPauseView.setImageResource(R.drawable.pause_new);
                }
            }

            class CompletionListener implements MediaPlayer.OnCompletionListener {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the track rewinds, but activePosition is kept, so the next tap
                    // on this row replays it without reloading.
                    playPauseView.setImageResource(R.drawable.play_new);
                    mediaPlayer.seekTo(0);
                    playingPosition = -1;
                }
            }
        }
    }
}
