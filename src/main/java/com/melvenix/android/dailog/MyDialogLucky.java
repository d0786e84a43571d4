/*
 * Shows a red packet pop-up whose layout, text, amounts and buttons depend on the packet's status
 * and extension type. The status given to the constructor picks one of two layouts. initLayoutView
 * then looks up the views, and widgets that the chosen layout lacks stay null, which is why
 * setMydialogLucky null-checks several of them. setMydialogLucky shows the dialog, fills the
 * sender, avatar and background, switches visibility by redPacket.status, and wires the grab and
 * details buttons. For the "reward" type the grab button posts a random thank-you reply on the
 * event bus and closes; otherwise it hands the grab to RedPacketUtils along with this dialog.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.domain.ReplyRewardRedPacketEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.RedPacketUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.utils.YZJLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 红包弹窗
 *
 */
public class MyDialogLucky extends MyDialogBase {

    private ImageView mydialogLuckyClose;// 关闭按钮
    private ImageView mydialogLuckyAvatar;// 头像
    private TextView mydialogLuckyName;// 人名
    private TextView mydialogLuckyTipsOver;// 已抢完提示
    private TextView mydialogLuckyTipsExpire;// 过期提示
    private Button mydialogLuckyOpen;// 抢按钮
    private TextView mydialogLuckyCheck;// 查看领取详情
    private TextView redPacketContext;// 红包内容
    private TextView mydialogLuckyContent;// 领取红包的具体内容
    private TextView preAmount;//每人收到多少红包
    private TextView personNameList;//领取人名单
    private TextView rewardFrom;//打赏来源
    /**
     * Set only by the four-argument constructor and read by both getLayoutViewId and
     * initLayoutView, which must agree so that every id looked up exists in the inflated layout.
     */
    private int redpkgStatus;// 状态，5=打赏领取
    private TextView totalAmount;// 多少个费
    private TextView amountUnit;//唯费之类的字样
    private View myDialogRedPacketBg;
    /**
     * Assigned in setMydialogLucky and read later by the click listeners; "reward" switches to the
     * thank-you and tracking behaviour, and "exclusive" changes the background, default tip and
     * grab button skin.
     */
    private String redpkgExtType;
    /**
     * A non-empty value gives the standard layout the new-year skin, checked before the exclusive
     * type, and is passed on to the grab call.
     */
    private String redpkgTemplateId;
    public MyDialogLucky(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MyDialogLucky(Context context, int theme) {
        super(context, theme);
    }

    public MyDialogLucky(Context context) {
        super(context);
    }

    /**
     * The only constructor that sets redpkgStatus; the other constructors leave it 0 and so always
     * get the standard layout.
     */
    public MyDialogLucky(Context context, String redpkgExtType, int redpkgStatus, String redpkgTemplateId) {
        super(context);
        this.redpkgStatus=redpkgStatus;
        this.redpkgTemplateId=redpkgTemplateId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);
        // Runs after the base onCreate so the zoom animation applies to the window that now
        // exists.
        getWindow().setWindowAnimations(R.style.dialog_zoom);
    }

    @Override
    public int getLayoutViewId() {
        // 根据红包类型，使用不同的弹层布局
        if (redpkgStatus==5){
            return R.layout.reward_red_packet_dialog;
        }else {
            return R.layout.mydialog_lucky;
        }
    }

