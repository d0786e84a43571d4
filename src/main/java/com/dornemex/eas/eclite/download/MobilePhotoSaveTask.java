/*
 * Saves camera JPEG bytes to a file on external storage off the UI thread, then reloads that file
 * as a bitmap and prepares it for watermarking. It bakes any rotation into the pixels and mirrors
 * front-camera shots. It then draws a dark strip along the bottom holding the time, the current
 * user's name and a check-in label, plus a location icon and text when a location is given. The
 * result is written back over the same file. doInBackground runs createFile, writes the bytes and
 * then calls addRemark. onPostExecute hands the resulting ImageUrl, or null on any failure, to the
 * callback.
 */
package com.dornemex.eas.eclite.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 将拍摄的照片保存到相应的路径
 */
public class MobilePhotoSaveTask extends AsyncTask<Void, Void, ImageUrl> {
	
	private byte[] data;
	private String path;
	private String name;
	private Context context;
	private int orientation;
	private Bitmap mBitmap;
	private String waterMarkLocation;
	private PhotoSavesCallBack photoSavesCallBack;
	private boolean useFrontCamera;

	public MobilePhotoSaveTask(Context context, byte[] data, boolean useFrontCamera ,String path, String name, int orientation, String waterMarkLocation, PhotoSavesCallBack photoSavesCallBack) {
		this.context = context;
		this.waterMarkLocation = waterMarkLocation;
		this.data = data;
		this.useFrontCamera = useFrontCamera;
		this.name = name;
		this.path = path;
		this.orientation = orientation;
		this.photoSavesCallBack = photoSavesCallBack;
	}
	
