package com.galvonex.euterpelib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * @param path 文件路径，包括后缀名
     * @return 将文件的后缀名修改为.pcm
     * @Description 把原始文件（比如amr文件）的后缀名切换为.pcm
     */
    public static String genAudioPcmFileName(String path) {
        // Only an ".amr" suffix at the end is replaced. For example "/x/a.amr" becomes "/x/a.pcm".
        return path.replaceFirst("\\.amr$", ".pcm");
    }

    /**
     * @param path     文件所在的文件夹的路径
     * @param fileName 文件名，包括后缀名
     * @return 将文件的后缀名修改为.pcm
     * @Description 把原始文件（比如amr文件）的后缀名切换为.pcm
     */
    public static String genAudioPcmFileName(String path, String fileName) {
        path = path + "/" + fileName;
        // The replacement runs on the joined path, but only on the suffix at its end, so a folder
        // named like "amr" stays as it is.
        return path.replaceFirst("\\.amr$", ".pcm");
    }

    /**
     * @param fullPathName 文件的绝对路径
     * @Description 根据文件的绝对路径来获取file（如果文件不存在，返回null）
     */
    public static File getFile(String fullPathName) {
        File amrFile;
        // A null or empty path, or a path that does not exist, gives null.
        if (TextUtils.isEmpty(fullPathName)) {
            amrFile = null;
        } else {
            amrFile = new File(fullPathName);
            if (!amrFile.exists()) {
                amrFile = null;
            }
        }
        return amrFile;
    }

    /**
     * @param fileFolder 文件夹名称
     * @param fileName   文件名称
     * @return true 文件存在，false文件不存在
     * @Description 判断落地文件是否存在
     */
    public static boolean checkFileExist(String fileFolder, String fileName) {
        File file = getFile(fileFolder, fileName);
        // An existing but empty file counts as absent.
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * @param fileFolder 文件夹名称
     * @param fileName   文件名称
     * @Description 根据文件和文件夹名称 获取一个文件
     */
    public static File getFile(String fileFolder, String fileName) {
        // Returns null when the combined path does not exist.
        File amrFile = new File(fileFolder, fileName);
        if (!amrFile.exists()) {
            amrFile = null;
        }
        return amrFile;
    }

    /**
     * @param fullPathName 文件的绝对路径
     * @Description 根据文件的绝对路径来创建一个空的文件（如果文件已存在，先删除再创建）
     */
    public static File getAnCreateFile(String fullPathName) {
        File amrFile;
        if (!checkFolder(fullPathName)) {
            amrFile = null;
        } else {
            amrFile = new File(fullPathName);
            // The old file is removed first, so on success the returned file is always empty.
            if (amrFile.exists()) {
                amrFile.delete();
            }
            try {
                amrFile.createNewFile();
            } catch (IOException e) {
                // If creation throws, the result is null.
                amrFile = null;
            }
        }
        return amrFile;
    }

    /**
     * @param fileFolder 文件夹名称
     * @param fileName   文件名称
     * @Description 根据文件和文件夹名称创建一个空的文件
     */
    public static File getAnCreateFile(String fileFolder, String fileName) {
        File amrFile;
        if (!checkFolder(fileFolder)) {
            amrFile = null;
        } else {
            amrFile = new File(fileFolder, fileName);
            // Unlike the one-path overload, an existing file is kept with its contents.
            if (!amrFile.exists()) {
                try {
                    amrFile.createNewFile();
                } catch (IOException e) {
                    amrFile = null;
                }
            }
        }
        return amrFile;
    }

    /**
     * @param fileFolder 文件夹名称
     * @Description 检查落地文件的文件夹是否存在，不存在就创建
     */
    private static boolean checkFolder(String fileFolder) {
        // A null or empty folder name returns false.
        if (!TextUtils.isEmpty(fileFolder)) {
            File file = new File(fileFolder);
            boolean rst = checkAndCreateFolder(file);
            if (!rst) {
                return false;
            }
            // A path that exists as something other than a directory is deleted and then created
            // as a folder. If the delete fails, the result is false.
            if (file.isDirectory() || file.delete()) {
                rst = checkAndCreateFolder(file);
                if (rst) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param file 文件路径
     * @Description 检查一个文件夹是否存在，不存在则创建
     */
    private static boolean checkAndCreateFolder(File file) {
        // Success is judged by existence afterwards, not by the return of mkdirs. An existing
        // regular file also passes here, which is why checkFolder tests isDirectory.
        if (!file.exists()) {
            file.mkdirs();
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param file 文件路径
     * @throws IOException
     * @Description 将输入转成文件
     */
    public static void writeBytesToFile(InputStream in, File file)
            throws IOException {

        FileOutputStream out = null;
        try {
            byte[] buffer = new byte[2048];
            out = new FileOutputStream(file);
            // Copies in 2048-byte chunks until read returns -1. The input stream is never closed
            // here, so it stays the caller's to close.
            for (int nbread = 0; (nbread = in.read(buffer)) > -1; ) {
                out.write(buffer, 0, nbread);
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * @param fileFolder 文件夹名称
     * @param fileName   文件名称
     * @Description 删除原始文件(如果存在)
     */
    public static void deleteSourceFile(String fileFolder, String fileName) {
        File file = getFile(fileFolder, fileName);
        // A missing file is a no-op.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
