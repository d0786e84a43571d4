/*
 * Lets the user pick or type tags for extended contacts, then either saves them on the server or
 * hands them back to the calling screen. onCreate reads the intent flags and shows either the
 * single text input (set_tags_lay) or the multi-tag editor (ll_selected_groups). It rebuilds the
 * editor rows from selectTags and requests the server's default tags, which become tappable chips.
 * The title-bar save button takes one of three paths chosen by those flags: rename a tag on the
 * server, return the typed text and selectTags without a request, or create a tag and open its
 * detail screen. selectTags is the list shared by chip taps, row delete icons and the Enter key;
 * changes made in the editor are followed by setEditTagsView and then appendInputView, so the
 * input row stays last.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.AddexttagRequest;
import com.galvonex.request.GetextdefaulttagsRequest;
import com.galvonex.request.RenameexttagRequest;
import com.galvonex.ui.view.TagsFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 1.设置已有标签
 * 支持多标签
 * <p>
 * 2.输入任意标签，并添加进组
 * <p>
 * 3.点击某个已有标签，替换编辑中的标签 or 添加多个已有标签
 */
public class SetExtFriendTags extends SwipeBackActivity {
    /**
     * Existing tag name from the caller; when not blank it pre-fills the input and is the old name
     * sent in a rename.
     */
    public static final String INTENT_PREVIOUS_VALUES = "intent_previous_values";

    /**
     * Result extras: the raw text of input_jobname, and the whole selectTags list as a
     * Serializable.
     */
    public static final String INTENT_NEW_TAGS_BACK = "intent_new_tags_back";
    public static final String INTENT_TAGS_LIST_BACK = "intent_tags_list_back";

    /**
     * When true, saving renames preValues to the typed text on the server instead of creating a
     * tag.
     */
    public static final String INTENT_IS_FROM_TAGSDETAIL = "intent_is_from_tagsdetail";

    // 从编辑标签入口进来
    public static final String INTENT_IS_FROM_EDITEXTFRIEND_REMARK = "intent_is_from_editextfriend_remark";

    // 从入口进来，并需要带入标签
    public static final String INTENT_TAGS_LIST = "intent_tags_list";

    // 拿到扩展联系人的集合：手动输入，选择，编辑，原有
    // 恢复为原友集合的样式输入：编辑，手动输入，选择
    LinearLayout set_tags_lay;                     // 设置标签
    /**
     * tagGroup holds the server's default tags as chips; myTagGroupSelect holds one read-only row
     * per entry of selectTags plus a trailing input row.
     */
    TagsFlowLayout tagGroup;                       // 默认标签
    LinearLayout ll_selected_groups;               // 编辑标签样式
    TagsFlowLayout myTagGroupSelect;               // 编辑标签-集合
    LinearLayout ll_tags_view_root;
    EditText input_jobname;                         // 手动输入的标签

    /**
     * isFromTagsDetail is checked first on save, so it wins over isFromEditExtFriendRemark when
     * both are set.
     */
    private boolean isFromTagsDetail = false;

    private String preValues;

    private boolean isFromEditExtFriendRemark = false;
    // 从编辑扩展联系人来过来并且已有标签
    private boolean isFromEditExtFriendRemarkNoNull = false;
    /**
     * Extra key for isFromEditExtFriendRemarkNoNull. When true, the multi-tag editor is shown and
     * chip taps append to selectTags; otherwise the single input is shown and a chip tap replaces
     * both the input text and selectTags.
     */
    public static final String INTENT_IS_FROM_REMARK_NO_NULL = "intent_is_from_remark_no_null";

    /**
     * Only assigned when the server returns a non-empty list; otherwise it stays null.
     */
    private List<String> originalTags;     // 拿到默认标签数据
    private List<String> selectTags;  // 选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setextfriend_tags);
        initActionBar(this);

        if (getIntent() != null) {
            // 上一个入口进入的值，编辑
            preValues = getIntent().getStringExtra(INTENT_PREVIOUS_VALUES);
            isFromTagsDetail = getIntent().getBooleanExtra(INTENT_IS_FROM_TAGSDETAIL, false);
            isFromEditExtFriendRemark = getIntent().getBooleanExtra(INTENT_IS_FROM_EDITEXTFRIEND_REMARK, false);
            isFromEditExtFriendRemarkNoNull = getIntent().getBooleanExtra(INTENT_IS_FROM_REMARK_NO_NULL, false);
            // The extra must be a serializable List of strings; a missing extra is replaced with
            // an empty list just below.
            selectTags = (List<String>) getIntent().getSerializableExtra(INTENT_TAGS_LIST);
        }

        if (selectTags == null) {
            selectTags = new ArrayList<>();
        }

        ll_tags_view_root = (LinearLayout) findViewById(R.id.ll_tags_view_root);

