/*
 * Shows, in a grid, the people returned for one shared file, and loads them from the server one
 * page at a time. onCreate reads a KdFileInfo from the intent extras, builds the views and
 * requests page 0. Reaching the bottom of the scroll view requests the next page, unless the
 * footer shows Loading or TheEnd. Each response is appended to the adapter's list, and the footer
 * state is the only thing that stops requests from overlapping or repeating after the last page.
 * Tapping a cell opens a user detail screen for that person.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.MyScrollView;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.GetFileShareAllPersonRequest;
import com.dornemex.eas.eclite.message.openserver.GetFileShareAllPersonResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.activity.XTUserInfoFragmentNewActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class FileSharePersonActivity extends SwipeBackActivity {
    /**
     * Intent extra key under which callers pass the Serializable KdFileInfo that onCreate reads.
     */
    public static String FILEINFOKEY = "fileinfokey";

    private FileSharePersonAdapter participantAdapter;
    private List<PersonDetail> personDetails;
    private GridView participantView;
    private KdFileInfo fileInfos;
    private LinearLayout layout;
    private MyScrollView scrollView;
    private LoadingFooter mLoadingFooter;
    /**
     * Rows asked for per request; a response with fewer rows than this marks the list as complete.
     */
    private static int PAGESIZE = 80;

    private AdapterView.OnItemClickListener participantListViewOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // The same object is passed as the id source and, cast to Header, as the header extra
            // for the detail screen.
            PersonDetail person = (PersonDetail) participantAdapter.getItem(position);
            if (person != null) {
                gotoPersonInfoActivity(person.id, (HeaderController.Header) person);
            }
        }
    };

    private void gotoPersonInfoActivity(String userId, HeaderController.Header header) {
        // No navigation for a blank id, an id starting with "XT-" or "EXT_", or a null header.
        if (StringUtils.isBlank(userId) || header == null || userId.startsWith("XT-") || userId.startsWith("EXT_"))
            return;
        if (header instanceof PersonDetail) {
            // A negative hasOpened value also blocks navigation.
            if (((PersonDetail) header).hasOpened < 0) return;
        }
        Intent intent = new Intent();

        // The team preference chooses which of the two user detail screens gets the same "userId"
        // and "header" extras.
        if (TeamPrefs.isUseNewUserInfoActivity()) {
            intent.setClass(this, XTUserInfoFragmentNewActivity.class);
        } else {
            intent.setClass(this, XTUserInfoFragmentActivity.class);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Both tracking events fire only after a navigation has actually started.
        TrackUtil.traceEvent("contact_personinfo");
        TrackUtil.traceEvent("contact_total");
    }

    private void initUI() {
        participantView = (GridView) findViewById(R.id.fileshare_persons_grid);
        scrollView = (MyScrollView) findViewById(R.id.fileshare_persons_sc);
        layout = (LinearLayout) findViewById(R.id.fileshare_persons_ll);
        mLoadingFooter = new LoadingFooter(this);
        layout.addView(mLoadingFooter.getView());
        // Scroll-driven paging is skipped while offline, while a page is still loading, or once
        // the last page has arrived.
        scrollView.setMyScrollListener(new MyScrollView.ScrollListener() {
            @Override
            public void onScrollToBottom(View view) {
                if (!RuntimeConfig.isNetworkAvailable())
                    return;
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading
                        || mLoadingFooter.getState() == LoadingFooter.State.TheEnd)
                    return;

                try {
                    // The page index is the number of full pages already held plus one; for
                    // example, 80 rows gives 80 / 80 + 1 = 2.
                    int pageIndex = participantAdapter.getCount() / PAGESIZE + 1;
                    getFileSharePersonReadedData(pageIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Rows reach the adapter only through init, which is called from the request callback.
        participantAdapter = new FileSharePersonAdapter(personDetails);
        participantView.setAdapter(participantAdapter);
        this.participantView.setOnItemClickListener(participantListViewOnItemClick);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.accent_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setTopTitle(R.string.ext_104);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fileshare_person);
        initActionBar(this);
        personDetails = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();

        // If the extra is absent, fileInfos stays null and the request method returns at once,
        // which leaves the grid empty.
        fileInfos = (KdFileInfo) bundle.getSerializable(FILEINFOKEY);
        initUI();
        try {
            // The first load asks for page index 0.
            getFileSharePersonReadedData(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getFileSharePersonReadedData(int pageIndex) throws JSONException {
        if (fileInfos == null)
            return;
        // Loading is set before the request is sent, so scroll events that arrive meanwhile are
        // ignored.
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        final GetFileShareAllPersonRequest req = new GetFileShareAllPersonRequest();

        req.networkId = UserPrefs.getNetworkId();
        req.threadId = fileInfos.getGroupId();
        req.fileId = fileInfos.getFileId();
        req.messageId = fileInfos.getMsgId();
        req.desc = true;
        req.pageIndex = pageIndex;
        req.pageSize = PAGESIZE;
        final GetFileShareAllPersonResponse response = new GetFileShareAllPersonResponse(
                Group.isExtGroupByGroupId(fileInfos.getGroupId()));
        NetInterface.doSimpleHttpRemoter(req, response, new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // A short page, such as 30 rows against 80, means nothing is left and the
                    // footer moves to TheEnd; a full page leaves it Idle so the next scroll loads
                    // more.
                    if (response.list.size() < PAGESIZE)
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    else
                        mLoadingFooter.setState(LoadingFooter.State.Idle);
                    // Rows are appended, not replaced, so pages build up in the order their
                    // responses arrive.
                    participantAdapter.init(response.list);
                } else {
                    // A failed request also sets TheEnd, so further scrolling does not retry it; a
                    // toast reports the failure.
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    ToastUtils.showMessage(FileSharePersonActivity.this, getString(R.string.ext_103));
                }
            }
        });
    }

    class FileSharePersonAdapter extends BaseAdapter {

        /**
         * The only source for the count, the items and the row views.
         */
        List<PersonDetail> persons = new LinkedList<PersonDetail>();

        FileSharePersonAdapter(List<PersonDetail> p) {
        }

        public void addItem(PersonDetail p) {
            // Recreates the list if it has been nulled, so an add never fails on a missing list.
            if (persons == null) {
                persons = new LinkedList<PersonDetail>();
            }
            persons.add(p);
            notifyDataSetChanged();
        }

        public int getCount() {
            return persons.size();
        }

        public Object getItem(int index) {
            return persons.get(index);
        }

        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder caches the two child views of a recycled cell and is stored as the view's
            // tag, so findViewById runs only when a cell is inflated.
            ViewHolder viewHolder = null;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.fag_fileshareperson_item, null);
                viewHolder.photo = (ImageView) convertView
                        .findViewById(R.id.photo);
                viewHolder.personName = (TextView) convertView
                        .findViewById(R.id.personName);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PersonDetail pd = persons.get(position);
            // A null entry is drawn as a blank name rather than throwing an exception.
            if (pd == null) {
                pd = new PersonDetail();
                pd.name = "";
            }
            viewHolder.personName.setText(pd.name);
            // The photo URL is first requested at size 180, then shown as a circle.
            String url = ImageLoaderUtils.getResizeUrl(pd.photoUrl, 180);
            ImageLoaderUtils.displayImageCircle(FileSharePersonActivity.this, url, viewHolder.photo);

            return convertView;
        }

        public void init(List<PersonDetail> persons) {

            // Adds to the rows already held and never clears them.
            this.persons.addAll(persons);
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView photo;
            TextView personName;
        }
    }
}
