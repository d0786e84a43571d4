/*
 * Builds an in-memory trie of contact pinyin from the local person cache and answers spelled or
 * digit-style searches against it, with database lookups by name, phone number and pinyin, or a
 * web person search when TeamPrefs.getSecretOrg() is set. One shared instance holds the trie root,
 * the isInit flag and the stop flag. startT9 or the first search triggers init, which swaps in a
 * new root only after a complete load. Searches run a FIFO queue of T9SearchQueueNode over the
 * first-letter trie, with dfs walking the per-word tries. searchCommon merges contact, external
 * friend, group, group-member and public-account lists, each capped by counts. stop() makes a
 * running search return null.
 */
package com.dornemex.eas.eclite.t9;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.utils.SearchPersonsFromWeb;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 索引管理
 */
public class T9 {

	static final int OPERATION_OPEN_DATA = 0;

	static final int OPERATION_CLOSE_DATA = 1;

	/**
	 * Created lazily by get(); every later call to get() returns this same object.
	 */
	private static T9 instance = null;

	/**
	 * 根节点
	 */
	private T9FirstTrie root = null;
	
	// 是否正在初始化
	private boolean isInit = false;
	
	// 是否终止搜索
	private boolean stop = false;
	
	private boolean isInitT9Cache = false;
	
	private List<ContentValues> initDelay = new LinkedList<ContentValues>();
	
	/**
	 * Set only by startT9; searchExtFriend and the group and public-account queries in
	 * searchCommon read it, so it is null until startT9 has run.
	 */
	private Context ctx = null;
	
