package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

class ShareClickListener implements View.OnClickListener {
    final OptionsClickListener optionsListener;

    ShareClickListener(OptionsClickListener optionsClickListener) {
        this.optionsListener = optionsClickListener;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "My Name Ringtone Maker");
            intent.putExtra(Intent.EXTRA_TEXT, "Find your Name RingTone using My Name Ringtone Maker App.\n Download from Play Store : https://play.google.com/store/apps/details?id=" + this.optionsListener.adapter.context.getPackageName());
            // FileProvider issues a content URI for the file. The authority is the package name
            // plus .provider, so it must match the provider declared in the manifest, and
            // getUriForFile throws if the file lies outside that provider's configured paths.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.optionsListener.adapter.context, this.optionsListener.adapter.context.getApplicationContext().getPackageName() + ".provider", this.optionsListener.adapter.files[this.optionsListener.position]));
            this.optionsListener.adapter.context.startActivity(Intent.createChooser(intent, "Share Image via"));
            // The options dialog closes only once the chooser starts; on any exception it stays
            // open and a toast is shown.
            this.optionsListener.adapter.dialog.cancel();
        } catch (Exception unused) {
            Toast.makeText(this.optionsListener.adapter.context, "Error in Sharing", Toast.LENGTH_SHORT).show();
        }
    }
}
