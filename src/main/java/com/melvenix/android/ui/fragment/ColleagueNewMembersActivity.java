/*
 * Lists recently joined colleagues from ContactNewJoinerUtil in an XTColleagueNewjoinAdapter. A
 * row tap opens the person's profile, and gotoChatActivity opens a chat with the person. The list
 * is read once in onCreate, so people who join later appear only when the screen is opened again.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.t9.ContactNewJoinerUtil;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueNewjoinAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.List;

/**
 * Colleagues who joined the team recently; each row has a greet button that opens a chat with
 * the person, and a tap on the row opens the person's profile.
 */
public class ColleagueNewMembersActivity extends SwipeBackActivity {
    private XTColleagueNewjoinAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_colleague_new_members);
        initActionBar(this);
        // The adapter holds this list; nothing here reloads it while the screen is open.
        final List<PersonDetail> persons = ContactNewJoinerUtil.get().getNewJoinedPersons();
        ListView listView = (ListView) findViewById(R.id.colleague_new_members_list);
        TextView empty = (TextView) findViewById(R.id.colleague_new_members_empty);
        // The ListView shows this text view instead of rows whenever the adapter reports no items,
        // including when the list has no persons.
        listView.setEmptyView(empty);
        mAdapter = new XTColleagueNewjoinAdapter(this, persons);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem's result is checked for null, so a position with no person opens
                // nothing.
                PersonDetail person = (PersonDetail) mAdapter.getItem(position);
                if (person != null) {
                    ActivityIntentTools.gotoPersonInfoActivity(ColleagueNewMembersActivity.this, person);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.colleague_new_members_title);
        // INVISIBLE rather than GONE keeps the right button's space, so the title stays where it
        // is.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Opens the chat with a new colleague (the greet button).
     */
    public void gotoChatActivity(PersonDetail personDetail) {
        // Public so code holding this activity can start the chat.
        ActivityIntentTools.gotoChatActivity(this, personDetail);
    }
}
