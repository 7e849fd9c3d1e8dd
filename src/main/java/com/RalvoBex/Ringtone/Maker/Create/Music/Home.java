/*
 * Home menu: all five buttons share one click handler, which maps the clicked view's id to an
 * activity class and starts it.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.RalvoBex.Ringtone.Maker.Create.Music.Cutter.TrimAudioActivity;

/**
 * The app's menu. Each button opens one screen.
 */
public class Home extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This activity is the listener for every button, so all clicks reach onClick.
        findViewById(R.id.name_ringtone).setOnClickListener(this);
        findViewById(R.id.saved_ringtones).setOnClickListener(this);
        findViewById(R.id.cutter).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.more_apps).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id not matched by an earlier branch, more_apps included, falls through to
        // Offline_Ads_Activity. A newly registered button with no branch of its own therefore
        // opens that screen.
        Class<?> screen;
        int id = view.getId();
        if (id == R.id.name_ringtone)
            screen = MainActivity.class;
        else if (id == R.id.saved_ringtones)
            screen = Save.class;
        else if (id == R.id.cutter)
            screen = TrimAudioActivity.class;
        else if (id == R.id.rate)
            screen = RateActivity.class;
        else
            screen = Offline_Ads_Activity.class;
        startActivity(new Intent(getApplicationContext(), screen));
    }
}
