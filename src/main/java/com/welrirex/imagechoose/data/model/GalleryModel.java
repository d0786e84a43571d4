/*
 * Reads image folders and per-folder image lists from the device media store on AsyncTask worker
 * threads, then passes the results to registered callbacks on the main thread, and also tells
 * those callbacks when external images change. Callbacks are held by weak reference and pruned
 * when found dead. The constructor registers a content observer at once, so onDestroy must be
 * called to cancel the latest tasks and unregister it. Changes travel from the observer through
 * the main-thread handler to onGalleryChange.
 */
package com.welrirex.imagechoose.data.model;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.welrirex.imagechoose.data.entity.GalleryInfo;
import com.welrirex.imagechoose.data.entity.ImageInfo;
import com.welrirex.imagechooselibrary.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryModel {

    private static final String TAG = "GalleryModel";

    /**
     * Selects which callback notifyAllClients invokes; LOAD_FOLDERS and LOAD_PICTURE carry a
     * result list as the first argument, UPDATE_GALLERY_CHANGE carries none.
     */
    public enum UpdateType {
        LOAD_FOLDERS, //获取图片目录文件夹列表
        LOAD_PICTURE,//获取指定图片目录小图列表
        UPDATE_GALLERY_CHANGE //相册发生变化事件
    }

    public interface IGalleryUpdateCallback {
        void getFolderListDone(List<GalleryInfo> infoList);
        void getPictureListDone(List<ImageInfo> infoList);
        void onGalleryChange();
    }

    private Context mContext;
    private LoadFolderListTask mGetFolderTask;
    private GetImageTask mImageTask;
    private ImageFolderContentObserver mImageFolderObserver;

    /**
     * Weak references let a listener be garbage collected without unregistering; a cleared entry
     * stays until the next register, unregister or notification passes it. The list has no
     * locking, so change it only on the main thread where notifications run.
     */
    private ArrayList<WeakReference<IGalleryUpdateCallback>> mClients = new ArrayList<WeakReference<IGalleryUpdateCallback>>();

    public GalleryModel(Context context) {
        mContext = context;
        // Java runs field initializers before the constructor body, so mMainThreadHandler and
        // MSG_TYPE_GALLERY_CHANGE are already set here though declared further down.
        registerContentObserver(mContext);
    }


    /**
     * 获取图片文件夹集合
     * @param context
     */
    public void getFolderList(Context context){
        // An AsyncTask runs only once, so each call builds a new task; the reference is
        // overwritten, so onDestroy cancels only the most recent folder load.
        mGetFolderTask = new LoadFolderListTask(context);
        mGetFolderTask.execute();

    }

    /**
     * Runs on the worker thread. Walks every external image newest first and keeps one GalleryInfo
     * per bucket id; the first row of a bucket is its newest image, so its path, folder and
     * orientation describe the folder.
     */
    private List<GalleryInfo> getPhotoGalleryFolders(Context context) {
        List<GalleryInfo> listGallery = new ArrayList<>();
        Map<Long, GalleryInfo> map = new HashMap<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION,
                MediaStore.Images.ImageColumns.DATE_MODIFIED};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = null;
        try {
            // 全部图片
            cur = context.getContentResolver().query(uri, projection, null,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cur != null && cur.moveToFirst()) {

                String bucket;
                String path;
                long id;
                int degree;
                int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int pathColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int orientationColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);

                do {
                    bucket = cur.getString(bucketColumn);
                    path = cur.getString(pathColumn);
                    id = cur.getLong(bucketIdColumn);
                    degree = cur.getInt(orientationColumn);

                    // Membership relies on GalleryInfo equality with a bare id; for a bucket
                    // already seen, map finds that entry by id and add() is called on it.
                    if (listGallery.contains(new GalleryInfo(id)))//判断是否在集合里边
                        map.get(id).add();
                    else {
                        GalleryInfo ginfo = new GalleryInfo(id);
                        ginfo.setBucketDisplayName(bucket);
                        ginfo.setGalleryPath(this.getDirPath(path));
                        ginfo.setData(path);
                        ginfo.setDegree(degree);
                        //DCIM下的相机目录排在最前
                        if ("Camera".equals(bucket)
                                && ginfo.getGalleryPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/DCIM"))
                            listGallery.add(0, ginfo);
                        else
                            listGallery.add(ginfo);
                        map.put(id, ginfo);
                        Log.i("ListingImages", " bucket=" + bucket);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading rows is logged and the buckets collected so far are still
            // returned; finally closes the cursor either way.
            Log.d("TAG", "failed to read folder rows", e);
        } finally {
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                }
            }
        }
        // The all-pictures entry, bucket id -1, needs a second full query; it is added only when
        // an image exists, with the newest image as cover and the total as count. This query is
        // outside the try, so its exceptions escape.
        String ALL = context.getString(R.string.image_choose_all_picture);
        List<ImageInfo> imageInfos = getThumbnails(context, -1);
        if (imageInfos.size() > 0) {
            GalleryInfo all = new GalleryInfo();
            all.setBucketId(-1);
            all.setBucketDisplayName(ALL);
            all.setData(imageInfos.get(0).getUrl());
            all.setCount(imageInfos.size());
            listGallery.add(0,all);
        }
        return listGallery;
    }

    /**
     * Returns the text before the last slash, e.g. /sdcard/DCIM/Camera/a.jpg gives
     * /sdcard/DCIM/Camera; no slash, or a slash only at index 0, gives an empty string.
     */
    private String getDirPath(String filePath) {
        String dirPath = "";
        int pos = filePath.lastIndexOf("/");
        if (pos > 0) {
            dirPath = filePath.substring(0, pos);
        }
        return dirPath;
    }

    /**
     * 获取指定文件夹下的图片列表
     * @param bucketId
     */
    public void getImageListByBucketId(long bucketId){
        mImageTask = new GetImageTask();
        mImageTask.execute(new Long(bucketId));
    }

    /**
     * Runs on the worker thread and returns images newest first; bucketId -1 drops the where
     * clause so every external image is returned, any other value filters on that bucket. No
     * cursor or no rows gives an empty list.
     */
    private List<ImageInfo> getThumbnails(Context context , long bucketId) {
        final List<ImageInfo> listImage = new ArrayList<>();
        String where = null;
        if (bucketId == -1){
            where = null;
        } else {
            where = MediaStore.Images.Media.BUCKET_ID + " = " + "'" + bucketId + "'";
        }
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.ORIENTATION,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE
                },
                where, null," date_modified desc");

        // The cursor is closed in both branches; query exceptions are not caught and propagate to
        // the caller.
        if (cursor != null && cursor.getCount() != 0) {

                // Only year and month are kept, so two images modified in the same month get the
                // same date string.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");//这里定义时间格式
                if (cursor.moveToFirst()) {
                do {
                    long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int degree = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    long dataModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                    Calendar cal = Calendar.getInstance();
                    // DATE_MODIFIED is read as seconds and scaled for Calendar, e.g. 1500 seconds
                    // becomes 1500000 ms.
                    cal.setTimeInMillis(dataModify * 1000);

                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setImageId(imageId);
                    imageInfo.setUrl(path);
                    imageInfo.setRotateDegree(degree);
                    imageInfo.setDateModify(formatter.format(cal.getTime()));
                    imageInfo.setContentType(mimeType);
                    imageInfo.setName(name);
                    imageInfo.setSize(size);
                    listImage.add(imageInfo);
                } while (cursor.moveToNext());
            }
                cursor.close();
        }else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listImage;
    }

    /**
     * 从主线程 通知所有client
     * @param args
     */
    private void notifyAllClients(UpdateType type, Object... args) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            // 取得弱引用
            IGalleryUpdateCallback c = mClients.get(i).get();

            if (c == null) {
                // 移除弱引用（该client已注销）
                mClients.remove(i);
            } else {
                switch (type) {
                    case LOAD_FOLDERS:
                        c.getFolderListDone((List<GalleryInfo>) args[0]);
                        break;
                    case LOAD_PICTURE:
                        c.getPictureListDone((List<ImageInfo>) args[0]);
                        break;
                        case UPDATE_GALLERY_CHANGE:
                          c.onGalleryChange();
                          break;
                }

            }
        }
    }

    /**
     * Null is ignored and a client already present, compared by identity, is not added twice;
     * cleared references are pruned in the same pass.
     */
    public void register(IGalleryUpdateCallback client) {
        if (client == null) {
            return;
        }
        // 首先检查是否已经注册
        for (int i = mClients.size() - 1; i >= 0; i--) {
            IGalleryUpdateCallback c = mClients.get(i).get();
            if (c == null) {
                // 引用已不存在（弱引用），从列表中移除
                mClients.remove(i);
            } else if (c == client) {
                // 列表中已有该对象，直接返回
                return;
            }
        }
        // 插入一个弱引用对象（add）
        mClients.add(new WeakReference<IGalleryUpdateCallback>(client));
    }

    /**
     * Removes every entry referring to client and prunes cleared references; an unknown client
     * only triggers the pruning.
     */
    public void unregister(IGalleryUpdateCallback client) {
        for (int i = mClients.size() - 1; i >= 0; i--) {
            IGalleryUpdateCallback c = mClients.get(i).get();
            if (c == null) {
                //已注册的对象已被释放，从注册列表中删除即可
                mClients.remove(i);
            } else if (c == client) {
                //已注册的对象仍然存活，直接从注册列表中删除
                mClients.remove(i);
            }
        }
    }

    /**
     * A cancelled task gets onCancelled instead of onPostExecute, and both tasks still notify
     * clients from there with infoList. That list is filled by one addAll after the query returns,
     * so clients get either an empty or a complete list.
     */
    public void onDestroy(){
        if (mGetFolderTask != null && !mGetFolderTask.isCancelled()){
            mGetFolderTask.cancel(true);
        }
        if (mImageTask != null && !mImageTask.isCancelled()){
            mImageTask.cancel(true);
        }
        unRegisterContentObserver(mContext);
    }

    private final int MSG_TYPE_GALLERY_CHANGE = 0;
    /**
     * 当相册发生变化是被调用
     */
    private class ImageFolderContentObserver extends ContentObserver{

        private Handler mHandler;

        public ImageFolderContentObserver(Handler handler) {
            super(handler);
            mHandler = handler;
        }

        /**
         * With the handler passed to super, onChange already runs on the main looper; it still
         * posts a message, so onGalleryChange arrives on a later loop pass, once per change with
         * no merging.
         */
        @Override
        public void onChange(boolean selfChange){
            super.onChange(selfChange);
            mHandler.sendEmptyMessage(MSG_TYPE_GALLERY_CHANGE);
        }
    }

    /**
     * 注册相册内容变化观察者
     * @param context
     */
    private void registerContentObserver(Context context){
        // The same observer instance is kept in a field so unRegisterContentObserver can remove
        // it.
        mImageFolderObserver = new ImageFolderContentObserver(mMainThreadHandler);
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // With notifyForDescendants true, notifications for this URI and for single image URIs
        // under it reach the observer.
        context.getContentResolver().registerContentObserver(imageUri,true,mImageFolderObserver);
    }

    private void unRegisterContentObserver(Context context){
        context.getContentResolver().unregisterContentObserver(mImageFolderObserver);
    }

    /**
     * Turns observer messages into UPDATE_GALLERY_CHANGE notifications on the main looper; other
     * message codes are ignored.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_TYPE_GALLERY_CHANGE:
                    notifyAllClients(UpdateType.UPDATE_GALLERY_CHANGE);
                    break;
            }
        }
    };

    /**
     * 获取图片文件夹列表
     */
    private class LoadFolderListTask extends AsyncTask<Void, Integer, List<GalleryInfo>>{


        private Context context;

        public LoadFolderListTask(Context context) {
            this.context = context;
        }

        private List<GalleryInfo> infoList = new ArrayList<>();
        @Override
        protected List<GalleryInfo> doInBackground(Void... params) {
            infoList.addAll(getPhotoGalleryFolders(context));
            return infoList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<GalleryInfo> galleryInfos) {
            super.onPostExecute(galleryInfos);
            // Sends infoList, the same object doInBackground returned, rather than the parameter.
            notifyAllClients(UpdateType.LOAD_FOLDERS, infoList);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            notifyAllClients(UpdateType.LOAD_FOLDERS, infoList);
            Log.e(TAG, "LoadFolderListTask 取消");
        }
    }

    /**
     * 获取指定目录图片列表
     */
    private class GetImageTask extends AsyncTask<Long,Integer,List<ImageInfo>>{

        private List<ImageInfo> infoList = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            notifyAllClients(UpdateType.LOAD_PICTURE,infoList);
        }

        @Override
        protected void onPostExecute(List<ImageInfo> imageInfos) {
            super.onPostExecute(imageInfos);
            notifyAllClients(UpdateType.LOAD_PICTURE,infoList);
        }


        @Override
        protected List<ImageInfo> doInBackground(Long... params) {
            // params[0] is the bucket id from getImageListByBucketId; the query uses the model's
            // mContext, not a caller-supplied context.
            infoList.addAll(getThumbnails(mContext,params[0].longValue()));
            return infoList;
        }
    }
}
