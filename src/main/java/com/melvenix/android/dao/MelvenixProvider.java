/*
 * Maps content URIs for one provider onto database table names and MIME types, on top of the
 * inherited BaseProvider. Each data kind has a path constant, a full content URI built from one
 * fixed authority plus that path, a directory MIME type and a private integer code. The static
 * block pairs each bare path word with its code through the inherited addURI. Both matchTable and
 * getType then turn an incoming URI into that code with sUriMatcher.match and switch on it. A code
 * with no case in a switch makes that method throw IllegalArgumentException.
 */
package com.melvenix.android.dao;

import android.net.Uri;

public class MelvenixProvider extends BaseProvider{
	private static final String TAG="MelvenixProvider";
	
	/**
	 * Path suffixes with a leading slash, added to the authority to build the URIs below; the same
	 * words without the slash go to addURI in the static block, so a change to one must be copied
	 * to the other, letter case included.
	 */
	public static final String PATH_STATUS="/status";
	public static final String PATH_GROUPSTATUS="/groupstatus";
	public static final String PATH_USER="/user";
	
	public static final String PATH_GROUPS="/groups";
	public static final String PATH_INBOX="/inbox";
	public static final String PATH_TODO="/todo";
	public static final String PATH_DRAFT="/draft";
	public static final String PATH_TOPIC="/topic";
	public static final String PATH_NETWORK="/network";
	public static final String PATH_DMTHREAD="/dmthread";
	public static final String PATH_DM="/dm";
	public static final String PATH_SIGN="/sign";
	public static final String PATH_DIRECTMESSAGELION="/directmessagelion";
	public static final String PATH_SEARCHHISTORY="/searchhistory";
	public static final String PATH_MYCOMPANY="/mycompany";
	public static final String PATH_PHONEPEOPLE="/phonepeople";
	public static final String PATH_APPCENTER="/appcenter";
	public static final String PATH_APPCATEGORY="/appcategory";
	public static final String PATH_OUT_GROUPLIST="/out_grouplist";
	public static final String PATH_OUT_MSGLIST="/out_msglist";
	public static final String PATH_OUT_MSGUNREAD="/out_msgunread";
	public static final String PATH_OUT_PARTICIPANT="/out_participant";
	public static final String PATH_OUT_PERSON="/out_person";
	public static final String PATH_EMOTION="/Emotion";
	
