/*
 * Fetches ads from the network by location, keeps them as JSON and picture files in one local
 * directory, and announces them by posting CommonAd objects through BusProvider. getAdFromNet
 * requests a single location, saves the first returned list to a file named after its module and
 * posts the matching ads. remoteGetCommonAdsFromNet requests all locations, hands the result to
 * XTCommonAdsCacheHelper and posts the matches for one location. Each job runs through
 * TaskManager: run performs the request and stores the result in a field, and success updates
 * TeamPrefs timestamps before posting. getAdDataFromFile and isAdFileLoaded read back what
 * saveAdDataFile wrote, at SAVE_DIR + name + SAVE_AD_FILE.
 */
package com.melvenix.android.util;

import ch.boye.httpclientandroidlib.util.ByteArrayBuffer;

import com.welrirex.imagechoose.common.GlideImageLoader;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTCommonAdsCacheHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.emp.net.message.mcloud.AdsRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.utils.CommonAdsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class AdsManager {

	/**
	 * Directory that holds every ad file; it ends in a separator so file names can be appended
	 * directly.
	 */
	private final static String SAVE_DIR = ImageLoaderUtils.getLocalFile(
			AndroidUtils.appCtx(), "ads").getAbsolutePath()
			+ File.separator;
	/**
	 * Suffix for ad data files; for example, location "index" maps to SAVE_DIR + "index_ads.tmp".
	 */
	private final static String SAVE_AD_FILE = "_ads.tmp";

	/**
	 * Location values that are sent in AdsRequest and compared with CommonAd.location.
	 */
	public static final String AD_MODULE_APP = "application";
	public static final String AD_MODULE_LAUNCH = "index";
	// 对应的是应用超市
	public static final String AD_MODULE_BRAND = "appcenter";
	public static final String AD_MODULE_MESSAGE = "message";

	static {
		// Creates the ad directory once, at class load, before any method writes into it.
		File file = new File(SAVE_DIR);
		file.mkdirs();
	}

	/**
	 * 从网上请求广告数据
	 * 
	 * @param location
	 *            {@link #AD_MODULE_APP}广告在应用的位置，{@link #AD_MODULE_LAUNCH}
	 *            广告在启动页、{@link #AD_MODULE_BRAND}
	 */
	public static void getAdFromNet(final String location) {

		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {
					// Set by run and read by success, carrying the response from the request step
					// to the result step.
					List<CommonAdList> ads;

					@Override
					public void success(Object object) {
						// The timestamp is recorded before the empty check, so it is stored even
						// when no ads came back. "birthday" stores today's date string, every
						// other location except the launch one stores the current millis, and the
						// launch location stores nothing.
						if (!StringUtils.isStickBlank(location))
						{
							if ("birthday".equals(location)) {
								TeamPrefs.setCommonAdsLastUpdateTimeFromEveryDay(DateUtil
										.getCurrentDateAsString());
							}
							else if (!AdsManager.AD_MODULE_LAUNCH.equals(location)) {
								TeamPrefs.setCommonAdsLastUpdateTimeFromEvery4Hours(System.currentTimeMillis());
							}
						}
						// ads is still null when the response was not successful, so nothing is
						// posted in that case.
						if (ads == null || ads.isEmpty()) {
							return;
						}
						// Only the first list in the response is searched.
						CommonAdList adlist = ads.get(0);
						if (adlist == null || adlist.ads == null) {
							return;
						}
						for (CommonAd ad : adlist.ads) {
							if (location.equals(ad.location)) {
								// For launch ads, each match's picture is downloaded to SAVE_DIR +
								// MD5 name of the URL + location and posted only when that file is
								// absent, so an already cached picture is not posted again. For
								// other locations, the first match is posted and the loop ends.
								if (AdsManager.AD_MODULE_LAUNCH
										.equals(location)) {
									// 启动页广告图片未缓存时才下载并通知
									String imgUrl = ad.pictureUrl;
									if (!StringUtils.isStickBlank(imgUrl)) {
										String saveFilePath = (new Md5FileNameGenerator())
												.generate(imgUrl);
										saveFilePath = SAVE_DIR + saveFilePath
												+ location;
										File file = new File(saveFilePath);
										if (!file.exists()) {
											ImageUitls.saveNetBitmap(
													ad.pictureUrl, saveFilePath);
											BusProvider.postOnMain(ad);
										}
									}
								} else {
									BusProvider.postOnMain(ad);
									return;
								}
							}
						}
					}

					@Override
					public void fail(Object object, AbsException exception) {
					}

					@Override
					public void run(Object object) throws AbsException {
						// The request carries the single location, whereas
						// remoteGetCommonAdsFromNet asks for "all".
						AdsRequest request = new AdsRequest(null);
						request.location = location;
						Response<List<CommonAdList>> resp = NetManager
								.getInstance().performRequest(request);
						if (resp.isSuccess()) {
							ads = resp.getResult();
							// An empty result removes the saved data file and posts a CommonAd
							// holding only the location, so listeners learn there is nothing to
							// show.
							if (ads == null || ads.isEmpty()) {
								// 没有广告时删除本地广告文件，并通知空广告
								File file = new File(SAVE_DIR + location + SAVE_AD_FILE);
								file.delete();
								CommonAd ad = new CommonAd();
								ad.location = location;
								BusProvider.postOnMain(ad);
							} else {
								// Saves only the first list, under its module name rather than the
								// requested location.
								saveAdDataFile(ads);
							}
						}
					}
				});
	}

	/**
	 * 从网上请求全部通用广告数据并缓存
	 * 
	 * @param location
	 */
	public static void remoteGetCommonAdsFromNet(final String location) {
		// Skips the request entirely until CommonAdsUtils reports that this location is due for an
		// update.
		if (!CommonAdsUtils.isTimeToUpdateAds(location)) {
			return;
		}
		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {
					List<CommonAdList> ads;

					@Override
					public void success(Object object) {
						// Which timestamp is recorded depends on the location's category: daily
						// locations store today's date, four-hour locations store the current
						// millis, and any other location stores nothing.
						if (!StringUtils.isStickBlank(location)) {
							if (CommonAdsUtils
									.isUpdateByEveryDayLocation(location)) {
								TeamPrefs.setCommonAdsLastUpdateTimeFromEveryDay(DateUtil
										.getCurrentDateAsString());
							} else if (CommonAdsUtils
									.isUpdateByEvery4HoursLocation(location)) {
								TeamPrefs.setCommonAdsLastUpdateTimeFromEvery4Hours(System
										.currentTimeMillis());
							}
						}
						if (ads == null || ads.isEmpty()) {
							return;
						}
						// Every list is scanned and every matching ad is posted, with null lists
						// skipped; getAdFromNet, by contrast, stops at the first list.
						for (int i = 0; i < ads.size(); i++) {
							CommonAdList adlist = ads.get(i);
							if (adlist == null || adlist.ads == null) {
								continue;
							}
							for (CommonAd ad : adlist.ads) {
								if (location.equals(ad.location)) {
									BusProvider.postOnMain(ad);
								}
							}
						}
					}

					@Override
					public void fail(Object object, AbsException exception) {
					}

					@Override
					public void run(Object object) throws AbsException {
						AdsRequest request = new AdsRequest(null);
						// Fetches every location at once, so one response fills the shared cache
						// for all of them.
						request.location = "all";
						Response<List<CommonAdList>> resp = NetManager
								.getInstance().performRequest(request);
						if (resp.isSuccess()) {
							ads = resp.getResult();
							if (ads == null || ads.isEmpty()) {
								// 保存空的广告列表
								XTCommonAdsCacheHelper.getInstance()
										.startInsertAds(null);
							} else {
								XTCommonAdsCacheHelper.getInstance()
										.startInsertAds(ads);
							}

						}
					}
				});
	}

	/**
	 * 广告是否已加载到缓存
	 * 
	 * @param loc
	 * @return
	 */
	public static boolean isAdFileLoaded(String loc) {
		// True only for an existing file of at least one byte; an empty file counts as not loaded.
		File file = new File(SAVE_DIR + loc + SAVE_AD_FILE);
		return file.exists() && file.length() > 0;
	}

	/**
	 * 从文件读取广告数据
	 * 
	 * @param loc
	 * @return
	 */
	public static CommonAdList getAdDataFromFile(String loc) {
		FileInputStream fis = null;
		ByteArrayBuffer byteArrayBuffer = null;
		File file = new File(SAVE_DIR + loc + SAVE_AD_FILE);
		try {
			if (file.exists()) {
				fis = new FileInputStream(file);
				byte[] buf = new byte[256];
				int len = 0;// 记录每次读取的有效字节数
				// Reads the whole file in 256-byte chunks into a buffer that starts at 10240 bytes
				// and grows as needed; read returns -1 at end of file, which ends the loop.
				byteArrayBuffer = new ByteArrayBuffer(10240);
				while ((len = fis.read(buf)) >= 0) {
					byteArrayBuffer.append(buf, 0, len);
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A missing file leaves the buffer null, and read errors are swallowed, so both cases end
		// with null being returned.
		CommonAdList adlist = null;

		// Parse errors are caught as well, so a corrupt or non-JSON file also yields null instead
		// of an exception.
		if (byteArrayBuffer != null && !byteArrayBuffer.isEmpty()) {
			try {
				String strAdList = new String(byteArrayBuffer.toByteArray(),
						"UTF-8");
				Gson gson = new Gson();
				adlist = gson.fromJson(strAdList,
						new TypeToken<CommonAdList>() {
						}.getType());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return adlist;
	}

	/**
	 * 保存广告文件
	 * 
	 * @param ads
	 */
	private static void saveAdDataFile(List<CommonAdList> ads) {
		FileOutputStream fos = null;

		if (ads == null || ads.isEmpty()) {
			return;
		}

		// 一次只能存一个广告信息
		CommonAdList adlist = ads.get(0);
		try {
			// The file name comes from adlist.module, so a reader must pass that module value to
			// getAdDataFromFile. An existing file is overwritten.
			File file = new File(SAVE_DIR + adlist.module + SAVE_AD_FILE);
			fos = new FileOutputStream(file);
			Gson gson = new Gson();
			String str = gson.toJson(adlist);
			fos.write(str.getBytes("UTF-8"));
		} catch (FileNotFoundException e) {
			// Write errors are swallowed, so a failed save leaves a partial or missing file and
			// the caller is not told.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 广告图片文件路径
	 * 
	 * @param url
	 * @param location
	 */
	public static String getAdPictureFile(String url, String location) {
		// Same path formula as the launch-ad download and saveAdPicture, so a picture saved by
		// either is found here; for example, url U with location "index" gives SAVE_DIR + MD5 name
		// of U + "index".
		String md5Str = (new Md5FileNameGenerator()).generate(url);
		return SAVE_DIR + md5Str + location;
	}

	/**
	 * 保存广告图片
	 * 
	 * @param url
	 * @param location
	 */
	public static void saveAdPicture(final String url, final String location) {
		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {
					@Override
					public void success(Object object) {
					}

					@Override
					public void fail(Object object, AbsException exception) {
					}

					@Override
					public void run(Object object) throws AbsException {
						String md5Str = (new Md5FileNameGenerator())
								.generate(url);
						md5Str = SAVE_DIR + md5Str + location;
						// Takes the picture from Glide's disk cache; if it was never cached there,
						// nothing is saved.
						File cache = GlideImageLoader.findInDiskCache(
								MelvenixApplication.getInstance(), url);
						if (cache == null) {
							return;
						}
						// Copies only when the target file is absent, and deletes the cache file
						// only after a successful copy, so a failed copy keeps the cached picture.
						if (cache.exists() && !new File(md5Str).exists()) {
							if (FileUtils.copyFile(cache, new File(md5Str))) {
								cache.delete();
							}
						}
					}
				});
	}

	public static void delAllAd() {
		TaskManager.runInConcurrentTaskManager(null,
				new TaskManager.TaskRunnable<Object>() {
					@Override
					public void success(Object object) {
					}

					@Override
					public void fail(Object object, AbsException exception) {
					}

					@Override
					public void run(Object object) throws AbsException {
						File dirFile = new File(SAVE_DIR);
						// Nothing to do when the directory is missing or is not a directory.
						if (!dirFile.exists() || !dirFile.isDirectory()) {
							return;
						}
						for (File f : dirFile.listFiles()) {
							// Deletes only regular files at the top level; subdirectories and
							// their contents are left in place.
							if (f.isFile()) {
								f.delete();
							}
						}
					}
				});
	}
}
