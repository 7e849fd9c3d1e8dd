/*
 * Opens the per-row options dialog when a row's options icon is tapped, showing the row's name
 * with Delete, Share and Set actions. The dialog and its text views are stored on the adapter,
 * replacing any earlier ones, and the three action listeners receive this object so they can reach
 * the adapter, the row position and that dialog.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class OptionsClickListener implements View.OnClickListener {
    final SavedRingtoneAdapter adapter;
    /**
     * Row index captured when the row was bound; it indexes both adapter.names and adapter.files.
     */
    final int position;

    OptionsClickListener(SavedRingtoneAdapter savedRingtoneAdapter, int i) {
        this.adapter = savedRingtoneAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.adapter.dialog = new Dialog(this.adapter.context);
        // The transparent window background leaves the inflated layout to give the dialog its
        // look.
        this.adapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View inflate = ((LayoutInflater) this.adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dailogview, null, false);
        this.adapter.dialog.setContentView(inflate);
        this.adapter.dialog.show();
        this.adapter.deleteView = (TextView) inflate.findViewById(R.id.delete);
        this.adapter.nameView = (TextView) inflate.findViewById(R.id.ringname);
        this.adapter.shareView = (TextView) inflate.findViewById(R.id.Share1);
        this.adapter.setView = (TextView) inflate.findViewById(R.id.Set);
        // The title comes from names at this row's position, the same index the action listeners
        // use to pick the file.
        this.adapter.nameView.setText(this.adapter.names.get(this.position));
        this.adapter.deleteView.setOnClickListener(new ShowDeleteDialogListener(this));
        this.adapter.shareView.setOnClickListener(new ShareClickListener(this));
        this.adapter.setView.setOnClickListener(new SetRingtoneClickListener(this));
    }
}
