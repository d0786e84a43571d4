/*
 * Shows a sectioned list of organisations in a RecyclerView, built from a list of string maps. A
 * map with a "type" value becomes a header row, and any other map becomes an item row read from
 * its "name" key. Each header gets an icon chosen by comparing its title with two string resources
 * and with "temp". Each item row shows the text before the first "##" and keeps the full name as
 * its tag. Item views send clicks to the adapter, which hands that tag to the listener set through
 * setOnItemClickListener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Map;

public class TeamTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private Context context;
    /**
     * Starts empty so that counts work before loadData, and loadData keeps the previous list when
     * it is given null.
     */
    private ArrayList<Map<String, String>> data = new ArrayList<>();
    private final int HEADERTYPE = 0;
    private final int LISTTYPE = 1;
    private TeamTypeListAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public TeamTypeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Raw ArrayList: its entries must be Map<String, String>, since the view type and binding code
     * read them that way.
     */
    public void loadData(ArrayList data) {
        if (data!=null) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Any non-null "type" value makes a header, whatever else the map holds.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (data.get(position).get("type") != null) {
            viewType = HEADERTYPE;
        } else {
            viewType = LISTTYPE;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        if (viewType == HEADERTYPE) {
            holder = new TeamTypeListAdapter.HeaderViewHolder(inflater.inflate(R.layout.item_rv_type_list_header, parent, false));
        } else {
            View view = inflater.inflate(R.layout.item_rv_type_list, parent, false);
            holder = new TeamTypeListAdapter.ListViewHolder(view);
            // Only item rows get the click listener, so tapping a header does nothing.
            view.setOnClickListener(this);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == HEADERTYPE) {
            // The two setVisibility calls that follow undo any hiding left on a recycled header by
            // the "temp" case.
            String headerTitle = data.get(position).get("type");
            ((TeamTypeListAdapter.HeaderViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            ((TeamTypeListAdapter.HeaderViewHolder) holder).textView.setVisibility(View.VISIBLE);
            // A title that matches neither resource string nor "temp" gets the government icon.
            if (AndroidUtils.s(R.string.enterprise_im).equals(headerTitle)) {
                ((TeamTypeListAdapter.HeaderViewHolder) holder).imageView.setBackgroundResource(R.drawable.create_btn_enterprise);
            } else if (AndroidUtils.s(R.string.other_org_ext).equals(headerTitle)) {
                ((TeamTypeListAdapter.HeaderViewHolder) holder).imageView.setBackgroundResource(R.drawable.create_btn_others);
            } else if ("temp".equals(headerTitle)) {//"temp" 分组不显示标题
                ((TeamTypeListAdapter.HeaderViewHolder) holder).imageView.setVisibility(View.GONE);
                ((TeamTypeListAdapter.HeaderViewHolder) holder).textView.setVisibility(View.GONE);
            } else {
                ((TeamTypeListAdapter.HeaderViewHolder) holder).imageView.setBackgroundResource(R.drawable.create_btn_government);
            }
            ((TeamTypeListAdapter.HeaderViewHolder) holder).textView.setText("" + headerTitle);
        } else {
            // The tag holds the full "name" value, so the click listener receives the whole
            // string, not just the part that is shown.
            String orgId = data.get(position).get("name");
            ((TeamTypeListAdapter.ListViewHolder) holder).itemView.setTag(orgId);
            // Only the first piece is shown: "A##B" shows "A", and a value without "##" is shown
            // whole.
            String[] orgInfo = orgId.split("##");
            String orgName = "";
            if (orgInfo == null) {
                orgName = "";
            } else {
                orgName = orgInfo[0];
            }
            ((TeamTypeListAdapter.ListViewHolder) holder).textView.setText("" + orgName);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The view's tag is the name string stored at bind time; header views never reach here because
     * they get no listener.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    public void setOnItemClickListener(TeamTypeListAdapter.OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String keyName);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ListViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_rv_type_list);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.im_item_rv_list_header);
            textView = (TextView) itemView.findViewById(R.id.tv_item_rv_list_header);
        }
    }
}