	public static final Uri STATUS_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_STATUS);
	public static final Uri GROUPSTATUS_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_GROUPSTATUS);
	public static final Uri GROUPS_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_GROUPS);
	public static final Uri USER_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_USER);
	public static final Uri INBOX_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_INBOX);
	public static final Uri TODO_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_TODO);
	public static final Uri DRAFT_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_DRAFT);
	public static final Uri TOPIC_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_TOPIC);
	public static final Uri NETWORK_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_NETWORK);
	public static final Uri DMTHREAD_CONTENT_URI= Uri.parse("content://cn.org.renreto.client.provider"+PATH_DMTHREAD);
	public static final Uri DM_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_DM);
	public static final Uri SIGN_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_SIGN);
	public static final Uri DIRECTMESSAGELION_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_DIRECTMESSAGELION);
	public static final Uri SEARCHHISTORY_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_SEARCHHISTORY);
	public static final Uri MYCOMPANY_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_MYCOMPANY);
	public static final Uri PHONEPEOPLE_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_PHONEPEOPLE);
	public static final Uri APPCENTER_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_APPCENTER);
	public static final Uri APPCATEGORY_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_APPCATEGORY);
	public static final Uri OUT_GROUPLIST_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_OUT_GROUPLIST);
	public static final Uri OUT_MSGLIST_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_OUT_MSGLIST);
	public static final Uri OUT_MSGUNREAD_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_OUT_MSGUNREAD);
	public static final Uri OUT_PARTICIPANT_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_OUT_PARTICIPANT);
	public static final Uri OUT_PERSON_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_OUT_PERSON);
	public static final Uri EMOTION_CONTENT_URI =Uri.parse("content://cn.org.renreto.client.provider"+PATH_EMOTION);
	
	/**
	 * Every type starts with vnd.android.cursor.dir, the Android prefix for a set of rows, so
	 * getType reports each path as a collection and none as a single item.
	 */
	public static final String STATUS_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.status";
	public static final String GROUPSTATUS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.melvenix.groupstatus";
	public static final String GROUPS_CONTENT_TYPE= "vnd.android.cursor.dir/vnd.melvenix.groups";
	public static final String USER_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.user";
	public static final String INBOX_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.inbox";
	public static final String TODO_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.todo";
	public static final String DRAFT_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.draft";
	public static final String TOPIC_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.topic";
	public static final String NETWORK_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.network";
	public static final String DMTHREAD_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.dmthread";
	public static final String DM_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.dm";
	public static final String SIGN_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.sign";
	public static final String DIRECTMESSAGELION_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.DirectMessageLion";
	public static final String SEARCHHISTORY_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.SEARCHHISTORY";
	public static final String MYCOMPANY_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.MyCompany";
	public static final String PHONEPEOPLE_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.PhonePeople";
	public static final String APPCENTER_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.AppCenter";
	public static final String APPCATEGORY_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.AppCategory";
	public static final String OUT_GROUPLIST_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.Out_GroupList";
	public static final String OUT_MSGLIST_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.Out_MsgList";
	public static final String OUT_MSGUNREAD_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.Out_MsgUnread";
	public static final String OUT_PARTICIPANT_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.Out_Participant";
	public static final String OUT_PERSON_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.Out_Person";
	public static final String EMOTION_CONTENT_TYPE ="vnd.android.cursor.dir/vnd.melvenix.Emotion";
	
	/**
	 * Codes 0 to 23, one per path; they serve as case labels in both switches, so they must stay
	 * distinct, because two equal constant labels in one switch would not compile.
	 */
	private static final int STATUS = 0;
	private static final int GROUPSTATUS = 1;
	private static final int GROUPS = 2;
	private static final int USER = 3;
	private static final int INBOX = 4;
	private static final int TODO= 5;
	private static final int DRAFT= 6;
	private static final int TOPIC= 7;
	private static final int NETWORK= 8;
	private static final int DMTHREAD= 9;
	private static final int DM= 10;
	private static final int SIGN= 11;
	private static final int DIRECTMESSAGELION= 12;
	private static final int SEARCHHISTORY= 13 ;
	private static final int MYCOMPANY= 14 ;
	private static final int PHONEPEOPLE= 15 ;
	
	private static final int APPCENTER= 16 ;
	private static final int APPCATEGORY= 17 ;
	private static final int OUT_GROUPLIST= 18;
	private static final int OUT_MSGLIST= 19;
	private static final int OUT_MSGUNREAD= 20;
	private static final int OUT_PARTICIPANT= 21;
	private static final int OUT_PERSON= 22;
	private static final int EMOTION= 23;
	
	
	
	static {
		// Runs once when the class is initialised, so these addURI calls are done before any
		// instance can reach sUriMatcher.match; each takes the slash-less path word and the code
		// declared for it above.
		addURI("status", STATUS);
		addURI("groupstatus", GROUPSTATUS);
		addURI("groups", GROUPS);
		addURI("user", USER);
		addURI("inbox", INBOX);
		
		addURI("todo", TODO);
		addURI("draft", DRAFT);
		addURI("topic", TOPIC);
		addURI("network", NETWORK);
		addURI("dmthread", DMTHREAD);
		addURI("dm",DM);
		addURI("sign", SIGN);
		addURI("directmessagelion", DIRECTMESSAGELION);
		addURI("searchhistory", SEARCHHISTORY);
		addURI("mycompany", MYCOMPANY);
		
		addURI("phonepeople", PHONEPEOPLE);
		addURI("appcenter", APPCENTER);
		addURI("appcategory", APPCATEGORY);
		
		addURI("out_grouplist", OUT_GROUPLIST);
		addURI("out_msglist", OUT_MSGLIST);
		addURI("out_msgunread", OUT_MSGUNREAD);
		addURI("out_participant", OUT_PARTICIPANT);
		addURI("out_person", OUT_PERSON);
		// The only path written with a capital letter; it agrees with PATH_EMOTION, so the URI
		// built from that constant carries the same word as the one given here.
		addURI("Emotion", EMOTION);
	}
	@Override
	protected String matchTable(Uri uri) {
		final int match = sUriMatcher.match(uri);
    	// Choose the table based on the code returned for the incoming URI.
		String table="";
    	switch (match) {
    		// Table names do not always equal the path word: status maps to status_timeline and
    		// network to networks, while searchhistory, mycompany and the others further down keep
    		// the word with different capitals.
    		case STATUS:
    			table="status_timeline";
    			break;
    		
    		case TODO:
    			table="todo";
    			break;
    		case DRAFT:
    			table="";
    			break;
    		case TOPIC:
    			table="";
    			break;
    		case NETWORK:
    			table="networks";
    			break;
    		case DMTHREAD:
    			table="";
    			break;
    		case DM:
    			table="";
    			break;
    		case SIGN:
    			table="";
    			break;
    		case SEARCHHISTORY:
    			table="SearchHistory";
    			break;
    		case MYCOMPANY:
    			table="MyCompany";
    			break;
    		case PHONEPEOPLE:
    			table="PhonePeople";
    			break;
    		case APPCENTER:
    			table="AppCenter";
    			break;
    		case APPCATEGORY:
    			table="AppCategory";
    			break;
    		
    		// The five out_ paths map to tables whose names end in CacheItem, for example
    		// out_msglist to MsgCacheItem, so here path word and table name differ in more than
    		// case.
    		case OUT_GROUPLIST:
    			table="GroupCacheItem";
    			break;
    		case OUT_MSGLIST:
    			table="MsgCacheItem";
    			break;
    		case OUT_MSGUNREAD:
    			table="MsgUnreadCacheItem";
    			break;
    		case OUT_PARTICIPANT:
    			table="ParticipantCacheItem";
    			break;
    		case OUT_PERSON:
    			table="PersonCacheItem";
    			break;
    		 case EMOTION:
                 table = "Emotion";
                 break;
    
    		default:
    			// If the URI doesn't match any of the known patterns, throw an exception.
    			throw new IllegalArgumentException("Unknown URI " + uri);
    	}
    	// Reached only after one of the cases above has set table; the default throws instead, so
    	// a URI whose code has no case never gets a value back.
    	return table;
	}
	/**
	 * Gives the MIME type for a URI by the same match-then-switch as matchTable, but covers all 24
	 * codes, including the five that matchTable rejects; a URI ending in /dm yields code 10 and so
	 * DM_CONTENT_TYPE.
	 */
	@Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);

        switch (match) {
        	case STATUS:
        		return STATUS_CONTENT_TYPE;
        	case GROUPSTATUS:
        		return GROUPSTATUS_CONTENT_TYPE;
        	case GROUPS:
        		return GROUPS_CONTENT_TYPE;
        	case USER:
        		return USER_CONTENT_TYPE;
        	case INBOX:
        		return INBOX_CONTENT_TYPE;
        	
        	case TODO:
        		return TODO_CONTENT_TYPE;
        	case DRAFT:
        		return DRAFT_CONTENT_TYPE;
        	case TOPIC:
        		return TOPIC_CONTENT_TYPE;
        	case NETWORK:
        		return NETWORK_CONTENT_TYPE;
        	case DMTHREAD:
        		return DMTHREAD_CONTENT_TYPE;
        	case DM:
        		return DM_CONTENT_TYPE;
        	case SIGN:
        		return SIGN_CONTENT_TYPE;
        	case DIRECTMESSAGELION:
        		return DIRECTMESSAGELION_CONTENT_TYPE;
        	case SEARCHHISTORY:
        		return SEARCHHISTORY_CONTENT_TYPE;
        	case MYCOMPANY:
        		return MYCOMPANY_CONTENT_TYPE;
        	case PHONEPEOPLE:
        		return PHONEPEOPLE_CONTENT_TYPE;
        	case APPCENTER:
        		return APPCENTER_CONTENT_TYPE;
        	case APPCATEGORY:
        		return APPCATEGORY_CONTENT_TYPE;
        	case OUT_GROUPLIST:
        		return OUT_GROUPLIST_CONTENT_TYPE;
        	case OUT_MSGLIST:
        		return OUT_MSGLIST_CONTENT_TYPE;
        	case OUT_MSGUNREAD:
        		return OUT_MSGUNREAD_CONTENT_TYPE;
        	case OUT_PARTICIPANT:
        		return OUT_PARTICIPANT_CONTENT_TYPE;
        	case OUT_PERSON:
        		return OUT_PERSON_CONTENT_TYPE;
        	case EMOTION:
                return EMOTION_CONTENT_TYPE;
        	// Any other code returned by sUriMatcher.match ends here, and the exception message
        	// carries the URI so the caller can see which path was not recognised.
        	default:
        		throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
