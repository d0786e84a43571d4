/*
 * Presenter for a person-detail screen that asks the server whether the current user and the shown
 * person are friends, adds or removes that friendship, and reports the outcome to the attached
 * IFriendView as IV_GONE, NO_FRIEND or IS_FRIEND. It also loads the person's photo with Glide,
 * blurs it in a background task and passes it to the view. It moves the person into a CRM company,
 * checks whether the current user is a CRM user, and shares the contact with colleagues or as a
 * WeChat link. The WeChat link info is cached after the first successful fetch. Every network
 * callback calls friendView, so setView must come before onCreate or any remote call.
 */
package com.melvenix.android.ui.userdetail.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.FileNameGenerator;
import com.welrirex.imagechoose.compat.Md5FileNameGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.userdetail.ipresenter.IFriendsPresenter;
import com.melvenix.android.ui.userdetail.iview.IFriendView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangeUserRequest;
import com.galvonex.request.CheckCrmUserRequest;
import com.galvonex.request.CreateFriendShipRequest;
import com.galvonex.request.DestoryFriendShipRequest;
import com.galvonex.request.GetFriendShipRequest;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.response.GetShareWxLinkInfo;
import com.galvonex.utils.GaussianBlurUtil;
import com.galvonex.utils.YZJLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友presenter
 */
public class FriendPresenter implements IFriendsPresenter {
    /**
     * Set only by setView; a null view here makes the first callback that reaches it throw.
     */
    IFriendView friendView;
    private View nameCardSaveView;
    private View nameCardView;
    ImageView iv_myicon;//名片页-头像
    RelativeLayout ll_dialog_root;
    TextView tv_myname;// 名片-姓名
    TextView tv_myjob;// 名片-职位
    TextView tv_mycompany;// 名片-公司
    TextView tv_mydept;// 名片-部门
    TextView tv_mymobile;// 名片-手机
    TextView tv_mytel;// 名片-固话
    TextView tv_myemail;// 名片-email
    TextView tv_save_namecard;// 名片页-保存
    ImageView iv_myqrcode; //名片二维码
    FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
    Context context;
    PersonDetail personDetail;
    private int saveImagTaksId = -1;
    /**
     * Built in the constructor from the same context; shareWechatInviteTowechat uses it to send
     * the WeChat message.
     */
    private SharedUtil mSharedUtil = null;
    /**
     * Link cache: stays null until a successful, non-null fetch, after which startShareWxLink
     * shares from it without another request.
     */
    private GetShareWxLinkInfo shareWxLinkInfo;
    private String shareWXTitle;
    private String shareWXUrl;
    private String shareWXContent;
    /**
     * Passed as the type to remoteGetShareWxLink; only this value makes the success callback go on
     * to share, any other value just fills the cache.
     */
    public final int SHARE_TO_WX = 1;
    private final int SAVE_TO_LOCAL = 2;

    String photoUrl;
    String mytel;
    String mobile;
    String name;
    String jobTitle;
    String company;
    String dept;
    String email;
    /**
     * Values sent to refreshFriendStatus: IV_GONE when no friendship query applies (no person,
     * external, inactive, blank wbUserId, or the current user), otherwise NO_FRIEND or IS_FRIEND
     * from the server or from a finished add/remove.
     */
    public static final int IV_GONE = 0;
    public static final int NO_FRIEND = 1;
    public static final int IS_FRIEND = 2;

    /**
     * Stores the context and person but attaches no view, so setView has to follow before
     * onCreate.
     */
    public FriendPresenter(Context context, PersonDetail info) {
        this.context = context;
        this.personDetail = info;
        mSharedUtil = new SharedUtil(context);
    }

    @Override
    public void onCreate() {
        // Starts the friendship query for the person given to the constructor.
        remoteGetFriendShip(personDetail);
    }

