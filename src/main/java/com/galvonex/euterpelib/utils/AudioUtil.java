/*
 * Tells AMR-NB from AMR-WB audio by reading the first nine bytes of a file and looking for either
 * text header. It returns 0 when neither header is found or the file is missing or unreadable.
 */
package com.galvonex.euterpelib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioUtil {

    private static final String AMR_WB_HEAD = "#!AMR-WB\n";
    private static final String AMR_NB_HEAD = "#!AMR\n";


    /**
     * @param amrFilePath amr音频文件的路径
     * @return 0：无法识别 1：amr-nb 2：amr-wb
     * @Description 判断amr音频的文件类型
     */
    public static int determineAmrAudioFileType(String amrFilePath) {
        int type = 0;
        File amrFile = new File(amrFilePath);
        if (!amrFile.exists()) {
            LogUtil.Log("Amr文件读取失败。");
        } else {
            FileInputStream in = null;
            try {
                in = new FileInputStream(amrFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Nine bytes covers the wide-band header, eight characters plus the newline, and the
            // six-byte narrow-band header fits within it.
            byte[] amrByte = new byte[9];
            if (in != null) {
                try {
                    in.read(amrByte);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If opening or reading failed, the buffer stays all zero bytes; the string is then
            // non-empty, but neither contains check matches, so the result is 0.
            String amrTypeMark = new String(amrByte);
            if (!TextUtils.isEmpty(amrTypeMark)) {
                if (amrTypeMark.contains(AMR_WB_HEAD)) {
                    type = 2;
                } else if (amrTypeMark.contains(AMR_NB_HEAD)) {
                    type = 1;
                }
            }
        }

        return type;
    }

}
