/*
 * Stores one object per file name in the app's private storage using Java serialization, and reads
 * it back. The reader returns a plain Object, so callers cast it to the type they saved.
 */
package com.melvenix.android.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in a private file.
 */
public class FileSaveManager {
    public static Object getInfosFromFile(Context context, String fileName) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(fileName));
            // Any failure returns null: no such file, a class that cannot be loaded, or a bad
            // stream. So null does not tell a missing file from a broken one.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // closed anyway
            }
        }
    }

    public static void saveInfosToFile(Context context, String fileName, Object infos) {
        ObjectOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file. infos must be Serializable, or writeObject
            // throws, and that is only printed.
            out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(infos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // closed anyway
            }
        }
    }
}
