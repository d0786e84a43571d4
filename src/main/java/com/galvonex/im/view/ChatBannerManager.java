/*
 * Builds a banner from a ChatBannerBean, fills its title, time, sender, contents and icon, and
 * appends it to the chat_banner container. An arrow toggles the collapsible content section with
 * slide animations. showBannerMsg sets the line and content fields that showContent and
 * hideContent use, so it has to run first. Each later call adds another banner and points those
 * fields at the newest one.
 */
package com.galvonex.im.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.TopMsgListener;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ChatBannerBean;

import java.text.SimpleDateFormat;

public class ChatBannerManager {

    private Activity mAct;

    private View line, content;

    private boolean isContentShow;

    public ChatBannerManager(Activity activity) {
        mAct = activity;
    }

    public void showBannerMsg(final ChatBannerBean bannerBean, final TopMsgListener topMsgListener) {
        // Inflating against the top container without attaching gives the root layout params from
        // that parent, which the LinearLayout.LayoutParams cast further down depends on.
        View view = LayoutInflater.from(mAct).inflate(R.layout.chat_banner, (ViewGroup) mAct
                .findViewById(R.id.chat_top_lin), false);

        View bannerLayout = view.findViewById(R.id.banner_layout);
        ImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        TextView sender = view.findViewById(R.id.sender);
        TextView time = view.findViewById(R.id.time);
        line = view.findViewById(R.id.line);
        content = view.findViewById(R.id.content);
        TextView primaryContentTv = view.findViewById(R.id.primaryContent);
        TextView secondaryContentTv = view.findViewById(R.id.secondaryContent);

        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topMsgListener != null) {
                    // The flag is true when the content section is collapsed at click time.
                    topMsgListener.onItemClick(bannerBean, content.getVisibility() == View.GONE, content);
                }
            }
        });

        // Must run before the getters below, which read values it parses from the bean.
        bannerBean.parseParam();

        if (!TextUtils.isEmpty(bannerBean.getTitle())) {
            title.setText(bannerBean.getTitle());
        }
        if (!TextUtils.isEmpty(bannerBean.getCreateTime())) {
            try {
                // createTime is expected as epoch milliseconds in text and is formatted in the
                // device's default time zone. A parse failure is swallowed and leaves the time
                // view unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                String start = sdf.format(Long.valueOf(bannerBean.getCreateTime()));
                if (TextUtils.isEmpty(start)) {
                    start = "";
                }
                time.setText(start);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(bannerBean.getPersonId())) {
            PersonDetail personDetail = XTPersonDataHelper.getInstance().getPersonDetail(bannerBean.getPersonId());
            // An unknown person id shows an empty sender name; an empty id leaves the sender view
            // untouched.
            sender.setText(personDetail != null ? personDetail.name : "");
        }
        if (!TextUtils.isEmpty(bannerBean.getPrimaryContent())) {
            primaryContentTv.setText(bannerBean.getPrimaryContent());
        }
        if (!TextUtils.isEmpty(bannerBean.getContent())) {
            secondaryContentTv.setText(bannerBean.getContent());
        }

        ImageLoaderUtils.displayShareIcon(mAct, R.drawable.common_img_place_pic, bannerBean.getThumbUrl(), icon);

        final View arrow = view.findViewById(R.id.arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content.getVisibility() == View.VISIBLE) {
                    hideContent();
                } else {
                    showContent();
                }
            }
        });

        // Width is forced to fill the container whatever the inflated layout declared.
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view.getLayoutParams();
        lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lps);

        ViewGroup contentView = (ViewGroup) mAct.findViewById(R.id.chat_banner);
        contentView.addView(view);
        // The flag is set without changing the content view's visibility, so it matches only when
        // the layout starts expanded.
        isContentShow = true;
    }

    /**
     * Also called from the arrow listener; the flag is what isContentShown reports afterwards.
     */
    public void showContent() {
        line.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        Animation mAnimation = AnimationUtils.loadAnimation(mAct, R.anim.in_from_top);
        content.startAnimation(mAnimation);
        isContentShow = true;
    }

    /**
     * The view is set to gone before the exit animation starts.
     */
    public void hideContent() {
        line.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        Animation mAnimation = AnimationUtils.loadAnimation(mAct, R.anim.out_from_bottom);
        content.startAnimation(mAnimation);
        isContentShow = false;
    }

    public boolean isContentShown() {
        return isContentShow;
    }
}