        tagGroup = (TagsFlowLayout) findViewById(R.id.myTagGroup);

        input_jobname = (EditText) findViewById(R.id.input_jobname);

        set_tags_lay = (LinearLayout) findViewById(R.id.set_tags_lay);

        ll_selected_groups = (LinearLayout) findViewById(R.id.ll_selected_groups);
        myTagGroupSelect = (TagsFlowLayout) findViewById(R.id.myTagGroupSelect);

        // 编辑
        if (!StringUtils.isStickBlank(preValues)) {
            input_jobname.setText(preValues);
        }

        if (isFromEditExtFriendRemark) {
            TrackUtil.traceEvent("exfriend_tag_menu", getString(R.string.extfriend_tags_open_setting));
        }

        // Only one of the two tag layouts is visible at a time, chosen by the NoNull flag.
        if (isFromEditExtFriendRemarkNoNull) {
            ll_selected_groups.setVisibility(View.VISIBLE);
            set_tags_lay.setVisibility(View.GONE);
        } else {
            ll_selected_groups.setVisibility(View.GONE);
            set_tags_lay.setVisibility(View.VISIBLE);
        }

        // 编辑标签添加到集合中
        setEditTagsView(selectTags);

        // 最后一个文本输入
        appendInputView();

        // Default tags arrive asynchronously; until then tagGroup is empty, and a failed request
        // leaves it empty with no message.
        remoteGetExtfriendDefaultTags();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.extfriend_set_tags));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branch order sets priority: rename, then return to caller without a request,
                // then create.
                if (isFromTagsDetail) {
                    // 编辑标签
                    remoteRenameExtTags(preValues, input_jobname.getText().toString());
                } else if (isFromEditExtFriendRemark) {
                    // 从筛选-编辑联系人那边，设置的标签，立即返回，不需要请求
                    TrackUtil.traceEvent("exfriend_tag_menu", getString(R.string.extfriend_tags_save_success));
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_NEW_TAGS_BACK, input_jobname.getText().toString());

                    // In single-tag mode the returned list is just the typed text: with input
                    // "VIP" and selectTags ["A"], the caller gets ["VIP"]. In multi-tag mode
                    // selectTags is returned as it is.
                    if (!isFromEditExtFriendRemarkNoNull) {
                        selectTags.clear();
                        selectTags.add(input_jobname.getText().toString());
                    }
                    // putExtra needs a Serializable; selectTags either came from
                    // getSerializableExtra or was created here as an ArrayList.
                    intent.putExtra(INTENT_TAGS_LIST_BACK, (Serializable) selectTags);

                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // 创建标签
                    remoteAddExtTags();
                }
            }
        });
    }

    /**
     * 远程请求
     */
    private void remoteGetExtfriendDefaultTags() {
        GetextdefaulttagsRequest request = new GetextdefaulttagsRequest(new Response.Listener<List<String>>() {
            @Override
            protected void onSuccess(List<String> data) {
                // 获取扩展联系人默认的标签成功
                if (data != null && !data.isEmpty()) {
                    // A fresh copy is made on each success; a null or empty response leaves any
                    // earlier chips in place.
                    originalTags = new ArrayList<>();
                    originalTags.addAll(data);

                    // 拿到的默认标签数据加入到集合显示
                    setNormalTagView(originalTags);
                }
            }

            @Override
            protected void onFail(NetworkException error) {
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 创建扩展标签
     */
    private void remoteAddExtTags() {
        // Trimmed before the check, so a blank or all-space input makes save do nothing and show
        // no message.
        final String input = input_jobname.getText().toString().trim();
        if (!StringUtils.isStickBlank(input)) {
            AddexttagRequest request = new AddexttagRequest(new Response.Listener<Void>() {
                @Override
                protected void onSuccess(Void data) {
                    // 添加扩展联系人标签成功
                    Intent intent = new Intent();
                    // Passes the new tag name under this literal key to the detail screen, and
                    // finishes this one so Back does not return to it.
                    intent.putExtra("intent_set_extfriendtags_values", input);
                    intent.setClass(SetExtFriendTags.this, ExtfriendTagsDetailActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                protected void onFail(NetworkException error) {
                    // 添加扩展联系人标签失败
                    ToastUtils.showMessage(SetExtFriendTags.this, error.getErrorMessage());
                }
            });

            request.setTagName(input);
            NetManager.getInstance().sendRequest(request);
        }
    }

    /**
     * 修改
     */
    private void remoteRenameExtTags(final String fromTagName, final String toTagName) {
        // toTagName is the raw input text, sent without trimming.
        RenameexttagRequest request = new RenameexttagRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void data) {
                // 修改扩展联系人标签成功
                Intent intent = new Intent();
                intent.putExtra(INTENT_NEW_TAGS_BACK, toTagName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            protected void onFail(NetworkException error) {
                // 修改扩展联系人标签失败
                ToastUtils.showMessage(SetExtFriendTags.this, error.getMessage());
            }
        });

        request.setFromTagName(fromTagName);
        request.setToTagName(toTagName);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 布局：编辑集合
     */
    private void setEditTagsView(List<String> tagsList) {
        // Both branches clear the rows, so a null list simply leaves the editor empty. Since the
        // input row is removed too, callers must call appendInputView afterwards.
        if (tagsList == null) {
            myTagGroupSelect.removeAllViews();
        } else {
            myTagGroupSelect.removeAllViews();
            for (int i = 0; i < tagsList.size(); i++) {
                View view = getEditTagsView();
                // Focus in touch mode and the cursor are turned off, so the row only shows the
                // tag.
                final EditText editText = ((EditText) view.findViewById(R.id.et_tags));        // 要编辑的标签仅仅用于显示
                editText.setText(tagsList.get(i));
                editText.setFocusableInTouchMode(false);
                editText.setCursorVisible(false);

                ImageView imageView = ((ImageView) view.findViewById(R.id.iv_tags_delete));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击删除标签集合
                        if (selectTags != null && selectTags.contains(editText.getText().toString())) {
                            selectTags.remove(editText.getText().toString());
                            setEditTagsView(selectTags);
                            appendInputView();
                        }
                    }
                });

                myTagGroupSelect.addView(view);
            }
        }
    }

    /**
     * 普通标签集合样式
     */
    private void setNormalTagView(List<String> tagsList) {
        // Same rebuild-from-scratch pattern as setEditTagsView, for the default-tag chips.
        if (tagsList == null) {
            tagGroup.removeAllViews();
        } else {
            tagGroup.removeAllViews();
            for (int i = 0; i < tagsList.size(); i++) {
                View view = getNormalTagsView();
                final TextView textView = (TextView) view.findViewById(R.id.tv_tags_valus);
                textView.setText(tagsList.get(i));
                // setOnClickListener below makes the view clickable again, so the chip still
                // responds to taps.
                textView.setClickable(false);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击普通标签-添加到编辑集合中
                        if (selectTags == null) {
                            selectTags = new ArrayList<>();
                        }

                        // Single-tag mode: tapping "VIP" puts "VIP" in the input with the cursor
                        // at its end and sets selectTags to ["VIP"]. Multi-tag mode: "VIP" is
                        // appended only if absent, and the editor is rebuilt.
                        if (!isFromEditExtFriendRemarkNoNull) {
                            input_jobname.setText(textView.getText().toString());
                            input_jobname.setSelection(textView.getText().toString().length());
                            selectTags.clear();
                            selectTags.add(textView.getText().toString());
                        } else {
                            if (!selectTags.contains(textView.getText().toString())) {
                                selectTags.add(textView.getText().toString());
                                setEditTagsView(selectTags);
                                appendInputView();
                            }
                        }
                    }
                });
                tagGroup.addView(view);
            }
        }
    }

    /**
     * 最后一个输入框用于输入新标签，不显示删除按钮
     */
    String currentInput;

    /**
     * Adds the editable row at the end of myTagGroupSelect, with a hint and no delete icon. The
     * field currentInput just above mirrors this row's text, and the Enter handler reads it.
     */
    private void appendInputView() {
        View view = getEditTagsView();
        EditText editText = ((EditText) view.findViewById(R.id.et_tags));
        editText.setHint(getString(R.string.extfriend_tags_input_hint));

        ImageView imageView = ((ImageView) view.findViewById(R.id.iv_tags_delete));
        imageView.setVisibility(View.GONE);

        LinearLayout linearLayout = ((LinearLayout) view.findViewById(R.id.tags_edit_root));
        linearLayout.setBackgroundResource(R.drawable.bg_tags_input_status);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cleared before each edit and set after it, so currentInput always holds the
                // row's latest full text.
                currentInput = null;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                currentInput = s.toString();
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-down of Enter is consumed, so Enter never reaches the field. Blank
                // text adds nothing, and unlike chip taps there is no duplicate check.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 软键盘回车
                    if (!StringUtils.isStickBlank(currentInput)) {
                        selectTags.add(currentInput);
                        currentInput = null;
                        setEditTagsView(selectTags);
                        // setEditTagsView dropped the old input row, so a fresh, empty one is
                        // appended.
                        appendInputView();
                    }
                    result = true;
                }
                return result;
            }
        });

        myTagGroupSelect.addView(view);
    }

    /**
     * 编辑的标签view
     */
    private View getEditTagsView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; layout params from the parent apply only once the caller adds
        // the view.
        View view = layoutInflater.inflate(R.layout.extfriend_tags_item_selected, null);
        return view;
    }

    /**
     * 默认标签view
     */
    private View getNormalTagsView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.extfriend_tags_item_normal, null);
        return view;
    }
}
