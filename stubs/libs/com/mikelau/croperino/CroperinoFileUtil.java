// Stand-in for the Croperino image-crop library (com.mikelau.croperino), which no package registry
// here serves. Only what the app calls.
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CroperinoFileUtil {

    private static final String TEMP_FILE_NAME = "croperino_temp.jpg";

    /**
     * The one working file that picks are copied to and crops are written back to. It lives in the
     * temporary directory, which on a device is the app's cache directory.
     */
    public static File getTempFile() {
        return new File(System.getProperty("java.io.tmpdir"), TEMP_FILE_NAME);
    }

    /** Copies the image picked from the gallery (data.getData()) into the temp file. */
    public static File newGalleryFile(Intent data, Activity ctx) {
        File file = getTempFile();
        if (data == null || data.getData() == null) {
            return file;
        }
        Uri uri = data.getData();
        try (InputStream in = ctx.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
        }
        return file;
    }
}
