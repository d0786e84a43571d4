/*
 * Downloads an incremental contact file from the server and loads it into the local person
 * database page by page. update() is the entry point: a shared AtomicBoolean lets only one run
 * proceed at a time, and the work is skipped when DfineAction.insertEnable is off. It then calls
 * _update(), which requests the file using the cached last-update time, parses each line as JSON
 * into SynPerson and hands batches of ContentValues to T9 for storage. Finally it writes back the
 * newest update time it saw, or the previous one if reading failed, and deletes the downloaded
 * file.
 */
package com.dornemex.eas.eclite.message;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.desrializer.SynPersonDeserializerFromJson;
import com.dornemex.eas.eclite.t9.ContactNewJoinerUtil;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.DownloadPersonInfoRequest;
import com.galvonex.utils.DateUtils;
import com.galvonex.utils.YZJLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public final class UpdatePersonInfoUtil {

	private static final String TAG = UpdatePersonInfoUtil.class
			.getSimpleName();
	/**
	 * Number of rows buffered before a batch is written; a batch is flushed only once the count
	 * exceeds this, so full pages hold 3501 rows.
	 */
	private final static int IN_DB_PAGE_SIZE = 3500;

	/**
	 * Shared across threads so that overlapping calls to update() return at once instead of
	 * running the download twice.
	 */
	private static AtomicBoolean updating = new AtomicBoolean(false);

	// 联系人的网络请求和解析
	private static File downloadT9File() {
		// Sends the cached last-update time as the request parameter and saves the response to a
		// fixed file under the root directory; on a failed response it logs the error code and
		// message and returns null.
		DownloadPersonInfoRequest req = new DownloadPersonInfoRequest();
		req.setParams(Cache.getLastUpdatePersonInfoUpdateTime());
		req.setTargetFilePath(ECContextParameter.ROOT_DIRECTORY + "xt.ry");
		Response<File> response = NetManager.getInstance().performRequest(req);
		if (response.isSuccess()) {
			return response.getResult();
		} else {
			YZJLog.e("dalvikvm-T9", "下载通讯录文件失败:(" + response.getError().getErrorCode()
					+ ")" + response.getError().getErrorMessage());
		}
		return null;
	}

	/**
	 * Returns false when inserts are disabled or another update is running; otherwise returns the
	 * result of _update(), and the finally block releases the flag even if _update() throws.
	 */
	public static boolean update() {
		boolean ret = false;
		if (!DfineAction.insertEnable) {
			YZJLog.i("dalvikvm-T9", "DfineAction.insertEnable == false");
		} else if (!updating.compareAndSet(false, true)) {
			YZJLog.i("dalvikvm-T9", "updating T9 ,on progress");
		} else {
			try {
				updating.set(true);
				YZJLog.i("dalvikvm-T9", "UpdatePersonInfoUtil begin...");
				YZJLog.i("dalvikvm-T9", "UpdatePersonInfoUtil begin really...");
				ret = _update();
			} finally {
				updating.set(false);
			}
		}
		return ret;
	}

	/**
	 * Parses a timestamp in the DateUtils YYYY_MM_DD_HH_MM_SS format to epoch milliseconds,
	 * returning 0 when parsing fails.
	 */
	private static long getLongtime(String now) {
		// YYYY_MM_DD_HH_MM_SS
		long time = 0;
		try {
			Date date = DateUtils.YYYY_MM_DD_HH_MM_SS.parse(now);
			time = date.getTime();
		} catch (Exception e) {
			YZJLog.t(TAG);
			YZJLog.e("Parse date error from " + now);
		}
		return time;
	}

	/**
	 * Returns true once any non-blank line has been read from the downloaded file, even if that
	 * line fails to parse; returns false when the download fails or the file has no non-blank
	 * lines.
	 */
	private static boolean _update() {
		long begin = System.currentTimeMillis();
		BufferedReader reader = null;
		File file = null;
		// Stays true until a batch is handed to T9, so T9 is still initialised, with null, when
		// the file produced no person rows.
		final boolean[] isT9Start = {true};
		boolean needInsertNow = true;
		long maxUpdateTime = 0;
		boolean ret = false;
		final String lastUpdateTime = Cache.getLastUpdatePersonInfoUpdateTime();
		String updateTime = lastUpdateTime;
		try {
			int count = XTPersonDataHelper.getInstance().getPersonCount(false);
			// With no cached update time and an empty person table this is a first full load, and
			// initDbCache is told not to insert immediately.
			if (TextUtils.isEmpty(updateTime) && count == 0) {
				needInsertNow = false;
				YZJLog.i("dalvikvm-T9",
						AndroidUtils.s(R.string.local_has_no_data_and_download));
			}
			YZJLog.i("dalvikvm-T9",
					AndroidUtils.s(R.string.begin_download_file));
			file = downloadT9File();
			if (null == file) {
				YZJLog.i("dalvikvm-T9",
						AndroidUtils.s(R.string.download_file_failed));
				ret = false;
				return ret;
			} else {
				YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.download_success)
						+ FileUtils.formatFileSize(file.length()));
				YZJLog.i("dalvikvm-T9",
						AndroidUtils.s(R.string.start_analyse_file));
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(file)));

				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.registerTypeAdapter(SynPerson.class,
						new SynPersonDeserializerFromJson());

				String line;
				List<ContentValues> cv = new ArrayList<ContentValues>(
						IN_DB_PAGE_SIZE);
				int pageCount = 0;
				while ((line = reader.readLine()) != null) {
					// If inserts are turned off mid-read, this returns true without writing the
					// pending page. The previously cached time is kept so those rows are fetched again.
					if (!DfineAction.insertEnable) {
						updateTime = lastUpdateTime;
						ret = true;
						return ret;
					}
					if (StringUtils.isBlank(line)) {
						continue;
					}
					ret = true;
					try {
						final SynPerson synPerson = gsonBuilder.create()
								.fromJson(line, SynPerson.class);
						// Lines without an id are metadata rather than persons: either a server
						// update time or a record count.
						if (TextUtils.isEmpty(synPerson.id)) {
							if (!TextUtils.isEmpty(synPerson.updateTime)) {
								String nowUpdateTime = synPerson.updateTime;
								long newLongtime = getLongtime(nowUpdateTime);
								// maxUpdateTime starts at 0 and getLongtime returns 0 on a parse
								// error, so an unparseable time never replaces updateTime; of two
								// valid times the later one wins regardless of line order.
								if (maxUpdateTime < newLongtime) {
									maxUpdateTime = newLongtime;
									updateTime = nowUpdateTime;
								}
								// 缓存本次更新的时间
								YZJLog.i("dalvikvm-T9",
										"Load From Server    updateTime:"
												+ updateTime);
								// Records the local time when the metadata arrived, separate from
								// the server update time saved in the finally block.
								Cache.cacheLastUpdatePersonInfoTime(new Date()
										.getTime());
							} else if (!TextUtils.isEmpty(String
									.valueOf(synPerson.count))) {
								YZJLog.i("dalvikvm-T9",
										"Load From Server    count:"
												+ synPerson.count);
							}
							continue;
						}
						if (Me.get().id.equals(synPerson.id)) {
							Me.checkUpdateMeByUpdateUserInfos(synPerson);
						}
						cv.add(synPerson.toCotentValues(true));
						pageCount++;
						// Keeps buffering until the page passes the limit; with a limit of 3500,
						// the 3501st row falls through to the flush below.
						if (pageCount <= IN_DB_PAGE_SIZE) {
							continue;
						}
					} catch (Exception e) {
						// Any exception in the block above, including one from the current-user
						// check, skips only this line.
						YZJLog.i("dalvikvm-T9", "parse json Error:" + line);
						continue;
					}
					// 满一页后写入数据库
					YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.start_insert_db) + pageCount);
					// Writes the full page, then starts a fresh buffer and resets the counter for
					// the next page.
					T9.get().initDbCache(cv, needInsertNow);
					cv = new ArrayList<ContentValues>(IN_DB_PAGE_SIZE);
					pageCount = 0;
					isT9Start[0] = false;
					ContactNewJoinerUtil.get().setHasDownloadT9New(true);
					YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.insert_db_suceess));
					try {
						// Brief pause between pages; an interrupt is ignored.
						Thread.sleep(50);
					} catch(Exception e) {}
				}
				// Flushes the final partial page, which holds at most IN_DB_PAGE_SIZE rows.
				if (pageCount > 0) {
					YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.parse_js)
							+ (System.currentTimeMillis() - begin));
					YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.start_insert_db)
							+ pageCount);
					T9.get().initDbCache(cv, needInsertNow);
					isT9Start[0] = false;
					YZJLog.i("dalvikvm-T9", AndroidUtils.s(R.string.insert_db_success)
									+ pageCount);
					//解析和插入数据库成功后，将有新联系人状态标志符置为true
					//TODO 需要判断数据插入成功后，状态标志符才为true
					ContactNewJoinerUtil.get().setHasDownloadT9New(true);
				}
				if (isT9Start[0]) {
					T9.get().initDbCache(null, needInsertNow);
				}
                //用外部ID重新写入自己的信息
                PersonDetail myDetail = Cache.getPersonDetail(Me.get().id);
                // Re-saves the cached detail of the current user under the external id returned by
                // getExtId().
                if(myDetail != null){
                    String returnId = Me.get().getExtId();
                    myDetail.id = returnId;
                    XTPersonDataHelper.getInstance().insertOrUpdate(myDetail);
                }
			}
		} catch (IOException e) {
			// On a read or other failure the previous update time is restored, so the next run
			// requests the same range again.
			updateTime = lastUpdateTime;
			YZJLog.e("dalvikvm-T9", "read file Error!", e);
		} catch (Exception e) {
			updateTime = lastUpdateTime;
			YZJLog.e("dalvikvm-T9", "_update in Exception!", e);
		} finally {
			try {
				YZJLog.i("dalvikvm-T9", "cacheLastUpdatePersonInfoUpdateTime:"
						+ updateTime);
				// Runs on every exit path, including the early returns, so the cached time is
				// either the newest time seen or the previous one; the downloaded file is removed
				// afterwards.
				Cache.cacheLastUpdatePersonInfoUpdateTime(updateTime);
				// close 资源
				IOUtils.closeQuietly(reader);
				if (file != null && file.exists())
					file.delete();
			} catch (Exception e) {
			}
		}
		YZJLog.i("dalvikvm-T9", "Load From Server use:"
				+ (System.currentTimeMillis() - begin) + "  result:" + ret);
		return ret;
	}
}
