/*
 * Gathers static image and file helpers. It downloads a remote image to disk on a background task
 * and scales or crops bitmaps to screen-width sizes. It compresses bitmaps to JPEG bytes under a
 * size cap, maps file extensions to image checks, icon drawables and folder-type codes, and
 * re-encodes a picked image into a file. zoomBitmap and cutBitmap add their source bitmap to a
 * shared static list of soft references, which cleanUnusedBitmapCache later recycles and empties,
 * so a source passed to them must not be drawn after that cleanup. The nested Cache class creates
 * its image directories when it is first loaded.
 */
package com.dornemex.eas.eclite.ui.image.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.melvenix.android.data.BaseType;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;

public class ImageUitls {
	public static final String TAG = ImageUitls.class.getSimpleName();
	/**
	 * Source bitmaps that zoomBitmap and cutBitmap no longer need. Soft references let the garbage
	 * collector reclaim them before cleanUnusedBitmapCache gets to recycle them.
	 */
	private static List<SoftReference<Bitmap>> mBitmapCache = new ArrayList<SoftReference<Bitmap>>();

	/** 根据图片的连接地址保存网络图片 */
	public static void saveNetBitmap(final String url, final String path) {
		// path + "tmp" is handed to the task manager. run, success and fail each take a String
		// named tempPath, which run uses as the file to write before renaming it to path.
		TaskManager.runInConcurrentTaskManager(path + "tmp",
				new TaskManager.TaskRunnable<String>() {
							@Override
							public void success(String tempPath) {
							}
			
							@Override
							public void run(String tempPath) throws AbsException {
								OkHttpClient client = HttpRemoter.createHttpClient();
								Request request = new Request.Builder()
								.url(url)
								.build();
								try {
									// Runs synchronously on the task's thread. Any exception is
									// only logged and fail is left empty, so a failed download
									// leaves nothing at path and the caller gets no signal.
									Response response = client.newCall(request).execute();
									if (response.isSuccessful()) {
										// The whole body is read into memory before writing, so
										// the heap must hold the full image.
										byte[] resultBytes = response.body().bytes();
										File file = new File(tempPath);
										// Parent directories are created so the write does not
										// fail on a missing folder. A leftover temp file from an
										// earlier attempt is deleted first.
										file.getParentFile().mkdirs();
										if (file.exists()) {
											file.delete();
										}
										//将远程下载的临时文件转成本地的文件,且删除远程下载的临时文件
										FileUtils.writeByteArrayToFile(new File(tempPath), resultBytes);
										// The final path is produced by renaming only after all
										// bytes are written to the temp file.
										AccountBusinessPacket.renameDowloadedFile(tempPath, path);
									} else {
										// A non-success status only closes the response, and
										// nothing is written.
										response.close();
									}
								} catch (Exception e) {
									YZJLog.e(TAG,"exception:"+e.getMessage());
								}
							}
			
							@Override
							public void fail(String tempPath,AbsException e) {
			
							}
				});
	}
	
	/**
	 * Returns JPEG bytes, or null if compression throws. bm is recycled on success, so the caller
	 * must not draw it afterwards.
	 */
	public static byte[] bitmap2bytes(Bitmap bm){
		ByteArrayOutputStream baos;
		try {
			baos = new ByteArrayOutputStream();
			int options = 100;
			bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Trace for an output over 200 KB at quality 100: the loop re-encodes at 100, then 90,
			// 80, … down to 10, then stops. The result can therefore still be above 200 KB. Sizes
			// are counted in whole KB, so 200.9 KB passes.
			while(baos.size()/1024 > 200){
				baos.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
				if(options > 10){
					options -=10;
				} else {
					break;
				}
			}
			bm.recycle();
		} catch (Exception e) {
			YZJLog.e(TAG,"exception:"+e.getMessage());
			return null;
		}
		return baos.toByteArray();
	}

