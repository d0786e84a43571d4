package com.galvonex.ui.todonotice.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.client.R;
import com.galvonex.ui.todonotice.category.TodoNoticeTagManager;
import com.galvonex.ui.todonotice.category.TodoTagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//常量如果前面+'m',表明是model中的对象、变量的引用，如果前面没有 'm' 则是外部直接传过来的对象、变量的引用
public class TodoNoticeModel {
    public final static int mSpanCount = 4;
    /**
     * Shared cache; getTagInfosList returns this same instance, so changes a caller makes to it
     * are seen by every method here.
     */
    private static List<TodoTagInfo> mTodoTagInfos = new ArrayList<>();
    //待办通知置灰
	private static HashMap<String, Boolean> mTodoNoticeSignList = new HashMap<>();

	private static int mUndealCount = 0;
	/**
	 * getUndealCountPosition() uses this id to find a tag index.
	 */
	private static String mUndealAppId = "";
	private static String mJumpToType="";

	public static String getmJumpToType() {
		return mJumpToType;
	}

	public static void setmJumpToType(String mJumpToType) {
		TodoNoticeModel.mJumpToType = mJumpToType;
	}

	public static String getUndealAppId() {
		return mUndealAppId;
	}

	public static void setUndealAppId(String mUndealAppId) {
		TodoNoticeModel.mUndealAppId = mUndealAppId;
	}

	public static int getUndealCount() {
		return mUndealCount;
	}

	public static void setUndealCount(int mUndealCount) {
		TodoNoticeModel.mUndealCount = mUndealCount;
	}

	/**
	 * Counts the tags before the first one whose id matches category, ignoring case. An empty
	 * category or no match gives 0. For example, with ids ["", "a", "b"], "B" gives 2 and "x"
	 * gives 0.
	 */
	public static int getUndealCountPosition(String category) {
		int position = 0;
		if (TextUtils.isEmpty(category)) {
			return position;
		}

		List<TodoTagInfo> todoTagInfos = getTagInfosList();
		for (TodoTagInfo todoTagInfo : todoTagInfos) {
			if (!TextUtils.isEmpty(category) && category.equalsIgnoreCase(todoTagInfo.getTagId())) {
				break;
			}
			position++;
		}
		return (position >= todoTagInfos.size() ? 0 : position);

	}


	/**
	 * Runs the same search with the stored undealt app id, but without the fallback: an empty id
	 * or no match returns the list size, e.g. 3 for three tags.
	 */
	public static int getUndealCountPosition() {
		int position = 0;
		String category = getUndealAppId();
		for (TodoTagInfo todoTagInfo : getTagInfosList()) {
			if (!TextUtils.isEmpty(category) && category.equalsIgnoreCase(todoTagInfo.getTagId())) {
				break;
			}
			position++;
		}
		return position;
	}
    /**
     * 加载待办通知TAG列表
     */
    public static void loadTodoTagList(Context context){

	    // With a null context, neither the cache nor the store is changed.
	    if(null!=context) {
		    //初始化默认列表
		    initTodoTagList();
		    //加载列表并更新缓存
		    List<TodoTagInfo> infos = new ArrayList<>();
		    List<TodoTagInfo> infosCache = TodoNoticeTagManager.loadTodoNoticeTag(context);
		    if(null!=infosCache) {
			    infos.addAll(infosCache);
		    }
		    // A null or empty load becomes a single selected "all" tag with an empty id, so the
		    // cache is never empty after this branch.
		    if(infos.size()<=0) {
			    TodoTagInfo defaultTodoTagInfo = new TodoTagInfo();
			    defaultTodoTagInfo.setTagId("");
			    defaultTodoTagInfo.setSelect(true);
			    defaultTodoTagInfo.setTagName(context.getResources().getString(R.string.title_todo_new_notice_all));
			    infos.add(defaultTodoTagInfo);
		    } else {
			    // Otherwise only the first loaded tag ends up selected.
			    for(TodoTagInfo info:infos){
				    info.setSelect(false);
			    }
			    infos.get(0).setSelect(true);
		    }
		    //缓存
		    clearTodoTagList();
		    setTodoTagList(infos);
		    saveTodoTagList(context,infos);
	    }
    }

	/**
	 * 获取默认的列表信息
	 */
	public static void initTodoTagList(){
        //加载默认列表并加载缓存待办通知的列表
		TodoNoticeTagManager.initTodoNoticeTag();
	}

	/**
	 * 重新加载待办通知TAG列表
	 */
	public static boolean reloadTodoTagList(Context context){

		// Returns true only when the cache was replaced, which happens when the load gives null or
		// more tags than are cached now. For example, 5 loaded against 5 cached returns false and
		// leaves the cache as it is.
		boolean flag = false;
		if(null!=context) {
			//重新加载缓存待办通知的列表
			List<TodoTagInfo> infos = TodoNoticeTagManager.loadTodoNoticeTag(context);
			if((null == infos)||(infos.size() > mTodoTagInfos.size())) {
				flag = true;
				if(null == infos) {
					infos = new ArrayList<>();
					TodoTagInfo defaultTodoTagInfo = new TodoTagInfo();
					defaultTodoTagInfo.setTagId("");
					defaultTodoTagInfo.setSelect(true);
					defaultTodoTagInfo.setTagName(context.getResources().getString(R.string.title_todo_new_notice_all));
					infos.add(defaultTodoTagInfo);
				} else {
					for(TodoTagInfo info:infos){
						info.setSelect(false);
					}
					infos.get(0).setSelect(true);
				}
				//缓存
				clearTodoTagList();
				setTodoTagList(infos);
				saveTodoTagList(context,infos);
			}
		}
		return flag;

	}

