/*
 * Two-page form that collects an organisation's details and an applicant's identity data with
 * photos, then uploads the photos and submits everything as one authentication request. Page 0 of
 * the ViewPager holds the organisation fields and page 1 the applicant fields; the bottom button
 * validates page 0 with getData and advances, and on page 1 validates the applicant and calls
 * uploadData. Each photo slot, picked by indexImgClicked, goes through takePic, a camera or
 * gallery activity, then PhotoFilterActivity via gotoPhotoFilter, with onActivityResult routing
 * each step by request code and storing the final file path in that slot's image-name field.
 * uploadData works in a background task, sends the collected image files, maps the returned file
 * IDs onto the request and finishes with RESULT_OK on success. The "choose_type" extra decides
 * which fields and labels are shown, and the text entries are carried across recreation through
 * the saved-instance bundle.
 */
package com.melvenix.android.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.Constants;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.EnterpriseAuthRequest;
import com.galvonex.PermissionUtil.PermissionListener;
import com.galvonex.checkin.YZJLocationListener;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/**
 * - className: EnterpriseAuthInputActivity
 * - Description: 企业认证输入界面
 */
public class EnterpriseAuthInputActivity extends SwipeBackActivity implements View.OnClickListener {

    private ScrollView mSecondSv;
    private TextView tvQymc;

    private ViewPager mViewPager;

    private View viewZch;

    /**
     * Pages in display order: view1 (layout act_enterprise_auth_input2, the organisation form)
     * sits at index 0 and view2 (the applicant form) at index 1, which is why initViews adds them
     * in that order.
     */
    private List<View> mViewList;

    /**
     * Index of the page in front: 0 is the organisation form, 1 the applicant form. setPrimaryItem
     * writes it on every page change, and btn_next, the title-bar back button and onKeyDown read
     * it.
     */
    private int mCurrentIndex = 0;

    private EditText et_enterprise, et_person, etAddress, etZzjg, etFddbr;

    private EditText et_idcard;

    private EditText et_company_organCode;

    private ImageView ivLocation;

    private ImageView ivEnterpriseUpload;

    private ImageView ivPersonUpload;

    private TextView tvType;

    private TextView tvSize;

    private TextView tvPersonReUpload;

    private TextView tvLicenseReUpload;

    private ImageView ivZzjgUpload;

    private TextView tvZzjgReupload;

    private Button btnNext;
    private TextView tv_type, tv_size;
    private TextView tv_zzjg_tips;
    private TextView tv_gszz_tips;
    private TextView tv_pic_head;
    private TextView tv_zzjg_pic_tips;

    private CheckBox cbAgree;

    /**
     * Set to this in onCreate and used as the Context for toasts, dialogs and image loading inside
     * the anonymous listeners and callbacks.
     */
    private Activity context;

    private String personName;

    private String personIdNo;

    private String enterpriseNmae;

    private String enterpriseAdd;

    private String enterpriseType;

    private String enterpriseSize;

    private String zzjgName;

    private String fddbrName;

    private String companyOrganCode;

    /**
     * 上传到云端的名称
     */
    private String personImageName;
    /**
     * Like personImageName, these hold the file path returned by PhotoFilterActivity; an empty
     * value means the slot has no picture, and that is what the validation checks and what run
     * compresses.
     */
    private String licenseImageName;
    private String orgImageName;

    /**
     * 原图的path
     */
    private String personImagePath;
    /**
     * Camera target paths, set in takePic before capture and handed to gotoPhotoFilter when the
     * camera returns OK; a cancelled capture or filter clears the matching one.
     */
    private String licenseImagePath;
    private String orgImagePath;

    /**
     * 认证的类型
     */
    private String authType;

    /**
     * Request codes for the three photo slots (person, license, orgImage) across three stages:
     * camera capture, photo filter and gallery pick. onActivityResult switches on them, so each
     * value has to stay distinct.
     */
    private static final int REQ_TAKE_PICTURE_PERSON = 2;
    private static final int REQ_TAKE_PICTURE_LICENSE = 3;
    private static final int REQ_PHOTO_FILTER_PERSON = 4;
    private static final int REQ_PHOTO_FILTER_LICENSE = 5;
    private static final int REQ_CHOOSE_PICTURE_PERSON = 6;
    private static final int REQ_CHOOSE_PICTURE_LICENSE = 7;
    private static final int REQ_PHOTO_FILTER_ZZJG = 8;
    private static final int REQ_TAKE_PICTURE_ZZJG = 9;
    private static final int REQ_CHOOSE_PICTURE_ZZJG = 10;

    /**
     * Size options for the rl_guimo picker; the chosen string itself, not its index, is written
     * into tvSize and later sent as request.size.
     */
    private String[] mSizeGroup = {AndroidUtils.s(R.string.contact_less_50), AndroidUtils.s(R.string.contact_50_to_100),
            AndroidUtils.s(R.string.contact_100_to_500),
            AndroidUtils.s(R.string.contact_500_to_100), AndroidUtils.s(R.string.contact_1000_to_5000),
            AndroidUtils.s(R.string.contact_5000_to_10000), AndroidUtils.s(R.string.contact_morethan_10000)};

    /**
     * Type options for the rl_hangye picker; initViews replaces this with Constants.ELSE_TYPE or
     * Constants.SYDW_TYPE for those auth types, and the picker reads the field when it is clicked,
     * so it always shows the current list.
     */
    private String[] mTypeGroup = Constants.QYE_TYPE;

