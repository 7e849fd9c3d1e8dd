/*
 * Shows the splash layout. After SPLASH_DELAY ms it starts Home and finishes itself, so Back does
 * not return to the splash.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Launcher screen. Shows icon200 for a moment, then opens Home and closes itself.
 */
public class Splash extends Activity {
    /**
     * Delay in milliseconds before Home opens.
     */
    static final long SPLASH_DELAY = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Posted to the main looper so the start and finish run on the UI thread after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), Home.class));
                finish();
            }
        }, SPLASH_DELAY);
    }
}
