/*
 * Runs the chat message list on a RecyclerView. It owns the message list and a set of message ids
 * that keeps duplicates out, and it wraps a ChatAdapter in a HeaderAndFooterWrapper whose first
 * row is a loading header. It registers one provider per message entity class, each with a
 * callback taken from MsgListenerManager. Callers append, insert at the front, update, delete or
 * reload messages; each change keeps messageIdSet in step with mMessages and then posts a refresh
 * to the UI thread. Scrolling loads older messages at the top and refetches at the bottom, and a
 * proximity sensor switches voice playback between speaker and receiver.
 */
package com.galvonex.im.ui.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.PopUpWindowEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatFragment;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.entity.AppShareMsgEntity;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.entity.ImageMsgEntity;
import com.galvonex.im.entity.ImageTextMsgEntity;
import com.galvonex.im.entity.MergeMsgEntitiy;
import com.galvonex.im.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.entity.RedPacketMsgEntity;
import com.galvonex.im.entity.SystemMsgEntity;
import com.galvonex.im.entity.TextLinkMsgEntity;
import com.galvonex.im.entity.TextMsgEntity;
import com.galvonex.im.entity.TracelessMsgEntity;
import com.galvonex.im.entity.UnKnowMsgEntitiy;
import com.galvonex.im.entity.VideoMsgEntity;
import com.galvonex.im.entity.VoiceMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ReferenceData;
import com.galvonex.im.ui.chat.adapter.listener.MsgListenerManager;
import com.galvonex.im.ui.chat.adapter.provider.sub.AppShareMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.FileMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.ImageMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.ImageTextMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.MergeMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.MultiImageTextMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.RedPacketMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.SystemMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.TextLinkMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.TextMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.TracelessMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.UnKnowMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.VideoMsgProvider;
import com.galvonex.im.ui.chat.adapter.provider.sub.VoiceMsgProvider;
import com.galvonex.ui.view.recyclerview.HeaderAndFooterWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * There are two constructors: one for an activity that holds the list itself and one for a
 * fragment's root view. Without a fragment, the touch and scroll callbacks cast mActivity to
 * ChatActivity.
 */
public class ChatAdapterWrapper{
    private Activity mActivity;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private AudioManager mAudioManager;

    private MsgListenerManager listenerManager;

    private ReferenceData mReferenceData;

    private LoadingHeader mLoadingHeader;

    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The same list instance is handed to ChatAdapter, so every change made here is seen by the
     * adapter directly and only needs a notify. It is a LinkedList, so get(i) walks the nodes.
     */
    public List<RecMessageItem> mMessages=Collections.synchronizedList(new LinkedList<>());
    /**
     * Holds the msgId of each message in mMessages; the add/remove return values decide whether a
     * message is new, a duplicate or a replacement. findItem also uses it as a quick membership
     * test.
     */
    private Set<String> messageIdSet =new HashSet<>();

    public Map<String, Integer> msgUnread = new HashMap<>();
    private MsgMoreCheckListener msgMoreCheckListener = null;