	/**
	 * Sorts by the group's lastMsgSendTime, newest first, because info2 is compared against info1.
	 * A pair where either side lacks a group or a time compares equal, so Collections.sort, being
	 * stable, leaves such entries in their existing order.
	 */
	private static Comparator<SearchInfo> GroupComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            SearchInfo info1 = (SearchInfo) o1;
            SearchInfo info2 = (SearchInfo) o2;
            if (info1.group == null
                    || info1.group.lastMsgSendTime == null || info2.group == null
                    || info2.group.lastMsgSendTime == null){
                return 0;
            }
            return info2.group.lastMsgSendTime
                    .compareTo(info1.group.lastMsgSendTime);
        }
    };
	
	private T9() {
	}
	/**
	 * 开始T9加载
	 * @param ctx
	 */
	public void startT9(final Context ctx) {
		// Stored before the thread starts, so later searches have the context even while the load
		// is still running.
		this.ctx = ctx;
		new Thread(){
			public void run() {
				// Gives the new worker thread its own Looper; Looper.loop() is never called on it.
				Looper.prepare();
				// Skips the load when isInit is already true, meaning a load is running or has
				// finished.
				if(T9.get().isInit() == false){
					T9.get().init();
				}
			};
		}.start();
	}

	/**
	 * 获取索引管理单例
	 * 
	 * @return
	 */
	public static T9 get() {
		if (instance == null) {
			instance = new T9();
		}
		return instance;
	}

	/**
	 * 停止索引相关操作
	 */
	public void stop() {
		// search and searchCommon clear this flag as they begin, so a stop only cuts short the
		// search running at that moment; dfs and the queue loops poll it.
		this.stop = true;
	}
	
	/**
	 * 初始化cache
	 */
	public void init() {
		YZJLog.i("dalvikvm-T9", "init begin");
		// Set before loading so that search and startT9 do not start a second load while this one
		// runs. It stays true after success and is cleared only on failure here or by initDbCache.
		isInit = true;
		long begin = System.currentTimeMillis();
		Cursor c = null;
		// Loading into a separate trie lets searches keep using the old root until the single
		// assignment to root at the end.
		T9FirstTrie tmproot = new T9FirstTrie();
		try {
			// Reads the row id and pinyin of each cached person whose personId does not match
			// 'EXT_%' and whose status has its lowest bit set.
			c = PersonalDatabase.getDB().rawQuery("select " + PersonalDatabase.getDB().getIdColumnName() + ",pinyin from PersonCacheItem where personId not like 'EXT_%' and (status&1)==1", new String[] {});
			while (c.moveToNext()) {
				// Returning here leaves isInit true and keeps the previous root.
				if(DfineAction.insertEnable == false){
					return;
				}
				int id = c.getInt(0);
				String pinyin = c.getString(1);
				// Rows with null or empty pinyin get no trie entry, so those people can only be
				// found by the database lookups.
				if(pinyin != null && pinyin.length() > 0) {
					tmproot.insert(pinyin, new T9Person(id));
				}
			}
		} catch (Exception ex) {
			YZJLog.e("dalvikvm-T9", "Load from Db Error!",ex);
			// Clearing the flag lets the next search or startT9 retry the load.
			isInit = false;
			return;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		this.root = tmproot;
		YZJLog.i("dalvikvm-T9", "init cache use:" + (System.currentTimeMillis() - begin));
	}
	
	/**
	 * Writes the given rows through bulkUpdateALL, then clears isInit so the next search or
	 * startT9 rebuilds the trie from the updated table.
	 */
	public void initDbCache(List<ContentValues> pcis, boolean ifDeleteExisting) {
		XTPersonDataHelper.getInstance().bulkUpdateALL(pcis, ifDeleteExisting,false);
        isInit = false;
	}

	/**
	 * Matches the search characters from index i onward against one pinyin word, walking the word
	 * trie one level per character. For each candidate letter it first recurses deeper into the
	 * same word, then queues the next words with the narrowed result so the rest of the input can
	 * match later words. When the last character matches, the per-word match lengths are added
	 * into rtn.
	 */
	private void dfs(T9SearchQueueResult rtn, char[] searchWordChars, List<T9SearchQueueNode> queue,
			T9SearchQueueNode searchQueueNode, int i, T9WordTrie trie) {
		// Stops at the end of the input or when a stop was requested.
		if (i>=searchWordChars.length || stop) {
			return;
		}
		T9FirstTrie node = searchQueueNode.currentNode;
		T9SearchQueueResult result = searchQueueNode.lastSearchResult;

		// T9Utils.getChars gives the candidate letters for one search character, and getIndex maps
		// each letter to its child slot in the word trie.
		char[] chs = T9Utils.getChars(searchWordChars[i]);
		for (char ch : chs) {
			int index = T9Utils.getIndex(ch);
			T9WordTrie nextTrie = null;
			if (trie.next != null) {
				nextTrie = trie.next.get(index, null);
			}
			if (nextTrie != null) {
				// Characters matched in this word so far; with begin 2 and i 4 this is 3.
				int len = i - searchQueueNode.begin + 1;
				if (i == searchWordChars.length - 1) {
					List<Integer> matchLength = new LinkedList<Integer>();
					matchLength.add(0, len);

					// Each queue node stores the length matched in the word before it, so the
					// oldest ancestor's entry has no word and is removed below. Example: ancestors
					// storing 0, 0 and 2 with len 1 give [0, 2, 1], meaning the first word is
					// skipped, two letters match in the second and one in the third.
					T9SearchQueueNode srTmp = searchQueueNode;
					while (srTmp != null) {
						matchLength.add(0, srTmp.matchLength);
						srTmp = srTmp.parent;
					}
					matchLength.remove(0);
					T9SearchQueueResult result1 = result.interSet(nextTrie.getAllData());
					rtn.adjustResult(result1, matchLength.toArray(new Integer[matchLength.size()]));
				} else {
					// 计算搜索结果
					dfs(rtn, searchWordChars, queue, searchQueueNode, i + 1, nextTrie);
					if (stop) {
						break;
					}
					T9SearchQueueResult result1 = result.interSet(nextTrie.getAllData());
					// A following word is queued only while some data remains after interSet, and
					// only when the current word has successors.
					if (result1.isEmpty() == false && node.next != null) {
						int lenj = node.next.size();
						for (int j = 0; j < lenj; j++) {
							T9FirstTrie nextNode = node.next.valueAt(j);
							// The child starts at the next search character, carries this word's
							// match length and result, and advances the word index.
							queue.add(new T9SearchQueueNode(searchQueueNode, nextNode, i + 1, len, result1, searchQueueNode.currentWord+1));
						}
					}
				}
			}
			if (stop) {
				break;
			}
		}
	}

	/**
	 * 根据搜索字符串返回搜索结果
	 * 
	 * @param searchWord
	 * @return
	 */
	public List<T9SearchResult> search(String searchWord) throws Exception {
		List<T9SearchResult> rtn = null;
		
		// Under Android's default UTF-8 any non-ASCII character takes more than one byte, so such
		// input ("é" is 1 char, 2 bytes) skips the trie and is looked up by name or on the web.
		if (searchWord.length() != searchWord.getBytes().length){
			rtn = new LinkedList<T9SearchResult>();
			List<Integer> pids = new ArrayList<Integer>();
            // In a secret organisation ids come from the web search and are mapped to local row
            // ids; otherwise a local name lookup is used.
            if (TeamPrefs.getSecretOrg()){
            	List<String> personIds = getPersonsIdFromWeb(searchWord);
            	pids =  XTPersonDataHelper.getInstance().getIdByPersonIds(personIds);
            }else {
            	pids =  XTPersonDataHelper.getInstance().getIdByName(searchWord);
            }
			if(pids != null){
				for(int id : pids){
					rtn.add(new T9SearchResult(searchWord, id, new Integer[0], false));
				}
			}
			return rtn;
		}
		
		// If no load has started, it runs synchronously on the caller's thread. While a background
		// load is running, root may still be null and an empty list is returned.
		if (this.isInit() == false) {
			this.init();
		}
		// A local copy keeps one trie for the whole search even if init swaps root meanwhile.
		T9FirstTrie tmproot = root;
		if (tmproot == null) {
			rtn = new ArrayList<T9SearchResult>();
		} else {
			this.stop = false;
			T9SearchQueueResult result = new T9SearchQueueResult(true);

			char[] searchWordChars = searchWord.toCharArray();

			List<T9SearchQueueNode> queue = new LinkedList<T9SearchQueueNode>();
			// Seeds the queue with each first-level node at input position 0, with no parent and
			// word index 0.
			if (tmproot.next != null) {
				int len = tmproot.next.size();
				for (int i = 0; i < len; i++) {
					T9FirstTrie node = tmproot.next.valueAt(i);
					queue.add(new T9SearchQueueNode(null, node, 0, 0, T9SearchQueueResult.EMPTY_SEARCH_RESULT,0));
				}
			}
			
			// remove(0) on the LinkedList makes this a breadth-first, FIFO walk.
			while (queue.isEmpty() == false && stop == false) {
				T9SearchQueueNode searchQueueNode = queue.remove(0);
				T9FirstTrie node = searchQueueNode.currentNode;
				if (node == null) {
					continue;
				}
				dfs(result, searchWordChars, queue, searchQueueNode, searchQueueNode.begin, node.trie);
				// Only nodes that have matched nothing yet queue their next words at begin 0, so
				// the match may start at any later word. Nodes queued by dfs have begin above 0
				// and never skip words.
				if (searchQueueNode.begin == 0 && node.next != null) {
					int len = node.next.size();
					for (int i = 0; i < len; i++) {
						T9FirstTrie nextNode = node.next.valueAt(i);
						queue.add(new T9SearchQueueNode(searchQueueNode, nextNode, 0, 0, T9SearchQueueResult.EMPTY_SEARCH_RESULT, searchQueueNode.currentWord+1));
					}
				}
			}

			// A stopped search returns null rather than an empty list.
			if (stop) {
				rtn = null;
			} else {

				rtn = new LinkedList<T9SearchResult>();
				Set<Integer> idSet = new HashSet<Integer>();
				// Keeps the first entry per person in the map's iteration order, since several
				// paths can match one person.
				Iterator<T9SearchQueueResultData> iter = result.result.keySet().iterator();
				
				while (iter.hasNext()) {
					T9SearchQueueResultData sqrd = iter.next();
					int personId = sqrd.personId;
					if(idSet.add(personId) == true){
						rtn.add(new T9SearchResult(searchWord, personId, sqrd.match, false));
					}
				}
				// Inputs of four or more characters also match phone numbers and pinyin in the
				// database, or the web search in a secret organisation.
				if(searchWord.length() >= 4){
					List<Integer> pids = new ArrayList<Integer>();
                    List<Integer> nids = new ArrayList<Integer>();
                    if (TeamPrefs.getSecretOrg()) {
                        List<String> personIds = getPersonsIdFromWeb(searchWord);
                        pids = XTPersonDataHelper.getInstance().getIdByPersonIds(personIds);
                    } else {
                        pids = XTPersonDataHelper.getInstance().getIdByPhonenumber(searchWord);
                        nids = XTPersonDataHelper.getInstance().getIdByPinYin(searchWord);
                    }
					// Each pinyin id not already present is inserted at the front, so later ids
					// come first: nids [5, 6] with pids [9] gives [6, 5, 9].
					for(int nid : nids){
						if(pids.contains(nid) == false){
							pids.add(0, nid);
						}
					}
					for (int id : pids) {
						if(idSet.add(id) == true){
							rtn.add(new T9SearchResult(searchWord, id, new Integer[0], false));
						}
					}
				}
				// Checked again because the database and web lookups above can take time.
				if(stop) {
					rtn = null;
				}
			}
		}
		return rtn;
	}

	public static void main(String[] args) throws Exception {
		String[] strs = new String[] { "dzh" };
		for (String s : strs) {
			long begin2 = System.currentTimeMillis();
			// Each string is searched on a new instance, outside the shared one returned by get().
			new T9().search(s);
		}
	}

	public boolean isInit() {
		return isInit;
	}
	
	public boolean isStop(){
		return stop;
	}
	
	/**
	 * 通过字符串找到personId
	 */
	private List<Integer> initPids(String searchWord) {
		if (searchWord == null) {
			return null;
		}
		List<Integer>  pids = XTPersonDataHelper.getInstance().getIdByName(searchWord);
		if (this.isInit() == false) {
			this.init();
		}
		T9FirstTrie tmproot = root;
		if (tmproot == null) {
			tmproot = new T9FirstTrie();
		}
		T9SearchQueueResult result = new T9SearchQueueResult(true);

		char[] searchWordChars = searchWord.toCharArray();

		List<T9SearchQueueNode> queue = new LinkedList<T9SearchQueueNode>();
		if (tmproot.next != null) {
			int len = tmproot.next.size();
			for (int i = 0; i < len; i++) {
				T9FirstTrie node = tmproot.next.valueAt(i);
				queue.add(new T9SearchQueueNode(null, node, 0, 0, T9SearchQueueResult.EMPTY_SEARCH_RESULT,0));
			}
		}
		
		while (queue.isEmpty() == false && stop == false) {
			T9SearchQueueNode searchQueueNode = queue.remove(0);
			T9FirstTrie node = searchQueueNode.currentNode;
			if (node == null) {
				continue;
			}
			dfs(result, searchWordChars, queue, searchQueueNode, searchQueueNode.begin, node.trie);
			if (searchQueueNode.begin == 0 && node.next != null) {
				int len = node.next.size();
				for (int i = 0; i < len; i++) {
					T9FirstTrie nextNode = node.next.valueAt(i);
					queue.add(new T9SearchQueueNode(searchQueueNode, nextNode, 0, 0, T9SearchQueueResult.EMPTY_SEARCH_RESULT, searchQueueNode.currentWord+1));
				}
			}
		}

		if (stop) {
			return null;
		} else {
			Set<Integer> idSet = new HashSet<Integer>();
			Iterator<T9SearchQueueResultData> iter = result.result.keySet().iterator();
			// getIdByName may have returned null, so a list is created to collect the trie ids.
			if(pids == null){
				pids = new LinkedList<Integer>();
			}
			while (iter.hasNext()) {
				T9SearchQueueResultData sqrd = iter.next();
				int personId = sqrd.personId;
				if(idSet.add(personId) == true){
					pids.add(personId);
				}
			}
			if(searchWord.length() >= 4){
				List<Integer> tmp_pids = XTPersonDataHelper.getInstance().getIdByPhonenumber(searchWord);
				if(pids == null){
					pids = new LinkedList<Integer>();
				}
				if(tmp_pids != null){
					pids.addAll(tmp_pids);
				}
				List<Integer> nids = XTPersonDataHelper.getInstance().getIdByName(searchWord);
				for(int nid : nids){
					if(pids.contains(nid) == false){
						pids.add(0, nid);
					}
				}
			}
		}
		return pids;
	}
	
    /**
     * 外部好友检索
     * 输入含中文时按名称检索，否则按电话号码、拼音检索
     */
    public List<SearchInfo> searchExtFriend(String searchWord, int counts){
    	List<SearchInfo> extPersons  = null;
    	if (searchWord.length() != searchWord.getBytes().length){
    		extPersons =  getExtPerson(searchWord, ctx, counts, true);
        }else{
        	extPersons =  getExtPerson(searchWord, ctx, counts, false);
        }
    		 
		return extPersons;
    }
    
	
    /**
     * 联系人检索
     * 通过拼音、名称、电话号码检索
     *   
     * ifSearchContact 第一级列表 ：所有通讯录联系人 如果输入是中文，根据中文搜索；如果输入英文，根据英文搜索联系人名称、电话号码、拼音
     * 
     * ifSearchGroupMembers 群类型第一级列表 ：联系人检索 如果输入是中文，根据中文搜索；如果输入英文，根据英文搜索联系人名称、电话号码、拼音
     * 
     * ifSearchGroupName 群类型第一级列表 ：群组检索 如果输入是中文，根据中文搜索；如果输入英文，根据英文搜索群名称、功能窗口名称
     * 
     * ifSearchPublicGroup 公共号第一级列表 ：公共号名称检索 如果输入是中文，根据中文搜索；如果输入英文，根据英文搜索群名称
     */
    public List<SearchInfo> searchCommon(String searchWord, boolean ifSearchContact,
                                    boolean ifSearchGroupName, boolean ifSearchGroupMembers,
                                    boolean ifSearchPublicGroup, boolean ifSearchFiles,
                                    boolean isFilteExitGroup, boolean isShowExtraContact,
                                    boolean isFilterSingleGroup, int counts, boolean isShowMe, boolean isSearchExtPerson) throws Exception {
    	List<SearchInfo> rtn = new ArrayList<SearchInfo>();
    	List<SearchInfo> persons = null;
    	List<SearchInfo> groups = null;
    	List<SearchInfo> mutil_groups = null;
    	List<Integer> pids = null;
    	Set<Integer> idSet = new HashSet<Integer>();
    	// Clears any earlier stop so this search runs unless stopped while in progress.
    	this.stop = false;
    	if(ifSearchContact == true){
            // Secret organisations take person ids from the web search; others look up local names
            // first.
            if (TeamPrefs.getSecretOrg()) {
                List<String> personIds = getPersonsIdFromWeb(searchWord);
                pids = XTPersonDataHelper.getInstance().getIdByPersonIds(personIds);
            } else {
            	pids = XTPersonDataHelper.getInstance().getIdByName(searchWord);
            }
            persons = new ArrayList<SearchInfo>();
    		if(pids != null){
    			for(int id : pids){
    				if(idSet.add(id) == true){
    					SearchInfo item = new SearchInfo();;
						item.searchType = 0; //联系人搜索
						item.person = Cache.getPerson(id);
						item.t9SearchResult = new T9SearchResult(searchWord, id, new Integer[0], false);
						if(item.person != null){
							// When isShowMe is false, the current user (person.id equal to
							// Me.get().id) is left out.
							if(item.person != null && isShowMe == false) {
								if(item.person.id.equals(Me.get().id)) {
									continue;
								}
							}
							persons.add(item);
							// With counts above 0 the check uses counts + 1. When it fires, the
							// extra item just added is removed and the new last item gets
							// ifNextUpToLimit, marking that more results exist. With counts 5, the
							// sixth person is dropped and the fifth is flagged.
							if (VerifyTools.ifUpToLimitCounts(persons, (counts > 0 ? counts + 1 : counts))){
								persons.remove(persons.size()-1);
								SearchInfo lastItem = persons.get(persons.size()-1);
								lastItem.ifNextUpToLimit = true;
								persons.set(persons.size()-1, lastItem);
								break;
							}
						}
    				}
    			}
    		}
    		// 搜索拼音
    		if(this.isInit() == false){
    			this.init();
    		}
    		T9FirstTrie tmproot = root;
    		if(tmproot == null){
    			tmproot = new T9FirstTrie();
    		}
			T9SearchQueueResult result = new T9SearchQueueResult(true);

			char[] searchWordChars = searchWord.toCharArray();

			List<T9SearchQueueNode> queue = new LinkedList<T9SearchQueueNode>();
			if (tmproot.next != null) {
				int len = tmproot.next.size();
				for (int i = 0; i < len; i++) {
					T9FirstTrie node = tmproot.next.valueAt(i);
					queue.add(new T9SearchQueueNode(null, node, 0, 0, T9SearchQueueResult.EMPTY_SEARCH_RESULT, 0));
				}
			}
			
			while(queue.isEmpty() == false && stop == false) {
				T9SearchQueueNode searchQueueNode = queue.remove(0);
				T9FirstTrie node = searchQueueNode.currentNode;
				if (node == null) {
					continue;
				}
				dfs(result, searchWordChars, queue, searchQueueNode, searchQueueNode.begin, node.trie);
				if (searchQueueNode.begin == 0 && node.next != null) {
					int len = node.next.size();
					for (int i = 0; i < len; i++) {
						T9FirstTrie nextNode = node.next.valueAt(i);
						queue.add(new T9SearchQueueNode(searchQueueNode, nextNode, 0, 0, T9SearchQueueResult.EMPTY_SEARCH_RESULT, searchQueueNode.currentWord+1));
					}
				}
			}

			if(stop) {
				return null;
			} else {

				Iterator<T9SearchQueueResultData> iter = result.result.keySet().iterator();
				if(pids == null){
					pids = new LinkedList<Integer>();
				}
				// After the cap is reached, the next person found in the cache ends the loop. Ids
				// reached before that are still added to pids, which later drives the group-member
				// search.
				boolean ifLimit = false;
				while(iter.hasNext()) {
					T9SearchQueueResultData sqrd = iter.next();
					int personId = sqrd.personId;
					if(idSet.add(personId) == true){
						pids.add(personId);
						SearchInfo item = new SearchInfo();;
						item.searchType = 0; //联系人搜索
						item.person = Cache.getPerson(personId);
						item.t9SearchResult = new T9SearchResult(searchWord, personId, sqrd.match, false);
						// A person missing from Cache is skipped, but its id stays in idSet and
						// pids.
						if(item.person == null) {
							continue;
						}
						
						if (ifLimit){
							break;
						}
						persons.add(item);
						if (VerifyTools.ifUpToLimitCounts(persons, (counts > 0 ? counts + 1 : counts))){
							persons.remove(persons.size()-1);
							SearchInfo lastItem = persons.get(persons.size()-1);
							lastItem.ifNextUpToLimit = true;
							persons.set(persons.size()-1, lastItem);
							ifLimit = true;
						}
					}
				}
				// Phone and name lookups for inputs of four or more characters, outside secret
				// organisations only.
				if(!TeamPrefs.getSecretOrg()){
                	if(searchWord.length() >= 4){
    					String keywordMatcher = searchWord;
    					// Phone-like input such as "138 1234 5678" is reduced to digits before the
    					// phone lookup.
    					keywordMatcher = matcherKeyword(searchWord);
    					List<Integer> tmp_pids = XTPersonDataHelper.getInstance().getIdByPhonenumber(keywordMatcher);
    					if(pids == null){
    						pids = new LinkedList<Integer>();
    					}
    					if(tmp_pids != null){
    						pids.addAll(tmp_pids);
    					}
    					List<Integer> nids = XTPersonDataHelper.getInstance().getIdByName(searchWord);
    					for(int nid : nids){
    						if(pids.contains(nid) == false){
    							pids.add(0, nid);
    						}
    					}
    					boolean ifLimitNum = false;
    					for(int id : pids) {
    						if(idSet.add(id) == true){
    							SearchInfo item = new SearchInfo();
    							item.searchType = 0; //联系人搜索
    							item.person = Cache.getPerson(id);
    							// These results carry the normalized keyword, not the raw input.
    							item.t9SearchResult = new T9SearchResult(keywordMatcher, id, new Integer[0], false);
    							if(item.person != null){
    								if(ifLimitNum){
    									break;
    								}
    								persons.add(item);
    								if (VerifyTools.ifUpToLimitCounts(persons, (counts > 0 ? counts + 1 : counts))){
    									persons.remove(persons.size()-1);
    									SearchInfo lastItem = persons.get(persons.size()-1);
    									lastItem.ifNextUpToLimit = true;
    									persons.set(persons.size()-1, lastItem);
    									ifLimitNum = true;
    								}
    							}
    						}
    					}
    				}
                }
    		}
    	}
    	
    	if(persons != null){
            rtn.addAll(persons);
        }

        if (stop){
            rtn = null;
        }else{
	        // External friends are appended after the contacts and keep their own limit.
	        if(isSearchExtPerson) {
	        	List<SearchInfo> extPersons = searchExtFriend(searchWord, counts);
	        	if(extPersons != null){
	                rtn.addAll(extPersons);
	            }
	        }
	        
	        if (stop){
	            rtn = null;
	        }else{
	            if(ifSearchGroupName == true){
	                XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(ctx, 0, null);
	                // Single chats are queried for counts + 1 rows and capped like the contact
	                // list before being added to rtn.
	                if (isFilterSingleGroup == false){
	                    // 搜索群名称（单聊、多聊）
	                	List<SearchInfo> single_groups = messageDataHelper.querySingleGroupsByKey(searchWord, (counts > 0 ? counts + 1 : counts), isShowExtraContact);
	                	if (VerifyTools.ifUpToLimitCounts(single_groups, (counts > 0 ? counts + 1 : counts))){
	                		single_groups.remove(single_groups.size()-1);
	            			SearchInfo item = single_groups.get(single_groups.size()-1);
	            			item.ifNextUpToLimit = true;
	            			single_groups.set(single_groups.size()-1, item);
	                	}
                        if (single_groups != null) {
                            if (groups == null) {
                                groups = new ArrayList<SearchInfo>();
                            }
                            groups.addAll(single_groups);
                        }
                        if (groups != null) {
                            rtn.addAll(groups);
                        }
	                }
	                
	                if(stop){
	                    return null;
	                }
	                // 单聊群达到上限时不再搜索多聊
	                if (VerifyTools.ifUpToLimitCounts(groups, (counts > 0 ? counts + 1 : counts)) == false) {
	                	int mutilGroupLimit =  getGroupLimit(counts, groups);
	                	mutil_groups = messageDataHelper.queryMutilGroupsByKey(searchWord, mutilGroupLimit, isFilteExitGroup, isShowExtraContact);
	                }
            	}
	            
	            if (stop){
	                rtn = null;
	            }else{
	                // 搜索群成员
		            if(ifSearchGroupMembers == true && VerifyTools.ifUpToLimitCounts(groups, (counts > 0 ? counts + 1 : counts)) == false) {
		            	 // 根据personId搜索群
		                if (pids == null) {
		                    pids = initPids(searchWord);
		                }
		                XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(ctx, 0, null);
		                List<String> personIds = XTPersonDataHelper.getInstance().getPersonIdByPids(pids);
		                int groupsLimit = getGroupLimit(counts, groups);
		                List<SearchInfo> groupsByPerson = messageDataHelper.queryGroupsByPersonIds(personIds, searchWord, mutil_groups, groupsLimit, isFilteExitGroup, isShowExtraContact);
		                if (groupsByPerson != null) {
		                	if (mutil_groups == null) {
		                		mutil_groups = new ArrayList<SearchInfo>();
		                    }
		                	mutil_groups.addAll(groupsByPerson);
		                	// The merged multi-chat list is ordered by latest message time, newest
		                	// first.
		                	Collections.sort(mutil_groups, GroupComparator);
		                }
		            }
		            // The single-chat groups already in rtn are removed and added back together
		            // with at most mutilGroupLimit multi-chat groups, then capped again. With
		            // counts 5 and 2 single groups the limit is 4; adding 4 makes 6, so the sixth
		            // is dropped and the fifth is flagged.
		            if (mutil_groups != null) {
		            	if (groups == null) {
		                    groups = new ArrayList<SearchInfo>();
		                }
		            	int mutilGroupLimit =  getGroupLimit(counts, groups);
		            	if (mutilGroupLimit > 0) {
		            		rtn.removeAll(groups);
		            		if (mutil_groups.size() < mutilGroupLimit) {
		            			groups.addAll(mutil_groups);
		                    } else {
		                        List<SearchInfo> tmpMutilGroupLimit = mutil_groups.subList(0, mutilGroupLimit);
		                        groups.addAll(tmpMutilGroupLimit);
		                    }
		            		if (VerifyTools.ifUpToLimitCounts(groups, (counts > 0 ? counts + 1 : counts))){
								groups.remove(groups.size()-1);
								SearchInfo item = groups.get(groups.size()-1);
								item.ifNextUpToLimit = true;
								groups.set(groups.size()-1, item);
							}
		                    rtn.addAll(groups);
		                } else {
		                    rtn.addAll(mutil_groups);
		                }
	                    
		            }
		            
		            if(stop){
		                rtn = null;
		            }else{
		                // 搜索公众号
			            if(ifSearchPublicGroup == true) {
			                // Public accounts are queried for counts + 1 rows and capped like the
			                // other lists.
			                XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(ctx, 0, null);
			                List<SearchInfo> pubAccs = messageDataHelper.queryPublicAccountByKey(searchWord, (counts > 0 ? counts + 1 : counts));
			                if (VerifyTools.ifUpToLimitCounts(pubAccs, (counts > 0 ? counts + 1 : counts))){
								pubAccs.remove(pubAccs.size()-1);
								SearchInfo item = pubAccs.get(pubAccs.size()-1);
								item.ifNextUpToLimit = true;
								pubAccs.set(pubAccs.size()-1, item);
							}
			                if(pubAccs != null){
			                    rtn.addAll(pubAccs);
			                }
			            }
			            
			            if(stop){
			                rtn = null;
			            }else{
						    if(stop){
						        rtn = null;
						    }
	                   }
                    }
                }
            }
        }

        return rtn;
    }

	/**
	 * Runs the external-friend search with limit 0 and turns each hit that has a non-blank person
	 * id into a T9SearchResult built from the string id with the last flag true. It returns null,
	 * not an empty list, when nothing is found.
	 */
	private List<T9SearchResult> getExtPerson(String keyword,Context context,boolean isSearchByName) {
		List<SearchInfo> extSearchInfoese = getExtPerson(keyword, context, 0 ,isSearchByName);
		List<T9SearchResult> results = new ArrayList<T9SearchResult>();
		if(extSearchInfoese != null && extSearchInfoese.size() > 0)
			for(int index =0; index < extSearchInfoese.size(); index++) {
				if(extSearchInfoese.get(index) != null && extSearchInfoese.get(index).person != null && !StringUtils.isBlank(extSearchInfoese.get(index).person.id)) {
					T9SearchResult t9SearchResult = new T9SearchResult(keyword, extSearchInfoese.get(index).person.id, new Integer[0], true);
					results.add(t9SearchResult);
				}
			}
		else
			results = null;
		return results;
	}
	
	/**
	 * Tries eight patterns in order, space-separated then dash-separated groups of up to 3, 4 and
	 * 4 digits. The first whole-string match strips all dashes and spaces: "138-1234" becomes
	 * "1381234". Input that matches none, such as plain digits, is returned unchanged.
	 */
	private String matcherKeyword(String keyword) {
		String key = keyword;
		ArrayList<String> patternRuleList = new ArrayList<String>();
		patternRuleList.add("[0-9]{0,3}\\s{1,}[0-9]{0,4}\\s{1,}[0-9]{0,4}");
		patternRuleList.add("[0-9]{0,3}\\s{1,}[0-9]{0,4}\\s{1,}");
		patternRuleList.add("[0-9]{0,3}\\s{1,}[0-9]{0,4}");
		patternRuleList.add("[0-9]{0,3}\\s{1,}");
		
		patternRuleList.add("[0-9]{0,3}-{1,}[0-9]{0,4}-{1,}[0-9]{0,4}");
		patternRuleList.add("[0-9]{0,3}-{1,}[0-9]{0,4}-{1,}");
		patternRuleList.add("[0-9]{0,3}-{1,}[0-9]{0,4}");
		patternRuleList.add("[0-9]{0,3}-{1,}");
		
		for(String patternRule:patternRuleList){
			boolean matcherKey = isMatchesKeyword(key,patternRule);
			if(matcherKey){
				key = replaceMatcherKeyWord(key);
				break;
			}
		}
		return key;
	}
	
	private String replaceMatcherKeyWord(String keyword) {
		String matcherKeyword = keyword;
		// The checks test the original keyword; replaceAll treats "-" and " " as literal
		// characters here.
		if(keyword.contains("-")){
			matcherKeyword = matcherKeyword.replaceAll("-", "");
		}
		if(keyword.contains(" ")){
			matcherKeyword = matcherKeyword.replaceAll(" ", "");
		}
		return matcherKeyword;
	}
	
	private boolean isMatchesKeyword(String keyword, String patternRule) {
		Pattern pattern = Pattern.compile(patternRule);
		Matcher matcher = pattern.matcher(keyword);
		// matches() requires the whole keyword to fit the pattern, not just part of it.
		return matcher.matches();
	}

	/**
	 * Wraps each found external friend as a SearchInfo with searchType 1. When the count check on
	 * limitcounts + 1 fires, the extra item is removed, the new last item is flagged
	 * ifNextUpToLimit and the list is returned at once. It returns null when nothing is found.
	 */
	private List<SearchInfo> getExtPerson(String keyword,Context context,int limitcounts,boolean isSearchByName) {
		XTPersonDataHelper xtPersonDataHelper = XTPersonDataHelper.getInstance();
		List<PersonDetail> allExtPersons = new ArrayList<PersonDetail>();
		if(isSearchByName){
			allExtPersons = xtPersonDataHelper.getExtFriendsByName(keyword);
		}else{
			String keywordMatcher = keyword;
			keywordMatcher = matcherKeyword(keyword);
			List<PersonDetail> phonePersons = xtPersonDataHelper.getExtFriendsByPhoneAndPinyin(keywordMatcher);
			if (phonePersons != null) {
				allExtPersons.addAll(phonePersons);
			}
		}
		if(allExtPersons != null && allExtPersons.size() > 0) {
			List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
			for(int index = 0; index < allExtPersons.size(); index ++) {
				SearchInfo item = new SearchInfo();
				item.searchType = 1;
				item.person = allExtPersons.get(index);
				searchInfos.add(item);
				if(VerifyTools.ifUpToLimitCounts(searchInfos, (limitcounts > 0 ? limitcounts + 1 : limitcounts))){
					searchInfos.remove(searchInfos.size()-1);
					SearchInfo itemLast = new SearchInfo();
					itemLast = searchInfos.get(searchInfos.size()-1);
					itemLast.ifNextUpToLimit = true;
					searchInfos.set(searchInfos.size()-1, itemLast);
					return searchInfos;
				}
			}
			return searchInfos;
		}
		return null;
	}

    /**
     * Sizes the multi-chat query from the cap and the groups already found. With limit 5 and 2
     * groups: 5 - 2 = 3, plus one more = 4. With 5 groups: 0, which becomes 1 because the cap is
     * already hit. With no groups: 6. A limit of 0 gives 0, and 7 groups give -2.
     */
    public int getGroupLimit(int limitCount, List<SearchInfo> groups) {
        boolean ifSearchSingleGroupLimit = false;
        int curGroupSize = 0;
        if (groups != null) {
            curGroupSize = groups.size();
        }

        int membersLimit = 0;
        if (limitCount > 0) {
            membersLimit = limitCount - curGroupSize;
        } else {
            membersLimit = limitCount;
        }
        //群个数已达到限制个数
        if (limitCount != 0 && curGroupSize != 0 && membersLimit == 0) {
            ifSearchSingleGroupLimit = true;
        }
        if (ifSearchSingleGroupLimit) {
            membersLimit = 1;
        } else {
            if(membersLimit > 0) {
                //为判断是否还可以展示更多的多聊群,多检索了一个群出来
                membersLimit = membersLimit + 1;
            }
        }
        return membersLimit;
    }

	private List<SearchInfo> searchGroupByPerson(List<SearchInfo> persons,
			List<SearchInfo> groups){
		// Returns null for a null or empty person list, otherwise a new empty list.
		if (persons == null || persons.isEmpty() ) {
			return null;
		}
		return new ArrayList<SearchInfo>();
	}

	private List<String> getPersonsIdFromWeb(String key){
        SearchPersonsFromWeb searchPersons = new SearchPersonsFromWeb();
        // startSearchSyn runs before getResultList is read from the same object, so the ids are
        // read only after the call returns.
        searchPersons.startSearchSyn(key, 0, -1);
        return searchPersons.getResultList();
    }
	
}
