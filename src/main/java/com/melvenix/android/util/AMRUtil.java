package com.melvenix.android.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Length of AMR-NB voice files.
 */
public class AMRUtil {
    /** Frame sizes of the AMR-NB modes, header byte included. */
    private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    /** @return the duration in milliseconds (20 ms a frame) */
    public static int getAmrDuration(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long pos = 6; // "#!AMR\n"
            int frames = 0;
            long length = raf.length();
            while (pos < length) {
                raf.seek(pos);
                int mode = (raf.read() >> 3) & 0x0F;
                pos += FRAME_SIZES[mode];
                frames++;
            }
            return frames * 20;
        } finally {
            raf.close();
        }
    }
}
