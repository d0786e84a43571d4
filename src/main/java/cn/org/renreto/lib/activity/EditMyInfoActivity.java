/*
 * Lets the signed-in user edit their profile and send it to the server. The screen is filled from
 * the locally stored user, while two background requests load the city list and the option lists
 * behind the pickers. Picked values are kept in mResMap, mCity and mBirthday and shown on the
 * matching EditInfoLine rows. The right title button validates the rows, merges them into a user
 * object, posts it as JSON, saves the server's reply locally and closes. Avatar changes run on
 * their own path: camera or gallery, then the system crop screen, then an immediate upload whose
 * URL is kept for the next submit, with temporary file paths stored in activity preferences
 * between these steps.
 */
package cn.org.renreto.lib.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.CurUser;
import cn.org.renreto.base.KdAction;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.InfoOption;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.utils.StringUtils;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.EditInfoLine;
import cn.org.renreto.lib.widget.picker.ZlzAddressPicker;
import cn.org.renreto.lib.widget.picker.ZlzCountry;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.LinkagePicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own clicks: onClick maps each row id to its picker, the right title button to
 * submitting, and the head layout to the avatar menu.
 */
public class EditMyInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes that let onActivityResult tell a gallery pick, a camera shot and a finished
     * crop apart.
     */
    private static final int REQ_CODE_PIC = 1001;
    private static final int REQ_CODE_CAMERA = 1002;
    private static final int REQ_CODE_CROP = 1003;

    /**
     * Activity-private preferences that hold the last generated camera and crop file paths under
     * the two keys below, so the path handed to the camera or crop screen can be read back when
     * its result arrives.
     */
    private SharedPreferences mSp;
    private final String KEY_CAMERA_FILE = "mCameraFilePath";
    private final String KEY_CROP_FILE = "mCropFilePath";

    /**
     * Titles that make turnover and staff size required: setMyTitle marks those rows with a dot
     * and commitData validates them only for these two values.
     */
    private static final String TITLE_FIRST = "企业第一负责人";
    private static final String TITLE_SCHOOL_MASTER = "校长";

    // <optionType, option>
    private SparseArray<InfoOption> mResMap = new SparseArray<>();
    /**
     * One picker per option type. The sex picker is built in initView from fixed options; the
     * rank, card, turnover and staff-size pickers are built only after fetchOptions succeeds, so a
     * missing entry means the lists have not loaded yet.
     */
    private SparseArray<SinglePicker<InfoOption>> mPickerMap = new SparseArray<>();
    private ZlzAddressPicker mAddressPicker;
    private DatePicker mTimePicker;
    private ImageView ivHead;
    private String headUrl;
    /**
     * City last picked, or the one from the stored user; commitData sends its cityCode and refuses
     * to submit without one.
     */
    private ZlzCountry.ZlzCity mCity;
    /**
     * Each flag is set while its request is in flight and cleared in onDone, so repeated calls
     * send at most one request of each kind at a time.
     */
    private boolean isFetchingAddress;
    private boolean isFetchingOption;

    /**
     * Birthday in epoch milliseconds; zero means unset, and refreshBirthDay then leaves the
     * birthday row untouched.
     */
    private long mBirthday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_info);
        mSp = getPreferences(Context.MODE_PRIVATE);
        tv_title.setText("资料编辑");

        // Both loads start before the views are filled. fetchAddress(false) only builds the city
        // picker and type 0 only builds the option pickers, so neither opens anything on screen.
        fetchAddress(false);
        fetchOptions(0);
        initView();
    }

    private void initView(){
        ivHead = findViewById(R.id.iv_head);
        ZlzUser u = ZlzUtils.getUser();
        mTimePicker = (DatePicker) new DatePicker(mThis).setTitleText("选择生日");
        mTimePicker.getContentView();
        mTimePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Calendar c = Calendar.getInstance();
                try {
                    // The picker's month is one-based while Calendar months are zero-based, so
                    // picking 1990, 03, 15 stores midnight on 15 March 1990 in the device time
                    // zone.
                    c.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day), 0, 0, 0);
                    mBirthday = c.getTimeInMillis();
                    refreshBirthDay();
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        });
        // Default selection for when no stored user exists; it is overwritten below from the
        // stored birthday when a user is present.
        mTimePicker.setSelectedItem(1980,1,1);
        if(u != null) {
            GlideUtils.loadHead(mThis, u.avatar, ivHead);
            ZlzUser.Area area = u.getArea();
            setLineText(R.id.line_name, u.name);
            setLineText(R.id.line_company, u.company);
            setLineText(R.id.line_city, area.getFullName());
            setLineText(R.id.line_duty, u.job);
            setMyTitle(u.title);
            setLineText(R.id.line_business, u.companyTurnover);
            setLineText(R.id.line_staff_size, u.companyStaffSize);
            setLineText(R.id.line_phone, u.telephone);
            setLineText(R.id.line_email, u.email);
            setLineText(R.id.line_sex, ZlzUtils.getSexText(u.sex));

            mBirthday = u.birthday;
            headUrl = u.avatar;
            refreshBirthDay();

            setLineText(R.id.line_card_type, u.certTypeName);
            setLineText(R.id.line_card_num, u.certNum);

            setLineText(R.id.line_recommend_code, u.referralNum);

            // Seed the current selections so a picker the user never touches still submits the
            // stored value. Sex keeps only its id, because its row text comes from getSexText.
            mResMap.put(InfoOption.TYPE_CARD, new InfoOption(u.certType, u.certTypeName));
            mResMap.put(InfoOption.TYPE_COMPANY_BUSINESS, new InfoOption(u.companyTurnoverId, u.companyTurnover));
            mResMap.put(InfoOption.TYPE_EMPLOYEE_NUMBER, new InfoOption(u.companyStaffSizeId, u.companyStaffSize));
            mResMap.put(InfoOption.TYPE_RANK, new InfoOption(u.titleId, u.title));
            mResMap.put(InfoOption.TYPE_SEX, new InfoOption(u.sex, null));

            // Rebuild the city from the stored area, so commitData can submit without the address
            // picker ever being opened.
            mCity = new ZlzCountry.ZlzCity(area.cityCode, area.cityName);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(u.birthday);
            mTimePicker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        }

        // The sex options are fixed locally, so this picker never waits on the option request.
        mPickerMap.put(InfoOption.TYPE_SEX,new SinglePicker<>(mThis, InfoOption.getSexOptions()).setTitleText("选择性别"));

        btn_right.setText("完成");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

    }

    private void refreshBirthDay(){
        // Zero is skipped, so a user with no stored birthday sees the row's layout content until a
        // date is picked.
        if(mBirthday != 0){
            setLineText(R.id.line_birthday, TimeUtils.s_format.format(new Date(mBirthday)));
        }
    }

    private void setMyTitle(String title) {
        setLineText(R.id.line_title, title);
        // Shows the required dot on the turnover and staff-size rows only for the two titles
        // above, matching the extra checks in commitData.
        boolean isFirst = TextUtils.equals(title, TITLE_FIRST) || TextUtils.equals(title, TITLE_SCHOOL_MASTER);
        setLineDot(R.id.line_staff_size, isFirst);
        setLineDot(R.id.line_business, isFirst);
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.line_city) {
            // The picker exists only after a successful address load; otherwise load again with
            // show set, so it opens once the list arrives.
            if (mAddressPicker == null) {
                fetchAddress(true);
            } else {
                mAddressPicker.show();
            }
        } else if (i == R.id.line_sex) {
            showPicker(InfoOption.TYPE_SEX);
        } else if (i == R.id.line_title) {
            showPicker(InfoOption.TYPE_RANK);
        } else if (i == R.id.line_staff_size) {
            showPicker(InfoOption.TYPE_EMPLOYEE_NUMBER);
        } else if (i == R.id.line_business) {
            showPicker(InfoOption.TYPE_COMPANY_BUSINESS);
        } else if (i == R.id.line_card_type) {
            showPicker(InfoOption.TYPE_CARD);
        } else if (i == R.id.line_birthday) {
            mTimePicker.show();
        } else if (i == R.id.btn_right) {
            commitData();
        } else if (i == R.id.layout_head) {
            gotoSetAvatar();
        }
    }

    private void showPicker(@InfoOption.OptionType int type){
        // No picker means the option lists have not loaded; fetchOptions with this type builds the
        // pickers and then calls back here to open it.
        SinglePicker<InfoOption> p = mPickerMap.get(type);
        if(p == null){
            fetchOptions(type);
        }else{
            p.show();
            // The listener is set on every show. It writes the chosen option into mResMap before
            // the row is redrawn from it, so commitData reads the same value the row shows.
            p.setOnItemPickListener(new SinglePicker.OnItemPickListener<InfoOption>() {
                @Override
                public void onItemPicked(int i, InfoOption infoOption) {
                    mResMap.put(type, infoOption);
                    refreshRes(type);
                }
            });
        }
    }

    private void fetchOptions(final int type){
        if(isFetchingOption){ return; }
        isFetchingOption = true;
        String url = UrlConst.getUrl("/zlz/user/infoOptionList");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Skip building dialogs for an activity that is already closing.
                if(isFinishing()){ return; }
                // One response holds every option type; filterOption splits it into the list for
                // each picker.
                List<InfoOption> res = JSON.parseArray(data, InfoOption.class);
                List<InfoOption> titleList = InfoOption.filterOption(res, InfoOption.TYPE_RANK);
                mPickerMap.put(InfoOption.TYPE_RANK, new SinglePicker<>(mThis, titleList).setTitleText("选择身份"));
                mPickerMap.put(InfoOption.TYPE_CARD, new SinglePicker<>(mThis, InfoOption.filterOption(res, InfoOption.TYPE_CARD)).setTitleText("选择证件类型"));
                mPickerMap.put(InfoOption.TYPE_COMPANY_BUSINESS, new SinglePicker<>(mThis, InfoOption.filterOption(res, InfoOption.TYPE_COMPANY_BUSINESS)).setTitleText("选择营业额"));
                mPickerMap.put(InfoOption.TYPE_EMPLOYEE_NUMBER, new SinglePicker<>(mThis, InfoOption.filterOption(res, InfoOption.TYPE_EMPLOYEE_NUMBER)).setTitleText("选择企业人数"));
                // Type 0 from onCreate only preloads. A positive type comes from a row click and
                // reopens that picker now that it exists.
                if(type > 0){
                    showPicker(type);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                isFetchingOption = false;
            }
        });

    }

    private void refreshRes(@InfoOption.OptionType int type){
        InfoOption option = mResMap.get(type);
        if(option != null) {
            ViewHolder holder = ViewHolder.get(mThis, mContentView);
            EditInfoLine line = null;
            switch (type){
                // Rank goes through setMyTitle so the required-field dots follow the new title.
                // Other types just show the option name, and a type outside the switch leaves line
                // null and changes nothing.
                case InfoOption.TYPE_RANK:
                    setMyTitle(option.name);
                    break;
                case InfoOption.TYPE_CARD:
                    line = holder.getView(R.id.line_card_type);
                    break;
                case InfoOption.TYPE_COMPANY_BUSINESS:
                    line = holder.getView(R.id.line_business);
                    break;
                case InfoOption.TYPE_EMPLOYEE_NUMBER:
                    line = holder.getView(R.id.line_staff_size);
                    break;
                case InfoOption.TYPE_SEX:
                    line = holder.getView(R.id.line_sex);
                    break;
            }
            if(line != null){
                line.setContent(option.name);
            }
        }
    }

    /**
     * Missing rows are ignored, so callers need not check that the layout contains the id.
     */
    private void setLineText(int lineId, String text){
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        EditInfoLine line = holder.getView(lineId);
        if(line != null){
            line.setContent(text);
        }
    }
    private void setLineDot(int lineId, boolean show){
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        EditInfoLine line = holder.getView(lineId);
        if(line != null){
            line.setShowDot(show);
        }
    }

    private void fetchAddress(final boolean show){
        if(isFetchingAddress){ return; }
        isFetchingAddress = true;
        String url = UrlConst.getUrl("/zlz/user/listArea");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if(isFinishing()){ return; }
                List<ZlzCountry> res = JSON.parseArray(data, ZlzCountry.class);
                // The picker is created only once. A later successful load keeps the existing
                // picker and its list, and only shows it when asked to.
                if(mAddressPicker == null) {
                    mAddressPicker = (ZlzAddressPicker) new ZlzAddressPicker(mThis, res).setTitleText("选择城市");
                    mAddressPicker.setOnPickListener(new LinkagePicker.OnPickListener<ZlzCountry, ZlzCountry.ZlzProvince, ZlzCountry.ZlzCity>() {

                        @Override
                        public void onPicked(ZlzCountry first, ZlzCountry.ZlzProvince second, ZlzCountry.ZlzCity third) {
                            // The row shows country, province and city joined by hyphens, while
                            // only the city object is kept, for its code.
                            String s = first.countryName + "-" + second.provinceName + "-" + third.cityName;
                            setLineText(R.id.line_city, s);
                            mCity = third;
                        }
                    });
                }
                if(show){
                    mAddressPicker.show();
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                isFetchingAddress = false;
            }
        });
    }

    private void commitData(){
        String url = UrlConst.getUrl("/zlz/user/updateUserInfo");
        RequestParams params = new RequestParams();
        // Start from the locally saved user so fields this screen does not edit are sent back
        // unchanged; without one, a blank user carries only the current user's id.
        ZlzUser u = SpUtils.getUser();
        if(u == null) {
            u = new ZlzUser();
            CurUser curUser = ZlzBase.ins().mKdAction.getCurUser();
            u.userId = curUser.userId;
        }
        ViewHolder holder = ViewHolder.get(mThis, mContentView);
        // Required checks run top to bottom and the first failure stops the submit: an exception
        // from any check, or a missing city code, returns before anything is sent or the dialog is
        // shown.
        try {
            u.name = UiUtils.checkName((EditInfoLine) holder.getView(R.id.line_name), "请输入您的姓名");
            u.company = UiUtils.checkEmpty((EditInfoLine) holder.getView(R.id.line_company), "请输入您的公司名");
            if (mCity == null || TextUtils.isEmpty(mCity.cityCode)) {
                NToast.shortToast(mThis, "请选择城市");
                return;
            }
            u.cityCode = mCity.cityCode;
            u.job = UiUtils.checkEmpty((EditInfoLine) holder.getView(R.id.line_duty), "请输入您的职务");
            u.titleId = UiUtils.checkOption(mThis, mResMap.get(InfoOption.TYPE_RANK), "请输入您的身份");
            u.title = mResMap.get(InfoOption.TYPE_RANK).name;
            // For the two titles that need them, turnover and staff size become required and their
            // ids and names come from the current selections.
            if (TextUtils.equals(u.title, TITLE_FIRST) || TextUtils.equals(u.title, TITLE_SCHOOL_MASTER)) {
                u.companyTurnoverId = UiUtils.checkOption(mThis, mResMap.get(InfoOption.TYPE_COMPANY_BUSINESS), "请选择企业营业额");
                u.companyTurnover = mResMap.get(InfoOption.TYPE_COMPANY_BUSINESS).name;
                u.companyStaffSizeId = UiUtils.checkOption(mThis, mResMap.get(InfoOption.TYPE_EMPLOYEE_NUMBER), "请选择企业员工数");
                u.companyStaffSize = mResMap.get(InfoOption.TYPE_EMPLOYEE_NUMBER).name;
            }
            u.telephone = UiUtils.checkEmpty((EditInfoLine) holder.getView(R.id.line_phone), "请输入您的手机号");
            u.birthday = mBirthday;
        }catch (Exception e){
            return;
        }

        // Fields from here on are optional and never stop the submit. Each selection passes
        // through fillOption before its id and name are read.
        InfoOption certType = UiUtils.fillOption(mResMap.get(InfoOption.TYPE_CARD));
        u.certType = certType.id;
        u.certTypeName = certType.name;
        u.certNum = ((EditInfoLine) holder.getView(R.id.line_card_num)).getContent();

        u.sex = UiUtils.fillOption(mResMap.get(InfoOption.TYPE_SEX)).id;

        // For every other title, turnover and staff size are optional, so they are filled rather
        // than checked.
        if(!TextUtils.equals(u.title, TITLE_FIRST) && !TextUtils.equals(u.title, TITLE_SCHOOL_MASTER)) {
            u.companyStaffSizeId = UiUtils.fillOption(mResMap.get(InfoOption.TYPE_EMPLOYEE_NUMBER)).id;
            u.companyStaffSize = UiUtils.fillOption(mResMap.get(InfoOption.TYPE_EMPLOYEE_NUMBER)).name;
            u.companyTurnoverId = UiUtils.fillOption(mResMap.get(InfoOption.TYPE_COMPANY_BUSINESS)).id;
            u.companyTurnover = UiUtils.fillOption(mResMap.get(InfoOption.TYPE_COMPANY_BUSINESS)).name;
        }

        u.email = ((EditInfoLine) holder.getView(R.id.line_email)).getContent();
        // Email may be empty. A non-empty one must pass isEmail and be under 40 characters, so a
        // 40-character address is rejected.
        if(!TextUtils.isEmpty(u.email)){
            if(!StringUtils.isEmail(u.email)){
                NToast.shortToast(mThis, "请输入正确的邮箱");
                return;
            }
            if(u.email.length()>=40){
                NToast.shortToast(mThis, "邮箱过长");
                return;
            }
        }
        // headUrl is the stored avatar or the URL from the latest successful upload, so a new
        // picture is only saved to the profile by this submit.
        u.avatar = headUrl;
        u.referralNum = ((EditInfoLine) holder.getView(R.id.line_recommend_code)).getContent();

        // The whole merged user is sent as the JSON body; the dialog shown here is dismissed in
        // onDone whether the request succeeds or fails.
        params.setJsonParams(JSON.toJSONString(u));
        mDialog.show();
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                NToast.shortToast(mThis, "修改个人信息成功");
                // The server's reply becomes the stored user, then the screen closes and
                // MeUpdateEvent tells subscribers the profile changed.
                ZlzUser u = JSON.parseObject(data, ZlzUser.class);
                SpUtils.saveUser(u);
                finish();
                EventBus.getDefault().post(new EmptyEvent.MeUpdateEvent());
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                mDialog.dismiss();
            }
        });
    }

    public void gotoSetAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        String[] menu = {"拍照", "选择照片", "取消"};
        builder.setTitle("请你选择要进行的操作")
                .setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 2 is the cancel item and matches no case, so the dialog simply
                        // closes.
                        switch (which){
                            case 0:
                                picFromCamera();
                                break;
                            case 1:
                                picFromContent();
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 跳转至手机图库，选择系统自带的照片裁切
     */
    private void picFromContent() {
        Intent intent = new Intent();
        //Pick an item from the data, returning what was selected
        //在数据中选择，并返回所选内容
        intent.setType("image/*");
        // From API 19 the document picker is used, which lets onActivityResult try to persist the
        // access grant; older versions use the plain content picker.
        if (Build.VERSION.SDK_INT >= 19) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CODE_PIC);//跳转至手机图库
    }

    private void picFromCamera(){
        checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantedList) {
                // Runs only after the CAMERA permission is granted; a denial shows a dialog
                // instead.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // "android.media.action.IMAGE_CAPTURE"
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", false);
                // A fresh path is generated and saved for every shot, so onActivityResult can find
                // the photo even when the camera returns no data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CAMERA_FILE))));
                startActivityForResult(intent, REQ_CODE_CAMERA);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedList) {
                ZlzPermissionUtil.showDialog(mThis,null,"请开启拍照权限.");
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * @param picUri 被裁切图片
     * @category 裁切图片
     */
    private void goCrop(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A square 1:1 crop, scaled to 640 by 640 except on the two brands named here, which get
        // no output size.
        if (!(Build.BRAND.equalsIgnoreCase("Meizu") || Build.BRAND.equalsIgnoreCase("Coolpad"))) {//魅族和酷派不设置输出尺寸
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 640);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false); //返回uri，值为裁切后图片的uri
        intent.putExtra("crop", "true"); //com.android.camera.action.CROP这个action是用来裁剪图片用的
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The crop writes to a newly generated path saved under KEY_CROP_FILE, which
        // onActivityResult reads back after the crop finishes.
        Uri imageUri = ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CROP_FILE)));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Above API 23 the output URI is also put in the clip data, so the read and write grant
        // flags cover it as well as the input image.
        if(Build.VERSION.SDK_INT > 23) {
            intent.setClipData(ClipData.newRawUri(null, imageUri));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQ_CODE_CROP);
    }

    private String getPicPath(String key){
        // Reuse the saved path, creating and saving a new one only when none was ever stored.
        String mCameraFilePath = mSp.getString(key, null);
        if(mCameraFilePath == null){
            mCameraFilePath = remakePicPath(key);
        }
        return mCameraFilePath;
    }

    private String remakePicPath(String key){
        // The path is stored with apply before it is returned, so it is still readable if the
        // activity is recreated while the camera or crop screen is open.
        String path = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, path).apply();
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for all three requests.
        if (resultCode == android.app.Activity.RESULT_OK) {
            if(requestCode == REQ_CODE_PIC){
                Uri uri = data.getData();
                mThis.grantUriPermission(mThis.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (Build.VERSION.SDK_INT >= 19) {
                    int takeFlags = data.getFlags();
                    // Only the read and write grant bits of the returned flags can be persisted,
                    // so the rest are masked off. A URI that cannot be persisted throws; that is
                    // logged and the crop still goes ahead.
                    takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try{
                        mThis.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    }catch (Exception e){
                        Log.w("EditMyInfo","Exception: " + e.getMessage());
                    }
                }
                goCrop(uri);//裁切照片
            }else if(requestCode == REQ_CODE_CAMERA){
                Uri uri = null;
                if(data != null){
                    uri = data.getData();
                }
                // Many camera apps return no data when EXTRA_OUTPUT was given, so the saved camera
                // path is used instead.
                if(uri == null){
                    uri = ZlzBase.ins().mKdAction.fromFile(new File(getPicPath(KEY_CAMERA_FILE)));
                }
                goCrop(uri);
            } else if (requestCode == REQ_CODE_CROP) {
                // The crop wrote to the path saved by goCrop, so that path is read back instead of
                // anything in the result intent.
                String path = getPicPath(KEY_CROP_FILE);
                uploadHead(path);
            }
        }
    }

    private void uploadHead(String filePath){
        ZlzBase.ins().mKdAction.changeUserAvatar(filePath, new KdAction.ReqListener() {
            @Override
            public void onSuccess(String res) {
                // The returned URL is kept for commitData and shown at once; on error the previous
                // avatar and headUrl stay as they were.
                headUrl = res;
                GlideUtils.loadHead(mThis, res, ivHead);
            }

            @Override
            public void onError(Exception e) {
                NToast.shortToast(mThis, "头像上传失败." + e.getMessage());
            }
        });
    }


}
