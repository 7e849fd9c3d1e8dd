/*
 * Speaks a typed name between a chosen prefix and postfix, and records the same phrase to a WAV
 * file in the folder given by Save.folder. Two popup menus share one click listener. The
 * prefixMode flag is set as each menu opens and tells that listener whether the picked title goes
 * into the prefix field or the postfix field. Play, save and share each rebuild the phrase from
 * the three fields through withoutNone, so the field contents at click time decide what is spoken.
 * Share writes a file and clears canSave. After that, save does not record again; it only reopens
 * View_activity with the shared file's path and name.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity implements PopupMenu.OnMenuItemClickListener{
    Button playButton;
    TextView selectLabel,selectLabel1,nameLabel;
    TextToSpeech tts;
    /**
     * Name of the most recent recording, without its folder. It is static, so it keeps its value
     * across instances of this activity in the process, and it is passed to View_activity as
     * FileName.
     */
    static String lastFileName;
    private FirebaseAnalytics analytics;
    SharedPreferences prefs;
    Intent intent;
    ImageView shareButton,menuButton,menuButton2,homeButton,offlineImage;
    Random random;
    ImageView saveButton;
    EditText textInput,prefixInput,postfixInput;
    File outputFolder = null;
    String prefixText=  "hello",postfixText="none";
    /**
     * True while the prefix menu is the one open. menu_prefix and menu_postfix set it, and
     * onMenuItemClick reads it to choose the target field.
     */
    boolean prefixMode=true;
    /**
     * Counts spoken plays. Only the play button increments it, and being public and static it
     * outlives this activity within the process.
     */
    public static int playCount=0;
    String filePath;
    String folderPath;
    /**
     * Bounds for the id in file names. nextInt(maxId - minId) + minId is nextInt(99999) + 1, which
     * gives 1 to 99999.
     */
    int minId = 1;
    int maxId = 100000;
    /**
     * Set true again in onCreate. Share sets it false, and from then on save skips recording and
     * reuses the filePath and lastFileName left by the share.
     */
    boolean canSave=true;

    /**
     * Opens the postfix menu anchored at the tapped view. prefixMode is cleared after show, but
     * this still happens before any item click, because item clicks arrive as later events on the
     * main thread.
     */
    public void menu_postfix(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.button_menu2, popup.getMenu());
        popup.show();
        prefixMode=false;
    }
    /**
     * Mirror of menu_postfix for the prefix menu; setting prefixMode makes a pick fill
     * prefixInput.
     */
    public void menu_prefix(View view) {

        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.button_menu, popup.getMenu());
        popup.show();
        prefixMode=true;
    }

    @Override
    public void onBackPressed()
    {
        // Back starts Home without finishing this activity, so this screen stays on the back stack
        // beneath it.
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        textInput = (EditText) findViewById(R.id.editText);

        prefixInput =  (EditText) findViewById(R.id.prefix_edit);
        postfixInput =  (EditText) findViewById(R.id.postfix_edit);
        playButton = (Button) findViewById(R.id.Play);
        saveButton = (ImageView) findViewById(R.id.save);
        shareButton = (ImageView) findViewById(R.id.sharebtn);
        selectLabel=(TextView)findViewById(R.id.select);
        selectLabel1=(TextView)findViewById(R.id.select1);
        nameLabel=(TextView)findViewById(R.id.name);

        menuButton=(ImageView)findViewById(R.id.menu);
        menuButton2=(ImageView)findViewById(R.id.menu2);
        homeButton=(ImageView)findViewById(R.id.home);
        // The MyNameTone folder that Save lists.
        folderPath = Save.folder(this) + "/";

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),Home.class);
                startActivity(intent);
            }
        });


        random = new Random();

        canSave=true;

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_prefix(v);

            }
        });
        menuButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_postfix(v);

            }
        });


        analytics=FirebaseAnalytics.getInstance(this);

        offlineImage=(ImageView) findViewById(R.id.offline_image);
        // The engine initializes asynchronously. English and normal pitch are applied only when
        // onInit reports anything other than ERROR; on ERROR the engine keeps its defaults.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.ENGLISH);
                    tts.setPitch(1.0f);

                }
            }
        });
        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getInt("posi",0);


        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("Main_MyName_Ringtone","Main_Activity");
                analytics.logEvent("MNR_play_button",bundle);

                // equalsIgnoreCase("") is true only for empty text, so a name made only of spaces
                // passes this check and is spoken.
                if (textInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_LONG).show();
                } else {
                    String toSpeak = textInput.getText().toString();
                    postfixText=withoutNone(postfixInput);
                    prefixText=withoutNone(prefixInput);

                    // The parts are joined with three spaces. Prefix "hello", name "Sam" and
                    // postfix "None" give "hello   Sam   ", because withoutNone turns None into an
                    // empty string.
                    String speech=prefixText+"   "+toSpeak+"   "+postfixText;
                    // QUEUE_FLUSH drops whatever is still speaking or queued, so repeated taps
                    // restart the phrase instead of stacking copies.
                    tts.speak(speech , TextToSpeech.QUEUE_FLUSH, null);
                    playCount++;

                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(canSave) {
                    String toSpeak = "";
                    // Empty text shows a toast and returns before any intent is used. Otherwise
                    // the phrase is recorded and View_activity is opened.
                    if (textInput.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please Enter Text", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("Main_MyName_Ringtone", "Main_Activity");
                        analytics.logEvent("MNR_save_button", bundle);
                        toSpeak = textInput.getText().toString();
                        File mypath = new File(folderPath);
                        if (!mypath.exists()) {
                            // mkdirs also creates any missing parent folders.
                            mypath.mkdirs();
                        }
                        // Adds a number from 1 to 99999 to the name, so two saves of the same text
                        // usually get different files.
                        int randomId = random.nextInt(maxId - minId) + minId;


                        HashMap<String, String> params = new HashMap();
                        String speech2 = withoutNone(prefixInput) + "   " + toSpeak + "   " + withoutNone(postfixInput);
                        // The file name is the typed text, with '/' made '_' so it stays in the
                        // folder, plus the id. For example, "Sam" and 4821 give "Sam4821.wav".
                        // lastFileName keeps the same name without the folder.
                        lastFileName=toSpeak.replace('/', '_')+randomId+".wav";
                        filePath = folderPath + lastFileName;

                        // The utterance id is the phrase itself, so two recordings of the same
                        // phrase carry the same id.
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speech2);

                        // synthesizeToFile queues the work and returns; the toast and the
                        // View_activity start below run right after the call returns.
                        tts.synthesizeToFile(speech2, params, filePath);
                        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_LONG).show();
                        intent = new Intent(getApplicationContext(), View_activity.class);
                    }
                }
                else {
                    // With canSave false, nothing is recorded here, and the extras below carry the
                    // path and name set by the last share.
                    intent = new Intent(getApplicationContext(), View_activity.class);
                }
                // Both the save path and the reuse path reach these lines, so intent is always
                // assigned by this point.
                intent.putExtra("destinationFileName",(filePath));
                intent.putExtra("FileName",(lastFileName));
                intent.putExtra("act_name","MainActivity");
                startActivity(intent);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {

                    if(!textInput.getText().toString().equalsIgnoreCase("")) {

                        String toSpeak = textInput.getText().toString();
                        File mypath = new File(folderPath);
                        if (!mypath.exists()) {
                            outputFolder = mypath;
                            outputFolder.mkdirs();
                        }

                        // Uses the same naming as save, so a share also leaves a file in the
                        // folder and sets filePath for a later save tap.
                        int randomId = random.nextInt(maxId - minId) + minId;
                        HashMap<String, String> params = new HashMap();
                        String speech2 = withoutNone(prefixInput) + "   " + toSpeak + "   " + withoutNone(postfixInput);

                        lastFileName=toSpeak.replace('/', '_')+randomId+".wav";
                        filePath = folderPath + lastFileName;

                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speech2);
                        tts.synthesizeToFile(speech2, params, filePath);
                        // After the first share, every later save tap opens View_activity with the
                        // shared recording instead of recording again.
                        canSave=false;

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "My name ringtone");
                        intent.putExtra(Intent.EXTRA_TEXT, "Find your Name RingTone using " + "My_Name.Ringtone.Maker.Create.Music" + " App.\n " + "Download from Play Store : https://play.google.com/store/apps/details?id=" + getPackageName());

                        File file = new File(filePath);
                        // getUriForFile needs a provider declared under the package name plus
                        // ".provider" whose paths include this folder. If it throws, the catch
                        // below ends the click with nothing shown.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MainActivity.this, getApplication().getPackageName() + ".provider", file));

                        // Wrapping the intent in a chooser asks the user to pick the receiving app
                        // every time.
                        startActivity(Intent.createChooser(intent, "Share Image via"));

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Please Enter name", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){}

            }
        });


    }
    /**
     * The field's text, or "" when it holds the menus' "None".
     */
    String withoutNone(EditText field) {
        String text = field.getText().toString();
        return text.equalsIgnoreCase("None") ? "" : text;
    }

    @Override
    protected void onDestroy() {
        // Ends the speech engine's service connection.
        tts.shutdown();
        // shutdown runs before super.onDestroy, while the engine object is still held.
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {


        // Shared by both popups. The picked item's title is written into the field chosen by
        // prefixMode.
        String text=item.getTitle().toString();
        if(prefixMode)
        {
            prefixText=text;
            prefixInput.setText(prefixText);
        }
        else
        {
            postfixText=text;
            postfixInput.setText(postfixText);
            // Only postfixText is blanked for None here. Play, save and share reread both fields
            // through withoutNone, so the prefix also drops None when spoken.
            if(postfixText.equalsIgnoreCase("None"))
                postfixText="";
        }

        // Returning false reports the click as not consumed.
        return false;
    }
}