	/**
	 * Saves the given list; the public overload saves the current cache.
	 */
	private static void saveTodoTagList(Context context,List<TodoTagInfo> infos){
    	TodoNoticeTagManager.saveTagList(context,infos);
	}

    /**
     * 更新本地的列表到数据库中
     */
	public static void saveTodoTagList(Context context) {
		TodoNoticeTagManager.saveTagList(context, mTodoTagInfos);
	}

	//========================================缓存待办通知列表相关=========================================//
	public static void setTodoNoticeSignList(Map<String,Boolean> hashMap) {

		// Merges entries into the flag map. Existing keys take the new value, empty or null keys
		// are skipped, and a null value is stored, which quaryTodoNoticeSignById reads as false.
		if(null!=hashMap){
			Iterator<Map.Entry<String, Boolean>> iter = hashMap.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Boolean> entry = iter.next();
				String key = entry.getKey();
				Boolean value = entry.getValue();
				if(!TextUtils.isEmpty(key)) {//如果键为null，则不添加
					if(mTodoNoticeSignList.containsKey(key)) {
						mTodoNoticeSignList.remove(key);
					}
					mTodoNoticeSignList.put(key,value);
				}
			}
		}

	}
	/**
	 * Stores true for the id; setTodoNoticeSignUndo stores false, and empty ids are ignored.
	 */
	public static void setTodoNoticeSignDo(String sourceId) {
		setTodoNoticeSign( sourceId ,true  );
	}

	public static void setTodoNoticeSignUndo(String sourceId) {
		setTodoNoticeSign( sourceId ,false  );
	}
	private static void setTodoNoticeSign(String sourceId ,boolean sign ) {
		if(!TextUtils.isEmpty(sourceId)) {//如果键为null，则不添加
			if(mTodoNoticeSignList.containsKey(sourceId)) {
				mTodoNoticeSignList.remove(sourceId);
			}
			mTodoNoticeSignList.put(sourceId,sign);
		}
	}
	public static boolean quaryTodoNoticeSignById(String sourceId) {
    	boolean todoNoticeSign = false;
    	if((null != mTodoNoticeSignList) || (mTodoNoticeSignList.size()>0)) {
    		// Returns the stored flag, or false when the id has no entry or maps to null.
    		Boolean isSign = mTodoNoticeSignList.get(sourceId);
    		if(null != isSign) {
				todoNoticeSign = isSign;
			}
		}
		return todoNoticeSign;
    }
	//============================================混合=======================================//
	/**
	 * 添加到列表中
	 */
	public static void setTodoTagList(List<TodoTagInfo> todoTagInfos){
    	// Appends rather than replaces, so callers must clear first, as the load methods do, or
    	// tags are duplicated.
    	mTodoTagInfos.addAll(todoTagInfos);
	}

	/**
	 * 清空列表
	 */
	public static void clearTodoTagList() {
    	mTodoTagInfos.clear();
		TodoNoticeTagManager.clearTodoTagDB();
	}

	/**
	 * 返回列表大小
	 */
	public static int getTodoTagListSize() {
    	return mTodoTagInfos.size();
	}

	/**
	 * 获取分类信息
	 */
	public static String getCategory(int position) {
    	// Position must be non-negative; a position at or past the end gives an empty id.
    	return (mTodoTagInfos.size() <= position ? "" : mTodoTagInfos.get(position).getTagId());
	}

	/**
	 * 获取当前选中项的position，没有选中项时返回0
	 */
    public static int getSelectPosition() {
        // Index of the first selected tag, e.g. 2 when only the third is selected; 0 when none is
        // selected or the list is empty.
        int selectPos = 0;
        for(TodoTagInfo todoTagInfo:mTodoTagInfos){
            if(todoTagInfo.getSelect()) {
                return selectPos;
            }
            selectPos++;
        }
        return 0;
    }

	/**
	 * 获得列表中的某一项
	 */
	public static TodoTagInfo getTodoTagInfo(int position) {
    	// Null for a position at or past the end.
    	return (mTodoTagInfos.size() <= position ? null : mTodoTagInfos.get(position));
	}

	/**
	 * 获得列表
	 */
	public static List<TodoTagInfo> getTagInfosList(){
    	return mTodoTagInfos;
	}


	//=========================================刷新item用===============================//
	/**
	 * 刷新待办通知分类标签选中项
	 */
	public static boolean refreshTodoTagSelect(int position) {
		// Short-circuits: an empty list returns false and nothing changes. An out-of-range
		// position leaves every tag unselected and returns false.
		return clearTodoTagSelect() && resetTodoTagSelect(position) ;
	}

	/**
	 * 全部置为未选中项
	 */
	private static boolean clearTodoTagSelect() {
		boolean flag = false;
		if(mTodoTagInfos.size() > 0){
			flag = true;
			for (TodoTagInfo info : mTodoTagInfos) {
				if (null != info) {
					info.setSelect(false);
				}
			}

		}
		return flag;
	}

	/**
	 * 指定项设置为选中项
	 */
	private static boolean resetTodoTagSelect(int position) {
		boolean flag;
		if(mTodoTagInfos.size() <= position) {
			flag = false;
		} else {
			flag = true;
			TodoTagInfo info = mTodoTagInfos.get(position);
			info.setSelect(true);
		}
		return flag;
	}

	/**
	 * Replaces the cache without clearing the store, unlike clearTodoTagList; call
	 * saveTodoTagList(context) to save it.
	 */
	public static void changeTodoTagList(List<TodoTagInfo> todoTagInfos) {
		mTodoTagInfos.clear();
		mTodoTagInfos.addAll(todoTagInfos);
	}
}
