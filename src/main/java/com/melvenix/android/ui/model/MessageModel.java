/*
 * Sends images to a chat as image messages, using one process-wide instance from getInstance.
 * sendImages runs a task on the concurrent task manager that passes each Uri or String path to
 * sendImage. sendImage builds a SendMessageItem, may swap in a compressed copy, records the GIF
 * flag, size and encrypted big-image path, then hands the item to EcLite.sendMsg. The caller hears
 * of progress only through the ICallback passed in: start when the task runs, then success or fail
 * from the task result. sendImageToFileHelper looks up a fixed file-helper group before
 * delegating.
 */
package com.melvenix.android.ui.model;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.galvonex.im.entity.MessageConstant;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息发送Model层
 */
public class MessageModel extends BaseModel<MessageModel.ICallback, MessageModel.UpdateType> {

  private static final String TAG = "MessageModel";
  private static volatile MessageModel mInstance = null;
  /**
   * Written verbatim as the bgType value in each image message's param JSON.
   */
  private String bgType = "0";//fixme：这里确定为0了。但真的没有判断？

  public enum UpdateType {
  }

  /**
   * Every method defaults to a no-op, so callers override only the stages they need.
   */
  public abstract static class ICallback {

    public void success() {
    }

    public void start() {
    }

    public void fail(String errorMsg) {

    }
  }

  public MessageModel() {
  }

  @Override
  protected void notifyClient(ICallback client, UpdateType updateType, Object... updateData) {
  }

  @Override
  protected void handleMsg(Message inputMessage) {
  }

  /**
   * The volatile read skips the lock once the instance is set, and the second check inside the
   * lock stops two threads from both creating one.
   */
  public static MessageModel getInstance() {
    MessageModel localInstance = mInstance;
    if (localInstance == null) {
      synchronized (MessageModel.class) {
        localInstance = mInstance;
        if (localInstance == null) {
          localInstance = new MessageModel();
          mInstance = localInstance;
        }
      }
    }
    return localInstance;
  }
  public void sendMessage(){
  }

  /**
   * 发送图片至文件助手
   */
  public void sendImageToFileHelper(List<Object> picPaths, boolean isTraceMode, boolean originImg,
      ICallback callback) {
    String spFileHelperEid = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
    String fileHelperGroupId = Cache.getSingleGroupid(spFileHelperEid);
    // When no single-chat group is cached for this eid, an empty group id is sent instead of null.
    if (fileHelperGroupId == null) {
      fileHelperGroupId = "";
    }
    sendImages(picPaths, fileHelperGroupId, spFileHelperEid, isTraceMode, originImg, callback);
  }

  /**
   * 发送图片
   */
  public void sendImages(List<Object> objects, String groupId, String toUserId, boolean isTraceMode,
      boolean originImg, ICallback callback) {
    // A null list starts no task and invokes no callback.
    if (objects != null) {
      TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

        @Override
        public void success(String data) {
          if (callback != null) {
            callback.success();
          }
        }

        @Override
        public void run(String data) throws AbsException {
          if (callback != null) {
            callback.start();
          }

          for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof Uri) {
              sendImage(((Uri) objects.get(i)).toString(), groupId, toUserId, isTraceMode, originImg);
            } else if (objects.get(i) instanceof String) {
              sendImage((String) objects.get(i), groupId, toUserId, isTraceMode, originImg);
            } else {
              YZJLog.w("MessageModel  sendImages:不支持的类型");
            }

          }
        }

        @Override
        public void fail(String errorMsg, AbsException e) {
          if (callback != null) {
            callback.fail(errorMsg);
          }
        }
      });
    }
  }

  /**
   * 发送图片至群组
   */
  private void sendImage(String srcPath, String groupId, String toUserId, boolean isTraceMode,
      boolean originImg) {
    SendMessageItem msg = new SendMessageItem();
    msg.groupId = groupId;
    msg.toUserId = toUserId;
    // Traceless mode uses type 14 and its own placeholder content, yet the param JSON below always
    // says msgType 4.
    msg.msgType = isTraceMode ?
        14 : 4;
    msg.content = isTraceMode ? MessageConstant.TRACELESS_NORMAL_CONTENT
        : MessageConstant.IMAGE_NORMAL_CONTENT;
    msg.traceless = isTraceMode;
    // With bgType "0" this gives {"bgType":"0","msgType":4}; %1s only sets a minimum width of one.
    msg.param = String.format("{\"bgType\":\"%1s\",\"msgType\":%2d}", bgType, 4);
    msg.localPath = srcPath;
    // The compressed copy replaces localPath only when compression returns a path; otherwise the
    // original file is sent.
    if (!originImg) {
      String resizePath = ImageUtils.saveCompressImageFile(
          srcPath);
      if (resizePath != null) {
        msg.localPath = resizePath;
      }
    }
    // GIF detection reads the original srcPath, while size and the encrypted path below use
    // localPath, which may be the compressed copy.
    boolean isGif = ActivityIntentTools.judgeIsGif(MelvenixApplication.getContext(), srcPath);
    msg.isGif = isGif ? 1 : 0;
    RecMessageItem recItem = msg.changeToRec(null);
    File srcFile = new File(msg.localPath);
    msg.msgLen = Integer.parseInt("" + srcFile.length());
    msg.getBundle().putString("BigImg", ActivityIntentTools.getEncryptImgPath(MelvenixApplication.getContext(), recItem, srcFile));
    msg.getBundle().putBoolean("isOriginImage", originImg);
    // publicId is always empty for images sent through this path.
    sendMessage(msg, "", groupId);
  }

  /**
   * 发送消息
   */
  private void sendMessage(SendMessageItem item, String publicId, String groupId) {

    item.publicId = publicId;
    EcLite.sendMsg(item);
    return;
  }

  /**
   * 更新群组最后一条消息
   */
  private void saveLastGroupItem(Group group, String groupId, RecMessageItem recItem, String publicId) {
    // Returns silently if group, recItem or groupId is missing; pcType is 3 only for a non-empty
    // publicId and is passed with it to XTMessageDataHelper.
    if (group == null || recItem == null || TextUtils.isEmpty(groupId)) {
      return;
    }
    int pcType = 0;
    if (!TextUtils.isEmpty(publicId)) {
      pcType = 3;
    }
    XTMessageDataHelper mtMessageDataHelper = new XTMessageDataHelper(
        MelvenixApplication.getContext(), pcType, publicId);
    group.groupId = groupId;
    group.lastMsg = recItem;
    mtMessageDataHelper.updateLastMsg(group);
  }


  /**
   * Gives year-month-day and 24-hour time to the second; Locale.US keeps the digits ASCII on any
   * device locale, and getFormatDate shares this one instance.
   */
  public SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

  private String getFormatDate() {
    Date date = new Date();
    return mSimpleDateFormat.format(date);
  }


}
