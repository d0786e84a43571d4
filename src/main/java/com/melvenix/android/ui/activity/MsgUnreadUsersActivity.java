/*
 * Shows a group message's readers in two tabs, unread and read, and lets the sender remind the
 * unread ones. onCreate takes both lists from the intent when an unread list is there, and
 * otherwise draws empty tabs and fetches both lists for groupId and msgId. refresh redraws
 * everything from mUnreadUsers, mReadUsers and mShowUnread: the tab counts, the selected tab, the
 * list adapter and the visibility of the remind button. Both network callbacks return early once
 * the screen is finishing, so late replies do not touch its views.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.MessageNotifyUnReadRequest;
import com.dornemex.eas.eclite.message.MessageReadDetailRequest;
import com.dornemex.eas.eclite.message.MessageReadDetailResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.EmptyResponse;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.FileSharePersonAdapter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has and who has not read a message of a group chat, with a button that reminds the unread
 * ones. The lists come in the intent ("unreadusers", "readusers") or are fetched for
 * "groupId"/"msgId".
 */
public class MsgUnreadUsersActivity extends SwipeBackActivity implements View.OnClickListener {
    /**
     * notifyType sent with the reminder: a message in the app.
     */
    private static final String NOTIFY_TYPE_APP = "1";

    /**
     * These identify the message for both the fetch and the reminder; they stay null when the
     * intent lacks them.
     */
    private String mGroupId, mMsgId;
    /**
     * Both lists start empty so that refresh can count them before anything loads; later they are
     * replaced whole, never edited in place.
     */
    private List<PersonDetail> mUnreadUsers = new ArrayList<>();
    private List<PersonDetail> mReadUsers = new ArrayList<>();
    private TextView mTabUnread, mTabRead, mRemindBtn;
    private ListView mListView;
    /**
     * Selects the tab that is shown, and the remind button shows only on the unread tab.
     */
    private boolean mShowUnread = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_unread_users);
        initActionBar(this);
        mGroupId = getIntent().getStringExtra("groupId");
        mMsgId = getIntent().getStringExtra("msgId");
        mTabUnread = (TextView) findViewById(R.id.msg_unread_tab_unread);
        mTabRead = (TextView) findViewById(R.id.msg_unread_tab_read);
        mRemindBtn = (TextView) findViewById(R.id.msg_unread_remind);
        mListView = (ListView) findViewById(R.id.msg_unread_list);
        mTabUnread.setOnClickListener(this);
        mTabRead.setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);
        // The cast is unchecked: whatever list the caller put in the intent is taken as a list of
        // PersonDetail.
        List<PersonDetail> unread = (List<PersonDetail>) getIntent().getSerializableExtra("unreadusers");
        List<PersonDetail> read = (List<PersonDetail>) getIntent().getSerializableExtra("readusers");
        // An unread list in the intent is enough to skip the network; a missing read list then
        // becomes empty.
        if (unread != null) {
            mUnreadUsers = unread;
            mReadUsers = read != null ? read : new ArrayList<PersonDetail>();
            refresh();
        } else {
            // Draws both tabs with 0 and an empty list before the fetch answers.
            refresh();
            loadReadDetail();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.msg_unread_users_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void loadReadDetail() {
        MessageReadDetailRequest req = new MessageReadDetailRequest();
        req.setGroupId(mGroupId);
        req.setMsgId(mMsgId);
        NetInterface.doSimpleHttpRemoter(req, new MessageReadDetailResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The reply can arrive after the screen closes; then the views are left untouched.
                if (isFinishing()) {
                    return;
                }
                if (r.isOk()) {
                    MessageReadDetailResponse resp = (MessageReadDetailResponse) r;
                    // The fetched lists replace the fields, and refresh reads their sizes and
                    // rebinds the list.
                    mUnreadUsers = resp.getUnreadUsers();
                    mReadUsers = resp.getReadUsers();
                    refresh();
                } else {
                    ToastUtils.showMessage(MsgUnreadUsersActivity.this, r.getError());
                }
            }
        });
    }

    private void refresh() {
        // The tab labels carry the counts: with 3 unread and 5 read, the two format strings get 3
        // and 5.
        mTabUnread.setText(getString(R.string.msg_unread_users_unread, mUnreadUsers.size()));
        mTabRead.setText(getString(R.string.msg_unread_users_read, mReadUsers.size()));
        mTabUnread.setSelected(mShowUnread);
        mTabRead.setSelected(!mShowUnread);
        // A new adapter on each call makes the list follow the tab that mShowUnread selects.
        mListView.setAdapter(new FileSharePersonAdapter(this, mShowUnread ? mUnreadUsers : mReadUsers));
        // Visible only on the unread tab with at least one unread user; with 0 unread the button
        // is hidden.
        mRemindBtn.setVisibility(mShowUnread && !mUnreadUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void remindUnreadUsers() {
        MessageNotifyUnReadRequest req = new MessageNotifyUnReadRequest();
        req.setGroupId(mGroupId);
        req.setMsgId(mMsgId);
        req.setNotifyType(NOTIFY_TYPE_APP);
        // Disabled until the reply comes, so taps during the request send no second reminder.
        mRemindBtn.setEnabled(false);
        NetInterface.doSimpleHttpRemoter(req, new EmptyResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (isFinishing()) {
                    return;
                }
                // Enabled again whether the reminder succeeded or failed; the toast then shows a
                // confirmation or the server's error.
                mRemindBtn.setEnabled(true);
                ToastUtils.showMessage(MsgUnreadUsersActivity.this,
                        r.isOk() ? getString(R.string.msg_unread_users_reminded) : r.getError());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mTabUnread || v == mTabRead) {
            // The tapped tab sets the mode, and refresh redraws both tabs, the list and the remind
            // button to match.
            mShowUnread = v == mTabUnread;
            refresh();
        } else if (v == mRemindBtn) {
            remindUnreadUsers();
        }
    }
}
