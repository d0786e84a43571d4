/*
 * Serves nine cached stores through one content provider by turning each incoming URI into a table
 * name and a MIME type. The static block registers each path segment against an integer code, and
 * matchTable and getType both switch on the code sUriMatcher returns. A new path therefore needs
 * an addURI call plus a case in each switch, or it will throw as unknown. matchTable is an
 * override, so the base class uses the table name it returns.
 */
package com.melvenix.android.dao;

import android.net.Uri;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeCacheItem;
import com.dornemex.eas.eclite.cache.TodoNoticeTagCacheItem;
import com.galvonex.ui.todonoticenew.data.TodoNoticeNewCacheItem;

public class XTMelvenixProvider extends XTBaseProvider {
	
	private final static String TAG = "MelvenixProvider";

	/**
	 * These carry a leading slash, unlike the bare segments passed to addURI below, so the two
	 * cannot be swapped for each other.
	 */
	public final static String PATH_XT_MESSAGE = "/xt_message";
	public final static String PATH_XT_MSG_CACHE = "/xt_msg_cache";
	public final static String PATH_XT_PARTICIPANT = "/xt_participant";
	public final static String PATH_XT_PERSON = "/xt_person";
	public final static String PATH_XT_PUBLIC_GROUP = "/xt_public_group";
	public final static String PATH_XT_TODO_NOTICE = "/xt_todo_notice";
	public final static String PATH_XT_TODO_NOTICE_NEW = "/xt_todo_notice_new";

	public static final String PATH_XT_TAG = "/xt_tag";
	public static final String PATH_XT_TODO_NOTICE_TAG = "/xt_todo_notice_tag";

	/**
	 * Each URI ends with the same segment registered for its code, so sUriMatcher.match resolves
	 * it to that code.
	 */
	public final static Uri XT_MESSAGE_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_message");
	public final static Uri XT_MSG_CACHE_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_msg_cache");
	public final static Uri XT_PARTICIPANT_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_participant");
	public final static Uri XT_PERSON_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_person");
	public final static Uri XT_PUBLIC_GROUP_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_public_group");
	public final static Uri XT_TODO_NOTICE_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_todo_notice");
	public final static Uri XT_TAG_CONTENT_URI = Uri.parse("content://client.provider.xt.example/xt_tag");
	public final static Uri XT_TODO_NOTICE_TAG_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_todo_notice_tag");
	public final static Uri XT_TODO_NOTICE_NEW_CONTENT_URI = Uri
			.parse("content://client.provider.xt.example/xt_todo_notice_new");

	/**
	 * Every type uses the vnd.android.cursor.dir prefix, which marks a URI as naming a set of rows
	 * rather than a single item.
	 */
	public final static String XT_MESSAGE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_message";
	public final static String XT_MSG_CACHE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_msg_cache";
	public final static String XT_PARTICIPANT_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_participant";
	public final static String XT_PERSON_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_person";
	public final static String XT_PUBLIC_GROUP_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_public_group";
	public final static String XT_TODO_NOTICE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice";
	public static final String XT_TAG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_tag";
	public static final String XT_TODO_NOTICE_TAG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_tag";
	public static final String XT_TODO_NOTICE_NEW_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.xt_todo_notice_new";

	/**
	 * Each code must differ from every other code registered in sUriMatcher, since match returns
	 * only one code per pattern and both switches depend on it.
	 */
	private final static int XT_MESSAGE = 13;
	private final static int XT_MSG_CACHE = 14;
	private final static int XT_PARTICIPANT = 15;
	private final static int XT_PERSON = 16;
	private final static int XT_PUBLIC_GROUP = 17;
	private final static int XT_TODO_NOTICE = 18;
	private final static int XT_TAG = 19;
	private final static int XT_TODO_NOTICE_TAG = 20;
	private final static int XT_TODO_NOTICE_NEW = 21;

	static {
		addURI("xt_message", XT_MESSAGE);
		addURI("xt_msg_cache", XT_MSG_CACHE);
		addURI("xt_participant", XT_PARTICIPANT);
		addURI("xt_person", XT_PERSON);
		addURI("xt_public_group", XT_PUBLIC_GROUP);
		addURI("xt_todo_notice", XT_TODO_NOTICE);
		addURI("xt_todo_notice_new", XT_TODO_NOTICE_NEW);
		addURI("xt_tag", XT_TAG);
		addURI("xt_todo_notice_tag", XT_TODO_NOTICE_TAG);
	}

	@Override
	protected String matchTable(Uri uri) {
		String table = "";
		switch (sUriMatcher.match(uri)) {
		case XT_MESSAGE:
			// The message path resolves to the group cache store rather than to a store of its
			// own.
			table = GroupCacheItem.DUMY.getStoreName();
			break;
		case XT_MSG_CACHE:
			table = MsgCacheItem.DUMY.getStoreName();
			break;
		case XT_PARTICIPANT:
			table = ParticipantCacheItem.DUMY.getStoreName();
			break;
		case XT_PERSON:
			table = PersonCacheItem.DUMY.getStoreName();
			break;
		case XT_PUBLIC_GROUP:
			table = PublicGroupCacheItem.DUMY.getStoreName();
			break;
		case XT_TODO_NOTICE:
			table = TodoNoticeCacheItem.DUMY.getStoreName();
			break;
		case XT_TODO_NOTICE_NEW:
			table = TodoNoticeNewCacheItem.DUMY.getStoreName();
			break;
		case XT_TAG:
			table = TagCacheItem.DUMY.getStoreName();
			break;
		case XT_TODO_NOTICE_TAG:
			table = TodoNoticeTagCacheItem.DUMY.getStoreName();
			break;
		default:
			// An unregistered URI fails here rather than going on with an empty table name.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	/**
	 * Returns the directory MIME type for the matched code; as in matchTable, an unknown URI
	 * throws IllegalArgumentException instead of returning null.
	 */
	@Override
	public String getType(Uri uri) {
		String type = "";
		switch (sUriMatcher.match(uri)) {
		case XT_MESSAGE:
			type = XT_MESSAGE_CONTENT_TYPE;
			break;
		case XT_MSG_CACHE:
			type = XT_MSG_CACHE_CONTENT_TYPE;
			break;
		case XT_PARTICIPANT:
			type = XT_PARTICIPANT_CONTENT_TYPE;
			break;
		case XT_PERSON:
			type = XT_PERSON_CONTENT_TYPE;
			break;
		case XT_PUBLIC_GROUP:
			type = XT_PUBLIC_GROUP_CONTENT_TYPE;
			break;
		case XT_TODO_NOTICE:
			type = XT_TODO_NOTICE_CONTENT_TYPE;
			break;
		case XT_TODO_NOTICE_NEW:
			type = XT_TODO_NOTICE_NEW_CONTENT_TYPE;
			break;
		case XT_TAG:
			type = XT_TAG_CONTENT_TYPE;
			break;
		case XT_TODO_NOTICE_TAG:
			type = XT_TODO_NOTICE_TAG_CONTENT_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}
}
