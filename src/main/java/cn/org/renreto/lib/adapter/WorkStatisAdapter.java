/*
 * Fills one row of a class task statistics list for each GroupJobStatResponse entry: avatar, name,
 * total score, expected versus actual submission counts, excellent count, and an unsubmitted count
 * computed as their difference. Rows reuse inflated views through a ViewHolder kept in the view's
 * tag. A reminder button appears only when expected and actual counts differ. Its click passes the
 * entry's user id to WorkStatisActivity.noticeUser unless the entry is already marked as reminded.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.WorkStatisActivity;
import cn.org.renreto.lib.model.GroupJobStatResponse;
import cn.org.renreto.lib.utils.glide.GlideUtils;

/**
 * 班级任务统计adapter
 * 对应 layout_statis_item
 */
public class WorkStatisAdapter extends BaseAdapter<GroupJobStatResponse> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Receives reminder clicks; only the two-argument constructor sets it.
     */
    private WorkStatisActivity mActivity;

    public WorkStatisAdapter(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public WorkStatisAdapter(Context context, WorkStatisActivity activity) {
        super(context);
        mContext = context;
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so a new row is inflated and
        // its child views are looked up once and cached in a holder stored as the view's tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_statis_item, null);

            holder.item_avater = (ImageView) convertView.findViewById(R.id.item_avater);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_score = (TextView) convertView.findViewById(R.id.item_score);
            holder.item_count = (TextView) convertView.findViewById(R.id.item_count);
            holder.tv_excellent = (TextView) convertView.findViewById(R.id.tv_excellent);
            holder.tv_notice = (TextView) convertView.findViewById(R.id.tv_notice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GroupJobStatResponse mBean = dataSet.get(position);

        GlideUtils.loadHead(mContext, mBean.getAvatar(), holder.item_avater);

        holder.item_title.setText(mBean.getName());

        holder.item_score.setText(mContext.getString(R.string.score_total, "" + mBean.getTotalScore()));

        holder.item_count.setText(mContext.getString(R.string.homework_count_str, "" + mBean.getShouldCount(), "" + mBean.getActualCount()));

        // Derived from the two counts, e.g. 30 expected and 27 submitted gives 3 unsubmitted; no
        // clamping is applied, so the value follows whatever the counts are.
        int unSubmit = mBean.getShouldCount() - mBean.getActualCount();

        holder.tv_excellent.setText(mContext.getString(R.string.homework_excellent_str, "" + mBean.getExcellentCount(), "" + unSubmit));

        // The remind flag is compared with the string "1"; any other value, including null, gives
        // the active button text and background.
        if ("1".equals(mBean.getHasRemind())) {
            holder.tv_notice.setText("已提醒");
            holder.tv_notice.setBackgroundResource(R.drawable.nocorner_grey_bg);
        } else {
            holder.tv_notice.setText("提醒");
            holder.tv_notice.setBackgroundResource(R.drawable.nocorner_btn_bg);
        }

        // Equal counts hide the button, e.g. 30 of 30 submitted, and any difference shows it; both
        // branches set visibility because a recycled row may carry the other state.
        if (mBean.getShouldCount() == mBean.getActualCount()) {
            holder.tv_notice.setVisibility(View.GONE);
        } else {
            holder.tv_notice.setVisibility(View.VISIBLE);
        }

        // The tag carries the row's entry to the click listener, so the user id is read from the
        // clicked view itself.
        holder.tv_notice.setTag(mBean);

        holder.tv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GroupJobStatResponse data = (GroupJobStatResponse) view.getTag();

                // Clicks on an already reminded row do nothing; the button still receives them,
                // because only its text and background change.
                if (!"1".equals(mBean.getHasRemind())) {
                    mActivity.noticeUser(data.getUserId());
                }

            }
        });


        return convertView;
    }

    public class ViewHolder {
        ImageView item_avater;
        TextView item_title;
        TextView item_score;
        TextView item_count;
        TextView tv_excellent;
        TextView tv_notice; //提醒
    }

}
