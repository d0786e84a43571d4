/*
 * Lists leaders in two groups and lets the user toggle a default-leader switch whose state is
 * saved on the server. Rows with fromType 1 get the default-leader title, and rows with any other
 * fromType get the assign-leader title. getView reuses rows through ViewHolder and recomputes
 * whether any entry has fromType 2. showView then decides for each row whether to draw a group
 * header and whether to show the switch. A header appears on the first row and wherever fromType
 * differs from the row above, so each fromType group must be contiguous in the list. A switch tap
 * posts the new state and, depending on the reply, either records it in the matching beans or
 * reverts the switch.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SaveDefaultParentsRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.List;

/**
 * 设置上级
 */
public class EstablishLeaderAdapter extends BaseAdapter {
    Context context;
    List<LeaderBean> list;
    private LayoutInflater mInflater;

    /**
     * Cached result of isHaveAssignLeader; getView refreshes it before every showView call,
     * because showView reads it to decide whether switches appear.
     */
    private boolean isHasAssignLeader = false;

    public EstablishLeaderAdapter(List<LeaderBean> leaderlist,
                                  Context context) {
        this.context = context;
        this.list = leaderlist;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates only when no recycled row is offered; otherwise the holder is taken back from
        // the row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.act_establish_leader_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recomputed on each bind so it follows changes to the list, at the cost of one scan of
        // the list per bound row.
        isHasAssignLeader = isHaveAssignLeader(list);

        showView(list, position, holder);
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        public TextView tv_leader_divide_line;
        public LinearLayout ll_leader_title;
        public TextView tv_title;
        public TextView tv_title_suffix;
        public ImageView iv_leader_icon;
        public TextView tv_leader_name;
        public SwitchCompat switch_choose_defaultleader;

        public ViewHolder(View convertView) {
            tv_leader_divide_line = (TextView) convertView.findViewById(R.id.tv_leader_divide_line);
            ll_leader_title = (LinearLayout) convertView.findViewById(R.id.ll_leader_title);
            tv_title = (TextView) convertView.findViewById(com.melvenix.lib.R.id.tv_title);
            tv_title_suffix = (TextView) convertView.findViewById(R.id.tv_title_suffix);
            iv_leader_icon = (ImageView) convertView.findViewById(R.id.iv_leader_icon);
            tv_leader_name = (TextView) convertView.findViewById(R.id.tv_leader_name);
            switch_choose_defaultleader = (SwitchCompat) convertView.findViewById(R.id.switch_choose_defaultleader);
        }
    }

