/*
 * Test content provider standing in for the media store, keeping its rows in one static list that
 * tests may also fill directly. query copies every row, or only the one matching a path, into a
 * MatrixCursor with fixed columns and ids taken from list position. insert appends unless the path
 * is already present.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media store for tests: keeps inserted rows and lists them back. Like the real store,
 * it refuses a second row for the same file, and a query with "_data=?" finds that file's row.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String[] COLUMNS = {"_id", "_display_name", "artist", "_data", "is_music"};
    /**
     * Static so tests can seed rows before an activity queries; onCreate clears it, so seeding
     * must come after the provider is set up.
     */
    public static final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < rows.size(); i++) {
            // Only the first selection argument is used, compared against _data; the selection
            // string, projection and sort order are ignored.
            if (selectionArgs != null && !selectionArgs[0].equals(rows.get(i).getAsString("_data")))
                continue;
            Object[] row = new Object[COLUMNS.length];
            // The id is the list position plus one, the same id insert returns.
            row[0] = i + 1;
            for (int c = 1; c < COLUMNS.length; c++)
                row[c] = rows.get(i).get(COLUMNS[c]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/x-wav";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Duplicates are matched on _data alone; a refused insert returns null instead of a URI.
        for (ContentValues row : rows)
            if (row.getAsString("_data").equals(values.getAsString("_data")))
                return null;
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete and update change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
