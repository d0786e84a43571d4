/*
 * Binds course questions to rows with the asker's avatar, name, relative time, question text and a
 * nested list of answers, and sends the row's action button to QAFragment. The current user's id
 * is read once in each constructor. Own questions get a delete action; otherwise a reply action
 * appears when ZlzConstants.mQAManager is true, and the button is hidden in the remaining case.
 * Each bind creates a new AnswerAdapter for the NoScrollerListView. Button taps are ignored when
 * the adapter was built without a fragment.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.ZlzConstants;
import cn.org.renreto.lib.fragment.QAFragment;
import cn.org.renreto.lib.model.CourseQAResponse;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.NoScrollerListView;

public class QAAdapter extends BaseAdapter<CourseQAResponse> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mUserId;
    private QAFragment qaFragment;

    public QAAdapter(Context context) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The user id is captured once here, and every row compares question owners against this
        // stored value.
        mUserId = ZlzBase.ins().mKdAction.getCurUser().userId;
    }

    public QAAdapter(Context context,QAFragment qaFragment) {
        super(context);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mUserId = ZlzBase.ins().mKdAction.getCurUser().userId;
        this.qaFragment=qaFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to reuse the layout is inflated and its holder cached. Otherwise the holder
        // is read back from the recycled view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.layout_qa_item, null);
            holder.question_item_avater = (ImageView) getViewById(convertView, R.id.question_item_avater);
            holder.question_item_name = (TextView) getViewById(convertView, R.id.question_item_name);
            holder.question_item_status = (ImageView) getViewById(convertView, R.id.question_item_status);
            holder.question_item_operate = (TextView) getViewById(convertView, R.id.question_item_operate);
            holder.question_item_time = (TextView) getViewById(convertView, R.id.question_item_time);
            holder.question_item_content = (TextView) getViewById(convertView, R.id.question_item_content);
            holder.item_answer_list = (NoScrollerListView) getViewById(convertView, R.id.item_answer_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseQAResponse mBean = dataSet.get(position);
        GlideUtils.loadHead(mContext, mBean.getUserAvatar(), holder.question_item_avater);
        holder.question_item_name.setText(mBean.getUserName());
        // The ownership check comes before the manager flag, so a manager sees delete, not reply,
        // on their own questions. Calling equals on the cached id means a question with a null
        // user id simply does not match.
        if (mUserId.equals(mBean.getUserId())) {
            holder.question_item_operate.setText("删除");
            holder.question_item_operate.setVisibility(View.VISIBLE);
        } else if (ZlzConstants.mQAManager) {
            holder.question_item_operate.setText("回复");
            holder.question_item_operate.setVisibility(View.VISIBLE);
        } else {
            holder.question_item_operate.setVisibility(View.GONE);
        }
        holder.question_item_time.setText(TimeUtils.wechat_comment_str(mBean.getCreateTime()));
        holder.question_item_content.setText(mBean.getMsg().getContent());
        // A null comment list hides the nested list. A non-null list, even an empty one, gets a
        // new AnswerAdapter built with the question text and fragment and filled through addData.
        if (mBean.getCommentList() != null) {
            AnswerAdapter answerAdapter = new AnswerAdapter(mContext, mBean.getMsg().getContent(),qaFragment);
            holder.item_answer_list.setAdapter(answerAdapter);
            answerAdapter.addData(mBean.getCommentList());
            answerAdapter.notifyDataSetChanged();
            holder.item_answer_list.setVisibility(View.VISIBLE);
        } else {
            holder.item_answer_list.setVisibility(View.GONE);
        }
        // The question is stored on the button so the handler reads the row's item from the tag at
        // tap time.
        holder.question_item_operate.setTag(mBean);
        holder.question_item_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the single-argument constructor leaves qaFragment null, and in that case
                // the tap returns without any action.
                if (qaFragment == null) {
                    return;
                }
                CourseQAResponse data = (CourseQAResponse) view.getTag();
                // The owner test is repeated at click time. The owner deletes the question by id;
                // anyone else replies, passing the question id and the asker's name.
                if (mUserId.equals(data.getUserId())) {
                    qaFragment.delQuestion(data.getId());
                } else {
                    qaFragment.sendAnswer(data.getId(),mBean.getUserName());
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView question_item_avater;
        TextView question_item_name;
        ImageView question_item_status;
        TextView question_item_operate;
        TextView question_item_time;
        TextView question_item_content;
        NoScrollerListView item_answer_list;
    }

}