    public ChatFragment mFragment;

    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    /**
     * Item views carry their message as the view tag. A click toggles that message in the
     * selection, reports the whole selection to the listener and rebinds only that row.
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecMessageItem item=(RecMessageItem) v.getTag();
            if (item != null) {
                chooseMsgItem(item);
                if (null != msgMoreCheckListener) {
                    msgMoreCheckListener.onCheck(getSelectedItems());
                }

                // indexOf runs on the same list the adapter renders, so the index is a message
                // index; notifyItemChanged turns it into an adapter position.
                notifyItemChanged(mMessages.indexOf(item));
            }
        }
    };

    /**
     * The optional R.id.multi_msg_attach_index tag tells which attachment of a multi-part message
     * was pressed; 0 is used when it is absent.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecMessageItem msg=(RecMessageItem)v.getTag();
            int index=(v.getTag(R.id.multi_msg_attach_index)!=null)?(Integer)v.getTag(R.id.multi_msg_attach_index):0;
            if (listenerManager.longClickListener != null && msg!=null) {
                listenerManager.longClickListener.onClick(msg, false, false,index);
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };
    /**
     * Touch handling is passed to the fragment when there is one, otherwise to the ChatActivity.
     * The fields are passed by value on each event.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        float  startY ;
        // 15dp converted to pixels with the application context, so the threshold matches the
        // screen density.
        private final int disYPX = DensityUtil.dip2px(MelvenixApplication.getContext(), 15); ;
        boolean isFirstPoint = true;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mFragment != null) {
                return mFragment.dealWithTouchEvent(v, event, startY, isFirstPoint, disYPX);
            } else {
                return ((ChatActivity) mActivity).dealWithTouchEvent(v, event, startY, isFirstPoint, disYPX);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(mActivity==null || mActivity.isFinishing()){return;}
            // Adapter positions, so position 0 is the loading header, not the first message.
            mReferenceData.firstVisibleItemPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            mReferenceData.lastVisibleItemPos = mLinearLayoutManager.findLastVisibleItemPosition();
            // This is the distance between the first and last visible positions, not the count:
            // for rows 0..7 it is 7.
            int visibleItemCount = Math.abs(mReferenceData.lastVisibleItemPos - mReferenceData.firstVisibleItemPos);


            // 0(静止时)
            if (newState == 0) {
                // 是否正在下拉刷新
                if (mLoadingHeader.getState() != LoadingHeader.State.Loading) {
                    // Reaching position 0 (the header) while idle and not already loading asks the
                    // host for older messages.
                    if (mReferenceData.firstVisibleItemPos == 0
                            && mReferenceData.firstVisibleItemPos + visibleItemCount <= getCount()) {
                        if (mFragment != null) {
                            mFragment.scrollLoadData();
                        } else {
                            ((ChatActivity) mActivity).scrollLoadData();
                        }

                    }
                }
            }
            // getCount includes the header, so with one header and 20 messages getCount is 21 and
            // the last row is position 20. Settling on it asks the host to refetch messages.
            if(newState==0 && mReferenceData.lastVisibleItemPos==getCount()-1){
                if (mFragment != null) {
                    mFragment.reFetchMsg();
                } else if (mActivity instanceof ChatActivity) {
                    ((ChatActivity)mActivity).reFetchMsg();
                }
            }

            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            //释放图片资源
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                ImageLoaderUtils.pauseRequests(mActivity);
            }else{
                ImageLoaderUtils.resumeRequests(mActivity);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the visible range in ReferenceData current during scrolling, not only when the
            // scroll state changes.
            mReferenceData.firstVisibleItemPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            mReferenceData.lastVisibleItemPos = mLinearLayoutManager.findLastVisibleItemPosition();
        }
    };
    /**
     * One shared formatter both fills in missing send times and parses the last send time, so both
     * use the same "yyyy-MM-dd HH:mm:ss" text. Locale.US keeps the digits ASCII.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * The activity's layout must contain R.id.recyclerView. The selection and long-click listeners
     * go into ReferenceData before the adapter gets that data.
     */
    public ChatAdapterWrapper(Activity activity,String eid,String networkUserID,PersonDetail me, Group group, boolean isCreate, String pUserAvatar) {
        mActivity = activity;
        mReferenceData = new ReferenceData(group, eid,networkUserID,me);
        mReferenceData.isCreate = isCreate;
        mReferenceData.publicUserAvatar = pUserAvatar;
        mReferenceData.mCheckListener = mCheckListener;
        mReferenceData.mLongClickListene = longClickListener;
        mRecyclerView = (RecyclerView) activity.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(activity);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mLinearLayoutManager.setInitialPrefetchItemCount(5);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(null);//刷新过程中去掉刷新动画

        // The adapter is built over mMessages itself, not over a copy.
        mAdapter = new ChatAdapter(mMessages);
        mAdapter.setData(mReferenceData);
        mAdapter.setmNotifyListener(mNotifyListener);

        // register() and initHeaderView() run before setAdapter, so the providers and the header
        // exist before the first bind.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        initHeaderView();
        register();
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mRecyclerView.setOnTouchListener(onTouchListener);
        mRecyclerView.addOnScrollListener(scrollListener);
        initSensorManager();

        refreshUnread();

    }

