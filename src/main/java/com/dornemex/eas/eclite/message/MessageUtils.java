/*
 * Builds local cache paths for message voice, image and file data, applies a one-byte XOR
 * transform to streams, and downloads a message file from the server into the voice cache path.
 * getFileFromServer sends a GetFileRequest through HttpRemoter with a GetFileResponse whose decode
 * writes the raw reply bytes to genMsgFileName(msgId). It then returns a File for that same path,
 * so both sides must keep using the same name builder. A static map, guarded by its own lock,
 * counts reconnect retries per request object.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public final class MessageUtils {
	public static String genMsgFileName(String msgId) {
		// The path is VOICE_PATH, a slash, the id and the .xt suffix, so msgId "a1" gives
		// VOICE_PATH + "/a1.xt"; clearFile and the download path both reuse it.
		return ECContextParameter.VOICE_PATH + "/" + msgId + ".xt";
	}

	public static String genImageMsgFileName(String msgId, int width, int height) {
		// Width and height are joined with underscores, so ("a1", 100, 200) yields IMAGE_PATH +
		// "/a1_100_200.xt", giving each size its own cached file.
		return ECContextParameter.IMAGE_PATH + "/" + msgId + "_" + width
				+ "_" + height + ".xt";
	}

	public static String getFileName(String skey, String fileName) {
		// Files are grouped under the current user's id from Me.get() and then under skey, so the
		// result changes when the signed-in user changes.
		return ECContextParameter.FILE_PATH + "/" + Me.get().id + "/" + skey
				+ "/" + fileName;
	}

	public static void encrypt(InputStream is, OutputStream os) throws Exception {
		// Each byte read through XOR80InputStream has its top bit flipped before IOUtils copies it
		// to os; neither stream is closed here.
		IOUtils.copy(new XOR80InputStream(is), os);
	}

	public static void deCrypt(InputStream is, OutputStream os)
			throws Exception {
		// Flipping the top bit twice restores the first byte, so decoding is the same operation as
		// encoding.
		MessageUtils.encrypt(is, os);
	}

	/**
	 * Only the single-byte read() is overridden, and the bulk reads inherited from InputStream
	 * call it byte by byte, so every byte passes through the XOR; for example 0x41 comes out as
	 * 0xC1.
	 */
	public static class XOR80InputStream extends InputStream {
		private InputStream is;

		public XOR80InputStream(InputStream is) {
			this.is = is;
		}

		@Override
		public int read() throws IOException {
			int b = is.read();
			// The end-of-stream marker -1 must pass through unchanged, otherwise it would become
			// -129 and the copy would not see the end.
			if (b != -1)
				b = b ^ 0x80;
			return b;
		}
	}
	
	public static void clearFile(String msgId) {
		File f = new File(genMsgFileName(msgId));
		if (f.exists())
			f.delete();
	}

	public static File getFileFromServer(String publicId,String msgId) throws Exception {
		GetFileRequest req = new GetFileRequest();
		req.setMsgId(msgId);
		req.setPublicId(publicId);
		// The response is given the msgId so that its decode writes to the same path this method
		// returns.
		GetFileResponse rsp = new GetFileResponse(msgId);
		HttpRemoter.doRemote(req, rsp);
		// A failure recorded by the response, such as a failed write in decode, is raised as an
		// Exception carrying that message.
		if (!rsp.isOk()) {
			throw new Exception(rsp.getExceptionMsg());
		}

		// A new File handle for the path decode wrote to; whether the file exists is not checked
		// here.
		return new File(genMsgFileName(msgId));
	}

	interface ReTryFromException {
		public void retry();
	}

	/**
	 * Only an exception whose message contains "Connection reset by peer" leads to a retry; any
	 * other error, or a null exception or message, clears the request's counter and returns false.
	 * Trace for one request: the first reset stores 1, bumps it to 2 and retries; the second bumps
	 * it to 3 and retries; the third sees 3 > MAX_RESUME_TRY_COUNT, removes the entry and returns
	 * false, so each request gets at most two retries.
	 */
	private static boolean shouldTryToResumeFromException(Throwable e,
			final Object req, final ReTryFromException rtfe) {
		boolean resumed = false;
		if (e == null || e.getMessage() == null
				|| !e.getMessage().contains("Connection reset by peer")) {
			// The map is a plain HashMap shared across callers, so each access happens while
			// holding its lock.
			synchronized (resumeMapper) {
				resumeMapper.remove(req);
			}
			return false;
		}

		synchronized (resumeMapper) {
			Integer i = resumeMapper.get(req);
			// 第一次重试时先记为 1
			if (i == null) {
				resumeMapper.put(req, 1);
			}

			i = resumeMapper.get(req);
			if (i > MAX_RESUME_TRY_COUNT) {
				resumeMapper.remove(req);
				return resumed;
			}

			resumeMapper.put(req, i + 1);
		}

		// The retry runs after the synchronized block is left, so the lock is not held while the
		// request runs again.
		YZJLog.i("HttpRemoter", "请求消息(" + req.getClass().getSimpleName()
				+ AndroidUtils.s(R.string.fail_and_retry));
		rtfe.retry();
		return true;
	}

	private final static int MAX_RESUME_TRY_COUNT = 2;

	/**
	 * Keys are request objects, so lookups depend on their equals and hashCode; an entry is
	 * removed when a request gives up or fails for another reason.
	 */
	static Map<Object, Integer> resumeMapper = new HashMap<Object, Integer>();

	public static class GetFileRequest extends Request {
		private String msgId;
		private String publicId;

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}
		public String getPublicId() {
			return publicId;
		}

		public void setPublicId(String publicId) {
			this.publicId = publicId;
			// A non-blank publicId switches the action path to the public-account getFile
			// endpoint; a blank or null id leaves the action path unchanged.
			if(!StringUtils.isBlank(publicId)) {
				this.setActionPath("ecLite/convers/public/getFile.action");
			}
		}
		
		@Override
		public Pair[] getParams() {
			// publicId is sent only when it is non-blank, matching the action path choice made in
			// setPublicId.
			if(!StringUtils.isBlank(publicId)) {
				return Pair.p("publicId",publicId).p(
						"msgId", msgId).get();
			} else {
				return Pair.p(
						"msgId", msgId).get();
			}
		}

		@Override
		public void genMetaData() {
			this.setTypeAndAction(TYPE_EMPServer_COMMON,
					"ecLite/convers/getFile.action");
		}
		
	}

	public static class GetFileResponse extends Response {
		public String msgId;

		public GetFileResponse(String msgId) {
			this.msgId = msgId;
		}

		@Override
		public void decode(byte[] msgBytes) throws Exception {
			File f = new File(genMsgFileName(msgId));
			try {
				FileUtils.writeByteArrayToFile(f, msgBytes);
			} catch (Exception e) {

				this.success = false;
				this.exception = true;
				this.exceptionMsg = e.getMessage();
				// Deleting the partly written file keeps a broken file from being returned by
				// getFileFromServer or found later at the same path.
				f.delete();
				return;
			}
			this.success = true;
			this.errorCode = 0;
		}
		
		@Override
		protected void decodeBody(JSONObject bodyJSON) throws Exception {

		}
	}
}
