/*
 * Shows one row of several leaders in a multitype RecyclerView: a title, a grid of leader cells,
 * and up and down icons. onCreateViewHolder inflates the row, and the holder looks up its views
 * once. onBindViewHolder then fills them from the item on every bind, building a new
 * PersonLeaderGridViewAdapter over the item's leader list. Taps on the icons go, with the item's
 * LeaderType, to the listener given through setOnLeaderBtnClickedListener, which has to be set
 * before the first tap. A tap on a grid cell opens that leader's person page for result, so the
 * constructor's context must be an Activity.
 */
package com.galvonex.ui.activity.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.adapter.PersonLeaderGridViewAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.galvonex.ui.activity.xtuserinfo.userinfoitem.XTUserInfoLeaderMoreThanOneViewItem;

import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

public class XTUserInfoLeaderMoreThanOneViewProvider extends ItemViewProvider<XTUserInfoLeaderMoreThanOneViewItem, XTUserInfoLeaderMoreThanOneViewProvider.XTUserInfoLeaderMoreThanOneViewHolder>{
    private Context context;
    /**
     * Request code 1, passed with every person page opened from the grid; the host Activity sees
     * it again in its result callback.
     */
    private final int GOTO_LEADER_PERSONINFO = 1;
    private OnLeaderBtnClicked onLeaderBtnClickedListener;
    /**
     * Tells the listener which of the two leader rows had its icon tapped; the value comes from
     * the bound item's getType.
     */
    public enum LeaderType{
        DEFAULT_LEADER,
        ASSIGN_LEADER,
    }
    /**
     * Replaced on each bind whose list is not null, so it refers only to the adapter of the row
     * bound last.
     */
    PersonLeaderGridViewAdapter adapter;
    public XTUserInfoLeaderMoreThanOneViewProvider(Context context){
        this.context = context;
    }

    public void setOnLeaderBtnClickedListener(OnLeaderBtnClicked onLeaderBtnClickedListener) {
        this.onLeaderBtnClickedListener = onLeaderBtnClickedListener;
    }

    /**
     * Callbacks for the row's down and up icons; each receives the LeaderType of the tapped row.
     */
    public interface OnLeaderBtnClicked{
        void onDownBtnClicked(LeaderType type);
        void onUpBtnClicked(LeaderType type);
    }

    @NonNull
    @Override
    protected XTUserInfoLeaderMoreThanOneViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.layout_leader_item_tow_new,parent,false);
        return new XTUserInfoLeaderMoreThanOneViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull XTUserInfoLeaderMoreThanOneViewHolder holder, @NonNull XTUserInfoLeaderMoreThanOneViewItem xtUserInfoLeaderMoreThanOneViewItem) {
        // With a null list the grid is cleared, so a recycled holder shows no earlier leaders.
        if(xtUserInfoLeaderMoreThanOneViewItem.getLeaderBeanList()!=null) {
            adapter = new PersonLeaderGridViewAdapter(xtUserInfoLeaderMoreThanOneViewItem.getLeaderBeanList(), context);
            holder.gv_person_leaders.setAdapter(adapter);
        } else {
            holder.gv_person_leaders.setAdapter(null);
        }
        holder.contact_text.setText(xtUserInfoLeaderMoreThanOneViewItem.getLeaderTitle());

        // Visibility is set in both branches so a recycled holder never keeps an icon from its
        // previous item.
        if(xtUserInfoLeaderMoreThanOneViewItem.isShowMoreLeaderUp()==true){
            holder.iv_show_moreleader_up.setVisibility(View.VISIBLE);
        }else{
            holder.iv_show_moreleader_up.setVisibility(View.GONE);
        }

        if(xtUserInfoLeaderMoreThanOneViewItem.isShowMoreLeaderDown()==true){
            holder.iv_show_moreleader_down.setVisibility(View.VISIBLE);
        }else{
            holder.iv_show_moreleader_down.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture the current item rather than the
        // one the holder showed before.
        holder.iv_show_moreleader_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeaderBtnClickedListener.onDownBtnClicked(xtUserInfoLeaderMoreThanOneViewItem.getType());
            }
        });
        holder.iv_show_moreleader_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeaderBtnClickedListener.onUpBtnClicked(xtUserInfoLeaderMoreThanOneViewItem.getType());
            }
        });

        holder.gv_person_leaders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is read at tap time from the same item the adapter was built from, so
                // the tapped position indexes it directly.
                List<LeaderBean> leaderBeenList = xtUserInfoLeaderMoreThanOneViewItem.getLeaderBeanList();
                // A null or empty list means there is no leader to open, so the tap is ignored.
                if(null==leaderBeenList||leaderBeenList.size()<=0){
                    return;
                }
                String personId = leaderBeenList.get(position).personId;
                // Leaders without a usable personId are not opened.
                if (StringUtils.isStickBlank(personId)) {
                    return;
                }
                ActivityIntentTools.gotoPersonInfoActivityForResult(
                        (Activity)context,
                        personId,
                        GOTO_LEADER_PERSONINFO
                        );
            }
        });
    }

    static class XTUserInfoLeaderMoreThanOneViewHolder extends RecyclerView.ViewHolder{

        private GridView gv_person_leaders; //领导头像的GridView
        private ImageView iv_show_moreleader_up,  //显示更多领导图标
                iv_show_moreleader_down; //隐藏更多领导图标
        private TextView contact_text; //分管领导,主管领导的显示Text

        /**
         * Looks up the four views once per holder so each bind only sets their content.
         */
        public XTUserInfoLeaderMoreThanOneViewHolder(View itemView){
            super(itemView);
            gv_person_leaders = (GridView) itemView.findViewById(R.id.gv_person_leaders);
            iv_show_moreleader_down = (ImageView) itemView.findViewById(R.id.iv_show_moreleader_down);
            iv_show_moreleader_up = (ImageView) itemView.findViewById(R.id.iv_show_moreleader_up);
            contact_text = (TextView) itemView.findViewById(R.id.contact_text);
        }
    }
}