    /**
     * The list is looked up in vRoot instead of the activity, and the fragment receives touch,
     * scroll and notify callbacks instead of the activity.
     */
    public ChatAdapterWrapper(Activity activity,String eid,String networkUserID,PersonDetail me, Group group, boolean isCreate,
                              String pUserAvatar,ChatFragment frag,View vRoot) {
        mActivity = activity;
        mFragment = frag;
        mReferenceData = new ReferenceData(group, eid, networkUserID, me);
        mReferenceData.isCreate = isCreate;
        mReferenceData.publicUserAvatar = pUserAvatar;
        mReferenceData.mCheckListener = mCheckListener;
        mReferenceData.mLongClickListene = longClickListener;
        mRecyclerView = (RecyclerView) vRoot.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(activity);
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mLinearLayoutManager.setInitialPrefetchItemCount(5);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(null);//刷新过程中去掉刷新动画

        mAdapter = new ChatAdapter(mMessages);
        mAdapter.setData(mReferenceData);
        mAdapter.setmNotifyListener(mNotifyListener);
        mAdapter.setFragment(frag);
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        initHeaderView();
        register();
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
        mRecyclerView.setOnTouchListener(onTouchListener);
        mRecyclerView.addOnScrollListener(scrollListener);
        initSensorManager();

        refreshUnread();
    }

    /**
     * listenerManager must exist first because each provider takes one of its callbacks. Each
     * entity class is mapped to the provider that renders it. Both news-style entities share
     * newsMsgCallBack. The voice provider gets the listener object itself, whose group id
     * updateGroup keeps current.
     */
    private void register(){
        listenerManager =new MsgListenerManager(mActivity,ChatAdapterWrapper.this,mReferenceData,mRecyclerView,mFragment);
        mAdapter.register(SystemMsgEntity.class, new SystemMsgProvider(mActivity,
                listenerManager.systemMsgListener.systemMsgCallBack));
        mAdapter.register(TextLinkMsgEntity.class, new TextLinkMsgProvider(mActivity,
                listenerManager.textLinkMsgListener.textLinkMsgCallBack));
        mAdapter.register(MultiImageTextMsgEntitiy.class, new MultiImageTextMsgProvider(mActivity,
                listenerManager.imageTextMsgListener.newsMsgCallBack));
        mAdapter.register(ImageTextMsgEntity.class, new ImageTextMsgProvider(mActivity,
                listenerManager.imageTextMsgListener.newsMsgCallBack));
        mAdapter.register(TextMsgEntity.class, new TextMsgProvider(mActivity,
                listenerManager.textMsgListener.textMsgCallBack));
        mAdapter.register(ImageMsgEntity.class, new ImageMsgProvider(mActivity,
                listenerManager.imageMsgListener.imageMsgCallBack));
        mAdapter.register(FileMsgEntity.class, new FileMsgProvider(mActivity,
                listenerManager.fileMsgListener.fileMsgCallBack));
        mAdapter.register(VoiceMsgEntity.class, new VoiceMsgProvider(mActivity,
                listenerManager.voiceOnClickListener));
        mAdapter.register(VideoMsgEntity.class, new VideoMsgProvider(mActivity,
                listenerManager.videoMsgListener.videoMsgCallBack));

        mAdapter.register(MergeMsgEntitiy.class, new MergeMsgProvider(mActivity,
                listenerManager.mergeMsgListener.mergeMsgCallBack));
        mAdapter.register(RedPacketMsgEntity.class, new RedPacketMsgProvider(mActivity,
                listenerManager.redPacketMsgListener.redPacketMsgCallBack));
        mAdapter.register(AppShareMsgEntity.class, new AppShareMsgProvider(mActivity,
                listenerManager.appShareMsgListener.shareMsgCallBack));
        mAdapter.register(TracelessMsgEntity.class, new TracelessMsgProvider(mActivity,listenerManager.tracelessMsgListener.tracelessMsgCallBack));
        mAdapter.register(UnKnowMsgEntitiy.class, new UnKnowMsgProvider(mActivity,listenerManager.unKnowMsgListener.unKnowMsgCallBack));
    }