	/**
	 * 按指定比例缩放图片
	 * 
	 * @param act
	 * @param bitmap 原图
	 * @param scale 缩放比例
	 * @return
	 * @throws Exception
	 */
	public static Bitmap zoomBitmap(Context act, Bitmap bitmap, float scale)
			throws Exception {
		// Stays null when bitmap is null, so callers get null back.
		Bitmap newbmp = null;

		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// 创建操作图片用的Matrix对象
			Matrix matrix = new Matrix();
			// 矩阵缩放图片
			matrix.postScale(scale, scale);

			// 创建新的图片
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			// The original is queued for later recycling rather than recycled now.
			// Bitmap.createBitmap may return the same object when scale is 1, so recycling at once
			// could destroy the result.
			putBitmapInManager(bitmap);
		}
		return newbmp;
	}

	/**
	 * 获取与屏幕宽度的比例
	 * 
	 * @return
	 * @throws Exception
	 */
	public static float getScale(Context act, int wth, int bitmapWidth)
			throws Exception {
		// 获得屏幕显示的数据
		DisplayMetrics dm = act.getResources().getDisplayMetrics();

		// wth is a pixel margin taken off the screen width. Example: a 1080 px screen, wth 144 and
		// a 468 px bitmap give 936 / 468 = 2.0. A zero bitmapWidth yields Infinity through float
		// division rather than an exception.
		int width = dm.widthPixels - wth;
		return (float) width / bitmapWidth;
	}

	/**
	 * 
	 * @Title: getNewBitmap
	 * @Description: 新闻和图片获取图片
	 * @param status
	 * @param act
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap getNewBitmap(ImageStatus status, final Context act, Bitmap bitmap) {
		// Scales the bitmap to a width chosen by status, then crops it from the top to a height
		// cap. Returns null on any Throwable, including OutOfMemoryError.
		Bitmap newBitmap = null;
		try {
			float scale = -1.0f;

			if (status == ImageStatus.NEWS) {
				scale = getScale(act, DensityUtil.dip2px(act, 48.0F), bitmap.getWidth());
			} else if (status == ImageStatus.IMAGEDATA) {
				scale = getScale(act, DensityUtil.dip2px(act, 64.0F), bitmap.getWidth());
			} else {
				// NEWSITEM, THUMBDATA and IMAGELOGO all fall here, and the width becomes
				// dip2px(73) pixels.
				scale = (float) DensityUtil.dip2px(act, 73.0F) / bitmap.getWidth();
			}

			Bitmap bit = zoomBitmap(act, bitmap, scale);

			int hig = bit.getHeight();
			int width = bit.getWidth();

			if (status == ImageStatus.NEWS) {
				if (hig > 143.0F)
					hig = 143;
			} else if (status == ImageStatus.IMAGEDATA) {
				if (hig > 143.0F)
					hig = 143;
			} else {
				if (hig > 56.0F) {
					hig = (int) 56.0F;
				}
			}

			// Keeps full width and the top rows only. Example: scaled height 400 gives hig 143,
			// and the crop height is min(400, dip2px(143)). The min keeps the rect inside the
			// bitmap.
			Rect src = new Rect(0, 0, width, Math.min(bit.getHeight(), DensityUtil.dip2px(act, hig)));

			newBitmap = cutBitmap(bit, src);
		}
		catch (Throwable e) {
			YZJLog.e(TAG,"exception:"+e.getMessage());
		}
		return newBitmap;
	}

	/**
	 * 
	 * @Title: getZoomBitmap
	 * @Description: 按屏幕宽度缩放原图
	 * @param act
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap getZoomBitmap(Context act, Bitmap bitmap) {
		Bitmap newBitmap = null;
		try {
			// A margin of 0 scales the bitmap to the full screen width.
			float scale = getScale(act, 0, bitmap.getWidth());
			Bitmap bit = zoomBitmap(act, bitmap, scale);

			// The original is recycled at once unless createBitmap returned the same object.
			// zoomBitmap already queued it, and cleanUnusedBitmapCache skips it later because it
			// is already recycled.
			if (bit != bitmap) {
				bitmap.recycle();
			}
			newBitmap = bit;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return newBitmap;
	}

	/**
	 * 返回true为图片 返回false为附件
	 * 
	 * @param filePath
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static boolean getMIMEType(String filePath) {
		// Takes the text after the last dot of the file name and lower-cases it. The contains
		// checks also accept partial matches. Example: "mypng" has no dot, so the whole name is
		// tested and it returns true.
		boolean type = false;
		String fName = getFileName(filePath);
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp") || end.contains("jpg") || end.contains("gif") || end.contains("png")
				|| end.contains("jpeg") || end.contains("bmp")) {
			type = true;
		}
		return type;
	}

	/**
	 * 得到文件名 Android 获取路径下文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		// Blank input gives "". With no separator, lastIndexOf returns -1 and the whole string is
		// returned.
		if (StringUtils.isBlank(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 判断是否为http或https地址
	 * 
	 * @param path
	 * @return
	 */
	public static boolean formatURL(String path) {
		if (path.startsWith("http://") || path.startsWith("https://"))
			return true;
		return false;
	}

	/**
	 * 
	 * @Title: getFileSize
	 * @Description: 得到文件的大小
	 * @param filePath
	 * @return long
	 */
	public static long getFileSize(String filePath) {
		// A missing file and an empty file both return 0.
		long size = 0;
		File file = new File(filePath);
		if (file != null && file.exists()) {
			size = file.length();
		}
		return size;
	}

	/**
	 * Draws region r of the source into a new ARGB_8888 bitmap of r's size. Any part of r outside
	 * the source stays transparent. The source is queued for later recycling, not recycled here.
	 */
	public static Bitmap cutBitmap(Bitmap mBitmap, Rect r) {
		Bitmap croppedImage;
		int width = r.width();
		int height = r.height();

		croppedImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cvs = new Canvas(croppedImage);
		Rect dr = new Rect(0, 0, width, height);
		cvs.drawBitmap(mBitmap, r, dr, null);

		putBitmapInManager(mBitmap);
		return croppedImage;
	}
	
	/**
	 * 根据后缀名判断是否是图片文件
	 * @param ext 后缀名
	 * @return 是否是图片
	 */
	@SuppressLint("DefaultLocale")
	public static boolean isImageByExt(String ext) {
		// Needs an exact match after lower-casing, so "xpng" is false here though getMIMEType
		// would accept it.
		boolean flag = false;
		if (StringUtils.isBlank(ext)) {
			return flag;
		}

		String[] extArr = {"png", "jpg", "gif", "bmp", "ico", "jpeg", "dib", "jfif", "jpe", "xtimg"};
		for (String str : extArr) {
			if (str.equals(ext.toLowerCase())) {
				return true;
			}
		}
		return flag;
	}

	/**
	 * Defaults to an unencrypted, non-directory entry.
	 */
	public static int getFileIconRes(String ext, boolean bigOrSmall) {
		return getFileIconRes(ext, bigOrSmall, false);
	}
	
	/**
	 * Directories return before ext is read. After that the first matching branch wins, using
	 * endsWith, so "report.docx" and "docx" both match. In every branch the chosen drawable is the
	 * same for either bigOrSmall value. Locked variants are picked only for doc, ppt, xls and pdf.
	 */
	public static int getFileIconRes(String ext, boolean bigOrSmall, boolean isEncrypt,boolean isDir) {
		int resId = R.drawable.file_icon_doc_big_lock;
		if(isDir){
			return R.drawable.goup_tip_groupfiles;
		}
		if (StringUtils.isBlank(ext)) {
			resId = R.drawable.file_icon_unknow_big;
		} else {
			ext = ext.toLowerCase();

			if (ext.endsWith("docx") || ext.endsWith("doc")) {
				if(bigOrSmall){
					if(isEncrypt){
						resId = R.drawable.file_icon_doc_big_lock;
					}else{
						resId = R.drawable.file_icon_doc_big;
					}
				}else{
					if(isEncrypt){
						resId =R.drawable.file_icon_doc_big_lock;
					}else{
						resId =R.drawable.file_icon_doc_big;
					}
				}
			} else if (ext.endsWith("ppt") || ext.endsWith("pptx")) {
				if(bigOrSmall){
					if(isEncrypt){
						resId = R.drawable.file_icon_ppt_big_lock;
					}else{
						resId = R.drawable.file_icon_ppt_big;
					}
				}else{
					if(isEncrypt){
						resId = R.drawable.file_icon_ppt_big_lock;
					}else{
						resId = R.drawable.file_icon_ppt_big;
					}
				}
			} else if (ext.endsWith("xls") || ext.endsWith("xlsx")) {
				if(bigOrSmall){
					if(isEncrypt){
						resId = R.drawable.file_icon_xls_big_lock;
					}else{
						resId = R.drawable.file_icon_xls_big;
					}
				}else{
					if(isEncrypt){
						resId= R.drawable.file_icon_xls_big_lock;
					}else{
						resId = R.drawable.file_icon_xls_big;
					}
				}
			} else if (ext.endsWith("zip") || ext.endsWith("rar") || ext.equalsIgnoreCase("7z")) {
				if(bigOrSmall){
					resId = R.drawable.file_icon_zip_big;
				}else{
					resId = R.drawable.file_icon_zip_big;
				}
			} else if (ext.endsWith("pdf")) {
				if(bigOrSmall){
					if(isEncrypt){
						resId = R.drawable.file_icon_pdf_big_lock;
					}else{
						resId = R.drawable.file_icon_pdf_big;
					}
				}else{
					if(isEncrypt){
						resId = R.drawable.file_icon_pdf_big_lock;
					}else{
						resId = R.drawable.file_icon_pdf_big;
					}
				}
			} else if (ext.endsWith("gif") || ext.endsWith("png")
					|| ext.endsWith("jpg") || ext.endsWith("bmp") || ext.endsWith("jpeg")) {
				if(bigOrSmall){
					resId = R.drawable.file_icon_img_big;
				}else{
					resId = R.drawable.file_icon_img_big;
				}
			} else if (ext.endsWith("txt")) {
				if(bigOrSmall){
					resId = R.drawable.file_icon_text_big;
				}else{
					resId = R.drawable.file_icon_text_big;
				}
			} else {
				resId = R.drawable.file_icon_unknow_big;
			}
		}
		return resId;
	}
	
	/**
	 * Treats the entry as a file, not a directory.
	 */
	public static int getFileIconRes(String ext, boolean bigOrSmall, boolean isEncrypt) {
		return getFileIconRes(ext, bigOrSmall, isEncrypt,false);
	}
	
	/**
	 * @param ext 文件后缀名
	 * @param context
	 * @return 文件夹类型
	 */
	public static String getFolderType(String ext, Context context) {
		// Reloads four resource string arrays on every call. Matching is exact and case-sensitive,
		// the first list containing ext wins, and an unmatched extension returns "0".
		List<String> document_list = Arrays.asList(context.getResources().getStringArray(R.array.documentType));
		List<String> picture_list = Arrays.asList(context.getResources().getStringArray(R.array.pictureType));
		List<String> music_list = Arrays.asList(context.getResources().getStringArray(R.array.musicType));
		List<String> video_list = Arrays.asList(context.getResources().getStringArray(R.array.videoType));
		String type = "0";  //默认为0，代表未知文件
		if (document_list.contains(ext)) {
			//文件
			type = FolderTypes.DOCUMENT.value();
		} else if (picture_list.contains(ext)) {
			//图片
			type = FolderTypes.PICTRUE.value();
		} else if (music_list.contains(ext)) {
			//音乐
			type = FolderTypes.MUSIC.value();
		} else if (video_list.contains(ext)) {
			//视频
			type = FolderTypes.VIDEO.value();
		}
		return type;
	}

	/**
	 * String codes "1" to "4" returned by getFolderType, with "0" reserved there for unknown.
	 */
	public enum FolderTypes {
        DOCUMENT("1"),
        PICTRUE("2"),
        MUSIC("3"),
        VIDEO("4");


		private String _value;
		
		private FolderTypes(String value){
			_value = value;
		}
		
		public String value() {
			return _value;
		}
	}
	
	

	/**
	 * 清除未使用的图片
	 */
	public static void cleanUnusedBitmapCache() {
		// Recycles every still-reachable bitmap that is not yet recycled, then empties the list.
		// Call it only once no queued source bitmap is still displayed.
		for (SoftReference<Bitmap> bm : mBitmapCache) {
			if (bm.get() != null) {
				if (!bm.get().isRecycled()) {
					bm.get().recycle();
					bm.clear();
				}
			}
		}
		mBitmapCache.clear();
	}

	/**
	 * 放到管理里
	 * 
	 * @param bm
	 */
	private static void putBitmapInManager(Bitmap bm) {
		// Null bitmaps are not queued.
		if (bm != null) {
			mBitmapCache.add(new SoftReference<Bitmap>(bm));
		}
	}

	/**
	 * getNewBitmap treats NEWS and IMAGEDATA specially, and every other value shares the third
	 * sizing branch.
	 */
	public enum ImageStatus {
		/**
		 * 新闻状态
		 */
		NEWS,
		/**
		 * 新闻条目状态
		 */
		NEWSITEM,
		/**
		 * 图片缩略图状态
		 */
		THUMBDATA,
		/**
		 * 图片原图状态
		 */
		IMAGEDATA,
		IMAGELOGO;
	}

	/**
	 * The paths are built from ECContextParameter.IMAGE_PATH once, at class initialisation.
	 * Assigning these public fields later does not create the new directories.
	 */
	public static class Cache {
		// 显示
		public static String cachePath = ECContextParameter.IMAGE_PATH + File.separator + "news" + File.separator;

		// APP的LOGO
		public static String cachePathAppLogo = ECContextParameter.IMAGE_PATH + File.separator + "logo" + File.separator;
		// 保存分享图
		public static String cachePathShareImage = ECContextParameter.IMAGE_PATH + File.separator + "share" + File.separator;

		
		static {
			// Runs after the field initialisers, when Cache is first accessed, so the directories
			// exist before a field read returns on that thread.
			ensureCachePath();
		}

		/**
		 * 初始化图片缓存路径
		 */
		private static void ensureCachePath() {
			// Each directory is created with its parents only when it does not exist yet.
			File file = new File(cachePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File fileLogo = new File(cachePathAppLogo);
			if (!fileLogo.exists()) {
				fileLogo.mkdirs();
            }
			File fileShare = new File(cachePathShareImage);
			if (!fileShare.exists()) {
				fileShare.mkdirs();
            }
		}
	}

	/**
	 * Serializable carrier for an image's id, URL and ImageStatus, with a fixed serialVersionUID.
	 */
	public static abstract class AsynImageSupport extends BaseType implements Serializable {
		private static final long serialVersionUID = 1L;
		public String imageID ;
		public String imageUrl ;
		public ImageStatus imageStatus;
	}

	/**
	 * 判断图片是否为gif
	 */
	private static boolean judgeIsGif(Context context, Uri imgUri) {
		if (imgUri.toString().startsWith("content://")) {
			Cursor cursor = context.getContentResolver().query(imgUri, null, null, null, null);
			if (null == cursor) {
				return false;
			}
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String actual_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					if (actual_path.toLowerCase().endsWith(".gif")) {
						return true;
					}
				}
			} finally {
				// The finally block closes the cursor on every path, including the early true
				// return.
				cursor.close();
			}
		} else if (imgUri.toString().startsWith("file://")) {
			if (imgUri.toString().toLowerCase().endsWith(".gif")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For a GIF, the bytes are copied unchanged unless sendOriginImg is set, and true is returned.
	 * A non-GIF with sendOriginImg returns false without writing. Otherwise the image is decoded
	 * at reduced size, rescaled and written as PNG, and the method returns false both after
	 * writing and on a logged exception.
	 */
	public static boolean transImage(Context ctx, Uri fromFile, File myCaptureFile,
									 int width, int height, int quality, boolean sendOriginImg) {
        try {

            try {

                // 动图。
                if (judgeIsGif(ctx, fromFile)) {
                    if (!sendOriginImg) {
                        InputStream is = ctx.getContentResolver().openInputStream(fromFile);
                        // wirteFile wraps IO failures in RuntimeException, which the inner catch
                        // logs before returning false.
                        wirteFile(myCaptureFile, is);
                    }
                    return true;
                }

				// -------------------------前期准备-----------------------------

				/** 是否使用原图。 */
                if (sendOriginImg) {
                    return false;
                }
				/** 设置解码参数 */
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // In bounds-only mode decodeStream allocates no pixels and fills only outWidth and
                // outHeight. The stream is then consumed, so it is reopened for the real decode.
                options.inJustDecodeBounds = true;// 设置只读图片信息
                options.inPurgeable = true;// 同时设置才会有效
                options.inInputShareable = true;// 当系统内存不够时候图片自动被回收

				// -------------------------开始解析-----------------------------
				// 先计算出应处理的倍数wb。
                InputStream is = ctx.getContentResolver().openInputStream(fromFile);
                Bitmap btp_tmp = BitmapFactory.decodeStream(is, null, options);
                is.close();
                int bitmapWidth = options.outWidth;
                int bitmapHeight = options.outHeight;
				// 计算缩放比例
                int wb = bitmapWidth / width;
                int hb = bitmapHeight / height;
                int wh = wb > hb ? wb : hb;

				// -------------------------处理缩小-----------------------------
                android.graphics.BitmapFactory.Options options_tmp = new android.graphics.BitmapFactory.Options();
                // inSampleSize is set only for ratios above 1, and the decoder may round it down
                // to a power of two.
                if (wh > 1) {
                    options_tmp.inSampleSize = wh;
                }
                options_tmp.inJustDecodeBounds = false;// 解码完整图片
                options_tmp.inPurgeable = true;// 同时设置才会有效
                options_tmp.inInputShareable = true;// 当系统内存不够时候图片自动被回收

                // btp_tmp is normally null after a bounds-only decode, so this guard usually does
                // nothing.
                if (btp_tmp != null && !btp_tmp.isRecycled()) {
                    btp_tmp.recycle();
                }
                is = ctx.getContentResolver().openInputStream(fromFile);
                // An undecodable stream gives null here, and the NullPointerException on the next
                // line is caught and logged.
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options_tmp);
                is.close();
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();


				// -------------------------处理缩放-----------------------------

                float scaleWidth = ((float) width) / bitmapWidth;
                float scaleHeight = ((float) height) / bitmapHeight;
                Bitmap resizeBitmap = bitmap;
                // The larger ratio makes the result cover the target box in both directions.
                // Example: 1200x900 into 1000x1000 gives 0.833 and 1.111, and 1.111 yields about
                // 1333x1000. A 1000x750 bitmap gives ratios 1.0 and 1.333, so it is left
                // unchanged.
                if (scaleWidth < 1.0F || scaleHeight < 1.0F) {
					// 图片宽或高大于目标值，进行缩小处理。
                    Matrix matrix = new Matrix();
					// 取较大的缩放比例
                    float scale = scaleWidth < scaleHeight ? scaleHeight : scaleWidth;
                    matrix.postScale(scale, scale);
                    // filter false uses nearest-neighbour sampling.
                    resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
                }
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                try {
				// 压缩成png。
                    if (resizeBitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                        out.flush();
                    }
                } finally {
                    out.close();
                }
                // When no resize happened, resizeBitmap is the same object as bitmap, and the
                // second isRecycled check prevents recycling it twice.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (!resizeBitmap.isRecycled()) {
                    resizeBitmap.recycle();
                }

            } catch (Exception ex) {
                YZJLog.i("GET_IMAGE", ex.getMessage(), ex);
            }
        } catch (Exception e) {
            YZJLog.i("GET_IMAGE", e.getMessage(), e);
        }
        return false;
    }

    /**
     * 写文件。
     *
     * @param tempFile
     * @param is
     */
    private static void wirteFile(File tempFile, InputStream is) {
        // Copies in 4 KB chunks. It closes the output and also the caller's input stream in
        // finally, ignoring close errors, and rethrows copy failures as RuntimeException.
        OutputStream os = null;
        try {
            os = new FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignore) {
            }
        }
    }
}
