/*
 * Shows the phone's local contacts in a list so the user can pick people to invite, and mirrors
 * each pick in a horizontal strip of selected names. Tapping a row in the main list toggles its
 * checked flag and adds it to or removes it from horList. Tapping a name in the strip unchecks it
 * and removes it from horList. Both lists hold the same PhonePeople objects, so the checked flag
 * on an object is the state both views share. The contacts are read by a background task started
 * in onActivityCreated and cancelled by its stored id in onDetach. A touch strip of index
 * characters scrolls the main list to the first contact with a matching sort key.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.PhonePeopleAdapter;
import com.melvenix.android.ui.adapter.PhonePeopleNameAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动端批量邀请同事Fragment
 */
public class InviteFragment extends KDBaseFragment {

    /**
     * 是否单选
     */
    private boolean singleChoice = false;
    /**
     * 字母排序表
     */
    private final String alphabet = "!*ABCDEFGHJKLMNOQRSTVWXYZb";

    /**
     * 选中的水平列表
     */
    private HorizontalListView horListView;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 字母索引
     */
    private ImageView alphabetButton;
    /**
     * 确定按钮
     */
    private Button btnSure;
    /**
     * 选中的phonelist
     * 这个自己维护 ，因为对象为 reference
     * add/remover 都是直接 操作的原list
     */
    private List<PhonePeople> horList;
    /**
     * Adapter over horList; it must be notified after every change to horList so the strip stays
     * in step with the checked flags.
     */
    private PhonePeopleNameAdapter horAdapter;
    /**
     * 手机联系人列表
     */
    private List<PhonePeople> phonePeopleList;
    private PhonePeopleAdapter adapter;
    /**
     * Id returned by TaskManager for the contact-loading task; it stays -1 until the task is
     * started and is used in onDetach to cancel it.
     */
    private int mGetLocalContactsTaskId = -1;
    /**
     * 搜索
     */
    private EditText editSearchInput;
    private ImageView searchClearIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.act_invite_way_contact, container, false);

        initSearchBox(contentView);

        listView = (ListView) contentView.findViewById(R.id.invite_colleague_listview);
        // Starts empty; the loading task later fills this same list object in place.
        phonePeopleList = new ArrayList<PhonePeople>();
        adapter = new PhonePeopleAdapter(mActivity, phonePeopleList);
        listView.setAdapter(adapter);

        alphabetButton = (ImageView) contentView.findViewById(R.id.invite_colleague_alphabet);

        horListView = (HorizontalListView) contentView.findViewById(R.id.invite_colleague_horlistview);
        horList = new ArrayList<PhonePeople>();
        horAdapter = new PhonePeopleNameAdapter(mActivity, horList);
        horListView.setAdapter(horAdapter);

        btnSure = (Button) contentView.findViewById(R.id.invite_colleague_bth_sure);

        initListener();

        return contentView;
    }

    /**
     * Shows the clear icon only while the search box has text; clearing the text through the icon
     * fires the watcher again, which hides the icon.
     */
    private void initSearchBox(View contentView) {
        editSearchInput = (EditText) contentView.findViewById(R.id.txtSearchedit);
        editSearchInput.setHint(R.string.invite_colleague_hint_searchbox);

        searchClearIcon = (ImageView) contentView.findViewById(R.id.search_header_clear);
        editSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String key = editSearchInput.getText().toString();
                if (key == null || key.length() <= 0) {
                    searchClearIcon.setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strKey = s.toString();
                if (StringUtils.isBlank(strKey)) {
                    return ;
                }
            }
        });

        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearchInput.setText("");
            }
        });
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts any list header views so the click position maps to an adapter index,
                // for example position 3 with one header gives item 2.
                PhonePeople item = (PhonePeople) adapter.getItem(position - listView.getHeaderViewsCount());
                // Contacts already marked invited ignore clicks; others toggle between checked,
                // and in horList, and unchecked, and removed.
                if (item != null && !item.isInvited) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        horList.remove(item);
                    } else {
                        refreshSelectList(item);
                    }
                    // Both adapters and the button count are refreshed because a toggle changes
                    // the main list's check marks, the strip, and the selected total.
                    adapter.notifyDataSetChanged();
                    horAdapter.notifyDataSetChanged();
                    setTextCount();
                }
            }
        });

        horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhonePeople item = (PhonePeople) horAdapter.getItem(position);
                if (item != null) {
                    horList.remove(item);
                    horAdapter.notifyDataSetChanged();
                    // Writes the same object back to its own slot; the visible change comes from
                    // setChecked on the shared object, not from the set call.
                    int index = phonePeopleList.indexOf(item);
                    item.setChecked(false);
                    phonePeopleList.set(index, item);
                    adapter.notifyDataSetChanged();
                    setTextCount();
                }
            }
        });

        alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float height = alphabetButton.getHeight();
                float y = event.getY();
                // Maps the touch height to one of 26 equal bands; a touch at half the view's
                // height gives 0.5 / (1/26) = 13, which selects 'M' from alphabet.
                int section = (int) (y / height / (1f / 26));

                // Dragging above or below the view gives a band outside 0..25, so it is clamped to
                // stay inside alphabet.
                if (section < 0) {
                    section = 0;
                } else if (section > 25) {
                    section = 25;
                }
                String ch = String.valueOf(alphabet.charAt(section));
                int position = getCharAt(ch);

                switch (event.getAction()) {
                    // There is no break here, so a press shows the pressed image and then scrolls
                    // like a move does.
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setImageResource(R.drawable.college_img_a_z_press);
                    case MotionEvent.ACTION_MOVE:
                        // -2 means the first index character was touched and scrolls to the top;
                        // -1 means no contact matched and the list stays where it is.
                        if (position == -2) {
                            listView.setSelection(0);
                        } else if (position != -1) {
                            listView.setSelection(position + listView.getHeaderViewsCount());
                        }
                        break;

                    // Release, cancel and any other action restore the normal image without
                    // scrolling.
                    default:
                        alphabetButton.setImageResource(R.drawable.college_img_a_z_normal);
                        break;
                }
                // Consuming every event keeps the move and up events coming to this listener after
                // the press.
                return true;
            }
        });
    }

    /**
     * Returns -2 for "!", the index of the first contact whose sort key equals ch, or -1 when none
     * does, so the first match wins and the scan is linear in the list size.
     */
    public int getCharAt(String ch) {
        if ("!".equals(ch)) {
            return -2;
        }

        for (int i = 0; i < phonePeopleList.size(); i++) {
            String firstLetter = phonePeopleList.get(i).getSort_key();
            if (firstLetter.toString().equals(ch)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the number of selected contacts into the confirm button's text, showing 0 when nothing
     * is selected.
     */
    private void setTextCount() {
        int count = 0;
        if (horList != null && horList.size() > 0) {
            count = horList.size();
        }
        btnSure.setText(getString(R.string.contact_colleague_invited_size, count));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //读取本地联系人
        startGetLocalContactsTask();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the load so its callbacks no longer act on this fragment after it leaves the
        // activity; the id is -1 if the task was never started.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mGetLocalContactsTaskId, true);
    }

    /**
     * Marks pp checked and appends it to horList; in single-choice mode every other contact is
     * unchecked and horList is emptied first, so it holds at most one entry.
     */
    private void refreshSelectList(PhonePeople pp) {
        if (singleChoice) {
            for (PhonePeople tmp : phonePeopleList) {
                tmp.setChecked(false);
            }
        }
        int index = phonePeopleList.indexOf(pp);
        pp.setChecked(true);
        phonePeopleList.set(index, pp);
        if (singleChoice && horList.size() > 0) {
            horList.clear();
        }
        horList.add(pp);
    }

    /**
     * 读取本地联系人
     */
    private void startGetLocalContactsTask() {

        // The loading dialog is dismissed in both success and fail, so it cannot stay up whichever
        // way the task ends.
        LoadingDialog.getInstance().showLoading(mActivity, getString(R.string.contact_please_wait));

        mGetLocalContactsTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            // Carries the result from run to success; it stays null if run fails, and then success
            // leaves the list unchanged.
            List<PhonePeople> tmpList = null;

            @Override
            public void success(String data) {
                LoadingDialog.getInstance().dismissLoading();
                if (tmpList != null) {
                    // Replaces the contents in place instead of reassigning the field, so the
                    // click handlers and getCharAt, which read phonePeopleList, see the new rows.
                    phonePeopleList.clear();
                    phonePeopleList.addAll(tmpList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void run(String data) throws AbsException {
                // The contact read is done in run, the method passed to the concurrent task
                // manager, and not in the UI callbacks.
                tmpList = ContactUploadUtil.getInstance(mActivity).getLocalPhonePeoples(mActivity);
            }

            @Override
            public void fail(String data, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

}