    /**
     * The loading header becomes the first adapter row. Its progress view starts hidden until
     * setHeaderState changes it.
     */
    protected void initHeaderView() {
        mLoadingHeader = new LoadingHeader(mActivity);
        mHeaderAndFooterWrapper.addHeaderView(mLoadingHeader.getView());

        mLoadingHeader.getmProgress().setVisibility(View.GONE);
    }

    /**
     * Returns null when the list is empty.
     */
    public RecMessageItem getLastMessage() {
        int len = mMessages.size();
        return len > 0 ? mMessages.get(len - 1) : null;
    }

    /**
     * Posts a PopUpWindowEvent on the main thread, then appends as network messages with no extra
     * unread count.
     */
    public void doNewMsgComing(List<RecMessageItem> msgs,boolean isScrollToBottom) {
        BusProvider.getInstance().postOnMain(new PopUpWindowEvent());
        appendAll(msgs, true, 0,isScrollToBottom);
    }

    /**
     * Merges messages into the list. A message whose clientMsgId matches a message already listed
     * under that id replaces it. For example, a local message stored with msgId "c1", echoed with
     * clientMsgId "c1" and msgId "m9", loses "c1" from the set and its old row, and "m9" is
     * appended. A msgId that is already present moves to the end with the new content.
     */
    public void appendAll(List<RecMessageItem> newMsgList, boolean fromNetwork, int unReadCount,boolean isScrollToBottom) {
        if (newMsgList != null) {
            // Only the first batch into an empty list sets the stacking, based on its raw size:
            // more than 6 stacks from the bottom.
            if (mMessages!=null && mMessages.size() == 0) {
                initStatck(newMsgList.size());
            }
            if (fromNetwork) {
                mReferenceData.newUnReadCount += unReadCount;
            }
            try {
                for (int index = 0; index < newMsgList.size(); index++) {
                    RecMessageItem item = newMsgList.get(index);
                    // This must run before messageIdSet.remove, because findItem returns null for
                    // ids not in the set.
                    RecMessageItem clientItem=findItem(item.clientMsgId);
                    if(messageIdSet.remove(item.clientMsgId)){
                        RecMessageItem oldItem=clientItem;
                        if(oldItem!=null)
                            mMessages.remove(oldItem);
                    }
                    if (messageIdSet.add(item.msgId)) {
                        mMessages.add(item);
                    }else{
                        RecMessageItem oldItem=findItem(item.msgId);
                        if(oldItem!=null) {
                            mMessages.remove(oldItem);
                            mMessages.add(item);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            notifyDataSetChanged();
            if(isScrollToBottom)
                setSelectionOrStatclFromBottom();
        }
    }

    /**
     * Posted to the RecyclerView so it runs after pending layout. getCount counts the header, so 6
     * messages give 7 rows and stack from the bottom. With one header row, mMessages.size() is the
     * last adapter position: 10 messages means scrolling to position 10.
     */
    public void setSelectionOrStatclFromBottom(){
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                    if (getCount() > 6)
                        setStackFromBottom(true);
                    else
                        setStackFromBottom(false);
                if(mMessages!=null)
                    mRecyclerView.getLayoutManager().scrollToPosition(mMessages.size());
            }
        });
    }

    /**
     * Takes a plain message count, without the header row.
     */
    public void initStatck(int count){
            if (count > 6)
                setStackFromBottom(true);
            else
                setStackFromBottom(false);
    }

    /**
     * Returns null at once for an empty id or one not in messageIdSet. Otherwise it scans from the
     * end and returns the last message with that msgId.
     */
    public RecMessageItem findItem(String messageId) {
        if(TextUtils.isEmpty(messageId) || (messageId == null) || !messageIdSet.contains(messageId))
            return null;
        RecMessageItem item = null;
        for (int i = mMessages.size() - 1; i >= 0; --i) {
            item = mMessages.get(i);
            if (item.msgId.equals(messageId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Does not refresh the view, so the caller must notify. A blank send time is filled in, and a
     * duplicate msgId is silently dropped.
     */
    public void appendWithNoNotify(RecMessageItem item) {
        if (StringUtils.isBlank(item.sendTime)) {
            Date date=getLastMessageSendTimeDate();
            item.sendTime = simpleDateFormat.format(date);
        }
        if (messageIdSet.add(item.msgId)) {
            mMessages.add(item);
        }
    }

    /**
     * Returns the later of now and one second after the last message's send time. For example, a
     * last time of 10:00:05 with the clock at 10:00:03 gives 10:00:06, which keeps a new local
     * message after the last one. A parse failure falls back to now.
     */
    public Date getLastMessageSendTimeDate(){
        int len = mAdapter.getItemCount();
        Date date=new Date();
        if (len > 0) {
            try {
                Date lastDate = simpleDateFormat.parse(mMessages.get(len - 1).sendTime);
                Calendar cal = Calendar.getInstance();
                cal.setTime(lastDate);
                cal.add(Calendar.SECOND, 1);
                lastDate=cal.getTime();
                if(lastDate.after(date))
                    date=lastDate;
            }catch (Exception e){}
        }
        return date;
    }

    /**
     * If oldItem's id is tracked and newItem's id is new, newItem's fields are copied into oldItem
     * in place. If newItem's id is already tracked, oldItem is dropped as a duplicate. If
     * oldItem's id is not tracked, nothing changes. The row at oldItem's index is then refreshed;
     * that index is -1 after a removal.
     */
    public void updateItemWithNoNotify(RecMessageItem oldItem, RecMessageItem newItem) {
        try {
            if(messageIdSet.remove(oldItem.msgId)) {
                if ( messageIdSet.add(newItem.msgId)) {
                    oldItem.copy(newItem);
                } else {
                    mMessages.remove(oldItem);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        notifyItemChanged(mMessages.indexOf(oldItem));
    }

    /**
     * Returns the live selection list held in ReferenceData.
     */
    public List<RecMessageItem> getSelectedItems() {
        return mReferenceData == null ? null : mReferenceData.mSelectedItems;
    }

    /**
     * Returns null when nothing is selected, otherwise a new list that may be empty. It skips
     * msgType 13, 14 and 16, status 5, original emoji and ftype 3.
     */
    public List<RecMessageItem> screeningMessage() {
        List<RecMessageItem> list = null;
        if(mReferenceData.mSelectedItems!=null && mReferenceData.mSelectedItems.size()!=0) {
            list = new ArrayList<RecMessageItem>();
            for (int i = 0; i < mReferenceData.mSelectedItems.size(); i++) {
                int msgType=mReferenceData.mSelectedItems.get(i).msgType;
                if (msgType!= 13 && msgType!= 14 && msgType!= 16  &&
                        mReferenceData.mSelectedItems.get(i).status!=5 &&
                        !mReferenceData.mSelectedItems.get(i).isOriginalEmoji()&&
                        mReferenceData.mSelectedItems.get(i).ftype!=3)
                    list.add(mReferenceData.mSelectedItems.get(i));
            }
        }
        return list;
    }

    /**
     * Each deletion posts its own full refresh.
     */
    public void deleteMsgs(  List<RecMessageItem> recMsgs) {
        if (recMsgs != null) {
            for (int i = 0; i < recMsgs.size(); ++i) {
                deleteItem(recMsgs.get(i)  );
            }
        }
    }

    /**
     * First removes by equality. If that finds nothing, it removes the newest message with the
     * same msgId. Exceptions are ignored, and the list is refreshed either way.
     */
    public void deleteItem(RecMessageItem item ) {
        if (null != item) {
            try {
                if(messageIdSet.contains(item.msgId)) {
                    messageIdSet.remove(item.msgId);
                }
                if (!mMessages.remove(item)) {
                    for (int i = mMessages.size()-1; i>=0; i--) {
                        RecMessageItem recMsg = mMessages.get(i);
                        if (recMsg != null && recMsg.msgId.equals(item.msgId) ) {
                            mMessages.remove(recMsg);
                            break;
                        }
                    }
                }
            }catch (Exception e){

            }
            notifyDataSetChanged();
        }
    }

    /**
     * Counts adapter rows, including the header and any footers, not just messages.
     */
    public int getCount() {
        return mHeaderAndFooterWrapper==null?0:mHeaderAndFooterWrapper.getItemCount();
    }


    /**
     * pos is a message index, not an adapter position.
     */
    public RecMessageItem getItem(int pos) {
        return mMessages==null?null:mMessages.get(pos);
    }

    public void setIsCreate(boolean isCreate) {
        if (mReferenceData != null) {
            mReferenceData.isCreate = isCreate;
        }
    }

    /**
     * Unlike changeDataList, duplicates are not filtered here; messageIdSet is rebuilt from the new list.
     */
    public void reload(List<RecMessageItem> rms) {
        // Clears the list and the id set together, so no stale id blocks a later append.
        mMessages.clear();
        messageIdSet.clear();
        if (  rms != null) {
            mMessages.addAll( rms);
            for (RecMessageItem rm : rms) {
                messageIdSet.add(rm.msgId);
            }
        }
        // The scroll is posted to the view queue, while notifyDataSetChanged runs at once when
        // called on the UI thread, so the refresh comes before the scroll.
        setSelectionOrStatclFromBottom();
        notifyDataSetChanged();
    }

    /**
     * Changes status 0 to 1 in memory only, then refreshes.
     */
    public void markAllAsRead() {
        for (RecMessageItem rm : mMessages) {
            if (rm.status == 0)
                rm.status = 1;
        }
        notifyDataSetChanged();
    }
    public void refreshUnread(){
        if(mReferenceData!=null)
            mReferenceData.refreshUnread();
    }
    public interface MsgMoreCheckListener {
        void onCheck(List<RecMessageItem> msgList);
    }

    /**
     * Uses runOnUiThread so it can be called from background threads. The listener gets a null
     * item, so only the mention query is started.
     */
    public void notifyDataSetChanged() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeaderAndFooterWrapper != null) {
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    if(mNotifyListener!=null)
                        mNotifyListener.onNotifyDataSetChanged(null);
                }
            }
        });
    }

    public void notifyItemChanged(final int pos) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Accepts message indexes from -1 to size and shifts them by the header and footer
                // counts. With one header and no footers, message 3 becomes adapter position 4.
                if (mHeaderAndFooterWrapper != null &&pos>=-1&& pos <= mMessages.size()) {
                    mHeaderAndFooterWrapper.notifyItemChanged(mHeaderAndFooterWrapper.getFootersCount() + mHeaderAndFooterWrapper.getHeadersCount() + pos);
                }
            }
        });
    }

    public void notifyItemRemoved(final int pos){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeaderAndFooterWrapper != null&&pos>=-1 && pos <= mMessages.size()) {
                    mHeaderAndFooterWrapper.notifyItemRemoved(mHeaderAndFooterWrapper.getFootersCount() + mHeaderAndFooterWrapper.getHeadersCount() + pos);
                }
            }
        });
    }

    /**
     * Given to ChatAdapter. For msgType 2 (read as text) or 13 (read as red packet) with a
     * non-blank notifyDesc that is not yet read, the reset status is written through MsgCacheItem
     * off the UI thread. Every call then schedules the latest-mention query with a 1000 ms
     * argument.
     */
    public NotifyListener mNotifyListener=new NotifyListener() {
        @Override
        public void onNotifyDataSetChanged(RecMessageItem item) {
            if(item != null && (item.msgType == 2 || item.msgType== 13)){
                if(item.msgType == 2){
                    TextMsgEntity textMsgEntity=new TextMsgEntity(item);
                    if(!StringUtils.isBlank(textMsgEntity.notifyDesc) && !RecMessageItem.isHasRead(textMsgEntity.notifyStatus)){
                        MsgCacheItem.updateNotifyStatusInThread(mReferenceData.groupId,textMsgEntity.msgId, RecMessageItem.resetUnReadStatus(textMsgEntity.notifyStatus));
                    }
                }else{
                    RedPacketMsgEntity redPacketMsgEntity=new RedPacketMsgEntity(item);
                    if(!StringUtils.isBlank(redPacketMsgEntity.notifyDesc) && !RecMessageItem.isHasRead(redPacketMsgEntity.notifyStatus)){
                        MsgCacheItem.updateNotifyStatusInThread(mReferenceData.groupId,redPacketMsgEntity.msgId, RecMessageItem.resetUnReadStatus(redPacketMsgEntity.notifyStatus));
                    }
                }
            }

            if(mActivity instanceof ChatActivity) {
                ((ChatActivity) mActivity).startQueryLastestMentionMsgItem(1000L);
            }else if (mFragment != null) {
                mFragment.startQueryLastestMentionMsgItem(1000L);
            }
        }
    };

    public interface NotifyListener{
        void onNotifyDataSetChanged(RecMessageItem item);
    }

    /**
     * Passes the group to ReferenceData, then redraws every row.
     */
    public void setGroupCheckRefresh(Group group){
        if (mReferenceData != null) {
            mReferenceData.setGroupCheckRefresh(group);
            notifyDataSetChanged();
        }
    }

    /**
     * Drops repeated msgIds and keeps the first occurrence. The list must not be null, or the
     * for-each throws NullPointerException.
     */
    public void changeDataList(List<RecMessageItem> newMsgList) {
        mMessages .clear();
        messageIdSet .clear();
        for (RecMessageItem item: newMsgList) {
            if (messageIdSet .add(item .msgId)) {
                mMessages .add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * pos is an adapter position. The highlight id is only replaced when a non-empty id is given,
     * so an earlier highlight otherwise stays.
     */
    public void setSelection(final int pos,final String selectedMsgid){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.getLayoutManager().scrollToPosition(pos);

                if (mReferenceData != null && !TextUtils.isEmpty(selectedMsgid)) {
                    mReferenceData.hightlightMsgId=selectedMsgid ;
                }

            }
        });
    }

    /**
     * Walks the batch backwards and inserts each item at index 0, so [a, b, c] ends up in front as
     * a, b, c. Ids already present are skipped.
     */
    public int insertToFront(List<RecMessageItem> items){
        int size=0;
        for(int index=items.size()-1;index>=0;index--){
            RecMessageItem item=items.get(index);
            if(messageIdSet.add(item.msgId)) {
                ++size;
                mMessages .add(0,item);
            }
        }
        if(size>0){
            notifyDataSetChanged();
        }
        // Scrolls to the first message that was on top before the insert (size new rows plus the
        // header), placed 30dp below the top, so the view does not jump. The return value is
        // always size + 1, so 1 when nothing was inserted.
        mLinearLayoutManager.scrollToPositionWithOffset(size+1, Utils.dip2px(mActivity,30));
        return size+1;
    }

    public void setMsgMoreCheckListener(ChatAdapterWrapper.MsgMoreCheckListener msgMoreCheckListener) {
        this.msgMoreCheckListener = msgMoreCheckListener;
    }

    /**
     * Toggles membership by equality; null is ignored.
     */
    public void chooseMsgItem(RecMessageItem item){
        if(item!=null){
            try{
                if(mReferenceData.mSelectedItems.contains(item))
                    mReferenceData.mSelectedItems.remove(item);
                else
                    mReferenceData.mSelectedItems.add(item);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息最后一条消息不在最底部 则不滚动到底部
     */
    public boolean isNeedScrollToBottom(){
        // This is an adapter position counting the header. For example, 20 messages with position
        // 18 fully visible gives 20 - 18 = 2 < 4, so the list scrolls to the bottom.
        int pos=mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        return(mMessages==null?true:(mMessages.size()-pos)<4);
    }

    public void setInnerFlagMaps(HashMap<String,ExtFlagBean> maps) {
        if (mReferenceData != null) {
            mReferenceData.setInnerFlagMaps(maps);
        }
    }

    /**
     * Keeps the voice click listener's group id in step with ReferenceData.
     */
    public void updateGroup(Group group){
        if(group!=null && mReferenceData!=null){
            mReferenceData.group=group;
            mReferenceData.groupId=group.groupId;
            if(listenerManager!=null && listenerManager.voiceOnClickListener!=null)
                listenerManager.voiceOnClickListener.groupid=group.groupId;
        }
    }

    /**
     * Resets the audio mode to normal. getDefaultSensor returns null on devices without a
     * proximity sensor.
     */
    private void initSensorManager() {
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Switching only happens while audio is playing. Otherwise the player mode is reset to
            // normal and any failure is ignored.
            if (VoiceManager.isAudioPlaying()) {
                float distance = event.values[0];
                String modeChange = "";
                // A reading at or beyond the sensor's maximum range means nothing is near the
                // phone, so playback restarts on the speaker. A nearer reading restarts it on the
                // receiver. Each branch returns early when the mode is already right, so the toast
                // only shows on a real switch.
                if (distance >= mSensor.getMaximumRange()) {
                    int mode = VoicePlayer.getAudioManagerMode();
                    if (mode == AudioManager.MODE_NORMAL) {
                        return;
                    }
                    modeChange = MelvenixApplication.getContext().getString(R.string.switch_loud_speaker_mode);
                    VoicePlayer.rePlay(mActivity, mAudioManager, true);
                } else {
                    int mode = VoicePlayer.getAudioManagerMode();
                    if (mode == AudioManager.MODE_IN_CALL) {
                        return;
                    }
                    modeChange = MelvenixApplication.getContext().getString(R.string.switch_receiver_play_mode);
                    VoicePlayer.rePlay(mActivity, mAudioManager, false);
                }
                ToastUtils.showMessage(mActivity, modeChange, Toast.LENGTH_SHORT);
            } else {
                try {
                    VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * SensorManager keeps the listener, and through it this wrapper and its activity, until
     * unRegisterSensorListener is called, so the two calls should be paired.
     */
    public void registerSensorListener() {
        mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(sensorEventListener);
    }

    /**
     * 开关 多选转发图文样式
     */
    public void toggleMergeMode(boolean enable,RecMessageItem msg) {
        // Clears the selection and then selects msg, so the mode starts with that one message
        // chosen; a null msg leaves the selection empty.
        if (mReferenceData != null) {
            mReferenceData.isMultiForward= enable;
            resetSelectedItems();
            chooseMsgItem(msg);
            notifyDataSetChanged();
        }
    }

    /**
     * Assumes mReferenceData is set. It creates the list only when it is missing, otherwise it
     * clears the existing one in place.
     */
    public void resetSelectedItems() {
        if(mReferenceData.mSelectedItems ==null){
            mReferenceData.mSelectedItems =new ArrayList<RecMessageItem>();
        }else{
            mReferenceData.mSelectedItems.clear();
        }
    }

    /**
     * Stores the argument as ReferenceData's group id.
     */
    public void setGroupid(String eid) {
        if (mReferenceData != null) {
            mReferenceData.groupId=eid;
        }
    }

    /**
     * Follows the same rules as updateItemWithNoNotify, but removal is reported with
     * notifyItemRemoved at the index taken before the message was removed.
     */
    public void updateItem(RecMessageItem oldItem, RecMessageItem newItem) {
        if(mMessages!=null) {
            try {
                if (messageIdSet.remove(oldItem.msgId)) {
                    if (messageIdSet.add(newItem.msgId)) {
                        oldItem.copy(newItem);
                        notifyItemChanged(mMessages.indexOf(oldItem));
                    } else {
                        int index = mMessages.indexOf(oldItem);
                        mMessages.remove(oldItem);
                        notifyItemRemoved(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getLastVisiblePosition(){
        return mLinearLayoutManager.findLastVisibleItemPosition();
    }

    public void setHeaderState(LoadingHeader.State state){
        mLoadingHeader.setState(state);
    }

    /**
     * Posted to the UI thread, since layout manager settings must change there. Stacking from the
     * end fills the list from the bottom.
     */
    public void setStackFromBottom(final boolean isFromEnd){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLinearLayoutManager.setStackFromEnd(isFromEnd);
            }
        });
    }

}
