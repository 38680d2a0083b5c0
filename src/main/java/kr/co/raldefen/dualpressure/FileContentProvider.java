/*
 * Keeps export files in one subdirectory of the app's private files directory and exposes them as
 * content URIs through FileProvider under the application id plus ".file.provider";
 * clearDirectory() creates that directory, so it must run before createFile().
 */
package kr.co.raldefen.dualpressure;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

class FileContentProvider {
    private static String DIRECTORY = "graph_and_csv";
    private static String AUTHORITY = BuildConfig.APPLICATION_ID + ".file.provider";

    static void clearDirectory(Activity activity) {
        File dir = new File(activity.getFilesDir(), DIRECTORY);
        dir.mkdir();
        for(File f : dir.listFiles())
            f.delete();
    }

    static File createFile(Activity activity, String name) {
        File dir = new File(activity.getFilesDir(), DIRECTORY);
        File file = new File(dir, name);
        try {
            // Failures are ignored; the File is returned whether or not it was created.
            file.createNewFile();
        } catch (Exception e) {
        }
        return file;
    }

    static Uri getUri(Activity activity, File file) {
        return FileProvider.getUriForFile(activity, AUTHORITY, file);
    }
}
