/*
 * Downloads the file described by a KdFileInfo into its temporary path. It reports failure,
 * success and percent progress through IDownlaodCallback rather than through a response listener.
 * parseNetworkResponse first refreshes the file info from the response headers, then streams the
 * body to disk in 20 KB chunks. pauseDownLoad, resumeDownload and stopDownload are called from
 * another thread and steer the copy loop through mPause, mStop and mPauseLock.
 */
package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FileDispositionFormat;
import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class DownloadFileRequest extends Request<String> {

	private static int BUFFER_SIZE = 20 * 1024;
	private final Object mPauseLock = new Object();

	private boolean mPause = false;
	private boolean mStop = false;
	private IDownlaodCallback mCallback;
	private KdFileInfo mDownloadFileInfo;

	public interface IDownlaodCallback {
		public void onDownLoadFileFailed();

		public void onDownLoadFileSuccess();

		public void onDownLoadFileProcess(int progress);
	}

	public DownloadFileRequest(KdFileInfo infos, IDownlaodCallback callback) {
		// The listener is null, so callers learn the outcome only through mCallback.
		super(0, infos.getDownloadUrl(), null);
		mCallback = callback;
		mDownloadFileInfo = infos;
	}

	@Override
	public Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
		if (networkResponse == null) {
			return null;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// This runs before the status check, so the file name and length from the headers are
			// stored even when the download then fails.
			refreshFileInfo(mDownloadFileInfo, networkResponse.getHeaders());
			is = networkResponse.getInputStream();
			// an error page of the server (no such file) is no file
			if (networkResponse.getStatusCode() >= 300) {
				throw new IOException("HTTP " + networkResponse.getStatusCode());
			}
			fos = getFileOutputStream(AccountBusinessPacket.getKdFileTmpPath(mDownloadFileInfo));
			writeFileStream(is, fos, mDownloadFileInfo.getFileLength());
			// After stopDownload the loop ends early and no success callback is made, but the
			// method still returns a success response.
			if (mCallback != null && !mStop) {
				mCallback.onDownLoadFileSuccess();
			}
			return Response.success(null);
		} catch (Exception e) {
			e.printStackTrace();
			if (mCallback != null) {
				mCallback.onDownLoadFileFailed();
			}
			return Response.error(new NetworkException(e));
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(fos);
		}
	}

	@Override
	protected String parse(String result) throws ParseException {
		return null;
	}

	private void refreshFileInfo(KdFileInfo fileInfo, Map<String, String> extHeaders) throws Exception {
		if (extHeaders == null) {
			return;
		}
		if (extHeaders.get("Content-Disposition") != null) {
			String rawStr = URLDecoder.decode(extHeaders.get("Content-Disposition"), "UTF-8");
			String fileName = FileDispositionFormat.getFileName(rawStr);
			String fileExt = FileDispositionFormat.getFileExt(rawStr);
			if (!StringUtils.isBlank(fileName)) {
				fileInfo.setFileName(fileName);
				fileInfo.setFileExt(fileExt);
			}
		}
		if (extHeaders.get("filesize") != null) {
			// The filesize header takes precedence over Content-Length. A non-numeric value throws
			// NumberFormatException, which sends the request into the failure branch.
			fileInfo.setFileLength(Long.parseLong(extHeaders.get("filesize")));
		} else if (extHeaders.get("Content-Length") != null) {
			fileInfo.setFileLength(Long.parseLong(extHeaders.get("Content-Length")));
		}
	}

	private FileOutputStream getFileOutputStream(String Path) throws IOException {
		File file = new File(Path);
		// Any existing file at the path is deleted first, so each download starts from an empty
		// file.
		file.getParentFile().mkdirs();
		if (file.exists()) {
			file.delete();
		}
		new File(Path).createNewFile();
		return new FileOutputStream(Path);
	}

	private void writeFileStream(InputStream is, FileOutputStream fos, long fileLength) throws Exception {
		byte[] buffer = new byte[BUFFER_SIZE];
		long finishLength = 0;
		int len;
		while (!mStop && (len = is.read(buffer)) != -1) {
			judgeNeedPause();
			fos.write(buffer, 0, len);
			finishLength += len;
			if (mCallback != null && fileLength > 0) {
				// Progress is a percent of the expected length: with 1,000,000 bytes expected and
				// 250,000 written, this reports 25. No progress is sent when the length is
				// unknown, that is, 0 or less.
				mCallback.onDownLoadFileProcess((int) (finishLength * 100 / fileLength));
			}
		}
	}

	/**
	 * Blocks the copying thread between a read and its write while mPause is set. An interrupt is
	 * printed and the wait resumes, so only resumeDownload releases it.
	 */
	private void judgeNeedPause() {
		synchronized (mPauseLock) {
			while (mPause) {
				try {
					mPauseLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void pauseDownLoad() {
		mPause = true;
	}

	public void resumeDownload() {
		mPause = false;
		synchronized (mPauseLock) {
			mPauseLock.notifyAll();
		}
	}

	public void stopDownload() {
		mStop = true;
		// Wakes a paused loop so it can see mStop and exit, then deletes the partial temporary
		// file.
		resumeDownload();
		new File(AccountBusinessPacket.getKdFileTmpPath(mDownloadFileInfo)).delete();
	}
}