    /**
     * Handles three cases: a list with a single entry, the first row of a longer list, and any
     * later row. The first two always draw the header; a later row draws it only when its fromType
     * differs from the row above. For example, fromTypes [1, 1, 2] put headers on rows 0 and 2
     * only.
     */
    private void showView(final List<LeaderBean> list, final int position, final ViewHolder holder) {
        // A null or empty list draws nothing and attaches no switch listener.
        if (list != null && list.size() > 0) {
            int fromType = list.get(position).fromType;
            // This single-entry branch gives the same result as the position-0 branch of the
            // longer list below.
            if (list.size() == 1) {
                if (fromType == 1) {
                    holder.tv_leader_divide_line.setVisibility(View.VISIBLE);
                    holder.ll_leader_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(R.string.contact_leader_default_leader);
                    holder.tv_title_suffix.setVisibility(View.VISIBLE);
                    holder.tv_title_suffix.setText(R.string.contact_leader_report_to_default_leaders);
                    holder.tv_leader_name.setText(list.get(position).personName);
                    ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);
                    // When no entry has fromType 2, both the switch and the suffix text are
                    // hidden, so a default leader cannot be toggled.
                    if (isHasAssignLeader) {
                        holder.switch_choose_defaultleader.setVisibility(View.VISIBLE);
                        // The switch is checked when the bean's type is 1;
                        // remoteSaveDefaultParents writes the same 1/0 encoding back on success.
                        holder.switch_choose_defaultleader.setChecked(list.get(position).type == 1);
                    } else {
                        holder.switch_choose_defaultleader.setVisibility(View.GONE);
                        holder.tv_title_suffix.setVisibility(View.GONE);
                    }
                } else {
                    // Any fromType other than 1 gets the assign-leader title and never shows a
                    // switch.
                    holder.tv_leader_divide_line.setVisibility(View.VISIBLE);
                    holder.ll_leader_title.setVisibility(View.VISIBLE);
                    holder.tv_title.setText(context.getString(R.string.contact_leader_assign_leader));
                    holder.tv_title_suffix.setVisibility(View.GONE);
                    holder.tv_leader_name.setText(list.get(position).personName);
                    ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);
                    holder.switch_choose_defaultleader.setVisibility(View.GONE);
                }
            } else { //size>1
                if (position == 0) {
                    if (fromType == 1) {
                        holder.tv_leader_divide_line.setVisibility(View.VISIBLE);
                        holder.ll_leader_title.setVisibility(View.VISIBLE);
                        holder.tv_title.setText(context.getString(R.string.contact_leader_default_leader));
                        holder.tv_title_suffix.setVisibility(View.VISIBLE);
                        holder.tv_title_suffix.setText(context.getString(R.string.contact_leader_report_to_default_leaders));
                        holder.tv_leader_name.setText(list.get(position).personName);
                        ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);
                        if (isHasAssignLeader) {
                            holder.switch_choose_defaultleader.setVisibility(View.VISIBLE);
                            holder.switch_choose_defaultleader.setChecked(list.get(position).type == 1);
                        } else {
                            holder.switch_choose_defaultleader.setVisibility(View.GONE);
                            holder.tv_title_suffix.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_leader_divide_line.setVisibility(View.VISIBLE);
                        holder.ll_leader_title.setVisibility(View.VISIBLE);
                        holder.tv_title.setText(R.string.contact_leader_assign_leader);
                        holder.tv_title_suffix.setVisibility(View.GONE);
                        holder.tv_leader_name.setText(list.get(position).personName);
                        ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);
                        holder.switch_choose_defaultleader.setVisibility(View.GONE);
                    }
                } else {
                    // Comparing with the row above tells whether this row continues a group or
                    // starts a new one.
                    int leftNextType = list.get(position - 1).fromType;
                    if (leftNextType == fromType) {
                        // When the row continues a group, the header is hidden and the title texts
                        // are left as they were.
                        holder.tv_leader_divide_line.setVisibility(View.GONE);
                        holder.ll_leader_title.setVisibility(View.GONE);
                        holder.tv_leader_name.setText(list.get(position).personName);
                        ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);

                        // Inside a group, the switch rule is the same as on a header row: it shows
                        // only for fromType 1, and only when an assigned leader exists.
                        if (fromType == 1) {
                            if (isHasAssignLeader) {
                                holder.switch_choose_defaultleader.setVisibility(View.VISIBLE);
                                holder.switch_choose_defaultleader.setChecked(list.get(position).type == 1);
                            } else {
                                holder.switch_choose_defaultleader.setVisibility(View.GONE);
                                holder.tv_title_suffix.setVisibility(View.GONE);
                            }
                        } else {
                            holder.switch_choose_defaultleader.setVisibility(View.GONE);
                        }
                    } else {
                        // A group boundary draws the same header the first row would draw for this
                        // fromType.
                        if (fromType == 1) {
                            holder.tv_leader_divide_line.setVisibility(View.VISIBLE);
                            holder.ll_leader_title.setVisibility(View.VISIBLE);
                            holder.tv_title.setText(context.getString(R.string.contact_leader_default_leader));
                            holder.tv_title_suffix.setVisibility(View.VISIBLE);
                            holder.tv_title_suffix.setText(context.getString(R.string.contact_leader_report_to_default_leaders));
                            holder.tv_leader_name.setText(list.get(position).personName);
                            ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);
                            if (isHasAssignLeader) {
                                holder.switch_choose_defaultleader.setVisibility(View.VISIBLE);
                                holder.switch_choose_defaultleader.setChecked(list.get(position).type == 1);
                            } else {
                                holder.switch_choose_defaultleader.setVisibility(View.GONE);
                                holder.tv_title_suffix.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_leader_divide_line.setVisibility(View.VISIBLE);
                            holder.ll_leader_title.setVisibility(View.VISIBLE);
                            holder.tv_title.setText(context.getString(R.string.contact_leader_assign_leader));
                            holder.tv_title_suffix.setVisibility(View.GONE);
                            holder.tv_leader_name.setText(list.get(position).personName);
                            ImageLoaderUtils.displayImageCircle(context, list.get(position).photoUrl, holder.iv_leader_icon);
                            holder.switch_choose_defaultleader.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The listener is replaced on each bind so a recycled switch posts for the person at
            // its current position. A CompoundButton toggles before running its click listener, so
            // isChecked already holds the new state when the request is built.
            holder.switch_choose_defaultleader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The person id comes from the bean at this position in the list captured for
                    // this bind.
                    remoteSaveDefaultParents(context, holder.switch_choose_defaultleader, list.get(position).personId);
                }
            });
        }
    }

    /**
     * Sends the switch's current state for one person: checked sends ptype 1, unchecked sends
     * ptype 0.
     */
    private void remoteSaveDefaultParents(final Context context, final SwitchCompat switchCompat, final String defaultParentId) {
        // Nothing is sent when StringUtils.isStickBlank reports the id as blank, so the switch
        // keeps its toggled state.
        if (!StringUtils.isStickBlank(defaultParentId)) {
            final int pType;
            if (switchCompat.isChecked()) {
                pType = 1;
            } else {
                pType = 0;
            }
            SaveDefaultParentsRequest request = new SaveDefaultParentsRequest();
            request.defaultParentId = defaultParentId;
            // ptype goes out as a string; a checked switch gives "1".
            request.ptype = "" + pType;
            NetInterface.doSimpleHttpRemoter(request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    // On failure the switch is set back to the opposite of the state that was
                    // sent, and a server-error toast is shown. On success the matching entries'
                    // type is updated to the state that was sent.
                    if (!r.isSuccess()) {
                        // revert the switch when the server rejects the change
                        if (pType == 1) {
                            // setChecked does not run the click listener, so reverting the switch
                            // does not send a second request.
                            switchCompat.setChecked(false);
                        } else {
                            switchCompat.setChecked(true);
                        }
                        ToastUtils.showMessage(context, context.getString(R.string.contact_error_server));
                    } else {
                        // Every bean with this personId is updated, not just the tapped row. No
                        // redraw is requested, because the switch already shows the sent state.
                        for (LeaderBean bean : list) {
                            if (defaultParentId.equals(bean.personId)) {
                                bean.type = pType;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true at the first entry whose fromType is 2, and false for a null or empty list.
     * Entries with other non-1 fromType values get the assign-leader title in showView but do not
     * count here.
     */
    private boolean isHaveAssignLeader(List<LeaderBean> leaderList) {
        if (leaderList != null) {
            for (int i = 0; i < leaderList.size(); i++) {
                if (leaderList.get(i).fromType == 2) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
