/*
 * Builds a multipart POST body carrying one file and reads back the id the server assigns to it.
 * getPostEntity picks the bytes to send: JPEG and PNG files go through ImageUtils compression, and
 * other types are copied to a ".tmp" sibling. The chosen file is wrapped so that progressListener
 * sees upload progress. Any temporary copy is remembered in mTempFile and deleted when
 * httpResponse runs, which then stores the JSON "result" value in mID. getPostParams returns null,
 * so the file part is the only content.
 */
package com.melvenix.android.packet;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntityBuilder;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;

import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.ProgressHttpEntityWrapper;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import oauth.signpost.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientMultipartUploadPacket extends HttpClientKDBasePostPacket implements Serializable {
    public HttpParameters.FileParameter mFileParameter;
    public String mID;
    /**
     * Temporary file sent instead of the original and deleted in httpResponse. It stays null when
     * the original path itself is uploaded, so that file is never deleted.
     */
    private File mTempFile;
    public String mNetWorkType;

    public HttpClientMultipartUploadPacket(HttpParameters.FileParameter fileParameter) {
        this(fileParameter, null);
    }

    public HttpClientMultipartUploadPacket(HttpParameters.FileParameter fileParameter, String netWorkType) {
        mFileParameter = fileParameter;
        // the upload's form field, which the server reads as "file"
        if (Utils.isEmptyString(fileParameter.key)) fileParameter.key = "file";
        mNetWorkType = netWorkType;
    }

    @Override
    public String getNetWorkType() {
        // An empty or null network type given to the constructor falls back to the superclass
        // value.
        return Utils.isEmptyString(mNetWorkType) ? super.getNetWorkType() : mNetWorkType;
    }

    @Override
    public String getBranchesInterface() {
        return "/multipart/upload.json";
    }

    @Override
    public HttpEntity getPostEntity(Context context, HttpParameters parameters,
            GJProgressListener progressListener) throws UnsupportedEncodingException {
        MultipartEntityBuilder mpebuilder = MultipartEntityBuilder.create();
        mpebuilder.setMode(HttpMultipartMode.STRICT);
        mpebuilder.setCharset(Charset.forName("UTF-8"));

        // Only these two exact MIME strings trigger compression; any other fileType, including
        // null, takes the copy branch below.
        if ("image/jpeg".equals(mFileParameter.fileType) || "image/png".equals(mFileParameter.fileType)) {
            String tempPath = ImageUtils.saveCompressImageFile(mFileParameter.path);
            // When compression gives no path, no file part is added and the body carries no file.
            if (tempPath != null) {
                mTempFile = new File(tempPath);
                // the compressed file is the original itself, so upload a copy that can be deleted afterwards
                if (tempPath.equals(mFileParameter.path)) {
                    // For example "/sdcard/a.jpg" becomes "/sdcard/a.jpg.tmp".
                    String dstPath = String.format("%s.tmp", tempPath);
                    File dstFile = new File(dstPath);
                    File srcFile = new File(tempPath);
                    // Cleared first so that a failed copy leaves mTempFile null: the original file
                    // is then uploaded but not deleted afterwards.
                    mTempFile = null;
                    if (FileUtils.copyFile(srcFile, dstFile)) {
                        mTempFile = dstFile;
                    }
                }
                // The part's filename is mFileParameter.name, or the last segment of the original
                // path when name is empty.
                FileBody fileBody = new FileBody(mTempFile != null ? mTempFile : new File(tempPath),
                        Utils.isEmptyString(mFileParameter.name) ? new File(
                        mFileParameter.path).getName() : mFileParameter.name, mFileParameter.fileType, "utf-8");
                mpebuilder.addPart(mFileParameter.key, fileBody);
            }
        } else {
            // Non-image files are always sent from a copy; if the copy fails, no part is added.
            File dstFile = new File(String.format("%s.tmp", mFileParameter.path));
            File srcFile = new File(mFileParameter.path);
            if (FileUtils.copyFile(srcFile, dstFile)) {
                mTempFile = dstFile;
                FileBody fileBody = new FileBody(mTempFile, Utils.isEmptyString(mFileParameter.name) ? srcFile.getName()
                        : mFileParameter.name, mFileParameter.fileType, "utf-8");
                mpebuilder.addPart(mFileParameter.key, fileBody);
            }
        }
        return new ProgressHttpEntityWrapper(mpebuilder.build(), progressListener);
    }

    @Override
    public HttpParameters getPostParams() {
        return null;
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding, GJHttpBaseConnection connection, Object obj)
            {
        try {
            // Deletion comes before decoding, so the temporary file is removed even when the
            // response cannot be read.
            if (mTempFile != null) {
                mTempFile.delete();
            }
            String mResult = new String(responseBytes.array(), encoding);
            
            JSONObject object = new JSONObject(mResult);
            
            // A missing "result" key throws JSONException, which is caught and printed and leaves
            // mID unchanged.
            mID = object.getString("result");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
