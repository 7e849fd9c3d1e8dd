/*
 * Shows a full-screen picker of five rating images. Tapping one makes it the only selected rating,
 * enlarges it and swaps the large shaking image. The rate button then reads the five flags.
 * Ratings one to four show the toast_rate_selected string and close the screen. Rating five stores
 * 51 under "posi", the key MainActivity also reads, opens the app's store page and closes. With
 * nothing picked, it asks for a choice and stays open. Back does nothing, so the close button and
 * the rate button are the only ways out.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

public class RateActivity extends Activity {
    ImageView rateImage1,rateImage2,rateImage3,rateImage4,rateImage5,bigImage,rateButton,closeButton;
    SharedPreferences prefs;
    /**
     * Receives the old "posi" value just before rating five overwrites it.
     */
    int savedPosition;
    SharedPreferences.Editor prefsEditor;
    /**
     * All five start false, and at most one is true at a time, because each rating click sets its
     * own flag and clears the other four.
     */
    boolean rating1Selected=false,rating2Selected=false,rating3Selected=false,rating4Selected=false,rating5Selected=false;
    Animation shakeAnimation;

    /**
     * Left empty, so the back key is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_rate);
        // Portrait is requested only below API 26; from 26 up, no orientation is set here.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        rateImage1=(ImageView)findViewById(R.id.rate1);
        rateImage2=(ImageView)findViewById(R.id.rate2);
        rateImage3=(ImageView)findViewById(R.id.rate3);
        rateImage4=(ImageView)findViewById(R.id.rate4);
        rateImage5=(ImageView)findViewById(R.id.rate5);
        bigImage=(ImageView)findViewById(R.id.big_img);
        // One Animation object is shared, and startAnimation on the big image restarts it from the
        // start on every rating tap.
        shakeAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.shake);
        bigImage.startAnimation(shakeAnimation);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));

        ImageView imageView = (ImageView)layout.findViewById(R.id.toast_anim_image);

        //for test which Rating is selected or not
        rateButton=(ImageView)findViewById(R.id.rate_button);
        closeButton=(ImageView)findViewById(R.id.close_rate);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rateImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating one. The same pattern repeats for ratings two to five, each with its own
                // flag and large image.
                rating1Selected=true;rating2Selected=false;rating3Selected=false;rating4Selected=false;rating5Selected=false;
                bigImage.setImageResource(R.drawable.a1);
                bigImage.startAnimation(shakeAnimation);

                // LayoutParams sizes are in pixels: the chosen image grows to 165 and the other
                // four return to 125. Editing LayoutParams in place has no effect until
                // requestLayout, so it is called on all five.
                rateImage5.getLayoutParams().height=125;rateImage5.getLayoutParams().width=125;
                rateImage4.getLayoutParams().height=125;rateImage4.getLayoutParams().width=125;
                rateImage3.getLayoutParams().height=125;rateImage3.getLayoutParams().width=125;
                rateImage2.getLayoutParams().height=125;rateImage2.getLayoutParams().width=125;
                rateImage1.getLayoutParams().height=165;rateImage1.getLayoutParams().width=165;
                rateImage5.requestLayout();rateImage1.requestLayout();rateImage2.requestLayout();rateImage3.requestLayout();rateImage4.requestLayout();
            }
        });

        rateImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating1Selected=false;rating2Selected=true;rating3Selected=false;rating4Selected=false;rating5Selected=false;
                bigImage.setImageResource(R.drawable.b1);
                bigImage.startAnimation(shakeAnimation);

                rateImage5.getLayoutParams().height=125;rateImage5.getLayoutParams().width=125;
                rateImage4.getLayoutParams().height=125;rateImage4.getLayoutParams().width=125;
                rateImage3.getLayoutParams().height=125;rateImage3.getLayoutParams().width=125;
                rateImage2.getLayoutParams().height=165;rateImage2.getLayoutParams().width=165;
                rateImage1.getLayoutParams().height=125;rateImage1.getLayoutParams().width=125;
                rateImage5.requestLayout();rateImage1.requestLayout();rateImage2.requestLayout();rateImage3.requestLayout();rateImage4.requestLayout();
            }
        });
        rateImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating1Selected=false;rating2Selected=false;rating3Selected=true;rating4Selected=false;rating5Selected=false;
                bigImage.setImageResource(R.drawable.c1);
                bigImage.startAnimation(shakeAnimation);

                rateImage5.getLayoutParams().height=125;rateImage5.getLayoutParams().width=125;
                rateImage4.getLayoutParams().height=125;rateImage4.getLayoutParams().width=125;
                rateImage3.getLayoutParams().height=165;rateImage3.getLayoutParams().width=165;
                rateImage2.getLayoutParams().height=125;rateImage2.getLayoutParams().width=125;
                rateImage1.getLayoutParams().height=125;rateImage1.getLayoutParams().width=125;
                rateImage5.requestLayout();rateImage1.requestLayout();rateImage2.requestLayout();rateImage3.requestLayout();rateImage4.requestLayout();
            }
        });
        rateImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating1Selected=false;rating2Selected=false;rating3Selected=false;rating4Selected=true;rating5Selected=false;
                bigImage.setImageResource(R.drawable.d1);
                bigImage.startAnimation(shakeAnimation);

                rateImage5.getLayoutParams().height=125;rateImage5.getLayoutParams().width=125;
                rateImage4.getLayoutParams().height=165;rateImage4.getLayoutParams().width=165;
                rateImage3.getLayoutParams().height=125;rateImage3.getLayoutParams().width=125;
                rateImage2.getLayoutParams().height=125;rateImage2.getLayoutParams().width=125;
                rateImage1.getLayoutParams().height=125;rateImage1.getLayoutParams().width=125;
                rateImage5.requestLayout();rateImage1.requestLayout();rateImage2.requestLayout();rateImage3.requestLayout();rateImage4.requestLayout();
            }
        });
        rateImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating1Selected=false;rating2Selected=false;rating3Selected=false;rating4Selected=false;rating5Selected=true;
                bigImage.setImageResource(R.drawable.e1);
                bigImage.startAnimation(shakeAnimation);

                rateImage5.getLayoutParams().height=165;rateImage5.getLayoutParams().width=165;
                rateImage4.getLayoutParams().height=125;rateImage4.getLayoutParams().width=125;
                rateImage3.getLayoutParams().height=125;rateImage3.getLayoutParams().width=125;
                rateImage2.getLayoutParams().height=125;rateImage2.getLayoutParams().width=125;
                rateImage1.getLayoutParams().height=125;rateImage1.getLayoutParams().width=125;
                rateImage5.requestLayout();rateImage1.requestLayout();rateImage2.requestLayout();rateImage3.requestLayout();rateImage4.requestLayout();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any rating from one to four closes the screen with a toast and writes nothing to
                // preferences.
                if(rating1Selected||rating2Selected||rating3Selected||rating4Selected)
                {
                    Toast.makeText(RateActivity.this,getResources().getString(R.string.toast_rate_selected),Toast.LENGTH_SHORT).show();
                }
                else if(rating5Selected)
                {
                    // Preferences are loaded only when rating five is confirmed.
                    prefs= PreferenceManager.getDefaultSharedPreferences(RateActivity.this);
                    savedPosition=prefs.getInt("posi",0);
                    prefsEditor=prefs.edit();
                    prefsEditor.putInt("posi",51);
                    // commit writes synchronously, so the value is stored before the store page
                    // opens.
                    prefsEditor.commit();
                    try {
                        // Opens the app's store listing by its web url. If no activity can handle
                        // it, the exception is caught and the screen still closes.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }else
                {
                    Toast.makeText(RateActivity.this, getResources().getString(R.string.toast_rate_select_rate), Toast.LENGTH_SHORT).show();
                    // return skips finish, so the picker stays open until a rating is chosen.
                    return;
                }
                // Reached after ratings one to five, including when opening the store page failed.
                finish();
            }
        });

    }

}
