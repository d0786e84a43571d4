/*
 * Builds the request packets for the to-do and task endpoints. Each static factory creates a GET
 * or POST packet, fills its parameter map, sets a relative interface URL and returns the packet
 * unsent. Callers send it through the network layer. Record ids go into the URL path through
 * String.format, so a null id becomes the text "null" in the path. Missing optional values are
 * filled with defaults before the packet is returned.
 */
package com.melvenix.android.packet.task;

import com.melvenix.android.domain.Paging;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;

public class TaskBusinessPacket {

	/**
	 * All members are static, so the private constructor stops instances from being made.
	 */
	private TaskBusinessPacket() {
	}

	/**
	 * Appends each non-null argument as name=value& after a single '?'. For baseUrl "/a", groupId
	 * "g" and content "c" the result is "/a?groupId=g&content=c". A null baseUrl returns null, and
	 * when all four arguments are null baseUrl comes back unchanged. Values are appended exactly
	 * as given, with no URL encoding.
	 */
	private static String getXTComUrl(String baseUrl, String groupId,
			String eid, String openId, String content) {
		String url = baseUrl;

		if (baseUrl != null) {

			StringBuffer sb = new StringBuffer(baseUrl);
			if (groupId != null || eid != null || openId != null
					|| content != null) {
				sb.append("?");

				if (groupId != null)
					sb.append("groupId=" + groupId + "&");

				if (eid != null)
					sb.append("eid=" + eid + "&");

				if (openId != null)
					sb.append("openId=" + openId + "&");

				if (content != null)
					sb.append("content=" + content + "&");

				// Drops the trailing '&'. At least one pair was appended inside this branch, so
				// the last character is always '&' here.
				url = sb.substring(0, sb.length() - 1);
			}
		}
		return url;
	}

	/**
	 * Sends the status filter under "status". PagingUtil.setTodoPaging adds the paging keys to the
	 * same parameter map.
	 */
	public static HttpClientKDCommonGetPacket getToDoList(String target,
			Paging paging) {
		HttpClientKDCommonGetPacket commonPostPacket = new HttpClientKDCommonGetPacket();
		commonPostPacket.mHttpParameters.put("status", target);
		PagingUtil.setTodoPaging(paging, commonPostPacket.mHttpParameters);
		commonPostPacket.mInterfaceUrl = "/todo/list.json";
		return commonPostPacket;
	}

	/**
	 * 快速执行和修改计划状态
	 */
	public static HttpClientKDCommonPostPacket updateToDoList(String todoId,
			String status, String actId) {
		final HttpClientKDCommonPostPacket commonPostPacket = new HttpClientKDCommonPostPacket(
				true);
		commonPostPacket.mHttpParameters.put("status", status);
		commonPostPacket.mHttpParameters.put("actId", actId);
		commonPostPacket.mInterfaceUrl = String.format(
				"/todo/update-status/%s.json", new Object[] { todoId });
		return commonPostPacket;
	}

