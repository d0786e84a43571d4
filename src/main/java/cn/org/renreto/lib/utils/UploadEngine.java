/*
 * Uploads a local file through the storage SDK's UploadManager. One lazily created instance is
 * shared. Each upload stores the file under a new random key and passes the result to the caller's
 * handler.
 */
package cn.org.renreto.lib.utils;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.UUID;

/**
 * 七牛上传
 */
public class UploadEngine {
    public static final String TAG = UploadEngine.class.getSimpleName();
    private static UploadEngine instance;
    private static UploadManager uploadManager;

    private UploadEngine() {
        // The manager is static but is assigned only here, and the constructor runs once through
        // getInstance.
        uploadManager = new UploadManager();
    }

    public static UploadEngine getInstance() {
        if (instance == null) {
            synchronized (UploadEngine.class) {
                if (instance == null) {
                    instance = new UploadEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 传送数据至七牛
     */
    public void upload(String filePath, String token, UpCompletionHandler upHandler) {
        uploadManager.put(filePath, makeKey(), token, upHandler, null);
    }

    //随机生成key，用于系统存储
    private String makeKey() {
        // A UUID with its hyphens removed gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
