/*
 * Binds each TopicVo to a row: the name wrapped in # marks, the admin names joined after a label,
 * and a top badge shown only when top is 1.
 */
package cn.org.renreto.lib.moments.management;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.moments.entity.TopicVo;
import cn.org.renreto.lib.moments.entity.UserVo;

public class TopicAdapter extends BaseRecyclerViewAdapter<TopicVo> {
    @Override
    public int getLayoutId() {
        return R.layout.item_topic;
    }

    public TopicAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, TopicVo data, int position) {
        TextView tvTopicName = holder.getView(R.id.tv_topic_name);
        TextView tvTopicAdmin = holder.getView(R.id.tv_topic_admin);
        TextView tvTopicTop = holder.getView(R.id.tv_topic_top);
        // For example, a topic named news shows as #news#.
        tvTopicName.setText("#" + data.name + "#");
        String admins = "管理员：";
        // With null or empty admins the label shows alone. Otherwise names are joined with 、:
        // admins A and B build "管理员：A、B、", and the step below removes the last separator.
        if (data.admins != null) {
            for (UserVo userInfoVo : data.admins) {
                admins += (userInfoVo.name + "、");
            }
            if (admins.endsWith("、")) {
                admins = admins.substring(0, admins.length() - 1);
            }
        }
        tvTopicAdmin.setText(admins);
        // Any value of top other than 1 hides the badge.
        tvTopicTop.setVisibility(data.top == 1 ? View.VISIBLE : View.GONE);
    }
}