    /**
     * Starts this screen for a result with chooseType as the "choose_type" extra read in onCreate.
     * The caller receives the result under request code 5, the value of REQ_PHOTO_FILTER_LICENSE,
     * and gets RESULT_OK after a successful submission.
     */
    public static void actionAuth(Activity activity, String chooseType) {
        Intent intent = new Intent(activity, EnterpriseAuthInputActivity.class);
        intent.putExtra("choose_type", chooseType);
        activity.startActivityForResult(intent, REQ_PHOTO_FILTER_LICENSE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_enterprise_auth_input);
        // authType has to be read before initViews, which branches on it to choose labels, type
        // options and visible sections.
        authType = getIntent().getStringExtra("choose_type");
        // Restored values go into fields before any view exists; initFirstView and initSecodeView
        // then copy the non-null ones into the widgets.
        setUiData(savedInstanceState);
        context = this;
        initActionBar(this);
        initViews();
        initLocation();
    }

    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.contact_company_auth);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        // The title-bar back button mirrors onKeyDown: on page 1 it steps back to page 0, on page
        // 0 it closes the screen.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentIndex > 0) {
                    mViewPager.setCurrentItem(--mCurrentIndex);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handledByMe = false;
        // Back on page 1 moves to page 0 and is consumed here; on page 0, or for any other key,
        // the base class handling decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentIndex > 0) {
            mViewPager.setCurrentItem(--mCurrentIndex);
            handledByMe = true;
        } else {
            handledByMe = super.onKeyDown(keyCode, event);
        }
        return handledByMe;
    }

    /**
     * Builds both pager pages, wires the adapter and the button, then relabels and hides sections
     * for the non-enterprise auth types. Both init methods must run before the authType branch,
     * because that branch uses fields they set, such as tvQymc, viewZch and tv_gszz_tips.
     */
    private void initViews() {
        btnNext = (Button) findViewById(R.id.btn_next);
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The names are crossed: view2 gets layout input1 (applicant form) and view1 gets input2
        // (organisation form).
        View view2 = inflater.inflate(R.layout.act_enterprise_auth_input1, mViewPager, false);
        View view1 = inflater.inflate(R.layout.act_enterprise_auth_input2, mViewPager, false);

        initSecodeView(view1);
        initFirstView(view2);

        mViewList = new ArrayList<View>();
        mViewList.add(view1);
        mViewList.add(view2);

        MyPagerAdapter adapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        btnNext.setOnClickListener(this);

        // ENT_AUTH_ELSE uses the ELSE_TYPE options and hides viewZch, the organCode line, the
        // business-license photo area and its tips. Hiding viewZch also switches off the organCode
        // and licenseImageName checks in getData, since both are gated on its visibility.
        if (Constants.ENT_AUTH_ELSE.equals(authType)) {
            mTypeGroup = Constants.ELSE_TYPE;
            tvQymc.setText(R.string.contact_navorg_name);
            viewZch.setVisibility(View.GONE);
            view1.findViewById(R.id.line_input_company_organCode).setVisibility(View.GONE);

            view1.findViewById(R.id.ll_yyzz_layout).setVisibility(View.GONE);
            view1.findViewById(R.id.tv_yyzz_pic_tips).setVisibility(View.GONE);

            view1.findViewById(R.id.tv_gszz_tips).setVisibility(View.GONE);
            tv_gszz_tips.setVisibility(View.GONE);
            et_enterprise.setHint(R.string.contact_please_input_company_fullname);
            tv_type.setText(R.string.contact_navorg_type);
            tv_size.setText(R.string.contact_navorg_scale);
            tvType.setHint(R.string.contact_please_choose_navorg_type);
            tvSize.setHint(R.string.contact_please_choose_navorg_scale);
            tv_pic_head.setText(R.string.contact_please_upload_navorg_information);
            tv_zzjg_pic_tips.setText(R.string.enterprise_auth_org_pic_tips_zz);
            tv_zzjg_tips.setText(R.string.contact_please_input_navorg_license_code);
        } else if (Constants.ENT_AUTH_SYDW.equals(authType)) {
            mTypeGroup = Constants.SYDW_TYPE;
            et_enterprise.setHint(R.string.contact_please_input_navorg_regiseter_fullname);
            tvQymc.setText(R.string.contact_navorg_orgaanization_name);
            viewZch.setVisibility(View.GONE);
            view1.findViewById(R.id.line_input_company_organCode).setVisibility(View.GONE);
            view1.findViewById(R.id.ll_yyzz_layout).setVisibility(View.GONE);
            view1.findViewById(R.id.tv_yyzz_pic_tips).setVisibility(View.GONE);
            view1.findViewById(R.id.tv_gszz_tips).setVisibility(View.GONE);
            tvType.setHint(R.string.contact_navorg_choose_organization_type);
            tv_gszz_tips.setVisibility(View.GONE);
            tv_type.setText(R.string.contact_navorg_organization_type);
            tvSize.setHint(R.string.contact_navorg_choose_organization_scale);
            tv_size.setText(R.string.contact_navorg_organization_scale);
            tv_pic_head.setText(R.string.contact_upload_organization_information);
            tv_zzjg_tips.setText(R.string.contact_please_input_navorg_license_code);
            tv_zzjg_pic_tips.setText(R.string.enterprise_auth_org_pic_tips_jg);
        }
    }

    /**
     * Binds the applicant page (view2): name, ID number, the ID photo slot and its example, and
     * the agreement checkbox with its highlighted link text, then puts back a saved name and ID
     * number.
     */
    private void initFirstView(View view) {
        et_person = (EditText) view.findViewById(R.id.et_person_name);
        et_idcard = (EditText) view.findViewById(R.id.et_id_no);
        ivPersonUpload = (ImageView) view.findViewById(R.id.iv_person_uploaded);
        tvPersonReUpload = (TextView) view.findViewById(R.id.tv_person_reupload);
        ImageView ivShili = (ImageView) view.findViewById(R.id.iv_person_shili);
        TextView tvXieyi;
        cbAgree = (CheckBox) view.findViewById(R.id.cb_agree);
        // The agreement box starts checked; btn_next on page 0 only advances while it stays
        // checked.
        cbAgree.setChecked(true);
        cbAgree.setOnClickListener(this);

        tvXieyi = (TextView) view.findViewById(R.id.tv_gonghan);
        SpannableString ss = new SpannableString(getString(R.string.contact_i_have_read_yzj_protocol));
        ActivityUtils.makeHigthLightTaskText(this, tvXieyi, ss, getString(R.string.contact_yzj_auth_protocol), new HightLightTaskClickSpan.HightLightTaskClickListener() {

            @Override
            public void onClick(String linkContent) {
                TrackUtil.traceEvent("EnterpriseAuthentication_certification");
                // The link target is licenseUrl with the current name and ID number as query
                // parameters; Uri.encode escapes them so a space or & in the input stays inside
                // its parameter, e.g. the name "A B" becomes name=A%20B.
                String url = licenseUrl + "?name=" + Uri.encode(et_person.getText().toString()) + "&idcard=" + Uri.encode(et_idcard.getText().toString());
                ActivityUtils.gotoNewsWebActivity(EnterpriseAuthInputActivity.this, url, "");
            }
        }, R.color.accent_fc5);

        ivPersonUpload.setOnClickListener(this);
        ivShili.setOnClickListener(this);
        tvPersonReUpload.setOnClickListener(this);

        if (personName != null) {
            et_person.setText(personName);
        }
        if (personIdNo != null) {
            et_idcard.setText(personIdNo);
        }
    }

    /**
     * Binds the organisation page (view1), makes this activity the click listener for the photo
     * slots, examples, location button and both pickers, restores saved text and focuses the name
     * field.
     */
    private void initSecodeView(View view) {
        et_enterprise = (EditText) view.findViewById(R.id.et_name);
        ivEnterpriseUpload = (ImageView) view.findViewById(R.id.iv_uploaded);
        tvType = (TextView) view.findViewById(R.id.tv_hangye);
        tvSize = (TextView) view.findViewById(R.id.tv_guimo);
        tvLicenseReUpload = (TextView) view.findViewById(R.id.tv_reupload);
        tvQymc = (TextView) view.findViewById(R.id.tv_enterprise_name);
        etZzjg = (EditText) view.findViewById(R.id.et_zzjg);
        etFddbr = (EditText) view.findViewById(R.id.et_fddbr);
        // The visibility of viewZch is the switch that getData uses for the organCode and
        // license-photo requirements.
        viewZch = view.findViewById(R.id.rl_input_company_organCode);
        ivZzjgUpload = (ImageView) view.findViewById(R.id.iv_uploaded_zzjg);
        tvZzjgReupload = (TextView) view.findViewById(R.id.tv_reupload_zzjg);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_zzjg_tips = (TextView) view.findViewById(R.id.tv_zzjg_tips);
        tv_gszz_tips = (TextView) view.findViewById(R.id.tv_gszz_tips);
        tv_pic_head = (TextView) view.findViewById(R.id.tv_pic_header);
        tv_zzjg_pic_tips = (TextView) view.findViewById(R.id.tv_zzjg_pic_tips);

        ImageView ivShili = (ImageView) view.findViewById(R.id.iv_shili);
        ImageView ivShiliZzjg = (ImageView) view.findViewById(R.id.iv_shili_zzjg);

        ivLocation = (ImageView) view.findViewById(R.id.iv_my_location);
        etAddress = (EditText) view.findViewById(R.id.tv_address);
        et_company_organCode = (EditText) view.findViewById(R.id.et_company_organCode);
        mSecondSv = (ScrollView) view.findViewById(R.id.scroll_view);

        ivLocation.setOnClickListener(this);
        ivEnterpriseUpload.setOnClickListener(this);
        ivZzjgUpload.setOnClickListener(this);
        ivShili.setOnClickListener(this);
        ivShiliZzjg.setOnClickListener(this);
        tvLicenseReUpload.setOnClickListener(this);
        tvZzjgReupload.setOnClickListener(this);
        view.findViewById(R.id.rl_guimo).setOnClickListener(this);
        view.findViewById(R.id.rl_hangye).setOnClickListener(this);

        //从bundle中恢复数据
        if (enterpriseNmae != null) {
            et_enterprise.setText(enterpriseNmae);
        }

        if (enterpriseAdd != null) {
            etAddress.setText(enterpriseAdd);
        }

        // Type and size are restored as display text, the same form in which getData reads them
        // back from tvType and tvSize.
        if (enterpriseType != null) {
            tvType.setText(enterpriseType);
        }

        if (enterpriseSize != null) {
            tvSize.setText(enterpriseSize);
        }
        if (companyOrganCode != null) {
            et_company_organCode.setText(companyOrganCode);
        }
        if (zzjgName != null) {
            etZzjg.setText(zzjgName);
        }
        if (fddbrName != null) {
            etFddbr.setText(fddbrName);
        }

        // Focus starts on the name field of page 0, the first page shown.
        et_enterprise.requestFocus();
    }

    private void initLocation() {
    }

    /**
     * Reads the nine text values that onSaveInstanceState writes, using the same keys; on a fresh
     * start the bundle is null, every field stays null and the init methods leave the widgets
     * empty.
     */
    private void setUiData(Bundle bundle) {
        if (bundle != null) {
            personName = bundle.getString("personName");

            personIdNo = bundle.getString("personIdNo");

            enterpriseNmae = bundle.getString("enterpriseNmae");

            enterpriseAdd = bundle.getString("enterpriseAdd");

            enterpriseType = bundle.getString("enterpriseType");

            enterpriseSize = bundle.getString("enterpriseSize");
            companyOrganCode = bundle.getString("companyOrganCode");
            zzjgName = bundle.getString("zzjgName");
            fddbrName = bundle.getString("fddbrName");
        }
    }

    /**
     * One click handler for both pages, dispatched by view ID. The photo-slot cases set
     * indexImgClicked before takePic, because the camera and gallery callbacks use it to pick the
     * path field and request code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Page 1 (applicant) checks name, ID number and ID photo in that order, stops at
                // the first gap with a toast, and only then starts the upload.
                if (mCurrentIndex == 1) {
                    TrackUtil.traceEvent("EnterpriseAuthentication_nextstep\t");
                    personName = et_person.getText().toString();
                    if (TextUtils.isEmpty(personName)) {
                        ToastUtils.showMessage(context, getString(R.string.contact_please_input_applyer_name));
                        et_person.requestFocus();

                    } else {
                        personIdNo = et_idcard.getText().toString();
                        if (TextUtils.isEmpty(personIdNo)) {
                            ToastUtils.showMessage(context, getString(R.string.contact_please_input_applyer_idcard_number));
                            et_idcard.requestFocus();
                        } else if (personIdNo.length() != 18) {
                            ToastUtils.showMessage(context, getString(R.string.contact_please_input_exactly_idcard_number));
                            et_idcard.requestFocus();
                        } else if (TextUtils.isEmpty(personImageName)) {
                            ToastUtils.showMessage(context, getString(R.string.contact_please_upload_idcard_picture));
                        } else {
                            uploadData();
                        }
                    }
                } else {
                    TrackUtil.traceEvent("EnterpriseAuthentication_complete");
                    //表单校验
                    if (getData()) {
                        // Page 0 advances only when getData passes and the agreement box, which
                        // sits on the page 1 view, is checked; otherwise the organisation page's
                        // scroll view is moved down 500 pixels before the toast.
                        if (!cbAgree.isChecked()) {
                            mSecondSv.scrollBy(0, 500);
                            ToastUtils.showMessage(context, getString(R.string.contact_please_read_yzj_protoal_first));
                        } else {
                            // Moving the pager triggers setPrimaryItem, which sets mCurrentIndex
                            // again and relabels the button to the submit text.
                            mViewPager.setCurrentItem(++mCurrentIndex);
                        }
                    }
                }
                break;
            case R.id.iv_person_uploaded:
                //选择身份证照片
                indexImgClicked = 0;
                // With no picture yet the slot starts a fresh capture or pick; with one, the
                // existing file is reopened in PhotoFilterActivity for editing.
                if (TextUtils.isEmpty(personImageName)) {
                    takePic();
                } else {
                    gotoPhotoFilter(this.context, personImageName, REQ_PHOTO_FILTER_PERSON);
                }
                break;

            case R.id.tv_person_reupload:
                //选择身份证照片
                indexImgClicked = 0;
                takePic();
                break;

            case R.id.iv_person_shili:
                //查看身份证照片示例
                viewExample(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.authentication_img_ex1)));
                break;

            case R.id.cb_agree:
                TrackUtil.traceEvent("EnterpriseAuthentication_agree");
                break;

            case R.id.tv_reupload:
                //选择营业执照照片
                indexImgClicked = 1;
                takePic();
                break;

            // The chosen option text goes into tvType; mTypeGroup is read when this dialog is
            // built, so it matches the list initViews set for the current authType.
            case R.id.rl_hangye:
                AlertDialog.Builder dialog = DialogFactory.getAlertDialogBuilder(context);
                dialog.setItems(mTypeGroup, new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvType.setText(mTypeGroup[which]);
                    }
                }).show();

                break;

            // Same pattern for size: the chosen mSizeGroup text is written into tvSize, where
            // getData later reads it.
            case R.id.rl_guimo:
                AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(context);
                adb.setItems(mSizeGroup, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvSize.setText(mSizeGroup[which]);
                    }
                }).show();
                break;

            case R.id.iv_my_location:
                //重新定位
                requestLocation();
                break;

            case R.id.iv_uploaded:
                //选择营业执照照片
                indexImgClicked = 1;
                if (TextUtils.isEmpty(licenseImageName)) {
                    takePic();
                } else {
                    gotoPhotoFilter(this.context, licenseImageName, REQ_PHOTO_FILTER_LICENSE);
                }
                break;

            case R.id.iv_shili:
                //查看营业执照示例
                viewExample(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.authentication_img_ex2)));
                break;

            case R.id.iv_uploaded_zzjg:
                //选择组织机构证件照片
                indexImgClicked = 2;
                // Slot 2 follows the same rule as the person and license slots, with orgImageName
                // and REQ_PHOTO_FILTER_ZZJG.
                if (TextUtils.isEmpty(orgImageName)) {
                    takePic();
                } else {
                    gotoPhotoFilter(this.context, orgImageName, REQ_PHOTO_FILTER_ZZJG);
                }
                break;

            case R.id.tv_reupload_zzjg:
                //重新选择组织机构证件照片
                indexImgClicked = 2;
                takePic();
                break;

            case R.id.iv_shili_zzjg:
                //查看组织机构证件示例
                viewExample(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.authentication_img_ex3)));
                break;

            default:
                break;
        }
    }

    /**
     * - title: requestLocation
     * - description: 请求地理位置
     */
    private void requestLocation() {
        // Asks for a single location fix; the result is only offered in a dialog, and the address
        // changes only when the user confirms.
        LocationManager.getInstance(this).requestLocationOnce(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull final KDLocation location) {
                // Skips the dialog when the activity is finishing, since the fix can arrive after
                // the screen was closed.
                if (!ActivityUtils.isActivityFinishing(context)) {
                    DialogFactory.showMyDialog2Btn(context, null, getString(R.string.contact_current_location) + location.getProvince() + location.getCity(),
                            getString(R.string.contact_back), null, getString(R.string.extfriend_recommend_confirm), new MyDialogBase.onBtnClickListener() {

                                @Override
                                public void onBtnClick(View view) {
                                    etAddress.setText(location.getProvince() + location.getCity());
                                    String text = location.getProvince() + location.getCity();
                                    // Puts the cursor at the end of the inserted text, e.g. a
                                    // province plus city of 6 characters gives selection 6; a
                                    // blank result gives 0.
                                    etAddress.setSelection(StringUtils.isBlank(text) ? 0 : text.length());
                                }
                            });
                }
            }

            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String msg) {
            }
        });
    }

    /**
     * Validates the organisation page and copies each widget value into its field in this order:
     * name, zzjgName, organCode, fddbrName, type, size, address, license photo, orgImage photo.
     * Returns false at the first failure after a toast. personName and personIdNo are copied here
     * but only checked on page 1.
     */
    private boolean getData() {
        personName = et_person.getText().toString();
        personIdNo = et_idcard.getText().toString();
        enterpriseNmae = et_enterprise.getText().toString();
        if (TextUtils.isEmpty(enterpriseNmae)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_name));
            et_enterprise.requestFocus();
            return false;
        }
        zzjgName = etZzjg.getText().toString();
        if (TextUtils.isEmpty(zzjgName)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_number));
            etZzjg.requestFocus();
            return false;
        }

        companyOrganCode = et_company_organCode.getText().toString();
        // organCode is required only while viewZch is visible, that is for the default enterprise
        // type; the value is copied in every case.
        if (viewZch.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(companyOrganCode)) {
                ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_license));
                return false;
            }
        }

        fddbrName = etFddbr.getText().toString();
        if (TextUtils.isEmpty(fddbrName)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_lawer));
            return false;
        }

        enterpriseType = tvType.getText().toString();
        if (TextUtils.isEmpty(enterpriseType)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_type));
            return false;
        }

        enterpriseSize = tvSize.getText().toString();
        if (TextUtils.isEmpty(enterpriseSize)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_scale));
            return false;
        }

        enterpriseAdd = etAddress.getText().toString();

        if (TextUtils.isEmpty(enterpriseAdd)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_address));
            etAddress.requestFocus();
            return false;
        }

        // Same gate for the business-license photo, so the other auth types can submit without
        // one.
        if (viewZch.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(licenseImageName)) {
                ToastUtils.showMessage(context, getString(R.string.contact_please_input_company_business_licence));
                return false;
            }
        }

        // The orgImage photo is required for every auth type.
        if (TextUtils.isEmpty(orgImageName)) {
            ToastUtils.showMessage(context, getString(R.string.contact_please_input_navorg_license));
            return false;
        }

        return true;
    }

    /**
     * Needs the camera permission (request code 1002) before offering camera or gallery; on denial
     * only a toast is shown. The choice dialog relies on indexImgClicked, set by the caller, to
     * route the result to the right slot.
     */
    private void takePic() {
        checkPermission(1002, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissionList) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String[] menu = {getString(R.string.contact_takepicture), getString(R.string.contact_choose_picture)};

                builder.setTitle(R.string.contact_please_choose_operation).setItems(menu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:

                                //相机拍照
                                Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                Uri uri = null;

                                // Each slot gets a fresh file name from System.nanoTime() under
                                // ECContextParameter.IMAGE_PATH; the field first holds the bare
                                // name, then the absolute path, which onActivityResult hands to
                                // the filter once capture succeeds.
                                if (indexImgClicked == 0) {
                                    personImagePath = System.nanoTime() + "-org.xtimg";
                                    File file = new File(ECContextParameter.IMAGE_PATH, personImagePath);
                                    uri = UriUtil.fromFile(file);
                                    personImagePath = file.getAbsolutePath();
                                } else if (indexImgClicked == 1) {
                                    licenseImagePath = System.nanoTime() + "-org.xtimg";
                                    File file = new File(ECContextParameter.IMAGE_PATH, licenseImagePath);
                                    uri = UriUtil.fromFile(file);
                                    licenseImagePath = file.getAbsolutePath();
                                } else if (indexImgClicked == 2) {
                                    orgImagePath = System.nanoTime() + "-org.xtimg";
                                    File file = new File(ECContextParameter.IMAGE_PATH, orgImagePath);
                                    uri = UriUtil.fromFile(file);
                                    orgImagePath = file.getAbsolutePath();
                                }

                                // EXTRA_OUTPUT makes the camera write the full image into that
                                // file rather than return it in the result data, and the flag
                                // grants the camera app read access to the URI.
                                intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intentCapture.putExtra("return-data", false);
                                intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // The request code has to match the slot whose path was just set,
                                // so the result handler forwards the right file.
                                if (indexImgClicked == 0) {
                                    startActivityForResult(intentCapture, REQ_TAKE_PICTURE_PERSON);
                                    TrackUtil.traceEvent("EnterpriseAuthentication_ID");
                                } else if (indexImgClicked == 1) {
                                    startActivityForResult(intentCapture, REQ_TAKE_PICTURE_LICENSE);
                                    TrackUtil.traceEvent("EnterpriseAuthentication_licence");
                                } else if (indexImgClicked == 2) {
                                    startActivityForResult(intentCapture, REQ_TAKE_PICTURE_ZZJG);
                                }

                                break;

                            case 1:

                                // getPicFromSDCard may return null, in which case nothing is
                                // started and no result arrives.
                                Intent intent = Utils.getPicFromSDCard(context);

                                if (intent != null) {
                                    // Slot 0 is the default; slots 1 and 2 override it.
                                    int reqcode = REQ_CHOOSE_PICTURE_PERSON;
                                    if (indexImgClicked == 1) {
                                        reqcode = REQ_CHOOSE_PICTURE_LICENSE;
                                    } else if (indexImgClicked == 2) {
                                        reqcode = REQ_CHOOSE_PICTURE_ZZJG;
                                    }
                                    startActivityForResult(intent, reqcode);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });

                builder.create().show();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissionList) {
                ToastUtils.showMessage(context, getString(R.string.contact_please_open_camera_authority));
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Shows one example image full screen by putting the path into a single Picture and opening
     * MultiImagesFrameActivity at position 0 with its extra buttons turned off.
     */
    private void viewExample(String imagePath) {
        Picture image = new Picture();
        image.original_pic = imagePath;
        image.contentType = "image/jpg";
        ArrayList<Picture> list = new ArrayList<Picture>(1);
        list.add(image);
        Intent intent = new Intent(getApplicationContext(), MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", list);
        intent.putExtra("extra_buttons", false);
        startActivity(intent);
    }

    /**
     * ID of the upload task started in uploadData, used in onDestroy to cancel it; it stays 0 when
     * no upload was started.
     */
    private int mTaskId;

    /**
     * Submits the whole form as one task: run compresses and uploads the photos and then sends the
     * authentication request, success inspects both responses, and fail reports an error with a
     * toast. The loading dialog shown here is dismissed in both callbacks.
     */
    private void uploadData() {
        LoadingDialog.getInstance().showLoading(context, getString(R.string.contact_inputing_please_waiting));
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            // Both responses are fields of the runnable so run can fill them and success can read
            // them afterwards; openResponse starts as a fresh object and keeps that state if the
            // request is never sent.
            private Response<List<KdFileInfo>> sendLocalResponse;

            private OpenResponse openResponse = new OpenResponse();

            @Override
            public void success(String data) {
                LoadingDialog.getInstance().dismissLoading();
                // The file upload is checked first: if it failed, the re-upload toast is shown
                // whatever openResponse holds.
                if (sendLocalResponse.isSuccess()) {
                    if (!openResponse.isOk()) {
                        String err;
                        err = getString(R.string.contact_submit_fail_please_wait);

                        // The server's error text replaces the default message only when it is not
                        // blank.
                        if (!StringUtils.isStickBlank(openResponse.getError())) {
                            err = openResponse.getError();
                        }

                        ToastUtils.showMessage(context, err);
                    } else {
                        ToastUtils.showMessage(context, getString(R.string.contact_submit_success));
                        // RESULT_OK reaches the caller that used actionAuth.
                        setResult(Activity.RESULT_OK);
                        EnterpriseAuthInputActivity.this.finish();
                    }
                } else {
                    ToastUtils.showMessage(context, getString(R.string.contact_please_reupload_picture));
                }
            }

            // Background step of the task; it may throw AbsException, and it passes its outcome to
            // success only through the two response fields.
            @Override
            public void run(String data) throws AbsException {
                // Each stored image path is compressed into a new file; empty results are skipped,
                // so the list keeps the order person, license, orgImage minus any missing slot.
                String personPath = ImageUtils.saveCompressImageFile(personImageName);
                String licensePath = ImageUtils.saveCompressImageFile(licenseImageName);
                String zzjgPath = ImageUtils.saveCompressImageFile(orgImageName);

                List<String> list = new ArrayList<>();

                if (!TextUtils.isEmpty(personPath)) {
                    list.add(personPath);
                }

                if (!TextUtils.isEmpty(licensePath)) {
                    list.add(licensePath);
                }

                if (!TextUtils.isEmpty(zzjgPath)) {
                    list.add(zzjgPath);
                }

                SendShareLocalFileRequest sendLocalRequest = new SendShareLocalFileRequest(null);
                sendLocalRequest.setFilePaths(list);
                sendLocalResponse = NetManager.getInstance().performRequest(sendLocalRequest);

                List<KdFileInfo> infos = sendLocalResponse.getResult();

                int listSize = list.size();
                // File IDs are mapped only when the upload succeeded and returned exactly one
                // entry per file sent, which is what lets the positions below be read by index.
                if (sendLocalResponse.isSuccess() && infos != null && listSize == infos.size()) {

                    // Index mapping: with three files person=0, license=1, orgImage=2; with two
                    // files, as when no license photo exists for the non-enterprise types,
                    // person=0, orgImage=1 and licenseImgId is reset to an empty string.
                    String personImgId = infos.get(0).getFileId();
                    String licenseImgId = infos.get(1).getFileId();
                    String zzjgImgId = "";
                    {
                        // 没有营业执照时，第二个文件是组织机构证件
                        if (listSize > 2) {
                            zzjgImgId = infos.get(2).getFileId();
                        } else if (listSize == 2) {
                            zzjgImgId = infos.get(1).getFileId();
                            licenseImgId = "";
                        }
                    }

                    // Every form field is copied into the request; organCode is copied from its
                    // field even when its row is hidden.
                    EnterpriseAuthRequest request = EnterpriseAuthRequest.newSaveStatusReq();
                    request.address = enterpriseAdd;
                    request.applyer = personName;
                    request.companyName = enterpriseNmae;
                    request.identification = personIdNo;

                    request.idPicId = personImgId;
                    request.industry = enterpriseType;
                    request.licensePicId = licenseImgId;
                    request.size = enterpriseSize;
                    request.organCode = companyOrganCode;
                    request.instCode = zzjgName;
                    request.ltd = fddbrName;

                    request.instCredPicId = zzjgImgId;

                    // Fills openResponse, which success checks after run returns.
                    HttpRemoter.doRemote(request, openResponse);
                } else if (!sendLocalResponse.isSuccess()) {

                    String s;
                    if (infos == null) {
                        s = "infos == null";
                    } else {
                        s = "infos.size() != file size, infos.size() = " + infos.size();
                    }

                    // Replaces the failed response with an error Response wrapping a
                    // NetworkException whose text records whether the result list was null or its
                    // size, for example "infos.size() != file size, infos.size() = 1".
                    sendLocalResponse = Response.error(new NetworkException(s));

                }
            }

            @Override
            public void fail(String arg0, AbsException e) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(context, R.string.contact_submit_fail_please_wait);
            }
        });
    }

    /**
     * Saves the nine text fields under the keys setUiData reads. The values come from the fields,
     * which getData and the page-1 check of btn_next fill from the widgets; photo names and paths
     * are not stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("personName", personName);
        outState.putString("personIdNo", personIdNo);
        outState.putString("enterpriseNmae", enterpriseNmae);
        outState.putString("enterpriseAdd", enterpriseAdd);
        outState.putString("enterpriseType", enterpriseType);
        outState.putString("enterpriseSize", enterpriseSize);
        outState.putString("companyOrganCode", companyOrganCode);
        outState.putString("zzjgName", zzjgName);
        outState.putString("fddbrName", fddbrName);

        super.onSaveInstanceState(outState);
    }

    /**
     * Restoring happens in onCreate through setUiData, before the views are built; this override
     * only defers to the base class.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Serves the two prebuilt page views by position and keeps mCurrentIndex and the button label
     * in step with the page shown.
     */
    class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        public void setData(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        /**
         * POSITION_NONE makes ViewPager treat every item as changed whenever the data set is
         * reported as changed, so it reloads the pages.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * This adapter does not remove page views from the container; instantiateItem hands out
         * the same View objects each time.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Attaches the prebuilt view for the position and returns the view itself as the item key,
         * which isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mListViews.get(position));
            return mListViews.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls this for the page in front, so mCurrentIndex follows swipes as well
            // as moves made by the button or back handling.
            mCurrentIndex = position;

            // Page 0 shows the next label, any later page the submit label.
            if (mCurrentIndex == 0) {
                btnNext.setText(R.string.contact_next);
            } else {
                btnNext.setText(R.string.contact_submit);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the upload task by its stored ID when the screen is destroyed.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
    }

    /**
     * Routes every stage of the photo flow by request code: camera results forward the captured
     * file to gotoPhotoFilter, gallery results turn the picked URI into a path and do the same,
     * and filter results store the final path in the slot's image-name field and display it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_TAKE_PICTURE_PERSON:
                if (Activity.RESULT_OK == resultCode) {
                    // personImagePath holds the absolute camera file set in takePic; a cancelled
                    // capture drops it.
                    gotoPhotoFilter(this.context, personImagePath, REQ_PHOTO_FILTER_PERSON);
                } else {
                    personImagePath = null;
                }
                break;

            case REQ_TAKE_PICTURE_LICENSE:
                if (resultCode == Activity.RESULT_OK) {
                    gotoPhotoFilter(this.context, licenseImagePath, REQ_PHOTO_FILTER_LICENSE);
                } else {
                    licenseImagePath = null;
                }


                break;

            case REQ_PHOTO_FILTER_PERSON:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");
                    // An empty list from the filter clears the slot and puts back the placeholder,
                    // so the validation will ask for this photo again.
                    if (modfyArrayList == null || modfyArrayList.size() <= 0) {
                        personImageName = null;
                        personImagePath = null;
                        ivPersonUpload.setImageResource(R.drawable.authentication_img_placeholder);
                    } else {
                        String sendingFilePath = modfyArrayList.get(0).getThumbUrl();
                        personImageName = sendingFilePath;
                        personImagePath = sendingFilePath;
                        tvPersonReUpload.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.displayImageNoDiskConsideExif(context, "file://" + sendingFilePath, ivPersonUpload, R.drawable.authentication_img_placeholder);
                    }
                } else {
                    // Cancelling the filter keeps the previous personImageName and redisplays it;
                    // only the path is cleared and the re-upload link is shown.
                    tvPersonReUpload.setVisibility(View.VISIBLE);
                    personImagePath = null;
                    ImageLoaderUtils.displayImageNoDiskConsideExif(context, "file://" + personImageName, ivPersonUpload, R.drawable.authentication_img_placeholder);
                }
                break;

            // Same handling as the person slot, applied to licenseImageName, licenseImagePath and
            // ivEnterpriseUpload.
            case REQ_PHOTO_FILTER_LICENSE:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");

                    if (modfyArrayList == null || modfyArrayList.size() <= 0) {
                        licenseImageName = null;
                        licenseImagePath = null;
                        ivEnterpriseUpload.setImageResource(R.drawable.authentication_img_placeholder);
                    } else {
                        String sendingFilePath = modfyArrayList.get(0).getThumbUrl();
                        licenseImageName = sendingFilePath;
                        licenseImagePath = sendingFilePath;
                        tvLicenseReUpload.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.displayImageNoDiskConsideExif(context, "file://" + sendingFilePath, ivEnterpriseUpload, R.drawable.authentication_img_placeholder);
                    }
                } else {
                    licenseImagePath = null;
                    tvLicenseReUpload.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImageNoDiskConsideExif(context, "file://" + licenseImageName, ivEnterpriseUpload, R.drawable.authentication_img_placeholder);
                }
                break;

            // Same handling again for the orgImage slot, with orgImageName, orgImagePath and
            // ivZzjgUpload.
            case REQ_PHOTO_FILTER_ZZJG:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    ArrayList<ImageUrl> modfyArrayList = (ArrayList<ImageUrl>) data.getSerializableExtra("sl");

                    if (modfyArrayList == null || modfyArrayList.size() <= 0) {
                        orgImageName = null;
                        orgImagePath = null;
                        ivZzjgUpload.setImageResource(R.drawable.authentication_img_placeholder);
                    } else {
                        String sendingFilePath = modfyArrayList.get(0).getThumbUrl();
                        orgImageName = sendingFilePath;
                        orgImagePath = sendingFilePath;
                        tvZzjgReupload.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.displayImageNoDiskConsideExif(context, "file://" + sendingFilePath, ivZzjgUpload, R.drawable.authentication_img_placeholder);
                    }
                } else {
                    orgImagePath = null;
                    tvZzjgReupload.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.displayImageNoDiskConsideExif(context, "file://" + orgImageName, ivZzjgUpload, R.drawable.authentication_img_placeholder);
                }
                break;

            case REQ_CHOOSE_PICTURE_PERSON:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The picked content URI is resolved to a file path; without text nothing
                    // reaches the filter and the user is asked to choose again.
                    String picUrl = Utils.getImgPathFromURI(context, data.getData());
                    if (com.melvenix.android.util.StringUtils.hasText(picUrl)) {
                        gotoPhotoFilter(this.context, picUrl, REQ_PHOTO_FILTER_PERSON);
                    } else {
                        ToastUtils.showMessage(context, getString(R.string.contact_please_rechoose_idcard_picture));
                    }
                }
                break;

            case REQ_CHOOSE_PICTURE_LICENSE:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String picUrl = Utils.getImgPathFromURI(context, data.getData());
                    if (com.melvenix.android.util.StringUtils.hasText(picUrl)) {
                        gotoPhotoFilter(this.context, picUrl, REQ_PHOTO_FILTER_LICENSE);
                    } else {
                        ToastUtils.showMessage(context, getString(R.string.contact_please_rechoose_business_picture));
                    }
                }
                break;

            case REQ_TAKE_PICTURE_ZZJG:
                if (resultCode == Activity.RESULT_OK) {
                    gotoPhotoFilter(this.context, orgImagePath, REQ_PHOTO_FILTER_ZZJG);
                } else {
                    orgImagePath = null;
                }

                break;

            case REQ_CHOOSE_PICTURE_ZZJG:
                if (Activity.RESULT_OK == resultCode && data != null) {
                    String picUrl = Utils.getImgPathFromURI(context, data.getData());
                    if (com.melvenix.android.util.StringUtils.hasText(picUrl)) {
                        gotoPhotoFilter(this.context, picUrl, REQ_PHOTO_FILTER_ZZJG);
                    } else {
                        ToastUtils.showMessage(context, getString(R.string.contact_please_rechoose_organization_picture));
                    }
                }
                break;

            default:

                break;
        }
    }

    /**
     * Opens PhotoFilterActivity with a one-item list under "sl", the same key the filter results
     * are read from, holding the photo path as both URL and thumb plus the rotation from
     * ImageUtils.readPictureDegree. An empty path starts nothing, so no result arrives.
     */
    private void gotoPhotoFilter(Activity activity, String originPhotoUrl, int reqcode) {

        if (!TextUtils.isEmpty(originPhotoUrl)) {
            ArrayList<ImageUrl> subList = new ArrayList<ImageUrl>();
            int rotateDegree = ImageUtils.readPictureDegree(originPhotoUrl);
            ImageUrl imageUrl = new ImageUrl(originPhotoUrl);
            imageUrl.setThumbUrl(originPhotoUrl);
            imageUrl.setRotateDegree(rotateDegree);
            subList.add(imageUrl);

            Intent intent = new Intent();
            intent.setClass(EnterpriseAuthInputActivity.this.context, PhotoFilterActivity.class);
            intent.putExtra("sl", subList);
            // Started from the activity passed in, which every caller gives as this screen, so the
            // result returns to onActivityResult here with the given request code.
            activity.startActivityForResult(intent, reqcode);
        }

    }

    /**
     * Agreement page address built from the configured server host; the link click in
     * initFirstView appends the name and idcard query parameters.
     */
    private String licenseUrl = "http://" + MelvenixConfiguration.ip + "/manage/enterpriseAuthentication/view/letter.html";

    /**
     * Photo slot targeted by the current capture or pick: 0 person, 1 license, 2 orgImage. Set in
     * onClick before takePic and read when the camera or gallery choice is made.
     */
    private int indexImgClicked = 0;

}
