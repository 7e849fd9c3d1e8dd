/*
 * Lists saved ringtones by name and gives each row an options button wired to an
 * OptionsClickListener for that row. The names list and files array are read by one index, so row
 * i's name and file are expected at the same index. Both stay reachable to the dialog listeners,
 * which update them on delete.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class SavedRingtoneAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> names;
    File[] files;
    Dialog dialog;
    /**
     * Set each time an options dialog opens, and shared by that dialog's action listeners.
     */
    TextView deleteView, nameView, shareView, setView;

    //create constructor

    public SavedRingtoneAdapter(Context c, ArrayList<String> names, File[] files) {
        context = c;
        this.names = names;
        this.files = files;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.saved_row_items, viewGroup, false);
        }
        TextView fileName = (TextView) view.findViewById(R.id.text_view_item_name);
        ImageView options = (ImageView) view.findViewById(R.id.options_menu_list);


        fileName.setText(names.get(position));


        // Creating a new listener on each bind keeps the position current when a recycled row view
        // is reused for another item.
        options.setOnClickListener(new OptionsClickListener(this, position));


        return view;
    }
}
