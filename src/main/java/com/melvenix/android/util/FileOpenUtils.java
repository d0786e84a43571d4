/*
 * Opens a file in another app: it shares the file through the app's FileProvider, guesses a MIME
 * type from the name's extension and shows a chooser.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.melvenix.android.config.Constants;

import java.io.File;

/**
 * Opens a downloaded file with an app that can show it.
 */
public class FileOpenUtils {

    public void openFile(String fileName, File file, Activity activity) {
        String name = fileName != null ? fileName : file.getName();
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(activity, Constants.FILE_PROVIDER_AUTH, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, name));
        } catch (ActivityNotFoundException e) {
            // When no app can open the file, only its name is shown.
            Toast.makeText(activity, name, Toast.LENGTH_SHORT).show();
        }
    }
}
