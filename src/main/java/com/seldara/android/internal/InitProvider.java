package com.seldara.android.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Starts the ad service with the app: Android creates the providers of the manifest before the
 * Application's onCreate. It holds no data.
 */
public final class InitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // onCreate runs on the main thread during app start, so any time start takes delays
        // launch.
        AdServiceImpl.start(getContext());
        // true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query returns null, since the provider exists only for its onCreate.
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
