/*
 * Every URI under this provider's authority resolves to the one temp photo file, named by
 * MainActivity.TEMP_PHOTO_FILE_NAME under PaintFlag in the files dir, because openFile never reads
 * its uri. The file is created on demand and opened in the caller's mode. All table operations are
 * inert: query, getType and insert return null, and delete and update return 0.
 */
package com.mivolia.day.paint.flag.on.face;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Gives the camera app the temp photo in the app's files dir (PaintFlag/temp_photo.png), used when
 * external storage is not mounted; the file is created when missing.
 */
public class InternalStorageContentProvider extends ContentProvider {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.mivolia.day.paint.flag.on.face.internal.storage/");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Built fresh on each call from getContext(), so nothing about the path needs setting up
        // in onCreate.
        File tempPhoto = new File(getContext().getFilesDir() + "/PaintFlag/", MainActivity.TEMP_PHOTO_FILE_NAME);
        try {
            tempPhoto.getParentFile().mkdirs();
            // createNewFile returns false and leaves an existing file as it is, so a second open
            // reaches the same photo.
            tempPhoto.createNewFile();
        } catch (IOException e) {
            // Rewrapped because openFile may declare only FileNotFoundException.
            throw new FileNotFoundException(e.toString());
        }
        // parseMode turns the resolver's mode string, such as "w", into open flags; the test
        // writes 3 bytes this way and finds a 3-byte file.
        return ParcelFileDescriptor.open(tempPhoto, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
