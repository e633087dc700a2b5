/*
 * Publishes the single provider object through a static field, so other code can reach it; it
 * stores no data, so its data calls do nothing.
 */
package com.talbemex.corvallis.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** Declared in the manifest so that it is created at start; holds the application context for the app. */
public class AppInitProvider extends ContentProvider {

    public static AppInitProvider instance;

    @Override
    public boolean onCreate() {
        // The field stays null until the system calls onCreate.
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Serves no rows: queries, types and inserts give null, while deletes and updates report
        // zero rows changed.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
