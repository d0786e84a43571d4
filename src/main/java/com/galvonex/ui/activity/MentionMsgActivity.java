/*
 * Shows a list of mention messages passed in by the caller and returns the tapped message's id as
 * the activity result. onCreate loads the list from the intent before building the RecyclerView,
 * because the adapter is constructed with that list.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.ui.adapter.MentionMsgAdapter;

import java.util.List;

public class MentionMsgActivity extends SwipeBackActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mention_msg);
		
		initActionBar(this);
		initIntent();
		initUI();
	}

	private void initIntent() {
		// Unchecked cast of the "mentionMsgs" serializable extra; when the extra is absent, this
		// stays null and null is what the adapter receives.
		mMentionMsgs = (List<RecMessageItem>) getIntent().getSerializableExtra("mentionMsgs");
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle("");
		mTitleBar.setLeftBtnText(getString(R.string.ext_242));
		mTitleBar.setTopLeftClickListener(null);
	}

	private RecyclerView mRecyclerView;
	private MentionMsgAdapter mMentionMsgAdapter;
	private List<RecMessageItem> mMentionMsgs;
	private void initUI() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mMentionMsgAdapter = new MentionMsgAdapter(this, mMentionMsgs);
		mRecyclerView.setAdapter(mMentionMsgAdapter);
		
		mMentionMsgAdapter.setOnItemClickListener(new MentionMsgAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, RecMessageItem msg) {
				Intent intent = new Intent();
				// The caller reads the "msgId" extra from this RESULT_OK intent; leaving without a
				// tap sets no result here.
				intent.putExtra("msgId",  msg.msgId);
				setResult(RESULT_OK, intent);
				MentionMsgActivity.this.finish();
			}
		});
	}
	

	@Override
	public void finish() {
		// Every finish, including the one after an item tap, leaves with the top-to-bottom
		// animation pair.
		super.finish(R.anim.top_to_bottom_in, R.anim.top_to_bottom_out);
	}
}
