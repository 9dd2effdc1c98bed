package com.galvetia.mahemdabad;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked file into its path on the device, for the upload.
 */
public class FileUtils {

    /**
     * A file Uri gives its own path; a content Uri gives the file path its provider stores in the
     * "_data" column. Anything else, or a provider without that column, gives null.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
