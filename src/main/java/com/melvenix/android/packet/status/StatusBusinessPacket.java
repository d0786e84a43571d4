/*
 * Builds request packets for a status feed: timelines, posts and uploads, favorites, likes,
 * trends, comments, reposts, searches, group members and votes. Each static factory creates a new
 * GET or POST packet, sets mInterfaceUrl to a relative endpoint path (sometimes with an id
 * formatted into it), puts its arguments into mHttpParameters, and returns it unsent. Paged
 * queries hand their Paging object and the packet's parameter map to PagingUtil, which writes the
 * paging fields. No state is shared between calls, so the factories can be called in any order.
 */
package com.melvenix.android.packet.status;

import com.melvenix.android.domain.Paging;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.util.PagingUtil;
import com.melvenix.android.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import oauth.signpost.http.HttpParameters;

public class StatusBusinessPacket {
	/**
	 * Private so the class is reached only through its static factories.
	 */
	private StatusBusinessPacket() {
	}

	/**
	 * Works like the fixed friends timeline below, but the caller supplies the endpoint path,
	 * which is used verbatim as mInterfaceUrl.
	 */
	public static HttpClientKDCommonGetPacket friendsTimeline(String suffixUrl,
			Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = suffixUrl;
		// PagingUtil.setpaging writes into this packet's own parameter map, so it must be given
		// the map of the packet being returned.
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	/**
	 * This overload fixes the endpoint to friends_timeline; otherwise it matches the one above.
	 */
	public static HttpClientKDCommonGetPacket friendsTimeline(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/friends_timeline.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket publicTimeline(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/public_timeline.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket HotTimeline(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/hotcmt.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket noticeTimeline(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/notice_timeline.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket groupFriendsTimeline(
			String group_id, Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/group/statuses/period_timeline.json";
		packet.mHttpParameters.put("group_id", group_id);
		// Group timelines use setGroupPaging instead of setpaging, called after group_id is
		// already in the map.
		PagingUtil.setGroupPaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonPostPacket statusesUploadInterface(
			String status, double lat, double lng, String address,
			HttpParameters.FileParameter mFileParameter) {
		// The upload uses the two-argument constructor with false, true, the reverse of
		// updateStatus, and is the only factory here that attaches a file.
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				false, true);
		packet.mHttpParameters.put("status", status);
		// Location is sent only when both coordinates are non-zero, so a point with exactly one
		// zero coordinate, such as latitude 0 and longitude 30.5, is posted without lat and long.
		if (lat != 0 && lng != 0) {
			packet.mHttpParameters.put("lat", String.valueOf(lat));
			packet.mHttpParameters.put("long", String.valueOf(lng));
		}
		// Here any non-null address is sent, including an empty string, whereas updateStatus drops
		// blank addresses through hasText.
		if (address != null) {
			packet.mHttpParameters.put("address", address);
		}
		if (mFileParameter != null) {
			// The file is stored under its own key field rather than a fixed name.
			packet.mHttpParameters.putFile(mFileParameter.key,
					mFileParameter);
		}
		packet.mInterfaceUrl = "/statuses/upload.json";
		return packet;
	}

	public static HttpClientKDCommonPostPacket updateStatus(String status,
			double lat, double lng, String address, String fileIds,
			boolean isSign) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true, false);
		// isSign picks the endpoint only; the parameters that follow are the same for both.
		if (isSign) {
			packet.mInterfaceUrl = "/attendance/share_sign.json";
		} else {
			packet.mInterfaceUrl = "/statuses/update.json";
		}

		packet.mHttpParameters.put("status", status);

		if (lat != 0 && lng != 0) {
			packet.mHttpParameters.put("lat", String.valueOf(lat));
			packet.mHttpParameters.put("long", String.valueOf(lng));
		}
		// address and fileids are added only when they contain text, so empty strings are left
		// out.
		if (StringUtils.hasText(address)) {
			packet.mHttpParameters.put("address", address);
		}
		if (StringUtils.hasText(fileIds)) {
			packet.mHttpParameters.put("fileids", fileIds);
		}
		return packet;
	}

	public static HttpClientKDCommonGetPacket getTrendStatus(String trend_name,
			String groupId, Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		// trend_name is percent-encoded as UTF-8 before being stored; URLEncoder uses form
		// encoding, so "sales team" becomes "sales+team".
		if (trend_name != null && StringUtils.hasText(trend_name)) {
			try {
				packet.mHttpParameters.put("trend_name",
						URLEncoder.encode(trend_name, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch does not run
				// in practice; if it did, the trend_name key would simply be absent.
				e.printStackTrace();
			}
		}
		if (groupId != null && StringUtils.hasText(groupId)) {
			packet.mHttpParameters.put("group_id", groupId);
		}
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		packet.mInterfaceUrl = "/trends/statuses.json";
		return packet;
	}

	public static HttpClientKDCommonGetPacket getTrendsCount(String userid) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		// user_id is put even when null; no text check is made.
		packet.mHttpParameters.put("user_id", userid);
		packet.mInterfaceUrl = "/users/followed_topic_num.json";
		return packet;
	}

	public static HttpClientKDCommonGetPacket getFavorites(int page) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		// Only a page of 1 or more is sent; 0 or a negative value leaves the page key out of the
		// request.
		if (page >= 1) {
			packet.mHttpParameters.put("page", String.valueOf(page));
		}
		packet.mInterfaceUrl = "/favorites.json";
		return packet;
	}

	public static HttpClientKDCommonGetPacket getJoinedGroup(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		// setpaging runs before mInterfaceUrl is set here; the order does not matter because they
		// touch different fields.
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		packet.mInterfaceUrl = "/group/joined.json";
		return packet;
	}

	public static HttpClientKDCommonGetPacket getUnreadCount(
			boolean includ_group, boolean includ_dm, String since_time) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/v4/unread.json";
		// The keys are spelled includ_group and include_dm as written, and since_time is sent
		// under req_time.
		packet.mHttpParameters.put("includ_group", String.valueOf(includ_group));
		packet.mHttpParameters.put("include_dm", String.valueOf(includ_dm));
		packet.mHttpParameters.put("req_time", since_time);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getMyComments(
			boolean includ_group, Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/comments_to_me.json";
		packet.mHttpParameters.put("includ_group", String.valueOf(includ_group));
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getMyMentions(
			boolean includ_group, Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/mentions.json";
		packet.mHttpParameters.put("includ_group", String.valueOf(includ_group));
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonPostPacket createFavorite(String id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/favorites/create.json";
		// createFavorite sends the id only as a parameter, against the fixed create path.
		packet.mHttpParameters.put("id", id);
		return packet;
	}

	public static HttpClientKDCommonPostPacket destroyFavorite(String id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		// The id appears twice, in the path and as the id parameter.
		packet.mInterfaceUrl = String.format("/favorites/destroy/%s.json", id);
		packet.mHttpParameters.put("id", id);
		return packet;
	}

	public static HttpClientKDCommonPostPacket createLike(String id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/like/create.json";
		packet.mHttpParameters.put("id", id);
		return packet;
	}

	public static HttpClientKDCommonPostPacket destroyLike(String id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		// Unlike createLike, the id travels only in the path, spelled destory as written, and no
		// parameters are put.
		packet.mInterfaceUrl = String.format("/like/destory/%s.json", id);
		return packet;
	}

	public static HttpClientKDCommonPostPacket createTrendsLike(
			String trend_name) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/trends/follow.json";
		packet.mHttpParameters.put("trend_name", trend_name);
		return packet;
	}

	public static HttpClientKDCommonPostPacket destroyTrendsLike(
			String trend_id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/trends/destroy.json";
		// Unfollowing goes by trend_id, while following in createTrendsLike goes by trend_name.
		packet.mHttpParameters.put("trend_id", trend_id);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getTrends(String userid,
			Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends.json";
		packet.mHttpParameters.put("user_id", userid);
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getHotTrends(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends/all.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getHotTrendsInWeek(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends/weekly.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getFreshTrends(Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends/fresh.json";
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getUserTimeline(String userid,
			Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/user_timeline.json";
		packet.mHttpParameters.put("user_id", userid);
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonPostPacket getComments(String id,
			Paging paging) {
		// Despite the name, this is a POST to a task comment endpoint, keyed by taskNewId and
		// still paged through setpaging.
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/taskNew/gettaskcomment.json";
		packet.mHttpParameters.put("taskNewId", id);
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getForwards(String id,
			Paging paging) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		// The id is both formatted into the path and sent as a parameter, as in destroyFavorite.
		packet.mInterfaceUrl = String.format("/statuses/forwards/%s.json", id);
		packet.mHttpParameters.put("id", id);
		PagingUtil.setpaging(paging, packet.mHttpParameters);
		return packet;
	}

	public static HttpClientKDCommonGetPacket getCounts(String ids) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/counts.json";
		// ids is one pre-built string passed through unchanged.
		packet.mHttpParameters.put("ids", ids);
		return packet;
	}

	public static HttpClientKDCommonGetPacket showStatus(String statusId,
			String inboxId) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = String.format("/statuses/show/%s.json", statusId);
		// inboxid is added for any non-null inboxId, even an empty one.
		if (inboxId != null) {
			packet.mHttpParameters.put("inboxid", inboxId);
		}
		return packet;
	}

	public static HttpClientKDCommonPostPacket destroyStatus(String id) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		// Only the path carries the id; the POST body has no parameters.
		packet.mInterfaceUrl = String
				.format("/statuses/destroy/%s.json", id);
		return packet;
	}

	public static HttpClientKDCommonPostPacket repost(String id, String status,
			int is_comment) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/statuses/repost.json";

		packet.mHttpParameters.put("id", id);
		packet.mHttpParameters.put("status", status);
		// is_comment is sent as its decimal text, so 1 becomes "1".
		packet.mHttpParameters.put("is_comment", String.valueOf(is_comment));
		return packet;
	}

	public static HttpClientKDCommonPostPacket updateComment(String comment,
			String id, String cid, String fileids) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/statuses/comment.json";
		packet.mHttpParameters.put("id", id);
		packet.mHttpParameters.put("comment", comment);

		// cid and fileids are optional and sent only when they contain text; id and comment are
		// always put.
		if (StringUtils.hasText(cid)) {
			packet.mHttpParameters.put("cid", cid);
		}
		if (StringUtils.hasText(fileids)) {
			packet.mHttpParameters.put("fileids", fileids);
		}
		return packet;
	}

	public static HttpClientKDCommonPostPacket destroyComment(String commentId) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		// The comment id goes only into the path segment, spelled destory as written.
		packet.mInterfaceUrl = String.format(
				"/statuses/comments/destory/%s.json",  commentId);
		return packet;
	}

	public static HttpClientKDCommonGetPacket searchStatuses(String q,
			int sort, int page, int count) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/statuses/search.json";
		// All four search values are always sent; the ints pass through String.valueOf, so sort 0,
		// page 1 and count 20 give "0", "1" and "20".
		packet.mHttpParameters.put("q", q);
		packet.mHttpParameters.put("sort", String.valueOf(sort));
		packet.mHttpParameters.put("page", String.valueOf(page));
		packet.mHttpParameters.put("count", String.valueOf(count));
		return packet;
	}

	public static HttpClientKDCommonGetPacket getDefaultTrends() {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends/default.json";
		return packet;
	}

	public static HttpClientKDCommonGetPacket getRecentlyTrends(int count,
			int page) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends/recently.json";

		// count and page are always sent here, with no lower-bound check as in getFavorites.
		packet.mHttpParameters.put("count", String.valueOf(count));
		packet.mHttpParameters.put("page", String.valueOf(page));
		return packet;
	}

	public static HttpClientKDCommonGetPacket searchTrends(String q, int sort,
			int page, int count) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/trends/search.json";
		packet.mHttpParameters.put("q", q);
		packet.mHttpParameters.put("sort", String.valueOf(sort));
		packet.mHttpParameters.put("page", String.valueOf(page));
		packet.mHttpParameters.put("count", String.valueOf(count));
		return packet;
	}

	public static HttpClientKDCommonGetPacket getGroupMembersAndLastStatuses(
			String groupId, int paging, int count) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		packet.mInterfaceUrl = "/group/members.json";
		packet.mHttpParameters.put("group_id", groupId);
		// The paging argument is an int sent under the cursor key, not through PagingUtil.
		packet.mHttpParameters.put("cursor", String.valueOf(paging));
		packet.mHttpParameters.put("count", String.valueOf(count));
		return packet;
	}

	public static HttpClientKDCommonGetPacket getVoteDetailMessage(String voteId) {
		HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
		try {
			// The vote id is UTF-8 percent-encoded because it becomes part of the path; the
			// assignment sits inside the try, so a failed encoding would skip it.
			packet.mInterfaceUrl = String.format("/vote/result/%s.json",
					URLEncoder.encode(voteId, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return packet;
	}
	
	public static HttpClientKDCommonPostPacket sendVoteMessage(String voteId, String voteItemId_list){
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(true);
		packet.mInterfaceUrl = "/vote/vote.json";
		packet.mHttpParameters.put("id", voteId);
		// voteItemId_list arrives as one string and is put under optionIds unchanged.
		packet.mHttpParameters.put("optionIds", voteItemId_list);
		return packet;
	}

	public static HttpClientKDCommonPostPacket sendVoteMessageToStatus(
			String voteId, String content) {
		HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
				true);
		packet.mInterfaceUrl = "/vote/share.json";
		// Sharing reuses the id key used by sendVoteMessage, with the text under content.
		packet.mHttpParameters.put("id", voteId);
		packet.mHttpParameters.put("content", content);
		return packet;
	}
}
