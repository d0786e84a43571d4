/*
 * Posts a comment on a task, optionally linking files uploaded by a chain of earlier multipart
 * upload packets, and parses the created comment from the reply. When the preceding packets
 * succeed, onSuccessPrePacket gathers their ids in upload order and createFileIds joins them into
 * mFileIds. getPostParams then adds them as attachmentIds alongside the non-empty comment fields.
 * getPostEntity form-encodes those parameters, and httpResponse builds mComment from the
 * "taskComment" object.
 */
package com.melvenix.android.packet;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.domain.Comment;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.UtilClass.GJProgressListener;
import com.melvenix.android.network.UtilClass.GJUrlEncodedFormEntity;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUpdateCommentPacket extends HttpClientKDBasePostPacket {

    /**
     * Kept across calls, so values put by an earlier getPostParams call stay in it.
     */
    private HttpParameters mHttpParameters = new HttpParameters();
    public String mContent;// 评论内容
    public String mTaskNewId;// 评论的任务id
    public String mTaskCommentId;// 被回复的comment Id,不是回复可以为空
    public String mGroupId;// 群组id
    public boolean mFoward = false; // 默认不转发至圈子
    public String mNewAttachments;// 之前已经上传的附件号码
    public ArrayList<StatusAttachment> mAttachments; //外面传进来的附件,包含uploadID和Name
    public String mFileIds; //所有上传的id
    public Comment mComment;
    public Object mTag;             //任意传递的标识符的Object

    /**
     * Ids of previously uploaded attachments, earliest upload first; createFileIds reads from this
     * list.
     */
    public ArrayList<String> mUploadIDs = new ArrayList<String>();

    @Override
    public void onSuccessPrePacket(GJHttpBasePacket prePacket) {
        ArrayList<String> tempArrayList = new ArrayList<String>();
        // Every packet in the chain is cast to HttpClientMultipartUploadPacket, so the chain must
        // contain only upload packets.
        GJHttpBasePacket tempBasePacket = prePacket;
        while (tempBasePacket != null) {
            // Inserting at index 0 while walking backwards restores upload order. With chain A
            // then B then C and prePacket C, the list grows from [C] to [B, C] to [A, B, C].
            tempArrayList.add(0, ((HttpClientMultipartUploadPacket)tempBasePacket).mID);
            tempBasePacket = tempBasePacket.getPreBasePacket();
        }
        mUploadIDs.addAll(tempArrayList);
        createFileIds();
    }

    public void createFileIds() {
        // Each id is followed by a comma, so ["7", "9"] becomes "7,9,". An empty list becomes an
        // empty string, which getPostParams then omits.
        StringBuffer stringBuffer = new StringBuffer();
        for (String id : mUploadIDs) {
            stringBuffer.append(id);
            stringBuffer.append(",");
        }
        mFileIds = stringBuffer.toString();
    }

    @Override
    public void onFailPrePacket(GJHttpBasePacket prePacket,
            AbsException exception) {
        super.onFailPrePacket(prePacket, exception);
    }

    @Override
    public String getBranchesInterface() {
        return "/taskNew/comment.json";
    }

    @Override
    public HttpEntity getPostEntity(Context context, HttpParameters parameters,
            GJProgressListener progressListener) throws UnsupportedEncodingException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
        for (String key : parameters.keySet()) {
            nameValuePairs.add(new BasicNameValuePair(key, parameters.getFirst(key)));  
        }
        GJUrlEncodedFormEntity entity = new GJUrlEncodedFormEntity(nameValuePairs, "utf-8", null);
        entity.setContentEncoding("utf-8");
        return entity;
    }

    @Override
    public HttpParameters getPostParams() {
        // Only non-empty fields are sent; an empty field is left out rather than sent blank.
        if (!Utils.isEmptyString(mContent)) {
            mHttpParameters.put("content", mContent);
        }

        if (!Utils.isEmptyString(mTaskNewId)) {
            mHttpParameters.put("taskNewId", mTaskNewId);
        }

        if (!Utils.isEmptyString(mTaskCommentId)) {
            mHttpParameters.put("taskCommentId", mTaskCommentId);
        }

        if (!Utils.isEmptyString(mGroupId)) {
            mHttpParameters.put("groupId", mGroupId);
        }
        if(!Utils.isEmptyString(mFileIds)){
            mHttpParameters.put("attachmentIds", mFileIds);
        }
        return mHttpParameters;
    }

    @Override
    public void httpResponse(ByteBuffer responseBytes, String encoding,
            GJHttpBaseConnection connection, Object obj) throws AbsException {
        try {
            String returnString = new String(responseBytes.array(), encoding);
            JSONObject reponseJsonObject = new JSONObject(returnString);
            // optJSONObject yields null instead of throwing when "taskComment" is absent.
            mComment = new Comment(reponseJsonObject.optJSONObject("taskComment"));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON errors are rethrown wrapped in AbsException rather than only
            // printed.
            throw new AbsException(e);
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }

}
