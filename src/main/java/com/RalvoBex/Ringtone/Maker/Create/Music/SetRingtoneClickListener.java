/*
 * Sets a saved file as the phone's default ringtone when Set is tapped in the options dialog. It
 * registers the file in MediaStore with ringtone flags, or finds its existing row, and then passes
 * that content URI to RingtoneManager. From Android M on, it first checks the write-settings grant
 * and, without it, sends the user to the system screen instead. The options dialog is dismissed
 * only after a ringtone is set.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class SetRingtoneClickListener implements View.OnClickListener {
    final OptionsClickListener optionsListener;

    SetRingtoneClickListener(OptionsClickListener optionsClickListener) {
        this.optionsListener = optionsClickListener;
    }

    @Override
    public void onClick(View view) {
        ContentValues contentValues;
        File file;
        // These same size and duration values are stored for every file set, whatever the file
        // holds.
        Integer fileSize = 215454;
        Integer duration = 230;

        // setActualDefaultRingtoneUri writes system settings, which needs the per-app
        // write-settings grant from API 23; older versions take the else branch with no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this.optionsListener.adapter.context)) {
                // The row's own file, the one listed from the folder MainActivity saves to.
                file = this.optionsListener.adapter.files[this.optionsListener.position];
                contentValues = new ContentValues();
                contentValues.put("_data", file.getAbsolutePath());
                contentValues.put("title", this.optionsListener.adapter.names.get(this.optionsListener.position));
                contentValues.put("_size", fileSize);
                contentValues.put("mime_type", "audio/mp3");
                contentValues.put("artist", "Madonna");
                contentValues.put("duration", duration);
                // is_ringtone true, with notification and alarm false, marks the entry as a
                // ringtone only.
                contentValues.put("is_ringtone", Boolean.TRUE);
                contentValues.put("is_notification", Boolean.FALSE);
                contentValues.put("is_alarm", Boolean.FALSE);
            } else {
                Toast.makeText(this.optionsListener.adapter.context, "Please enable permission to set ringtone", Toast.LENGTH_SHORT).show();
                // Without the grant, this opens the app's settings page. FLAG_ACTIVITY_NEW_TASK is
                // needed when the context is not an activity. Nothing is set, so the user must tap
                // Set again.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + this.optionsListener.adapter.context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.optionsListener.adapter.context.startActivity(intent);
                return;
            }
        } else {
            // Builds the same values as the branch above, because before API 23 the settings write
            // needs no runtime grant.
            file = this.optionsListener.adapter.files[this.optionsListener.position];
            contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            contentValues.put("title", this.optionsListener.adapter.names.get(this.optionsListener.position));
            contentValues.put("_size", fileSize);
            contentValues.put("mime_type", "audio/mp3");
            contentValues.put("artist", "Madonna");
            contentValues.put("duration", duration);
            contentValues.put("is_ringtone", Boolean.TRUE);
            contentValues.put("is_notification", Boolean.FALSE);
            contentValues.put("is_alarm", Boolean.FALSE);
        }

        // is_music false keeps the entry out of music listings; it is set once here for both
        // branches.
        contentValues.put("is_music", Boolean.FALSE);
        // getContentUriForPath picks the internal or external audio table from the path, and the
        // lookup below uses that same table.
        Uri uriInsert = this.optionsListener.adapter.context.getApplicationContext()
                .getContentResolver()
                .insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), contentValues);
        // A file set before already has its row, and insert gives null: that row is used instead.
        if (uriInsert == null) {
            Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Cursor cursor = this.optionsListener.adapter.context.getApplicationContext().getContentResolver()
                    .query(contentUri, new String[]{"_id"}, "_data=?", new String[]{file.getAbsolutePath()}, null);
            // If no row matches, uriInsert stays null when it is passed on.
            if (cursor.moveToFirst())
                uriInsert = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
            cursor.close();
        }
        // Only the phone ringtone changes, not notification or alarm sounds.
        RingtoneManager.setActualDefaultRingtoneUri(this.optionsListener.adapter.context, RingtoneManager.TYPE_RINGTONE, uriInsert);
        Toast.makeText(this.optionsListener.adapter.context, "Ringtone Changed successfully", Toast.LENGTH_SHORT).show();
        // This is the options dialog saved on the adapter when the row's menu opened.
        this.optionsListener.adapter.dialog.dismiss();
    }
}
