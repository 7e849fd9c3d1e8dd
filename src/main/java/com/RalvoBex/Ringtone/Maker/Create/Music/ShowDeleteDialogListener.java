/*
 * Handles Delete in the options dialog: it closes that dialog and asks for confirmation in an
 * AlertDialog. YES hands this object to ConfirmDeleteListener, which does the deletion through the
 * same options listener and row position, while NO just cancels the confirmation.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.io.File;

class ShowDeleteDialogListener implements View.OnClickListener {
    final OptionsClickListener optionsListener;

    ShowDeleteDialogListener(OptionsClickListener optionsClickListener) {
        this.optionsListener = optionsClickListener;
    }

    @Override
    public void onClick(View view) {
        File file = new File(this.optionsListener.adapter.names.get(this.optionsListener.position));
        // The options dialog is cancelled before the prompt appears, so choosing NO returns to the
        // list rather than to the options.
        this.optionsListener.adapter.dialog.cancel();
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.optionsListener.adapter.context);
            builder.setTitle("Delete Image");
            builder.setMessage("Do you want to Delete permanently");
            builder.setPositiveButton("YES", new ConfirmDeleteListener(this));
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.create().show();
        } catch (Exception unused) {
        }
    }
}
