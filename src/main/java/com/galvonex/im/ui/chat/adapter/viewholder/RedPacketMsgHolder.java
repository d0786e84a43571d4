/*
 * Binds a red-packet chat message into a recycled row using one of three layouts: an exclusive
 * packet with a grid of recipient avatars, a reward packet with a title and source app name, or a
 * plain titled bubble. bindData first hides every variant. It then shows the one that matches
 * redpkgExtType and picks a default or templated background depending on whether redpkgTemplateId
 * is empty. The entity is stored as the container's tag, and the click listener reads it back when
 * the user taps. The nested adapter fills the avatar grid with one cell per person.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.RedPacketMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.RedPacketMsgListener;

import java.util.List;

public class RedPacketMsgHolder extends ContentHolder {

    /**
     * Outer clickable container; it holds the bound entity as its tag so the click listener can
     * read it back.
     */
    View itemDetail;
    TextView tvTitle;

    View exclusiveRedpaper;
    TextView  exclusiveRedpaperTitle;
    RecyclerView avatarRecyclerView;

    View rewardRedpaper;
    TextView  rewardRedpaperTitle;
    TextView  rewardFromApp;

    /**
     * May be null, in which case taps on the packet do nothing.
     */
    private RedPacketMsgListener.RedPacketMsgCallBack callBack;
    /**
     * Supplies the context for the avatar grid's layout manager, inflater and image loading.
     */
    private Activity activity;

    public RedPacketMsgHolder(Activity activity, View v, RedPacketMsgListener.RedPacketMsgCallBack callBack) {
        super(v);
        this.activity = activity;
        this.callBack = callBack;
        itemDetail = v.findViewById(R.id.xtchating_item_msg_redpaper);
        tvTitle = (TextView) v.findViewById(R.id.xtchating_item_msg_redpaper_title);
        exclusiveRedpaper = v.findViewById(R.id.xtchating_item_msg_exclusive_redpaper);
        exclusiveRedpaperTitle = (TextView) v.findViewById(R.id.exclusive_redpaper_title);
        avatarRecyclerView = (RecyclerView) v.findViewById(R.id.avatarRecyclerView);
        rewardRedpaper = v.findViewById(R.id.reward_layout);
        rewardRedpaperTitle = (TextView) v.findViewById(R.id.reawrd_redpaper_title);
        rewardFromApp = (TextView) v.findViewById(R.id.form_app);
    }

    /**
     * Returns before touching any view when the entity or its paramJson is null, so all views keep
     * their current state in that case.
     */
    public void bindData(RedPacketMsgEntity paramEntity){
        if(paramEntity == null || paramEntity.paramJson == null){
            return;
        }
        // Every variant is hidden before one is chosen, because the holder is reused across rows
        // and an earlier bind may have shown a different variant.
        itemDetail.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        exclusiveRedpaper.setVisibility(View.GONE);
        rewardRedpaper.setVisibility(View.GONE);
        // TextUtils.equals accepts null, so a null or unknown type such as "other" falls through
        // to the plain branch, while "exclusive" and "reward" pick their own layouts.
        if (TextUtils.equals(paramEntity.redpkgExtType,"exclusive")){//专属红包

            exclusiveRedpaper.setVisibility(View.VISIBLE);
            addExclusiveRedpaperAvatar(paramEntity.users,activity);
            setExclusiveRedpaperTitle(paramEntity.title);

            // Any non-empty template id selects the shared templated skin; an empty or null id
            // keeps this variant's default background. The same rule repeats in the other two
            // branches.
            if (TextUtils.isEmpty(paramEntity.redpkgTemplateId)){
                exclusiveRedpaper.setBackgroundResource(R.drawable.message_bg_lucky_exclusive);
            }else {
                exclusiveRedpaper.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }
        }else  if (TextUtils.equals(paramEntity.redpkgExtType,"reward")){//奖励红包

            rewardRedpaper.setVisibility(View.VISIBLE);
            initRewardRedPacket(paramEntity.title,paramEntity.fromAppName);

            if (TextUtils.isEmpty(paramEntity.redpkgTemplateId)){
                rewardRedpaper.setBackgroundResource(R.drawable.message_bg_lucky_reward);
            }else {
                rewardRedpaper.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }
        }else {//普通红包

            tvTitle.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(paramEntity.redpkgTemplateId)) {
                tvTitle.setBackgroundResource(R.drawable.message_bg_lucky_normal);
            } else {
                tvTitle.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            }
            // An empty string is written rather than skipped, so a reused row never shows an
            // earlier message's title.
            tvTitle.setText(TextUtils.isEmpty(paramEntity.title) ? "" : paramEntity.title);
        }

        itemDetail.setTag(paramEntity);
        itemDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // The entity is read from the tag at click time rather than captured, so the
                    // callback receives whatever was bound last.
                    RedPacketMsgEntity msg = (RedPacketMsgEntity)v.getTag();
                    callBack.onClick(msg);
                }
            }
        });
    }

    /**
     * 增加专属红包的头像
     */
    public void addExclusiveRedpaperAvatar(List<ExclusiveRedPacketPerson> list,Context context){

        // A null or empty list clears the grid's adapter so no previous avatars remain.
        if (list!=null&&list.size()>0){

            // The span count equals the list size, so all avatars sit on one row. For example,
            // three persons give three columns with one cell each.
            avatarRecyclerView.setLayoutManager(new GridLayoutManager(context,list.size()));
            // Tells RecyclerView that adapter changes will not alter its own size.
            avatarRecyclerView.setHasFixedSize(true);

            // A fresh adapter is built on each bind and keeps a reference to the given list.
            ExclusiveRedpaperAdapter adapter = new ExclusiveRedpaperAdapter(list,context);
            avatarRecyclerView.setAdapter(adapter);
        }else {
            avatarRecyclerView.setAdapter(null);
        }
    }

    /**
     * 设置专属红包的title
     */
    public void setExclusiveRedpaperTitle(String title){
        // Only a non-blank title is written; otherwise the view keeps its current text.
        if (!StringUtils.isBlank(title)){
            exclusiveRedpaperTitle.setText(title);
        }
    }

    /**
     * 初始化奖励红包的title 和 来源app名字
     */
    public void initRewardRedPacket(String rewardTitle,String app){

        // Blank values clear the matching text view.
        if (!StringUtils.isBlank(rewardTitle)){
            rewardRedpaperTitle.setText(rewardTitle);
        }else {
            rewardRedpaperTitle.setText("");
        }

        if (!StringUtils.isBlank(app)){
            rewardFromApp.setText(app);
        }else {
            rewardFromApp.setText("");
        }
    }

    /**
     * Supplies one avatar-and-name cell per person in the list it was given.
     */
    public class ExclusiveRedpaperAdapter extends RecyclerView.Adapter<ExclusiveRedpaperAdapter.ViewHolder>{

        private List<ExclusiveRedPacketPerson> persons;
        private Context context;

        public ExclusiveRedpaperAdapter(List<ExclusiveRedPacketPerson> persons,Context context){
            this.persons = persons;
            this.context = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

             ImageView avatar;
             TextView name;

            ViewHolder(View view) {
                super(view);
                avatar = (ImageView) view.findViewById(R.id.avatar);
                name = (TextView) view.findViewById(R.id.name);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView attaches the returned view itself.
            View view= LayoutInflater.from(context).inflate(R.layout.exclusive_redpaper_adapter_item,parent,false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            if(persons!=null&&persons.size()>0){
                ImageLoaderUtils.displayImageCircle(context,persons.get(position).getAvatarUrl(), holder.avatar);
                // An empty name leaves the name view's current text in place.
                if (!TextUtils.isEmpty(persons.get(position).name)){
                    holder.name.setText(persons.get(position).name);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields zero cells.
            return  persons == null?0:persons.size();
        }
    }
}
