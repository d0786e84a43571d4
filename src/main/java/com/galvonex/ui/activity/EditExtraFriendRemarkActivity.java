/*
 * Lets the user edit the remark details of an external contact and saves them. A JSON array of
 * contact entries from the intent is parsed into editable rows, grouped by type and padded with
 * placeholder entries. Free-form extra rows, tags, a CRM type choice and a business-card image sit
 * alongside them. The LoginContact objects behind the rows are the same ones held in upLoadList,
 * so typing into a row edits what gets saved. Saving runs as a chain: an optional card upload, an
 * update request carrying the rows, a tag request, and then the screen finishes with RESULT_OK.
 * onCreate must run its init steps in the order shown, because each step reads fields or views
 * that an earlier one sets up.
 */
package com.galvonex.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.CameraCaptureCardActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetCrmTypeRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetTagRequest;
import com.galvonex.request.UpdateExtUserRequest;
import com.galvonex.ui.widget.EditableItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five views wired in initListener, and onClick dispatches on
 * the view id.
 */
public class EditExtraFriendRemarkActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra keys that initData reads. The remark extra holds a JSON array of contact
     * objects, each parsed with LoginContact.parse, and the tags extra holds a serializable
     * List<String>.
     */
    public static final String EXTRA_FRIENDS_CUSTOMER_BELONG = "extra_friends_customer_belong";
    public static final String EXTRA_FRIENDS_CUSTOMER_TYPE = "extra_friends_customer_type";
    public static final String EXTRA_FRIENDS_CARD_PIC_ID = "extra_friends_card_pic_id";

    public static final String EXTRA_FRIENDS_REMARK_JSON = "extra_friends_remark_json";

    public static final String EXTRA_FRIENDS_PERSONID = "extra_friends_personid";

    public static final String EXT_FRIEND_TAGS = "ext_friend_tags";
    /**
     * Request code for SetExtFriendTags. Its result carries either a list under
     * intent_tags_list_back or a single string under intent_new_tags_back.
     */
    public static final int REQ_TO_SETTAGS = 1;

    private LinearLayout items_crm_type;
    private TextView tv_tags_title;
    private TextView tv_tags_value;
    private TextView tv_crm_type;
    private LinearLayout mllDynamicAdd;
    private LinearLayout ll_extra_remark;

    private LinearLayout itemBelongCustomer;

    /**
     * Receives every entry parsed from the remark JSON. initContactViewByType removes entries from
     * it as their rows are built, so the final pass only sees entries of the remaining types.
     */
    private List<LoginContact> sourceContactList;
    private RelativeLayout ll_item_tags;
    /**
     * Filled on the first successful GetCrmTypeRequest. Later taps reuse it and send no new
     * request.
     */
    private String[] crmTypes;

    private String customerBelong;
    private String customerType;
    private String customRemark;
    private String extPersonId;
    private String extCardPicId;
    private List<String> extTags;

    private ImageView iv_add_moreremark;
    private RelativeLayout rl_card_show;
    private LinearLayout ll_click_2_add_card;
    private ImageView iv_card;
    /**
     * Also referred to in the two lines below: upLoadList holds the LoginContact objects behind
     * the typed rows, in display order, and is the list serialized on save. Deleting a row removes
     * its object here too. newCardImgPath is set only by the handler; when it is non-blank,
     * saveInfo uploads that file before the update.
     */
    private List<LoginContact> otherLoginContact;
    private List<LoginContact> upLoadList;
    private String newCardImgPath;

    /**
     * Result codes for the camera capture screen and the album picker. The literals 100 and 102
     * used below are the label pickers for extra rows and typed rows.
     */
    private final int REQUEST_CODE_CARD_PIC = 101;
    private static final int REQUEST_CODE_IMAGE = 258;
    /**
     * clickedView and clickModel are set just before a label picker is started and are read when
     * its result comes back, so only the most recently tapped row is updated.
     */
    private View clickedView;
    private LoginContact clickModel;

    /**
     * initFindView runs before initData, so the crm type label is set while customerType is still
     * null. initValues then applies the intent's value. initValues needs both the views and the
     * intent fields, and it parses the contact JSON.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remark_edit);
        initActionBar(this);
        initFindView();
        initData();
        initValues(customRemark);
        initViewWithData();
        initListener();

    }

    /**
     * Shows the add-card prompt only when there is neither an existing card id nor a newly
     * captured path. Otherwise it shows the preview area.
     */
    private void initCardView() {
        if (StringUtils.isStickBlank(extCardPicId) && StringUtils.isStickBlank(newCardImgPath)) {
            ll_click_2_add_card.setVisibility(View.VISIBLE);
            rl_card_show.setVisibility(View.GONE);
        } else {
            ll_click_2_add_card.setVisibility(View.GONE);
            rl_card_show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when the intent supplied a card id. It requests the "big" document picture for
     * that id and uses no_photo as the placeholder.
     */
    private void initViewWithData() {
        // The preview stays hidden until the bitmap arrives. The loading dialog is dismissed in
        // onDelivered, which comes when the load ends, whether the image arrived or failed.
        if (!StringUtils.isStickBlank(extCardPicId)) {
            rl_card_show.setVisibility(View.GONE);
            LoadingDialog.getInstance().showLoading(this, R.string.ext_89);
            String uri = ImageLoaderUtils.getDocumentPicUrl(extCardPicId, "big");
            ImageLoaderUtils.displayImage(this, uri, R.drawable.no_photo,
                    new ImageLoaderUtils.ILoadProgressListener() {

                        @Override
                        public void progress(int progress) {
                        }

                        @Override
                        public void onDownloading(
                                long bytesRead,
                                long expectedLength) {
                        }

                        @Override
                        public void onResourceReady(
                                Bitmap resource,
                                GlideAnimation<? super Bitmap> glideAnimation) {
                            LoadingDialog.getInstance().dismissLoading();
                            iv_card.setImageBitmap(resource);
                            rl_card_show.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDownloaded() {

                        }

                        @Override
                        public void onDelivered() {
                            LoadingDialog.getInstance().dismissLoading();
                        }

                        @Override
                        public void onConnecting() {

                        }
                    });
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.extfriend_edit_remark));
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        // The right title button starts the whole save chain through saveInfo.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInfo();
            }
        });
    }

    private void initFindView() {

        items_crm_type = (LinearLayout) findViewById(R.id.items_crm_type);
        mllDynamicAdd = (LinearLayout) findViewById(R.id.ll_dynamic_add);

        ll_item_tags = (RelativeLayout) findViewById(R.id.ll_item_tags);
        tv_tags_title = (TextView) findViewById(R.id.tv_tags_title);
        tv_tags_value = (TextView) findViewById(R.id.tv_tags_value);
        itemBelongCustomer = (LinearLayout) findViewById(R.id.item_belong_customer);

        ll_extra_remark = (LinearLayout) findViewById(R.id.ll_extra_remark);
        iv_add_moreremark = (ImageView) findViewById(R.id.iv_add_moreremark);

        rl_card_show = (RelativeLayout) findViewById(R.id.rl_card_show);
        iv_card = (ImageView) findViewById(R.id.iv_card);
        ll_click_2_add_card = (LinearLayout) findViewById(R.id.ll_click_2_add_card);

        // customerType is still unset here because initData has not run yet; initValues overrides
        // this text when the intent supplies a type.
        tv_crm_type = (TextView) findViewById(R.id.tv_crm_type);
        tv_crm_type.setText(
                com.melvenix.android.util.StringUtils
                        .isStickBlank(customerType) ? getString(R.string.contact_customer)
                        : customerType);
    }

    /**
     * Builds one row for a typed entry and appends it to mllDynamicAdd. The row edits contactItem
     * in place, so the object already in upLoadList carries every change. The parameter shadows
     * the field of the same name, and callers pass that field.
     */
    private void addContactInfoView(final LoginContact contactItem,
            final List<LoginContact> upLoadList) {
        final View view = LayoutInflater.from(this).inflate(R.layout.card_contact_item,
                mllDynamicAdd, false);

        // The row view is tagged with its model, but save reads typed rows through upLoadList, not
        // through these tags.
        view.setTag(contactItem);

        final EditText et_value = (EditText) view.findViewById(R.id.et_value);
        final TextView view1 = (TextView) view.findViewById(R.id.tv_value);
        final ImageView iv_del = (ImageView) view.findViewById(R.id.iv_delete);

        final View tv_divider = view.findViewById(R.id.tv_divider);
        final TextView tv_key = (TextView) view.findViewById(R.id.tv_key);

        // Entries whose name is the main name subtype get no delete button, so that row cannot be
        // removed.
        if (contactItem.name.equals(LoginContact.NameItem.SUBTYPE_MAIN)) {
            iv_del.setVisibility(View.GONE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
        }

        if (contactItem.type.equals("CA")) { //地址type字符串过长做自适应
            tv_key.getLayoutParams().width = Utils.dip2px(this, 40);

        }
        // Phone entries get a phone keypad and email entries get an email keyboard. Other types
        // keep the layout's input type.
        if (contactItem.type.equals("P")) {
            et_value.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        if (contactItem.type.equals("E")) {
            et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        tv_key.setVisibility(View.VISIBLE);
        tv_key.setText(contactItem.name);

        et_value.setVisibility(View.VISIBLE);
        et_value.setText(contactItem.value);

        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            // Copies the text back into the model on every change, which is the only way typed
            // values reach upLoadList before saving.
            @Override
            public void afterTextChanged(Editable s) {
                contactItem.value = et_value.getText().toString();
            }
        });

        // Only company and phone rows have a tappable label. Picking a new label returns through
        // request 102, which renames both the view and the model.
        if ("C".equals(contactItem.type) || "P".equals(contactItem.type)) {
            tv_divider.setVisibility(View.VISIBLE);
            tv_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembered so that onActivityResult knows which row and which model to
                    // relabel.
                    clickedView = view;
                    clickModel = contactItem;
                    Intent intent = new Intent(EditExtraFriendRemarkActivity.this,
                            SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag",
                            tv_key.getText().toString());
                    intent.putExtra("extra_contact_mode", contactItem.type);
                    intent.putExtra("is_show_tag", false);
                    startActivityForResult(intent, 102);
                }
            });
        }

        // Deleting drops the row and its model from upLoadList, so the entry is left out of the
        // saved JSON.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mllDynamicAdd.removeView(view);
                upLoadList.remove(contactItem);
            }
        });
        mllDynamicAdd.addView(view);

    }

    /**
     * Adds rows for every entry of one type, keeping list order, then moves each entry into
     * upLoadList and out of originList. A spacer of 8dp closes each non-empty group. Company rows
     * also get a spacer after every third row. Example: four company entries give a spacer after
     * the third row, the counter resets to 0, and the fourth row leaves the counter at 1, so one
     * trailing spacer follows. Three phone entries give only the trailing spacer.
     */
    private void initContactViewByType(List<LoginContact> originList,
            List<LoginContact> upLoadList, String type) {
        Iterator<LoginContact> conIter = originList.iterator();
        int indexCompanyToAddBlank = 0;
        while (conIter.hasNext()) {
            LoginContact item = conIter.next();
            if (item.type.equals(type)) {
                addContactInfoView(item, upLoadList);
                upLoadList.add(item);
                // Removing through the iterator is what keeps these entries out of
                // initContactViewRestByType.
                conIter.remove();
                indexCompanyToAddBlank++;
                if (item.type.equals("C") && indexCompanyToAddBlank == 3) {
                    mllDynamicAdd.addView(new View(this),
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    Utils.dip2px(this, 8)));
                    indexCompanyToAddBlank = 0;
                }
            }
        }

        // Skipped when the group was empty, or when a company group ended on a multiple of three
        // that already got its spacer.
        if (indexCompanyToAddBlank != 0) {
            mllDynamicAdd.addView(new View(this),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            Utils.dip2px(this, 8)));
        }

    }

    private void initListener() {
        iv_add_moreremark.setOnClickListener(this);
        items_crm_type.setOnClickListener(this);
        ll_item_tags.setOnClickListener(this);
        rl_card_show.setOnClickListener(this);
        ll_click_2_add_card.setOnClickListener(this);
    }


    /**
     * Reads every field the screen edits from the intent. A missing tags extra becomes an empty
     * list, so later code can clear it and add to it without null checks.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            customRemark = intent.getStringExtra(EXTRA_FRIENDS_REMARK_JSON);
            customerBelong = intent.getStringExtra(EXTRA_FRIENDS_CUSTOMER_BELONG);
            customerType = intent.getStringExtra(EXTRA_FRIENDS_CUSTOMER_TYPE);

            extCardPicId = intent.getStringExtra(EXTRA_FRIENDS_CARD_PIC_ID);
            extPersonId = intent.getStringExtra(EXTRA_FRIENDS_PERSONID);
            extTags = (List<String>) intent.getSerializableExtra(EXT_FRIEND_TAGS);
        }
        if (null == extTags) {
            extTags = new ArrayList<>();
        }
        sourceContactList = new ArrayList<LoginContact>();
    }

    /**
     * Resets upLoadList and then fills the tag, crm type and belong-customer views. It also parses
     * the contact JSON into sourceContactList and builds the rows.
     */
    private void initValues(String data) {
        upLoadList = new ArrayList<LoginContact>();

        initTagsView(extTags);
        if (!com.melvenix.android.util.StringUtils.isStickBlank(customerType)) {
            tv_crm_type.setText(customerType);
        }

        // The belong-customer row stays visible only when the crm type label equals the customer
        // string and customerBelong is non-blank. In every other case it is hidden.
        if (!com.melvenix.android.util.StringUtils
                .isStickBlank(tv_crm_type.getText().toString())) {
            if (getString(R.string.contact_customer)
                    .equals(tv_crm_type.getText().toString())) {
                if (!com.melvenix.android.util.StringUtils.isStickBlank(customerBelong)) {
                    TextView textView = (TextView) itemBelongCustomer
                            .findViewById(R.id.item_belong_customer_value);
                    textView.setText(customerBelong);
                } else {
                    itemBelongCustomer.setVisibility(View.GONE);
                }
            } else {
                itemBelongCustomer.setVisibility(View.GONE);
            }
        } else {
            itemBelongCustomer.setVisibility(View.GONE);
        }

        // An exception while parsing or building skips the rest of this block, so
        // initContactViewData does not run at all.
        try {
            if (!StringUtils.isBlank(data)) {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    LoginContact model = LoginContact.parse(jsonArray.getJSONObject(
                            i));
                    sourceContactList.add(model);
                }
            }
            initContactViewData(sourceContactList);
        } catch (Exception e) {

        }
    }

    /**
     * Steps run in this order: card visibility, clear old rows, map legacy entries to type codes,
     * add placeholders, then build rows group by group. Legacy entries must get their codes before
     * placeholders are checked and rows are grouped, or they would fall into the untyped
     * remainder.
     */
    private void initContactViewData(List<LoginContact> list) {
        initCardView();
        mllDynamicAdd.removeAllViews();

        beCompatibleWithOldVersionData(list);

        checkAndInsertDefaultData(list);

        initContactViewByType(list, upLoadList, "N"); //name
        initContactViewByType(list, upLoadList, "P"); //phone
        initContactViewByType(list, upLoadList, "E"); //邮箱
        initContactViewByType(list, upLoadList, "C"); //company
        initContactViewByType(list, upLoadList, "CA");//address
        initContactViewRestByType(list, upLoadList);//以上信息以外的信息
    }

    /**
     * Placeholders have a type and name but no value. Each one stays in the saved JSON only if the
     * user types a value, because getLoginContactsJSONArray drops blank values.
     */
    private void checkAndInsertDefaultData(List<LoginContact> list) {
        //插入3个电话的默认信息
        insertContactData(list, "P", LoginContact.PhoneItem.SUBTYPE_MOBILE);
        insertContactData(list, "P", LoginContact.PhoneItem.SUBTYPE_FAX);
        insertContactData(list, "P", LoginContact.PhoneItem.SUBTYPE_TELPHONE);

        //插入三个工作信息
        insertContactData(list, "C", LoginContact.CompanyItem.SUBTYPE_COMPANY);
        insertContactData(list, "C", LoginContact.CompanyItem.SUBTYPE_DEPARTMENT);
        insertContactData(list, "C", LoginContact.CompanyItem.SUBTYPE_TITLE);

        // 插入一个工作地址
        insertContactData(list, "CA", LoginContact.AddressItem.SUBTYPE_WORK);

    }

    /**
     * Adds a placeholder only when no entry of any type already has this name. It is placed at the
     * index of the first entry of the same type, or at 0 if there is none. Example: with no phone
     * entries, mobile goes to 0, fax then goes to 0 ahead of mobile, and telephone goes to 0 ahead
     * of fax. Their rows therefore show as telephone, fax, mobile.
     */
    private void insertContactData(List<LoginContact> upLoadList, String type,
            String subType) {
        int indexMobile = findTheSelectSubTypeData(upLoadList, subType);
        if (indexMobile == -1) {
            LoginContact loginContact = new LoginContact();
            loginContact.type = type;
            loginContact.name = subType;
            int insertIndex = findTheSelectTypeData(upLoadList, type);
            if (insertIndex == -1) {
                insertIndex = 0;
            }
            upLoadList.add(insertIndex, loginContact);
        }
    }

    /**
     * Matches on name alone, across every type, and returns the first index or -1.
     */
    private int findTheSelectSubTypeData(List<LoginContact> upLoadList, String subType) {
        int index = -1;
        for (int i = 0; i < upLoadList.size(); i++) {
            LoginContact item = upLoadList.get(i);
            if (item.name.equals(subType)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the index of the first entry with this type, or -1 when the list has none.
     */
    private int findTheSelectTypeData(List<LoginContact> upLoadList, String type) {
        int index = -1;
        for (int i = 0; i < upLoadList.size(); i++) {
            LoginContact item = upLoadList.get(i);
            if (item.type.equals(type)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Entries with no type code are matched by their localized label and given one. The
     * enterprise-name label is also renamed to the company label.
     */
    private void beCompatibleWithOldVersionData(List<LoginContact> downloadContactList) {
        for (LoginContact model : downloadContactList) {
            if (model.name.equals(getString(R.string.contact_name))) {
                model.type = "N";
            }
            if (model.name.equals(getString(R.string.contact_phone))) {
                model.type = "P";
            }
            if (model.name.equals(getString(R.string.contact_enterpirse_name))) {
                model.name = getString(R.string.contact_company); //之前的租户名字,改成公司
                model.type = "C";
            }
            if (model.name.equals(getString(R.string.contact_department))) {
                model.type = "C";
            }
            if (model.name.equals(getString(R.string.contact_jobtitle))) {
                model.type = "C";
            }
            if (model.name.equals(getString(R.string.contact_email))) {
                model.type = "E";
            }
            if (model.name.equals(getString(R.string.contact_offical_phone))) {
                model.type = "P";
            }
        }
    }

    /**
     * Builds rows, in list order, for whatever the type passes did not take: entries of other
     * types or with no type.
     */
    private void initContactViewRestByType(List<LoginContact> downloadContactList,
            List<LoginContact> upLoadList) {
        for (LoginContact item : downloadContactList) {
            addContactInfoView(item, upLoadList);
            upLoadList.add(item);
        }
    }

    /**
     * Inflates the contact row layout with no parent, for the extra-remark rows.
     */
    private View getContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.card_contact_item, null);
        return view;
    }

    /**
     * Adds one free-form row to ll_extra_remark. Unlike typed rows, its model is not put into
     * upLoadList. Save reads the label and value back from the view through getOtherLoginContact.
     */
    private void addRemarkContactView(LoginContact contact) {
        final View view = getContentView();
        view.setTag(contact);
        final EditText et_value = (EditText) view.findViewById(R.id.et_value);
        final TextView view1 = (TextView) view.findViewById(R.id.tv_value);
        final ImageView iv_del = (ImageView) view.findViewById(R.id.iv_delete);

        final View tv_divider = view.findViewById(R.id.tv_divider);
        final TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
        iv_del.setVisibility(View.VISIBLE);

        tv_key.setVisibility(View.VISIBLE);
        tv_key.setText(contact.name);

        et_value.setVisibility(View.VISIBLE);
        // The hint combines the input prompt with the label, and request 100 refreshes it when the
        // label changes.
        et_value.setHint(this.getString(R.string.extfriend_input_hint) + contact.name);
        et_value.setText(contact.value);

        tv_divider.setVisibility(View.VISIBLE);
        tv_key.setText(contact.name);
        // The label picker runs in mode "O" with request 100. The result only changes the view,
        // because the model is refreshed from the view at save time.
        tv_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedView = view;
                Intent intent = new Intent(EditExtraFriendRemarkActivity.this,
                        SettingContactTagsActivity.class);
                intent.putExtra("extra_contact_tag",
                        tv_key.getText().toString());
                intent.putExtra("extra_contact_mode", "O");
                startActivityForResult(intent, 100);
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_extra_remark.removeView(view);
                // The container is hidden again once its last row is deleted.
                if (ll_extra_remark.getChildCount() == 0) {
                    ll_extra_remark.setVisibility(View.GONE);
                }
            }
        });

        // Shown just before the first row is added, since the container is hidden while it is
        // empty.
        if (ll_extra_remark.getChildCount() == 0) {
            ll_extra_remark.setVisibility(View.VISIBLE);
        }

        ll_extra_remark.addView(view);
    }

    /**
     * Every case below runs only when the started screen returned RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_TO_SETTAGS: {
                    if (data != null) {
                        String values = data
                                .getStringExtra("intent_new_tags_back");
                        List<String> tagList = (List<String>) data
                                .getSerializableExtra("intent_tags_list_back");
                        // The returned list replaces the tags when present. Otherwise the single
                        // string becomes the only tag, and it may be null if that extra is absent
                        // too.
                        if (tagList != null) {
                            extTags.clear();
                            extTags.addAll(tagList);
                        } else {
                            extTags.clear();
                            extTags.add(values);
                        }
                        initTagsView(extTags);
                    }
                    break;
                }
                case 100: {
                    if (data != null) {
                        String contactTag = data.getStringExtra(
                                "extra_contact_tag");
                        if (!TextUtils.isEmpty(contactTag) && clickedView != null) {
                            TextView tv_key = (TextView) clickedView.findViewById(R.id.tv_key);
                            EditText et_value = (EditText) clickedView.findViewById(R.id.et_value);
                            tv_key.setText(contactTag);
                            et_value.setHint(
                                    this.getString(R.string.extfriend_input_hint) + contactTag);
                        }
                    }
                    break;
                }

                // Same as request 100, but the model is renamed too, because typed rows are
                // serialized from their models and not from the views.
                case 102: {
                    if (data != null) {
                        String contactTag = data.getStringExtra(
                                "extra_contact_tag");
                        if (!TextUtils.isEmpty(contactTag) && clickedView != null) {
                            TextView tv_key = (TextView) clickedView.findViewById(R.id.tv_key);
                            EditText et_value = (EditText) clickedView.findViewById(R.id.et_value);
                            tv_key.setText(contactTag);
                            et_value.setHint(
                                    this.getString(R.string.extfriend_input_hint) + contactTag);
                            clickModel.name = contactTag;
                        }
                    }
                    break;
                }

                // The card photo cut by the camera screen, or the one picked from the album, is
                // shown through the handler and uploaded on save.
                case REQUEST_CODE_CARD_PIC: {
                    if (data != null) {
                        handler.obtainMessage(0, data.getStringExtra(CameraCaptureCardActivity.TAG_IMG_PATH)).sendToTarget();
                    }
                    break;
                }

                // The album is opened with a maximum of 1, so only the first result's original URL
                // is used.
                case REQUEST_CODE_IMAGE: {
                    if (data != null) {
                        List<ImageUrl> urls = (List<ImageUrl>) data.getExtras()
                                .get(MultiImageChooseActivity.MULTIIMAGECHOOSE_RESULTLIST_KEY);
                        if (urls != null && !urls.isEmpty()) {
                            handler.obtainMessage(0, urls.get(0).getOriginalUrl()).sendToTarget();
                        }
                    }
                    break;
                }

                default:
                    break;
            }

        }
    }

    /**
     * Launches the image picker limited to one image, with its title and bottom bars hidden.
     */
    public void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(EditExtraFriendRemarkActivity.this,
                MultiImageChooseActivity.class);
        intent.putExtra("max", 1);
        intent.putExtra("bottombarhide", true);
        intent.putExtra("titlebarhide", true);
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // New extra rows start with the WeChat label and write permission, and the label can
            // be changed through request 100.
            case R.id.iv_add_moreremark: //添加额外备注样式
                LoginContact contact = new LoginContact();
                contact.name = getString(R.string.contact_wechat);
                contact.permission = "W";
                addRemarkContactView(contact);
                break;
            case R.id.ll_item_tags: {
                // When no tags show, the tags screen opens without a current list. Otherwise the
                // current extTags are passed along to be edited.
                if (com.melvenix.android.util.StringUtils
                        .isStickBlank(tv_tags_value.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.setClass(this, SetExtFriendTags.class);
                    startActivityForResult(intent, REQ_TO_SETTAGS);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.putExtra("intent_is_from_remark_no_null", true);
                    intent.putExtra("intent_tags_list", (Serializable) extTags);
                    intent.setClass(this, SetExtFriendTags.class);
                    startActivityForResult(intent, REQ_TO_SETTAGS);
                }
                break;
            }
            case R.id.items_crm_type: {
                remoteGetCrmType();
                break;
            }

            // Tapping an existing preview lets the user pick a replacement from the album.
            case R.id.rl_card_show: {
                openAlbum();
                break;
            }
            case R.id.ll_click_2_add_card: {
                //检查权限
                if(!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)){
                    //请求权限
                    PermissionUtil.requestPermissions(this, 1004, Manifest.permission.CAMERA);
                }else{
                    CameraCaptureCardActivity.startSDKForResult(this, REQUEST_CODE_CARD_PIC, 302);
                }
                break;
            }
        }
    }


    private LoginContact getItemLoginContact(EditableItem editableItem) {
        LoginContact loginContact = new LoginContact();
        loginContact.name = editableItem.getTitle();
        loginContact.value = editableItem.getValue();
        return loginContact;
    }


    /**
     * Rebuilds the extra-remark models from their rows on each call. It takes the trimmed label
     * and value from each view and forces type "O" and write permission. Rows whose tag is null
     * are skipped.
     */
    private List<LoginContact> getOtherLoginContact() {
        List<LoginContact> loginContacts = new ArrayList<LoginContact>();
        int count = ll_extra_remark.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View childView = ll_extra_remark.getChildAt(i);
                if (childView != null) {
                    LoginContact contact = (LoginContact) childView.getTag();
                    if (contact != null) {
                        contact.name = ((TextView) childView.findViewById(R.id.tv_key)).getText()
                                .toString().trim();
                        contact.value = ((EditText) childView.findViewById(R.id.et_value)).getText()
                                .toString().trim();
                        contact.type = "O";
                        contact.permission = "W";
                        loginContacts.add(contact);
                    }
                }
            }
        }

        return loginContacts;
    }

    /**
     * Shows the saving dialog, which finsihActivity dismisses at the end of the chain. With no new
     * card, the update goes out with an empty pic id. Otherwise the file is uploaded first.
     */
    private void saveInfo() {
        LoadingDialog.getInstance().showLoading(this,
                getString(R.string.extfriend_remark_saving));
        if (StringUtils.isStickBlank(newCardImgPath)) {
            remoteUpdataExtUserRemark("");
        } else {
            updatePicAndUserInfo();
        }
    }

    /**
     * Uploads the new card file on a background task, then passes the first returned file id to
     * the update. An empty result, a failed response and an exception all still continue with an
     * empty pic id.
     */
    private void updatePicAndUserInfo() {
        final SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
        List<String> filesPath = new ArrayList<>();
        filesPath.add(newCardImgPath);
        sendLocalRequest.setFilePaths(filesPath);
        // run performs the blocking request and stores its response. success then reads that
        // stored response in the callback.
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable() {
            Response<List<KdFileInfo>> sendLocalResponse;

            @Override
            public void success(Object data) {
                List<KdFileInfo> infos = sendLocalResponse.getResult();
                if (sendLocalResponse.isSuccess()) {
                    if (infos != null && infos.size() > 0) {
                        remoteUpdataExtUserRemark(infos.get(0).getFileId());
                    } else {
                        remoteUpdataExtUserRemark("");
                    }
                } else {
                    // On a response that is not a success, the user sees a notice, but the rest of
                    // the save still goes ahead.
                    ToastUtils.showMessage(EditExtraFriendRemarkActivity.this,
                            AndroidUtils.s(R.string.ext_213));
                    remoteUpdataExtUserRemark("");
                }

            }

            @Override
            public void run(Object data) throws AbsException {
                sendLocalResponse = NetManager.getInstance().performRequest(sendLocalRequest);
            }

            // Dismisses the dialog here even though the update started next will dismiss it again
            // through finsihActivity.
            @Override
            public void fail(Object data, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
                remoteUpdataExtUserRemark("");
            }
        }).intValue();
    }

    /**
     * Sends the contact id, the chosen crm type label, the pic id and the serialized rows. Whether
     * the update succeeds or fails, the chain goes on to remoteSetTags.
     */
    private void remoteUpdataExtUserRemark(String picId) {
        UpdateExtUserRequest request = new UpdateExtUserRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void response) {
                        remoteSetTags(extTags);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        remoteSetTags(extTags);
                    }
                });
        request.setContactExtId(extPersonId);
        request.setCrmType(tv_crm_type.getText().toString());
        request.setPicId(picId);
        // The extra rows are built a second time for addAll. Both builds use the same tagged model
        // objects, so the same objects are appended after the typed entries.
        List<LoginContact> extralist = getOtherLoginContact();
        if (extralist.size() > 0) {
            upLoadList.addAll(getOtherLoginContact());
        }
        // When every entry is blank, this passes null, because getLoginContactsJSONArray returns
        // null for an empty list.
        request.setCustomRemark(getLoginContactsJSONArray(upLoadList));
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Ends the chain: it dismisses the dialog and returns RESULT_OK with an empty intent, whatever
     * the earlier requests returned.
     */
    private void finsihActivity() {
        LoadingDialog.getInstance().dismissLoading();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null tag list skips the request and closes at once. Otherwise the screen closes after
     * the request answers, whether it succeeded or failed.
     */
    private void remoteSetTags(List<String> extTags) {
        if (extTags == null) {
            finsihActivity();
            return;
        }
        SetTagRequest request = new SetTagRequest(
                new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void response) {
                        finsihActivity();
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        finsihActivity();
                    }
                });
        request.setPersonId(extPersonId);

        // Each tag becomes one string element. An empty tag list still sends an empty array.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < extTags.size(); i++) {
            jsonArray.put(extTags.get(i));
        }
        request.setTags(jsonArray);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Serializes only entries that are non-null and have a non-blank value, with six fields each.
     * Example: a fax placeholder left empty is dropped. A null or empty list gives null, not an
     * empty array.
     */
    private JSONArray getLoginContactsJSONArray(List<LoginContact> mlist) {
        JSONArray jsonArray = null;
        if (mlist != null && mlist.size() > 0) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mlist.size(); i++) {
                LoginContact mContact = mlist.get(i);
                if (mContact != null && !com.melvenix.android.util.StringUtils
                        .isStickBlank(mContact.value)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", mContact.name);
                        jsonObject.put("value", mContact.value);
                        jsonObject.put("permission", mContact.permission);
                        jsonObject.put("publicid", mContact.publicid);
                        jsonObject.put("type", mContact.type);
                        jsonObject.put("uri", mContact.uri);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * Reuses the cached types when there are any. Otherwise it fetches them for the current user's
     * open_eid and shows the dialog once they arrive.
     */
    private void remoteGetCrmType() {
        if (crmTypes != null && crmTypes.length > 0) {
            showCrmTypesDialog(crmTypes);
        } else {
            GetCrmTypeRequest request = new GetCrmTypeRequest(
                    new Response.Listener<List<String>>() {
                        @Override
                        protected void onSuccess(List<String> response) {
                            // An empty or null response shows nothing and leaves crmTypes null, so
                            // the next tap fetches again. Failures are ignored.
                            if (response != null && response.size() > 0) {
                                crmTypes = new String[response.size()];
                                for (int i = 0; i < response.size(); i++) {
                                    crmTypes[i] = response.get(i);
                                }
                                showCrmTypesDialog(crmTypes);
                            }
                        }

                        @Override
                        protected void onFail(NetworkException error) {

                        }
                    });
            request.setEid(Me.get().open_eid);

            NetManager.getInstance().sendRequest(request);

        }
    }

    /**
     * Picking a type sets the label that the update sends. The belong-customer row reappears only
     * for the customer type, and only when customerBelong is non-blank.
     */
    private void showCrmTypesDialog(final String[] types) {
        AlertDialog.Builder dialog = DialogFactory.getAlertDialogBuilder(this);
        dialog.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tv_crm_type.setText(types[i]);
                if (getString(R.string.contact_customer).equals(types[i])) {
                    if (!com.melvenix.android.util.StringUtils.isStickBlank(customerBelong)) {
                        TextView textView = (TextView) itemBelongCustomer
                                .findViewById(R.id.item_belong_customer_value);
                        textView.setText(customerBelong);
                        itemBelongCustomer.setVisibility(View.VISIBLE);
                    } else {
                        itemBelongCustomer.setVisibility(View.GONE);
                    }
                } else {
                    itemBelongCustomer.setVisibility(View.GONE);
                }

            }
        }).show();
    }

    /**
     * Joins tags with a full-width comma, so ["a","b"] shows as "a，b". With no tags it only sets
     * the hint.
     */
    private void initTagsView(List<String> extTags) {
        if (extTags != null && extTags.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < extTags.size(); i++) {
                sb.append(extTags.get(i));
                if (i != extTags.size() - 1) {
                    sb.append("，");
                }
            }
            tv_tags_value.setText(sb.toString());
        } else {
            tv_tags_value.setHint(getString(R.string.extfriend_set_tags));
        }
    }

    /**
     * msg.obj must be the local path of the card image. Setting newCardImgPath shows the card
     * preview and makes saveInfo upload it before saving.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            newCardImgPath = (String) msg.obj;
            // The bitmap is loaded through ImageUtils.getSuitableBigBitmap before it is displayed.
            Bitmap bmp =
                    ImageUtils.getSuitableBigBitmap(EditExtraFriendRemarkActivity.this,
                            newCardImgPath);
            iv_card.setImageBitmap(bmp);
            // Runs after newCardImgPath is set, so the preview becomes visible even when there was
            // no card id before.
            initCardView();
        }
    };
}