    @Override
    public void initLayoutView() {
        mydialogLuckyClose = (ImageView) findViewById(R.id.mydialog_lucky_close);
        mydialogLuckyAvatar = (ImageView) findViewById(R.id.mydialog_lucky_avatar);
        mydialogLuckyName = (TextView) findViewById(R.id.mydialog_lucky_name);
        redPacketContext = (TextView) findViewById(R.id.red_packet_content);
        totalAmount = (TextView) findViewById(R.id.total_amount);
        amountUnit= (TextView) findViewById(R.id.total_amount_unit);
        mydialogLuckyOpen = (Button) findViewById(R.id.mydialog_lucky_open);
        mydialogLuckyCheck = (TextView) findViewById(R.id.mydialog_lucky_check);
        // reward_from exists only in the reward layout and the tip, content, background and list
        // views only in the standard one; whichever branch is skipped leaves its fields null.
        if (redpkgStatus==5){
            rewardFrom = (TextView) findViewById(R.id.reward_from);
        }else {
            mydialogLuckyTipsOver = (TextView) findViewById(R.id.mydialog_lucky_tips_over);
            mydialogLuckyTipsExpire = (TextView) findViewById(R.id.mydialog_lucky_tips_expire);
            mydialogLuckyContent = (TextView) findViewById(R.id.mydialog_lucky_content);
            myDialogRedPacketBg=findViewById(R.id.redpacketBg);
            preAmount= (TextView) findViewById(R.id.pre_amount);
            personNameList= (TextView) findViewById(R.id.person_name);
        }

        // Tracks a close event only for the reward type, then closes in every case.
        mydialogLuckyClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals(redpkgExtType,"reward")){
                    TrackUtil.traceEvent("redpacket_reward_close_session");
                }
                dismiss();
            }
        });
    }

    /**
     * Fills and shows the dialog in one call and returns without showing anything when redPacket
     * is null. persons feeds the per-person amount and name list of status 4; groupId, msgItem and
     * persons are forwarded to the grab call.
     */
    public void setMydialogLucky(final String groupId, PersonDetail mPersonDetail, final RedPacket redPacket,
                                 RecMessageItem msgItem, List<ExclusiveRedPacketPerson> persons,String redpkgExtType) {
        if (redPacket == null) {
            return;
        }
        try {
            // show() comes before any view is filled; if it throws, the failure is only logged and
            // the filling still goes on.
            show();
        } catch (Exception e) {
            YZJLog.i("MyDialog", "mydialog info error：" + e.getMessage());
        }
        this.redpkgExtType=redpkgExtType;
        String avatarUrl = null;
        if (mPersonDetail != null) {
            avatarUrl = ImageLoaderUtils.getPersonAvatar(mPersonDetail);
        }

        // With no person, null is passed as the url and common_img_people is given as the
        // placeholder drawable.
        ImageLoaderUtils.displayImage(mContext, avatarUrl, mydialogLuckyAvatar, R.drawable.common_img_people,
                false, mContext.getResources().getDimensionPixelSize(R.dimen.my_dialog_lucky_avatar));

        if (mPersonDetail != null && mPersonDetail.name != null) {

            // In the reward layout the whole name is coloured, so a four-character name gets a
            // span from 0 to 4.
            if(redpkgStatus==5){
                SpannableStringBuilder builder = new SpannableStringBuilder(mPersonDetail.name );
                int color = mydialogLuckyName.getContext().getResources().
                        getColor(R.color.red_package_yellow);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                builder.setSpan(redSpan, 0, mPersonDetail.name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mydialogLuckyName.setText(builder);
            }else {
                // The type name goes into de_im, then name and type into ext_6. The span starts at
                // index 3, so only the name is coloured when ext_6 puts exactly three characters
                // before it; a four-character name is coloured from 3 to 7.
                String redType = String.format(MelvenixApplication.getContext().getString(R.string.de_im), redPacket.typeName);
                SpannableStringBuilder builder = new SpannableStringBuilder(String.format(AndroidUtils
                        .s(R.string.ext_6), mPersonDetail.name, redType));
                int color = mydialogLuckyName.getContext().getResources().
                        getColor(R.color.red_package_yellow);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                builder.setSpan(redSpan, 3, mPersonDetail.name.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mydialogLuckyName.setText(builder);
            }
        } else {
            mydialogLuckyName.setText("");
        }

        String message = null;
        if (redPacket != null && redPacket.message != null) {
            message = redPacket.message;
        }
        // Only the standard layout has this view; a template id wins over "exclusive", and
        // anything else gets the default background.
        if(myDialogRedPacketBg!=null){
            if (!TextUtils.isEmpty(redpkgTemplateId)){
                myDialogRedPacketBg.setBackgroundResource(R.drawable.new_year_redpacket_skin);
            }else if (TextUtils.equals(redpkgExtType,"exclusive")){
                myDialogRedPacketBg.setBackgroundResource(R.drawable.lucky_img_popup_exclusive_bg);
            }else{
                myDialogRedPacketBg.setBackgroundResource(R.drawable.lucky_img_popup_bg);
            }
        }
        // Every amount, list and reward view is hidden first, so a status branch that does not
        // touch them leaves them hidden.
        totalAmount.setVisibility(View.GONE);
        if(preAmount!=null){
            preAmount.setVisibility(View.GONE);
        }
        if(personNameList!=null){
            personNameList.setVisibility(View.GONE);
        }
        amountUnit.setVisibility(View.GONE);
        if(rewardFrom!=null){
            rewardFrom.setVisibility(View.GONE);
        }
        if(mydialogLuckyName!=null){
            mydialogLuckyName.setVisibility(View.VISIBLE);
        }
        // Cases 0 to 4 and the default use widgets that exist only in the standard layout, and
        // case 5 uses rewardFrom from the reward layout, so the packet status must match the
        // status given to the constructor.
        if (redPacket != null) {
            switch (redPacket.status) {
                case 0:// 可以抢
                    mydialogLuckyCheck.setVisibility(View.GONE);
                    mydialogLuckyOpen.setVisibility(View.VISIBLE);
                    mydialogLuckyContent.setVisibility(View.VISIBLE);
                    mydialogLuckyTipsOver.setVisibility(View.GONE);
                    mydialogLuckyTipsExpire.setVisibility(View.GONE);
                    // A message wins; with none, exclusive packets get the default tip and other
                    // packets keep the layout's text.
                    if (!TextUtils.isEmpty(message)) {
                        mydialogLuckyContent.setText(message);
                    }else if(TextUtils.equals(redpkgExtType,"exclusive")){
                        mydialogLuckyContent.setText(
                                R.string.redpacket_tips_im);
                    }
                    redPacketContext.setVisibility(View.GONE);
                    if(TextUtils.equals(redpkgExtType,"exclusive")) {
                        mydialogLuckyOpen.setBackgroundResource(R.drawable.selector_btn_exclusive_lucky_grab);
                    }else{
                        mydialogLuckyOpen.setBackgroundResource(R.drawable.selector_btn_lucky_grab);
                    }
                    break;
                case 1:
                    mydialogLuckyCheck.setVisibility(View.GONE);
                    mydialogLuckyOpen.setVisibility(View.GONE);
                    mydialogLuckyContent.setVisibility(View.GONE);
                    mydialogLuckyTipsOver.setVisibility(View.GONE);
                    mydialogLuckyTipsExpire.setVisibility(View.VISIBLE);
                    // 提示贴底显示
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mydialogLuckyTipsExpire
                            .getLayoutParams();
                    // Pins the expiry tip to the bottom; the rule is added to the view's own
                    // LayoutParams and is never removed. The cast needs the view's parent to be a
                    // RelativeLayout.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    mydialogLuckyTipsExpire.setLayoutParams(layoutParams);
                    redPacketContext.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message)) {
                        mydialogLuckyTipsExpire.setText(message);
                    }
                    break;
                case 2:
                    mydialogLuckyCheck.setVisibility(View.GONE);
                    mydialogLuckyOpen.setVisibility(View.GONE);
                    mydialogLuckyContent.setVisibility(View.GONE);
                    mydialogLuckyTipsOver.setVisibility(View.GONE);
                    mydialogLuckyTipsExpire.setVisibility(View.VISIBLE);
                    redPacketContext.setVisibility(View.GONE);
                    // An empty message clears the tip here, while case 1 keeps the layout's text.
                    if (!TextUtils.isEmpty(message)) {
                        mydialogLuckyTipsExpire.setText(message);
                    }else{
                        mydialogLuckyTipsExpire.setText("");
                    }
                    // The details link is hidden at the start of this case and shown again here,
                    // so it ends visible.
                    mydialogLuckyCheck.setVisibility(View.VISIBLE);
                    break;
                // Status 3 changes nothing beyond the resets made above the switch.
                case 3:
                    break;
                case 4:
                    mydialogLuckyTipsOver.setVisibility(View.GONE);
                    mydialogLuckyCheck.setVisibility(View.GONE);
                    mydialogLuckyOpen.setVisibility(View.GONE);
                    mydialogLuckyTipsExpire.setVisibility(View.GONE);
                    mydialogLuckyContent.setVisibility(View.GONE);
                    preAmount.setVisibility(View.VISIBLE);
                    personNameList.setVisibility(View.VISIBLE);
                    redPacketContext.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(redPacket.totalAmount)) {
                        totalAmount.setVisibility(View.VISIBLE);
                        amountUnit.setVisibility(View.VISIBLE);
                        // totalAmount is counted in hundredths, so "1234" shows as 12.34.
                        // Integer.valueOf throws NumberFormatException on text that is not a
                        // number, and it leaves this method uncaught. A zero or negative total
                        // leaves the view visible with the layout's text.
                        DecimalFormat df1 = new DecimalFormat("0.00");
                        int toTal= Integer.valueOf(redPacket.totalAmount);
                        if (toTal>0) {
                            double pre = toTal / 100.0;
                            String preStr = df1.format(pre)+"";
                            totalAmount.setText(preStr);
                        }
                        if (persons!=null&&persons.size()>0){
                            String dec=MelvenixApplication.getContext().getString(R.string.redpacket_friend_im);
                            if (toTal>0&&persons.size()>0) {
                                // The share is the total divided evenly: 1234 over 3 persons is
                                // 4.1133, shown as "4.11", placed between the friend and unit
                                // strings. The span from index 7 colours the amount only when
                                // redpacket_friend_im is seven characters long.
                                double pre = toTal / 100.0 / persons.size();
                                String preStr = df1.format(pre)+"";
                                dec=dec+preStr+MelvenixApplication.getContext().getString(R.string.redpacket_unit_im);
                                SpannableStringBuilder builder = new SpannableStringBuilder(dec);
                                int textColor=preAmount.getContext().getResources().getColor(R.color.red_package_yellow);
                                ForegroundColorSpan textSpan = new ForegroundColorSpan(textColor);
                                builder.setSpan(textSpan, 7, String.valueOf(preStr).length()+7,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                preAmount.setText(builder);
                            }
                        }
                    } else {
                        totalAmount.setVisibility(View.INVISIBLE);
                        amountUnit.setVisibility(View.GONE);
                    }
                    // Joins names with "、", so A and B give "A、B"; an empty list sets empty text,
                    // and a null list keeps the layout's text.
                    if (persons!=null){
                        String names="";
                        for (int i=0;i<persons.size();i++){
                            if (i==0){
                               names+= persons.get(i).getName();
                            }else {
                               names+="、"+ persons.get(i).getName();
                            }
                        }
                        personNameList.setText(names);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        redPacketContext.setText(message);
                    }
                    break;
                case 5:// 打赏红包
                    // Both buttons are shown, and the total is formatted the same way as in case 4
                    // but without a per-person line; rewardFrom shows content only when it is
                    // non-empty.
                    mydialogLuckyCheck.setVisibility(View.VISIBLE);
                    mydialogLuckyOpen.setVisibility(View.VISIBLE);
                    redPacketContext.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(redPacket.totalAmount)) {
                        totalAmount.setVisibility(View.VISIBLE);
                        amountUnit.setVisibility(View.VISIBLE);
                        DecimalFormat df1 = new DecimalFormat("0.00");
                        int toTal= Integer.valueOf(redPacket.totalAmount);
                        if (toTal>0) {
                            double pre = toTal / 100.0;
                            String preStr = df1.format(pre)+"";
                            totalAmount.setText(preStr);
                        }
                    } else {
                        totalAmount.setVisibility(View.INVISIBLE);
                        amountUnit.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        redPacketContext.setText(message);
                    }
                    rewardFrom.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(redPacket.content)) {
                        rewardFrom.setText(redPacket.content);
                    }
                    break;
                // Covers every status outside 0 to 5, such as 6 or a negative value.
                default:// 其余状态显示已抢完提示
                    mydialogLuckyCheck.setVisibility(View.GONE);
                    mydialogLuckyOpen.setVisibility(View.GONE);
                    mydialogLuckyContent.setVisibility(View.GONE);
                    mydialogLuckyTipsOver.setVisibility(View.VISIBLE);
                    mydialogLuckyTipsExpire.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(message)) {
                        mydialogLuckyTipsOver.setText(message);
                    }
                    break;
            }
        }

        mydialogLuckyOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that the duplicate check rejects do nothing.
                if (!DeviceTool.isDuplicateClicks(v)) {
                    if (TextUtils.equals(redpkgExtType,"reward")){
                        // Math.random() is below 1 and the cast truncates, so the index always
                        // falls between 0 and length minus 1.
                        String replyThanks=RedPacketUtils.replyRewardRedPacket[(int)(Math.random()*RedPacketUtils.replyRewardRedPacket.length)];
                        TrackUtil.traceEvent("redpacket_reward_thanku_session");
                        BusProvider.postOnMain(new ReplyRewardRedPacketEvent(replyThanks));
                        dismiss();
                    }else{
                        // mContext is cast to Activity here, so the dialog must be built with an
                        // Activity context.
                        RedPacketUtils.grabRedPacket((Activity) mContext, 1, groupId, redPacket.redId, msgItem, MyDialogLucky.this, persons,redpkgExtType,redpkgTemplateId);
                    }
                }
            }
        });
        mydialogLuckyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing happens before the duplicate check, so a repeated tap still closes the
                // dialog but does not open the details page a second time.
                dismiss();
                if (!DeviceTool.isDuplicateClicks(v)) {
                    if (TextUtils.equals(redpkgExtType,"reward")){
                        TrackUtil.traceEvent("redpacket_reward_detail_session");
                    }
                    LightAppJump.gotoNewsWebViewActivity((Activity) mContext,
                            RedPacketUtils.getRedPacketLightAppByRedId(redPacket.redId), null);
                }
            }
        });
    }

}
