/*
 * Shows the signed-in user's name card with a QR code and chooses a portrait or landscape layout
 * from the current orientation. MyNameCardPresenter is built with this activity as its view and
 * calls back into refreshMainView, refreshQrcode, loadStart and loadComplete to fill the card. The
 * share buttons, the QR image and the title bar's right button all hand work to the presenter,
 * passing rl_namecard_main as the card's root view. When onConfigurationChanged is delivered, the
 * activity swaps layouts itself and refreshLayout finds the views and binds listeners again. It
 * keeps the existing presenter and asks it to fetch the person info again.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.ui.contract.IMyNameCardPresenter;
import com.galvonex.ui.iview.IMyNameCardView;
import com.galvonex.ui.presenter.MyNameCardPresenter;

public class MyNameCardActivity extends SwipeBackActivity implements IMyNameCardView {

    TextView tv_myname;     //我的姓名
    TextView tv_myjob;      //我的工作
    TextView tv_mycompany;      //我所在的公司
    TextView tv_mydept;         //我所在的部门
    ImageView iv_myicon;      //我的头像
    TextView tv_mymobile;       //我的电话号码
    TextView tv_myemail;        //我的邮箱
    TextView tv_mytel;          //我的座机
    /**
     * The QR code image; tapping it asks the presenter to show its QR code dialog.
     */
    ImageView iv_myqrcode;
    RelativeLayout rl_namecard_main;
    LinearLayout ll_namecard_operate;   //名片的操作栏(分享之类操作)
    TextView tv_qrcode_shareWX;     //分享到朋友圈of微信
    TextView tv_qrcode_share;       //分享to其他
    ImageView iv_line_bottom;       //分割名片和操作栏的虚线

    /**
     * Only looked up in landscape, because it exists only in that layout, so it can be null;
     * showLandlayout checks for that.
     */
    ImageView iv_title_divideline;       //titleBar分割线

    ImageView iv_show_bigqrcode;        //显示大的二维码

    TextView tv_myqrcode_tips;

    IMyNameCardPresenter presenter;

    /**
     * Display strings built by initValues; mobile, email and tel carry their label prefix, for
     * example "Tel:" + mTel.
     */
    String name, jobTitle, company, dept, mobile, email, mytel, photoUrl;

    /**
     * Codes for clickType, which holds the action the next landscape tap will perform, not the
     * current state.
     */
    private final int SHOW = 1, HIDE = 2;
    private int clickType = SHOW;

    /**
     * Set from INTENT_IS_FROM_PERSON_QRCODE; initTitleBar gives it priority over
     * isFromPersonalSpace when choosing the title.
     */
    private boolean isMeFragmentMyNameCard = false;

    private boolean isFromPersonalSpace = false;

    /**
     * Intent extra keys read by initIntentData; both default to false when absent.
     */
    public static final String INTENT_IS_FROM_PERSON_QRCODE = "intent_is_from_person_qrcode";
    public static final String INTENT_IS_FROM_PERSONALSPACE = "intent_is_from_personalspace";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout follows the orientation at creation time, and onConfigurationChanged repeats
        // the same choice on rotation.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.act_namecard_land);
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.act_namecard);
        }
        // The flags are read before the action bar is set up because initTitleBar picks the title
        // from them.
        initIntentData();
        initActionBar(this);
        setCustomizeOrientation(true);
        // A full sensor orientation lets the screen turn freely, which is what drives the layout
        // swap in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        // Views must be found before listeners attach and before the presenter starts, since
        // presenter callbacks write into these fields.
        initFindView();
        initListener();
        initPresenter();
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            isMeFragmentMyNameCard = intent.getBooleanExtra(INTENT_IS_FROM_PERSON_QRCODE, false);
            isFromPersonalSpace = intent.getBooleanExtra(INTENT_IS_FROM_PERSONALSPACE, false);
        }
    }

    private void initFindView() {
        tv_myname = (TextView) findViewById(R.id.tv_myname);
        tv_myjob = (TextView) findViewById(R.id.tv_myjob);
        tv_mycompany = (TextView) findViewById(R.id.tv_mycompany);
        tv_mydept = (TextView) findViewById(R.id.tv_mydept);
        tv_mymobile = (TextView) findViewById(R.id.tv_mymobile);
        tv_mytel = (TextView) findViewById(R.id.tv_mytel);
        tv_myemail = (TextView) findViewById(R.id.tv_myemail);
        iv_myicon = (ImageView) findViewById(R.id.iv_myicon);
        iv_myqrcode = (ImageView) findViewById(R.id.iv_myqrcode);
        tv_qrcode_share = (TextView) findViewById(R.id.tv_qrcode_share);
        tv_qrcode_shareWX = (TextView) findViewById(R.id.tv_qrcode_shareWX);
        iv_line_bottom = (ImageView) findViewById(R.id.iv_line_bottom);
        ll_namecard_operate = (LinearLayout) findViewById(R.id.ll_namecard_operate);
        rl_namecard_main = (RelativeLayout) findViewById(R.id.rl_namecard_main);
        iv_show_bigqrcode = (ImageView) findViewById(R.id.iv_show_bigqrcode);
        tv_myqrcode_tips = (TextView) findViewById(R.id.tv_myqrcode_tips);

        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            iv_title_divideline = (ImageView) findViewById(R.id.iv_title_divideline);
        }

        // Asks for the navigation bar to be hidden through a view's system UI flags; the guard is
        // there because setSystemUiVisibility needs API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tv_myname.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // The tip text depends on whether the user is in personal space mode.
        if (UserPrefs.isPersonalSpace()) {
            tv_myqrcode_tips.setText(getResources().getString(R.string.qrcode_myqrcode_personalspace));
        }else{
            tv_myqrcode_tips.setText(getResources().getString(R.string.qrcode_myqrcode));
        }
    }

    /**
     * Called again from refreshLayout because each new content view has new view objects without
     * listeners.
     */
    private void initListener() {
        rl_namecard_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only applies in landscape; in portrait, taps on the card do nothing.
                if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    showLandlayout(clickType);
                }
            }
        });
        tv_qrcode_shareWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers taps that arrive before initPresenter has run, since
                // listeners are bound first.
                if (presenter != null)
                    presenter.shareQrImageToWX(rl_namecard_main);
            }
        });
        tv_qrcode_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.shareToOther(rl_namecard_main);
            }
        });

        iv_myqrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.showQrcodeDialog();
            }
        });
    }

    /**
     * The activity is passed both as the constructor argument and through setView, and start is
     * called only after the view is attached.
     */
    private void initPresenter() {
        presenter = new MyNameCardPresenter(this);
        presenter.setView(this);
        presenter.start();
    }

    /**
     * Example: clickType starts at SHOW, so the first tap shows the bars and sets HIDE; the second
     * tap hides them and sets SHOW again.
     */
    private void showLandlayout(int type) {
        switch (type) {
            case SHOW:
                mTitleBar.setVisibility(View.VISIBLE);
                iv_line_bottom.setVisibility(View.VISIBLE);
                ll_namecard_operate.setVisibility(View.VISIBLE);
                if (iv_title_divideline != null)
                    iv_title_divideline.setVisibility(View.VISIBLE);
                clickType = HIDE;
                break;
            case HIDE:
                mTitleBar.setVisibility(View.GONE);
                iv_line_bottom.setVisibility(View.GONE);
                ll_namecard_operate.setVisibility(View.GONE);
                if (iv_title_divideline != null)
                    iv_title_divideline.setVisibility(View.GONE);
                clickType = SHOW;
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds everything after setContentView in onConfigurationChanged has replaced the views;
     * reGetMyPersonInfo makes the presenter fill the fresh views.
     */
    private void refreshLayout() {
        initActionBar(this);
        initFindView();
        initListener();
        setCustomizeOrientation(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (presenter == null)
            initPresenter();
        else
            presenter.reGetMyPersonInfo();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (isMeFragmentMyNameCard) {
            mTitleBar.setTopTitle(getResources().getString(R.string.mynamecard_title));
        } else if (isFromPersonalSpace) {
            mTitleBar.setTopTitle(getResources().getString(R.string.mynamecard_qrcode_invite));
        } else {
            mTitleBar.setTopTitle(getResources().getString(R.string.qrcode_sendqrcode_invite));
        }
        // Landscape gives the title bar a translucent color over the status bar, while portrait
        // makes it transparent and clears the status bar background.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mTitleBar.setActionBarBackgroundDrawableId(R.color.backgroud_alph);
            mTitleBar.setSystemStatusBg(this);
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
            mTitleBar.clearSystemStatusBg(this);
        }
        // The back button shows only an icon because its text is empty.
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setRightBtnText(getResources().getString(R.string.invite_qrcode_more));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.showOperateForQrcode(rl_namecard_main);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from resources, not from newConfig, so the branch follows the
        // configuration already applied by super.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenChange(true);
            setContentView(R.layout.act_namecard_land);

            // In landscape the title bar starts hidden, and a tap on the card brings it back
            // through showLandlayout.
            mTitleBar.setVisibility(View.GONE);
            refreshLayout();
        } else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            fullScreenChange(false);
            setContentView(R.layout.act_namecard);
            // The toggle is reset so that the next landscape tap starts by showing the bars.
            clickType = SHOW;
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);

            refreshLayout();
        }
    }

    @Override
    public void refreshQrcode(Bitmap bitmap) {
        // A null bitmap leaves the image unset and puts a placeholder background on it instead.
        if (bitmap != null)
            iv_myqrcode.setImageBitmap(bitmap);
        else
            iv_myqrcode.setBackgroundResource(R.drawable.common_img_place_pic);
    }

    @Override
    public void refreshMainView(PersonInfo backDetail, String mTel) {
        initValues(backDetail, mTel);
    }

    @Override
    public void loadStart() {
        // Uses the shared LoadingDialog instance; loadComplete dismisses it only when it is
        // showing.
        LoadingDialog.getInstance().showLoading(this, "loading...");
    }

    @Override
    public void loadComplete() {
        if (LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    private void initValues(PersonInfo backDetail, String mTel) {
        // A null person leaves every field and view as it was.
        if (backDetail != null)

        {
            name = backDetail.name;
            jobTitle = backDetail.jobTitle;
            // The company falls back to the current company name from Me when eName is blank.
            company = StringUtils.isStickBlank(backDetail.eName) ? Me.get().getCurrentCompanyName() : backDetail.eName;
            dept = backDetail.department;
            // A blank phone gives null, so setTextViewValues hides that row; "12345" becomes
            // "Mobile:12345".
            mobile = StringUtils.isStickBlank(backDetail.defaultPhone) ? null : "Mobile:" + backDetail.defaultPhone;
            if (!StringUtils.isStickBlank(backDetail.email)) {
                email = "E-mail:" + backDetail.email;

            }
            if (!StringUtils.isStickBlank(mTel)) {
                mytel = "Tel:" + mTel;
            }
            photoUrl = backDetail.photoUrl;
            // The photo URL is passed through getResizeUrl with size 180 only when it is
            // non-blank.
            if (!StringUtils.isStickBlank(photoUrl)) {
                photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl, 180);
            }
            setTextViewValues(tv_myname, name);
            setTextViewValues(tv_mycompany, company);
            setTextViewValues(tv_mydept, dept);
            setTextViewValues(tv_myemail, email);
            setTextViewValues(tv_mymobile, mobile);
            setTextViewValues(tv_mytel, mytel);
            setTextViewValues(tv_myjob, jobTitle);
            // This runs after setTextViewValues, so it overrides the VISIBLE state that call may
            // have set on the company row.
            if (UserPrefs.isPersonalSpace()) {
                tv_mycompany.setVisibility(View.GONE);
            }
            // common_img_people is passed as the default drawable for the circular avatar.
            ImageLoaderUtils.displayImageCircle(this, photoUrl, iv_myicon, R.drawable.common_img_people);
        }
    }

    /**
     * Blank values collapse their row with GONE instead of leaving an empty line; non-blank values
     * make the row visible again.
     */
    private void setTextViewValues(TextView textView, String values) {
        if (StringUtils.isStickBlank(values)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(values);
        }
    }


    /**
     * Landscape sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, and portrait clears both,
     * so the window goes back to normal insets.
     */
    public void fullScreenChange(boolean isFullScreen) {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if (!isFullScreen) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(params);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(params);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


}