	@Override
	protected ImageUrl doInBackground(Void... params) {
		File pictureFile =  null;
		BufferedOutputStream bos = null;
		ImageUrl url = null;
		try {
			pictureFile = createFile(path,name);
			// Null when storage is not mounted or the directory cannot be made; the callback then
			// receives null.
			if (pictureFile == null){
				return url;
			}
		    FileOutputStream fos = new FileOutputStream(pictureFile);
		    bos = new BufferedOutputStream(fos);
			bos.write(data);
			// Any exception in the write or in addRemark leaves url null, and the finally block
			// still closes the stream.
			url = addRemark(pictureFile.getAbsolutePath());
		} catch (FileNotFoundException e) {
			Log.e("MObilePohtoPreview", "FileNotFound");
		} catch (Exception e) {
			Log.e("MObilePohtoPreview", "IOE");
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}

	@Override
	protected void onPostExecute(ImageUrl url) {
		super.onPostExecute(url);
		if (photoSavesCallBack != null) {
			photoSavesCallBack.photosaved(url);
		}
    }

	/**
	 * The saved file serves as both the full and the thumbnail path; any exception here returns
	 * null.
	 */
	private ImageUrl addRemark(String path){
		ImageUrl url = null;
		try {
			int degree = ImageUtils.readPictureDegree(path);
			url = new ImageUrl(path);
			url.setThumbUrl(path);
			url.setRotateDegree(degree);
			mBitmap = ImageUtils.getSuitableBigBitmap(context, url.getThumbUrl());
			// Once the EXIF angle is applied to the pixels, the recorded degree becomes 0 so
			// viewers do not rotate twice. Example: 90 rotates and records 0; 360 gives 360%360 =
			// 0 and is skipped.
			if (degree%360 != 0){
				mBitmap = ImageUtils.rotate(degree, mBitmap);
				degree = 0;
				url.setRotateDegree(degree);
			}
			if (useFrontCamera) {
				// Front-camera frames are mirrored horizontally.
				mBitmap = convertBmp(mBitmap);
			}
			if (mBitmap != null) {
				// Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is drawn on.
				mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas(mBitmap);
				Paint p = new Paint();
				p.setAntiAlias(true);
				p.setDither(true);
				p.setARGB(100, 0, 0, 0);
				float w = mBitmap.getWidth();
				float h = mBitmap.getHeight();
				// The strip covers the bottom 12%: for h = 1000 it spans y 880 to 1000, and addH
				// is 120.
				float yStar = h * 0.88f;
				c.drawRect(0, yStar, w, h, p);
				p.setColor(Color.WHITE);
				float addH = h * 0.12f;
				// The text size starts from 40% of the strip height, e.g. 48 px for h = 1000,
				// before the px2dip conversion and the 1.1 scale.
				p.setTextSize(Utils.px2dip(context, addH*0.4f)*1.1f);
				String timeStr = DateUtil.date2String(new Date(), DateUtil.DEFAULT_DATETIME_FORMAT);// 时间
				if (!StringUtils.isBlank(waterMarkLocation)) { //带上位置信息的水印
					Bitmap b = ImageUtils.getBackgroundBitmap(context, R.drawable.mobile_picsign_watermark_location);
					if (b != null) {
						float f = b.getHeight();
						float rato = (addH *0.4f) / f;
						// The icon scale targets 80% of that 40% height. For addH = 120 and a 64
						// px icon, rato = 48/64 * 0.8 = 0.6.
						rato = rato * 0.8f;//调整大小
						b = ImageUitls.zoomBitmap(context, b, rato);
					}
					float fontHeight =  p.getFontMetrics().bottom-p.getFontMetrics().top;
					// The icon's top sits at 90% of the height. The location text follows it, and
					// the time line is one font height lower; without an icon both use offset 0.
					if (b != null) c.drawBitmap(b,  Utils.dip2px(context, 8), h * 0.9f, p); //定位图标
					c.drawText(waterMarkLocation, Utils.dip2px(context, 10) + (b != null ? b.getWidth() : 0) , h * 0.9f + (b != null ? b.getHeight() : 0) * 0.8f,  p); //位置
					c.drawText(timeStr + " " + Me.get().name + AndroidUtils.s(R.string.yzj_check_in),  Utils.dip2px(context, 8) , h * 0.9f  + (b != null ? b.getHeight() : 0) + fontHeight,  p); //时间 人名 打卡
				} else {
					// Without a location, one centred line has its baseline at 94% of the height
					// plus half a font height.
					p.setTextAlign(Paint.Align.CENTER);
					float fontHeight =  p.getFontMetrics().bottom-p.getFontMetrics().top;
					c.drawText(timeStr + " " + Me.get().name + AndroidUtils.s(R.string.yzj_check_in),
							w / 2 , h * 0.94f  + fontHeight / 2,  p); //时间 人名 打卡
				}
				c.save(Canvas.ALL_SAVE_FLAG);
				c.restore();
				// This overwrites the original file, so the returned url points at the watermarked
				// image.
				ImageUtils.saveBitmap(url.getThumbUrl(),mBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			url = null;
		} finally {
			// Recycling also runs after a failure, so mBitmap is never usable once addRemark
			// returns.
			if (mBitmap != null) {
				mBitmap.recycle();
			}
		}
		return url;
	}

	/**
	 * Only the directory is created here; the file itself is created when FileOutputStream opens
	 * it.
	 */
	private File createFile(String path,String name) {
		File pictureFile =  null;
		if ( (Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState()) ){
			File dir = new File(path);
			if(dir.exists() || dir.mkdirs()){
				pictureFile = new File(dir.getPath() + File.separator +name);
			}
		}
		return pictureFile;
	}

	private Bitmap convertBmp(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(-1, 1);
		// A scale of (-1, 1) flips left to right. The input is recycled, so callers must use only
		// the returned bitmap.
		Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		bmp.recycle();
		return convertBmp;
	}


	/**
	 * Called once on the UI thread, with null when saving or watermarking failed.
	 */
	public interface PhotoSavesCallBack{
		void photosaved(ImageUrl url);
	}
}