    /**
     * 向服务器请求判断是否是该人的好友
     *
     * @param personDetail 信息
     */
    public void remoteGetFriendShip(PersonDetail personDetail) {

        // Same four skip conditions as the create and destroy calls; wbUserId is the id the server
        // request needs, so a blank one cannot be queried.
        if (personDetail == null || personDetail.isExtPerson() || !personDetail.isAcitived()
                || StringUtils.isStickBlank(personDetail.wbUserId)) {//外部和未激活的人
            friendView.refreshFriendStatus(IV_GONE);
            return;
        }
        // Viewing one's own profile also hides the friend status instead of asking the server.
        if (Me.get().isCurrentMe(personDetail.id)) {
            friendView.refreshFriendStatus(IV_GONE);
            return;
        }

        // onFail does nothing, so after a network error the view keeps whatever status it last
        // showed.
        GetFriendShipRequest request = new GetFriendShipRequest(new Response.Listener<Boolean>() {
            @Override
            protected void onSuccess(Boolean response) {
                // result为true 表示是好友，result为false 不是好友
                if (response){
                    friendView.refreshFriendStatus(IS_FRIEND);
                } else {
                    friendView.refreshFriendStatus(NO_FRIEND);
                }
            }
            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        // user_a is the current user and user_b the shown person's wbUserId; the Boolean answer is
        // about this pair.
        request.setUser_a(Me.get().getUserId());
        request.setUser_b(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void setView(IFriendView view) {
        this.friendView = view;
    }


    /**
     * 向服务器发删除好友请求
     *
     * @param personDetail
     */
    public void remoteDestroyFriendship(PersonDetail personDetail) {
        // Returns before the loading dialog is shown, so skipped calls show no dialog and no
        // toast.
        if (personDetail == null || personDetail.isExtPerson() || !personDetail.isAcitived()
                || StringUtils.isStickBlank(personDetail.wbUserId))
            return;
        // The dialog is dismissed in both onSuccess and onFail, so every sent request closes it.
        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_destory_friendship));

        DestoryFriendShipRequest request = new DestoryFriendShipRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // Sets the status locally to NO_FRIEND without querying the server again.
                friendView.refreshFriendStatus(NO_FRIEND);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(context, context.getString(R.string.userinfo_error_destory_friendship));
            }
        });
        // The target is identified by wbUserId, not by the person's id field.
        request.setUser_id(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

    public void remoteCreateFriendShip(PersonDetail personDetail) {
        if (personDetail == null || personDetail.isExtPerson() || !personDetail.isAcitived()
                || StringUtils.isStickBlank(personDetail.wbUserId))
            return;

        LoadingDialog.getInstance().showLoading(context, context.getString(R.string.userinfo_create_friend));

        CreateFriendShipRequest request = new CreateFriendShipRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // Sets the status locally to IS_FRIEND without re-querying.
                friendView.refreshFriendStatus(IS_FRIEND);
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialog.getInstance().dismissLoading();
                ToastUtils.showMessage(context, context.getString(R.string.userinfo_error_create_friend));
            }
        });
        request.setUser_id(personDetail.wbUserId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 更新头像图片
     *
     * @param person
     */
    public void startGaussianBlurPhoto(PersonDetail person) {
        // No load starts without a photo URL or while the activity is finishing, so no blur result
        // arrives for a closing screen.
        if (person != null && !StringUtils.isStickBlank(person.photoUrl) && !ActivityUtils.isActivityFinishing(context)) {
            // Loads the 640 size variant of the photo, not the raw URL.
            String photoUrl640 = ImageUtils.spec640(person.photoUrl);
            // Decodes to the window width by 235 dp and center-crops; for example, a 1080 px wide
            // screen at density 3 gives a target of about 1080 by 705 px.
            Glide.with(context).load(photoUrl640).asBitmap().override(getWindowWidth(), Utils.dip2px(context, 235)).centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    doGaussianBulr(resource);
                }
            });
        }
    }

    /**
     * run blurs with radius 25 into the result field; success then passes that same field to the
     * view. fail is empty, so a failed blur leaves the photo unchanged.
     */
    private void doGaussianBulr(Bitmap bitmap) {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {

            Bitmap result;

            @Override
            public void success(Object data) {
                friendView.refreshPersonPhoto(result);
            }

            @Override
            public void run(Object data) throws AbsException {
                result = GaussianBlurUtil.doBlur(context, bitmap, 25);//高斯模糊
            }

            @Override
            public void fail(Object data, AbsException exception) {
            }
        });
    }

    @SuppressWarnings("deprecation")
    private int getWindowWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }


    /**
     * 将当前人员设置为crm联系人
     *
     * @param customerId
     * @param personDetail
     */
    public void remoteMoveCrmCompany(String customerId, PersonDetail personDetail, String customRemarkStr, String crmType, String crmCompany, String customPhone, String customName) {
        //友盟
        TrackUtil.trackUMengByMap(context.getResources().getString(R.string.umenkey_about_crm), context.getResources().getString(R.string.extpersonInfo_crm_move)
                , "exfriend_detail_open_CRM");
        // The tracking event above is recorded before this check, so it is counted even when the
        // call returns here; both the person id and customerId must be non-blank.
        if (personDetail == null || StringUtils.isStickBlank(personDetail.id) || StringUtils.isStickBlank(customerId))
            return;

        // Success refreshes the CRM item and shows a toast; failure shows the server's own error
        // message.
        ChangeUserRequest request = new ChangeUserRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                friendView.refreshCrmCompanyItem(true);
                ToastUtils.showMessage(context, context.getString(R.string.userinfo_extfriend_move_success));
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(context, exception.getErrorMessage());
            }
        });

        try {
            // customRemarkStr must parse as a JSON array; if it does not, the catch below runs and
            // the request is never sent.
            JSONArray jsonArray = new JSONArray(customRemarkStr);
            request.setCrmCompany(crmCompany);
            request.setCrmType(crmType);
            request.setCustomRemark(jsonArray);

            request.setCustomerId(customerId);
            request.setCustomerPersonId(personDetail.id);
            // The person is sent under three ids: id, oid and wbUserId.
            request.setCustomerUserOid(personDetail.oid);
            request.setCustomerUserid(personDetail.wbUserId);

            JSONObject phones = new JSONObject();
            // phones holds a single entry, keyed by phone number with the name as value. A null
            // customPhone leaves it empty.
            if (customPhone != null) {
                phones.put(customPhone, customName);
            }
            request.setPhones(phones);

            // Sending is inside the try, so any JSON error above skips the request with only a
            // debug log and no message to the user.
            NetManager.getInstance().sendRequest(request);
        } catch (Exception e) {
            YZJLog.d("remoteMoveCrmCompany", e.getMessage());
        }
    }

    public void remoteCheckCrmUser() {
        // Asks about the current user (open_eid, oId), not the shown person; a failed request is
        // reported to the view as not a CRM user.
        CheckCrmUserRequest cUserRequest = new CheckCrmUserRequest(Me.get().open_eid,Me.get().oId,new Response.Listener<Boolean>() {
             @Override
             protected void onSuccess(Boolean isCrmUser) {
                 friendView.isCrmUser(isCrmUser);
             }

             @Override
             protected void onFail(NetworkException exception) {
                 friendView.isCrmUser(false);
             }
         });

        NetManager.getInstance().sendRequest(cUserRequest);
    }


    /**
     * 分享
     *
     * @param personInfo
     * @param iv_myicon
     */
    public void shareExtFriendToColleague(final PersonInfo personInfo, final ImageView iv_myicon) {
        // Only personInfo is null-checked; the avatar comes from personDetail's photoUrl at 180
        // size, while the name and id come from personInfo.
        if (personInfo != null) {

            Glide.with(context).load(ImageUtils.spec180(personDetail.photoUrl)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed load is routed into onResourceReady with null, so the share
                            // still happens with the default people image.
                            onResourceReady(null, null);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap defaultBitmap = resource;
                            if (defaultBitmap == null) {
                                defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_img_people);
                            }
                            // The logo is the avatar as JPEG bytes, Base64-encoded.
                            String appLogo = Base64.encode(bitmapToByte(defaultBitmap));
                            String title = context.getString(R.string.contact_extfriends);
                            String description = personInfo.name;
                            String message_Content = context.getString(R.string.userinfo_extfriend_share);

                            String url = "cloudhub://personinfo?id=" + personInfo.id;
                            boolean isShowExt = true;
                            SendMessageItem shareItem = SendMessageItem.fromWebForShare(url, title,
                                    description, appLogo, message_Content);

                            ActivityIntentTools.gotoPersonSelectAndShareWithSendMsg(context, shareItem, isShowExt, false);
                        }
                    });
        }
    }

    /***
     * 图片byte
     */
    private byte[] bitmapToByte(Bitmap bitmap) {
        // Returns null for a null bitmap or when an IOException occurs, otherwise the JPEG bytes
        // at quality 100.
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Reading after close still works because closing a ByteArrayOutputStream has no
                // effect on its buffer.
                bytes = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 分享到微信
     */
    private void shareWechatInviteTowechat(GetShareWxLinkInfo wxInfo) {
        // A null info sends nothing.
        if (wxInfo != null) {
            MediaMessage wxMm = new MediaMessage();
            //分享标题
            wxMm.shareTitle = wxInfo.getTitle();
            //分享链接
            wxMm.shareUrl = wxInfo.getUrl();
            //分享内容
            if (!StringUtils.isStickBlank(wxInfo.getContent())) {
                wxMm.shareContent = wxInfo.getContent();
            }
            //分享类型
            wxMm.shareType = 3;
            wxMm.shareStatisticsType = 3;
            wxMm.shareTarget = 2;
            // The share icon is a fixed logo URL resized to 180.
            wxMm.shareIconUrl = ImageLoaderUtils.getResizeUrl("http://app.example/home/mobile/images/logo2.png", 180);
            mSharedUtil.shareMediaMessage(wxMm);
        }
    }

    /**
     * 请求获取分享链接，并执行后续操作
     *
     * @param personInfo
     */
    public void startShareWxLink(PersonInfo personInfo) {
        // First call fetches the link and shares from the success callback; later calls reuse the
        // cached info without a network call.
        if (shareWxLinkInfo == null) {
            remoteGetShareWxLink(personInfo, SHARE_TO_WX);
        } else {
            shareWechatInviteTowechat(shareWxLinkInfo);
        }
    }

    /**
     * 从服务器获取外部人员的连接，并存储
     */
    private void remoteGetShareWxLink(PersonInfo personInfo, final int type) {
        // A missing or blank id returns silently, with no toast and no request.
        if (personInfo == null || StringUtils.isStickBlank(personInfo.id)) {
            return;
        }
        GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(new Response.Listener<GetShareWxLinkInfo>() {
            @Override
            protected void onSuccess(GetShareWxLinkInfo wxLinkInfo) {
                if (wxLinkInfo != null) {
                    // The cache is only filled for a non-null response, so a null response leads
                    // to a new fetch on the next share.
                    shareWxLinkInfo = wxLinkInfo;
                    shareWXUrl = wxLinkInfo.getUrl();
                    shareWXTitle = wxLinkInfo.getTitle();
                    shareWXContent = wxLinkInfo.getContent();

                    if (type == SHARE_TO_WX) {
                        //站外人员邀请微信
                        shareWechatInviteTowechat(wxLinkInfo);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the cache stays null, so the next share tries the request again.
                ToastUtils.showMessage(context, context.getString(R.string.contact_error_server));
            }
        });

        request.setExtId(personInfo.id);
        NetManager.getInstance().sendRequest(request);
    }

}
