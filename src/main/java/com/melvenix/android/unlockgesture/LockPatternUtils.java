/*
 * Stores and checks a gesture pattern as the hash of its cell string in one file in the app's
 * private files directory. A pattern is first turned into a digit string, one digit per cell taken
 * from its row and column. saveLockPattern overwrites the file with the MD5.toMD5 hash of that
 * string. checkPattern hashes the candidate the same way and compares it with the file's contents.
 * The single instance only holds the file path, and both save and check reach that path through
 * it.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The gesture password: kept as an MD5 hash in the app's files (gesture.key).
 */
public class LockPatternUtils {
    private static final String LOCK_PATTERN_FILE = "gesture.key";
    /**
     * Built lazily by getInstance from the application context, so no Activity is kept alive by
     * the cached instance.
     */
    private static LockPatternUtils sInstance;
    private final File mFile;

    private LockPatternUtils(Context context) {
        mFile = new File(context.getFilesDir(), LOCK_PATTERN_FILE);
    }

    public static synchronized LockPatternUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LockPatternUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /** "012" for the cells (0,0), (0,1), (0,2). */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Cells are numbered row by row from 0 to 8: cell (2,1) gives 2*3+1 = 7, so the
            // pattern (0,0),(1,1),(2,1) becomes "047".
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
        for (int i = 0; i < string.length(); i++) {
            // This expects each character to be a digit from 0 to 8. For example, '7' gives
            // Cell.of(7/3, 7%3) = (2,1), the reverse of patternToString.
            int n = string.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(n / 3, n % 3));
        }
        return pattern;
    }

    public static boolean saveLockPattern(List<LockPatternView.Cell> pattern) {
        // A static method, so it reaches the file through the singleton created from
        // AndroidUtils.appCtx().
        File file = getInstance(AndroidUtils.appCtx()).mFile;
        FileOutputStream out = null;
        try {
            // Opening the stream without append mode truncates the file, so each save replaces the
            // previous pattern.
            out = new FileOutputStream(file);
            out.write(MD5.toMD5(patternToString(pattern)).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        // With no saved pattern, every candidate is rejected.
        if (!mFile.exists()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(mFile);
            byte[] b = new byte[(int) mFile.length()];
            int n = in.read(b);
            // Math.max turns a -1 from read at end of stream into an empty string, which then
            // simply fails the comparison with the candidate's hash.
            return new String(b, 0, Math.max(n, 0), "UTF-8").equals(MD5.toMD5(patternToString(pattern)));
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * A failed close is ignored so that it cannot replace the result that the try block has
     * already decided.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }
}
