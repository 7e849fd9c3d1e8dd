/*
 * Handles the YES button of the delete confirmation: it deletes the ringtone file at the row's
 * position, drops that index from the shared Save.ringtoneFiles list and the adapter's names,
 * reloads the adapter's files from Save.ringtoneDir, then opens the Save activity. If the file is
 * already gone, only an error toast is shown and no list changes.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final ShowDeleteDialogListener deleteListener;

    ConfirmDeleteListener(ShowDeleteDialogListener showDeleteDialogListener) {
        this.deleteListener = showDeleteDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        OptionsClickListener optionsListener = this.deleteListener.optionsListener;
        File file = optionsListener.adapter.files[optionsListener.position];
        if (file.exists()) {
            file.delete();
            // The same position indexes all three collections, and removing it shifts later
            // entries down by one; for example, deleting row 2 of 5 leaves 4 names, with the old
            // row 3 now at index 2.
            Save.ringtoneFiles.remove(this.deleteListener.optionsListener.position);
            this.deleteListener.optionsListener.adapter.names.remove(this.deleteListener.optionsListener.position);
            // Listing the folder again yields an array without the deleted file, because an array
            // cannot shrink in place.
            this.deleteListener.optionsListener.adapter.files = Save.ringtoneDir.listFiles();
            Toast.makeText(this.deleteListener.optionsListener.adapter.context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
            this.deleteListener.optionsListener.adapter.context.startActivity(new Intent(this.deleteListener.optionsListener.adapter.context, Save.class));
            return;
        }
        Toast.makeText(this.deleteListener.optionsListener.adapter.context, "Error in deleting", Toast.LENGTH_SHORT).show();
    }
}
