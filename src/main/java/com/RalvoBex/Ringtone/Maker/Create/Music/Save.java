/*
 * Builds the list of saved ringtones from the files in the folder chosen by folder(), which
 * MainActivity and the cutter also write to. onCreate lists the folder once, keeps the folder and
 * files in static fields, and hands the names and files to SavedRingtoneAdapter.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the ringtones saved in the MyNameTone folder. Each row's options act on that file.
 */
public class Save extends Activity {
    /**
     * Static and set again on every onCreate, so they hold the most recent listing.
     */
    static File ringtoneDir;
    static List<File> ringtoneFiles;
    ListView listView;

    /**
     * The folder MainActivity saves to: the app-specific external directory from Q on, a path of
     * the same shape under the external storage root below Q.
     */
    public static File folder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return new File(context.getExternalFilesDir(null), "MyNameTone");
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/MyNameTone");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        listView = (ListView) findViewById(R.id.saved_list);

        ringtoneDir = folder(this);
        // No folder yet gives null, shown as an empty list.
        File[] files = ringtoneDir.listFiles();
        if (files == null)
            files = new File[0];
        // ringtoneFiles is an ArrayList copy, separate from the array the adapter receives, so a
        // change to one does not show in the other.
        ringtoneFiles = new ArrayList<>(Arrays.asList(files));
        ArrayList<String> names = new ArrayList<>();
        // Names follow listFiles order, which is not sorted.
        for (File file : files)
            names.add(file.getName());
        listView.setAdapter(new SavedRingtoneAdapter(this, names, files));
    }
}
