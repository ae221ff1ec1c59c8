package com.sysavio.gemidowhatsapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.sysavio.gemidowhatsapp.exceptions.FilePathNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Files behind streams and Uris.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the stream into a new temp file in the cache dir and closes the stream.
     */
    public static File getFile(Context context, InputStream input) throws IOException {
        File file = File.createTempFile("asset", null, context.getCacheDir());
        try (InputStream in = input) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * The path of a file:// Uri, or of a content:// Uri from the MediaStore DATA column of its row.
     */
    public static String getPath(Context context, Uri uri) throws FilePathNotFoundException {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null || !new File(path).isFile()) {
            throw new FilePathNotFoundException(uri.toString());
        }
        return path;
    }
}
