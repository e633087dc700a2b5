/*
 * Keeps the provider's context and publishes the provider through a static field, so other code
 * can reach the context as instance.context; the provider stores no data, so its data calls do
 * nothing.
 */
package com.talbemex.dms.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Declared in the manifest so that it is created at start; holds the application context for the reader SDK. */
public class SdkInitProvider extends ContentProvider {

    public static SdkInitProvider instance;

    public Context context;

    @Override
    public boolean onCreate() {
        // Read in onCreate, which the system calls once the provider is attached to its context.
        context = getContext();
        // Both static instance and context stay null until onCreate runs.
        instance = this;
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows, types or inserts are served; deletes and updates report zero rows changed.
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
