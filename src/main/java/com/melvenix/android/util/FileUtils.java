/*
 * Manages the app's storage folders for attachments, images, voices, videos and logs, plus a cache
 * root; their paths are resolved once when the class loads, and helpers create, write, copy,
 * delete, measure and hash files in them. Instance methods work on the attachment folder, where
 * createSDDir has to run before createSDFile; write2SDFromInput calls them in that order and then
 * streams the data in. Copying runs copyFile, then writeFile, then createFile, which makes missing
 * parent folders. Most failures are printed and turned into null, false, -1 or an empty string
 * instead of being thrown.
 */
package com.melvenix.android.util;

import android.media.MediaPlayer;
import android.os.StatFs;

import com.welrirex.imagechoose.compat.StorageUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class FileUtils {

    /**
     * 文件算法HASH
     */
    private static final String HASH_ALGORITHM = "MD5";

    /**
     * 36 is the highest radix BigInteger.toString honours, so getMD5Hash writes its key with the
     * digits 0-9 and the letters a-z.
     */
    private static final int RADIX = 10 + 26; // 10 digits + 26 letters


    /**
     * Each folder path ends with a separator so a file name can be appended directly; all are
     * computed once at class initialisation from the application context, and being non-final
     * static fields they can be reassigned by any code.
     */
    public static String SDCARD_VOICE_STORE_DIR = ImageLoaderUtils.getLocalFile(AndroidUtils.appCtx(), "Voices").getAbsolutePath() + File.separator;
    public static String ATTACHMENT_PATH = ImageLoaderUtils.getLocalFile(AndroidUtils.appCtx(), "Attachment").getAbsolutePath() + File.separator;
    public static String IMAGE_PATH = ImageLoaderUtils.getLocalFile(AndroidUtils.appCtx(), "Images").getAbsolutePath() + File.separator;
    public static String STORED_VIDEO_PATH = ImageLoaderUtils.getLocalFile(AndroidUtils.appCtx(), "Videos").getAbsolutePath() + File.separator;

    public static String LOG_PATH = ImageLoaderUtils.getLocalFile( AndroidUtils.appCtx(), "log").getAbsolutePath() + File.separator;

    /**
     * Unlike the folders above, this one comes from StorageUtils' cache directory rather than
     * ImageLoaderUtils.getLocalFile.
     */
    public static String SDCARD_ROOT_STORE_DIR = StorageUtils.getCacheDirectory(AndroidUtils.appCtx()).getAbsolutePath() + File.separator;
    /**
     * These copy the string values at initialisation, so reassigning IMAGE_PATH or
     * STORED_VIDEO_PATH later does not change them.
     */
    public static String SDCARD_IMAGE_STORE_DIR = IMAGE_PATH;
    public static String SDCARD_VIDEO_STORE_DIR = STORED_VIDEO_PATH;

    /**
     * Read buffer size in bytes (4096) used by write2SDFromInput.
     */
    private static int FILESIZE = 4 * 1024;


    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName) throws IOException {
        File file = new File(ATTACHMENT_PATH + fileName);
        // The boolean result of createNewFile is ignored, so an existing file is returned as it
        // is; the call throws IOException when the attachment folder does not exist, which is why
        // createSDDir must run first.
        file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     */
    public File createSDDir() {
        File dir = new File(ATTACHMENT_PATH);
        // mkdirs also creates missing parent folders, and its result is ignored, so a folder that
        // already exists is not an error.
        dir.mkdirs();
        return dir;
    }

    /**
     * 获取后缀名
     * 图片 bmp/png/jpg/gif/jpeg
     * 文本格式  txt/doc/xml/html
     * 音频格式  mp3/wma
     * 视频格式  mp4/rm
     * 其它压缩格式 zip/rar
     */
    public String getFileType(String name, String articulation) {
        // articulation is a regular expression, so a literal dot must be given as "\\."; with
        // that, "a.b.png" splits into a, b and png and "png" is returned, while a name with no
        // match comes back whole.
        String temps[] = name.split(articulation);
        return temps[temps.length - 1];
    }

    /**
     * 判断文件是否存在
     */
    public boolean isFileExist1(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 返回所有下载好的文件名称
     */
    public List<String> getAllDownloaded_File() {

        // Returns null when the folder is missing or unreadable, and an empty list when it is
        // empty. A name without '.' is listed whole.
        File file = new File(ATTACHMENT_PATH);

        List<String> result = new ArrayList<String>();
        File files[] = file.listFiles();
        if (files != null) {
            for (File temp : files) {
                int dot = temp.getName().lastIndexOf('.');
                // Only the last dot ends the kept part: "report.v2.pdf" is listed as "report.v2".
                result.add(dot >= 0 ? temp.getName().substring(0, dot) : temp.getName());
            }
        } else {
            result = null;
        }
        return result;
    }

    public static String getFileSizeWithUnit(String filePath) {
        String resultSize = "";
        File targetFile = new File(filePath);
        // A missing path or a directory yields an empty string rather than a size.
        if (targetFile.exists() && targetFile.isFile()) {
            long fileSize = targetFile.length();
            resultSize = formatFileSize(fileSize);
        }
        return resultSize;
    }

    public static long getFileSize(String filePath) {
        // -1 marks a missing path or a directory, so callers can tell it apart from an empty file
        // of length 0.
        long fileSize = -1;
        File targetFile = new File(filePath);
        if (targetFile.exists() && targetFile.isFile()) {
            fileSize = targetFile.length();
        }
        return fileSize;
    }

    public static String formatFileSize(long fileSize) {
        String resultSize = "";
        // Each step uses integer division, so sizes round down before the unit is chosen: 500
        // gives "500 B", 1536 gives "1 kb", and 1,572,864 bytes becomes 1536 KB and then "1.5 MB".
        // Negative input such as -1 from getFileSize falls to the bytes branch as "-1 B".
        if (fileSize / 1024 >= 1) {
            fileSize /= 1024;
            if (fileSize / 1024 >= 1) {
                // The MB value is built from the already truncated KB count and rounded half-up to
                // two decimals: 5,000,000 bytes gives 4882 KB and then "4.77 MB".
                resultSize = String.valueOf(new BigDecimal(fileSize * 1.0 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + " MB";
            } else {
                resultSize = String.valueOf(fileSize) + " kb";
            }
        } else {
            resultSize = String.valueOf(fileSize) + " B";
        }
        return resultSize;
    }

    /**
     * 删除所有附件文件
     */
    public void deleteAllFile() {
        File file = new File(ATTACHMENT_PATH);
        if (file != null && file.exists()) {
            // Only direct children are removed; File.delete fails on a non-empty subfolder, and
            // the results are not checked.
            for (File temp : file.listFiles()) {
                temp.delete();
            }
        }

    }

    public static int ClearCache() {

        // Returns 0 when everything was deleted and 1 at the first entry that could not be,
        // leaving the remaining entries in place. Missing folders are skipped; the last three
        // paths come from ECContextParameter.
        String dirs[] = new String[]{ATTACHMENT_PATH, IMAGE_PATH, SDCARD_VOICE_STORE_DIR, STORED_VIDEO_PATH, ECContextParameter.HEADER_PATH, ECContextParameter.IMAGE_PATH, ECContextParameter.VOICE_PATH};

        for (String temp_s : dirs) {
            File file = new File(temp_s);
            if (file != null && file.exists()) {
                // Clearing reaches two levels, the files in each folder and the entries inside its
                // subfolders; the subfolders themselves stay, and a non-empty folder two levels
                // down cannot be deleted, which returns 1.
                for (File temp : file.listFiles()) {
                    if (temp.isDirectory()) {
                        for (File temp_sub : temp.listFiles()) {
                            if (!temp_sub.delete()) {
                                return 1;
                            }
                        }
                    } else {
                        if (!temp.delete()) {
                            return 1;
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // The folder must exist before the file is created. Any exception is swallowed: the
            // result is null if creating or writing the file failed. The
            // input stream is left open for the caller to close.
            createSDDir();
            file = createSDFile(fileName);
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1, writing only the count actually read.
            byte buffer[] = new byte[FILESIZE];
            int count = -1;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                output.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The file may already exist on disk holding partial data, but the caller receives
            // null.
            file = null;
        } finally {
            if (null != output) {
                try {
                    output.close();
                    output = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 获取附件目录所在存储的剩余可用空间
     */
    public static long getAvailableStore() {

        StatFs statFs = new StatFs(ATTACHMENT_PATH);

        // 获取单个数据块的大小(Byte)
        long blocSize = statFs.getBlockSize();
        // 获取可用的数据块数
        long availaBlock = statFs.getAvailableBlocks();
        // Both factors are long, so the product does not overflow int: 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000 bytes.
        long availableSpare = (availaBlock * blocSize);

        return availableSpare;
    }

    /**
     * Sums the lengths of regular files directly inside each of the three folders, without
     * descending into subfolders, and a missing folder adds 0; the byte total is turned into text
     * by StringUtils.getStringBySize.
     */
    public static String getDirSize(String dir1, String dir2, String dir3) {

        long size = 0;


        File d1 = new File(dir1);
        if (d1 != null && d1.exists())
            for (File temp : d1.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }

        File d2 = new File(dir2);
        if (d2 != null && d2.exists())
            for (File temp : d2.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }

        File d3 = new File(dir3);
        if (d3 != null && d3.exists())
            for (File temp : d3.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }

        return StringUtils.getStringBySize(size);
    }

    /**
     * Same summing as the three-folder form, with a fourth folder added.
     */
    public static String getDirSize(String dir1, String dir2, String dir3, String dir4) {

        long size = 0;


        File d1 = new File(dir1);
        if (d1 != null && d1.exists())
            for (File temp : d1.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }

        File d2 = new File(dir2);
        if (d2 != null && d2.exists())
            for (File temp : d2.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }

        File d3 = new File(dir3);
        if (d3 != null && d3.exists())
            for (File temp : d3.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }


        File d4 = new File(dir4);
        if (d4 != null && d4.exists())
            for (File temp : d4.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }

        return StringUtils.getStringBySize(size);
    }


    /**
     * Single-folder form of the same sum: only files at the top level count.
     */
    public static String getDirSize(String dir) {

        long size = 0;

        File d1 = new File(dir);
        if (d1 != null && d1.exists())
            for (File temp : d1.listFiles()) {
                if (temp != null && temp.isFile())
                    size += temp.length();
            }
        return StringUtils.getStringBySize(size);
    }

    public static String getMD5Hash(String url) {
        byte[] data = url.getBytes();
        byte[] hash = null;
        hash = getMD5(data);
        // The 16 digest bytes are read as a signed big-endian two's-complement number, and abs
        // makes it non-negative so no minus sign appears in the key.
        BigInteger bi = new BigInteger(hash);
        bi = bi.abs();
        // Leading zeros are not padded, so the key length varies, up to 25 characters for a
        // 128-bit value.
        return bi.toString(RADIX);
    }

    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // null is returned when the MD5 algorithm is unavailable.
        return hash;
    }

    /**
     * 根据路径获取视频时长
     *
     * @param mPlayer
     * @param videoPath
     * @return 时间 "0:00"格式，一分钟及以上返回 null
     */
    public static String getVideoFileTime(MediaPlayer mPlayer, String videoPath) {
        // A player passed in must already be prepared. A new one is made only when none is given,
        // and is released before returning.
        boolean ownPlayer = mPlayer == null;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(videoPath);
                mPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mPlayer.release();
                return null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mPlayer.release();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
                return null;
            }

        }

        // getDuration is in milliseconds and integer division truncates, so 7,900 ms becomes 7
        // seconds.
        int v_time = mPlayer.getDuration() / 1000;
        if (ownPlayer) {
            mPlayer.release();
        }
        // Seconds under 10 are zero-padded: 7 gives "0:07" and 42 gives "0:42"; 60 seconds or more
        // falls through to null.
        if (v_time < 10) {
            return "0:0" + v_time;
        } else if (v_time < 60) {
            return "0:" + v_time;
        }
        return null;
    }


    /**
     * 根据路径删除文件
     *
     * @param video_path 文件路径
     */
    public static void deleteGeneratedFile(String video_path) {
        // Null or empty paths, missing paths and directories are ignored, and the result of the
        // delete is not reported.
        if (video_path == null || video_path.equals("")) {
            return;
        }
        File videoFile = new File(video_path);
        boolean isExists = videoFile.exists() && videoFile.isFile();
        if (isExists) {
            videoFile.delete();
        }
    }


    @Deprecated
    private static boolean writeFile(String destFilePath, InputStream in) {
        // Copies the whole stream into destFilePath in 1 KB chunks, replacing any content already
        // there, and returns true only when the copy and both closes succeeded.
        boolean succ = false;
        int len = 1024;
        byte[] buffer = new byte[len];
        int readCount = 0;
        FileOutputStream fos = null;
        try {
            // createFile makes missing parent folders; when it returns false nothing is written
            // and the input stream stays open.
            if (createFile(destFilePath)) {
                fos = new FileOutputStream(destFilePath);
                while ((readCount = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, readCount);
                }
                fos.flush();
                fos.close();
                fos = null;
                // The input stream is closed here only on success; the finally block closes just
                // the output.
                in.close();
                succ = true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e2) {
            }
        }

        return succ;
    }


    @Deprecated
    public static boolean copyFile(File sourceFile, File destFile) {
        // Passes shouldOverlay as true, so an existing destination is deleted first.
        return copyFile(sourceFile.getAbsolutePath(), destFile.getAbsolutePath(), true);
    }

    /**
     * 复制单个文件
     *
     * @param sourceFile   String 原文件路径
     * @param destFile     String 复制后路径
     * @param shouldOverlay 是否先删除已存在的目标文件
     * @return boolean
     */
    @Deprecated
    public static boolean copyFile(String sourceFile, String destFile, boolean shouldOverlay) {
        // true means the copy completed.
        boolean result = false;
        try {
            if (shouldOverlay) {
                // Even without this deletion, writeFile opens the destination with
                // FileOutputStream, which replaces its content.
                deleteFile(destFile);
            }
            FileInputStream fi = new FileInputStream(sourceFile);
            result = writeFile(destFile, fi);
            // A missing source throws FileNotFoundException and returns false; closeQuietly also
            // covers the paths where writeFile did not close the stream.
            IOUtils.closeQuietly(fi);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isAttachmentFileExist(String fileName) {

        // fileName is resolved relative to the attachment folder, and only existence is checked,
        // so a folder of that name also counts.
        File file = new File(ATTACHMENT_PATH + fileName);
        return file.exists();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 判断文件是否存在,不存在则新建文件及其父目录
     */
    private static boolean createFile(String filePath) {
        try {
            File file = new File(filePath);
            // An existing path returns true untouched; otherwise parent folders are made and the
            // result of createNewFile decides.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                return file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 删除文件
     *
     * @param fileName 文件路径
     */
    public static boolean deleteFile(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) {
                // true only when the path existed and was deleted; a missing path gives false.
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static ArrayList<String> getCompressFileList(ArrayList<String> filePathList) {
        ArrayList<String> tempPathList = new ArrayList<String>();
        for (String sourcePath : filePathList) {
            // saveCompressImageFile returns a path or null; nulls are dropped, so the output can
            // be shorter than the input and positions need not match.
            String tempPath = ImageUtils.saveCompressImageFile(sourcePath);
            if (tempPath != null) {
                // When the returned path equals the source, the source is copied to "<path>.tmp",
                // for example "/x/a.jpg" to "/x/a.jpg.tmp", and the copy is listed instead; if the
                // copy fails the original path is kept.
                if (tempPath.equals(sourcePath)) {
                    File tempFile = new File(String.format("%s.tmp", tempPath));
                    File source = new File(tempPath);
                    if (copyFile(source, tempFile)) {
                        tempPath = tempFile.getAbsolutePath();
                    }
                }
                tempPathList.add(tempPath);
            }
        }

        return tempPathList;
    }

    public static boolean verifyFileWithMD5(String path, String targetMd5){
        boolean flag = false;
        String md5 = fileToMD5(path);
        // fileToMD5 returns uppercase hex, so the comparison ignores case and a lowercase target
        // still matches.
        if(org.apache.commons.lang3.StringUtils.equalsIgnoreCase(md5,targetMd5)) {
            flag = true;
        }

        return flag;
    }

    /*****
     * 计算文件的 MD5 值
     *
     * @param path
     * @return String
     */
    private static String fileToMD5(String path) {

        java.io.InputStream inputStream = null;
        String result = null;
        try {
            File file = new File(path);
            // A missing file, or any exception while reading, gives an empty string rather than a
            // hash.
            if (!file.exists()) {
                return "";
            }
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // read may return a partial count or 0; only positive counts feed the digest, and the
            // loop stops after -1.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    md5.update(buffer, 0, numRead);
                }
            }
            byte[] md5Bytes = md5.digest();
            result = convertHashToString(md5Bytes);
        } catch (Exception e) {
            result = "";
        } finally {
            if (null != inputStream)
                IOUtils.closeQuietly(inputStream);
        }
        return result;
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two digits with any
            // leading zero: 0x0a becomes 266, "10a", then "0a", and -1 masks to 255, giving "1ff",
            // then "ff".
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        // An MD5 digest yields 32 characters, upper-cased here.
        return returnVal.toUpperCase();
    }
}