	/**
	 * The type picks the endpoint: 0 is microblog, 1 is comment, 2 is dm, and any other value uses
	 * the plain create endpoint. Blank executors fall back to user_id. A blank groupId or
	 * attachmentIds is sent as "". A blank finishDate becomes DateUtils.getEndTimeOfToday().
	 */
	public static HttpClientKDCommonPostPacket createTask(int type,
			String sourceId, String TaskId, String content, String finishDate,
			String visibility, String groupId, String attachmentIds,
			String executors, String user_id) {
		final HttpClientKDCommonPostPacket commonPostPacket = new HttpClientKDCommonPostPacket(
				true);
		commonPostPacket.mHttpParameters.put("content", content);
		commonPostPacket.mHttpParameters.put("visibility", visibility);
		commonPostPacket.mHttpParameters.put("executors",
				StringUtils.hasText(executors) ? executors : user_id);
		commonPostPacket.mHttpParameters.put("groupId",
				StringUtils.hasText(groupId) ? groupId : "");
		commonPostPacket.mHttpParameters.put("attachmentIds",
				StringUtils.hasText(attachmentIds) ? attachmentIds : "");
		commonPostPacket.mHttpParameters.put("needFinishDate",
				StringUtils.hasText(finishDate) ? finishDate + ""
						: DateUtils.getEndTimeOfToday());

		switch (type) {
		case 1:
			commonPostPacket.mInterfaceUrl = "/task/create/comment.json";
			commonPostPacket.mHttpParameters.put("commentId", sourceId);
			// A TaskId with text attaches to that existing task and sends isNew "no". Without one,
			// taskNewId is "" and isNew is "yes". Cases 0 and 2 repeat the same pair.
			commonPostPacket.mHttpParameters.put("taskNewId",
					StringUtils.hasText(TaskId) ? TaskId : "");
			commonPostPacket.mHttpParameters.put("isNew",
					StringUtils.hasText(TaskId) ? "no" : "yes");
			break;

		case 0:
			commonPostPacket.mInterfaceUrl = "/task/create/microblog.json";
			commonPostPacket.mHttpParameters.put("microblogId", sourceId);
			commonPostPacket.mHttpParameters.put("taskNewId",
					StringUtils.hasText(TaskId) ? TaskId : "");
			commonPostPacket.mHttpParameters.put("isNew",
					StringUtils.hasText(TaskId) ? "no" : "yes");
			break;

		case 2:
			commonPostPacket.mInterfaceUrl = "/task/create/dm.json";
			commonPostPacket.mHttpParameters.put("messageId", sourceId);
			commonPostPacket.mHttpParameters.put("taskNewId",
					StringUtils.hasText(TaskId) ? TaskId : "");
			commonPostPacket.mHttpParameters.put("isNew",
					StringUtils.hasText(TaskId) ? "no" : "yes");
			break;

		// Here sourceId and TaskId are ignored, and neither taskNewId nor isNew is sent.
		default:
			commonPostPacket.mInterfaceUrl = "/task/create.json";
			break;
		}

		return commonPostPacket;
	}

	/**
	 * Uses the same content, finish-date, attachment and executor defaults as createTask, but
	 * sends no visibility or groupId. The id goes into the path.
	 */
	public static HttpClientKDCommonPostPacket updateTask(String id,
			String content, String finishDate, String attachmentIds,
			String executors, String user_id) {
		final HttpClientKDCommonPostPacket commonPostPacket = new HttpClientKDCommonPostPacket(
				true);
		commonPostPacket.mHttpParameters.put("content", content);
		commonPostPacket.mHttpParameters.put("needFinishDate",
				StringUtils.hasText(finishDate) ? finishDate + ""
						: DateUtils.getEndTimeOfToday());
		commonPostPacket.mHttpParameters.put("attachmentIds",
				StringUtils.hasText(attachmentIds) ? attachmentIds : "");
		commonPostPacket.mHttpParameters.put("executors",
				StringUtils.hasText(executors) ? executors : user_id);
		commonPostPacket.mInterfaceUrl = String.format("/task/update/%s.json",
				new Object[] { id });
		return commonPostPacket;
	}

	public static HttpClientKDCommonGetPacket getTask(String id) {
		final HttpClientKDCommonGetPacket commonPostPacket = new HttpClientKDCommonGetPacket();
		commonPostPacket.mInterfaceUrl = String.format(
				"/task/show/%s.json", new Object[] { id });
		return commonPostPacket;
	}

	public static HttpClientKDCommonPostPacket finishTask(String id) {
		final HttpClientKDCommonPostPacket commonPostPacket = new HttpClientKDCommonPostPacket(
				true);
		commonPostPacket.mInterfaceUrl = String.format(
				"/task/finish/%s.json", new Object[] { id });
		return commonPostPacket;
	}

	/**
	 * The reason is put into the map as given, even when null.
	 */
	public static HttpClientKDCommonPostPacket unFinishTask(String id,
			String reason) {
		final HttpClientKDCommonPostPacket commonPostPacket = new HttpClientKDCommonPostPacket(
				true);
		commonPostPacket.mHttpParameters.put("reason", reason);
		commonPostPacket.mInterfaceUrl = String.format(
				"/task/cancelfinishtasknew/%s.json", new Object[] { id });
		return commonPostPacket;
	}
}
