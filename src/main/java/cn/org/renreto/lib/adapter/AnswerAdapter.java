/*
 * Binds CommentInfo answers to list rows showing avatar, name, relative time, content and the
 * question's title. The current user's id is read once when the QAFragment constructor runs and
 * decides, row by row, whether the operate button appears. Taps on that button go back to the
 * QAFragment: deleting when the answer is the user's own, replying otherwise.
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
import cn.org.renreto.lib.fragment.QAFragment;
import cn.org.renreto.lib.model.CommentInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

public class AnswerAdapter extends BaseAdapter<CommentInfo> {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Defaults to empty so the ask label is blank when the single-argument constructor is used.
     */
    private String mQuestionTitle = "";

    /**
     * Stays null with the single-argument constructor, so no row shows the operate button then.
     */
    private String mUserId;

    private QAFragment mQAFragment;

    public AnswerAdapter(Context context) {

        super(context);

        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);

    }

    public AnswerAdapter(Context context, String mQuestionTitle, QAFragment qaFragment) {

        super(context);

        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);

        this.mQuestionTitle = mQuestionTitle;
        this.mQAFragment = qaFragment;
        // Read once here; if the current user changes later, rows still compare against this id.
        this.mUserId = ZlzBase.ins().mKdAction.getCurUser().userId;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            // Inflated without a parent view.
            convertView = mLayoutInflater.inflate(R.layout.layout_qa_answer_item, null);

            holder.answer_item_avater = getViewById(convertView, R.id.answer_item_avater);
            holder.answer_item_name = getViewById(convertView, R.id.answer_item_name);
            holder.answer_item_status = getViewById(convertView, R.id.answer_item_status);
            holder.answer_item_operate = getViewById(convertView, R.id.answer_item_operate);
            holder.answer_item_time = getViewById(convertView, R.id.answer_item_time);
            holder.answer_item_content = getViewById(convertView, R.id.answer_item_content);
            holder.answer_item_ask = getViewById(convertView, R.id.answer_item_ask);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // dataSet is the list held by BaseAdapter.
        final CommentInfo mBean = dataSet.get(position);

        GlideUtils.loadHead(mContext, mBean.getUserAvatar(), holder.answer_item_avater);

        holder.answer_item_name.setText(mBean.getUserName());
        // The null check comes first so a missing user id hides the button instead of throwing.
        if(mUserId != null && mUserId.equals(mBean.getUserId())){
            holder.answer_item_operate.setText("删除");
            holder.answer_item_operate.setVisibility(View.VISIBLE);
        }else {
            holder.answer_item_operate.setVisibility(View.GONE);
        }
        holder.answer_item_operate.setTag(mBean);
        // With no fragment the tap does nothing; the id comes from the tag and the reply name from
        // the row bound at this bind, both the same answer.
        holder.answer_item_operate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (mQAFragment == null) {
                    return;
                }
                CommentInfo data = (CommentInfo) v.getTag();
                if(mUserId.equals(data.getUserId())){
                    mQAFragment.delAnswer(data.getId());
                }else {
                    mQAFragment.sendAnswer(data.getId(),mBean.getUserName());
                }
            }
        });
        // Creation time is rendered as relative chat-style text by TimeUtils.
        holder.answer_item_time.setText(TimeUtils.wechat_comment_str(mBean.getCreateTime()));

        holder.answer_item_ask.setText(mQuestionTitle);



        // The answer text sits inside the message object, not on CommentInfo itself.
        holder.answer_item_content.setText(mBean.getMsg().getContent());

        return convertView;
    }

    public class ViewHolder {
        ImageView answer_item_avater;
        TextView answer_item_name;
        ImageView answer_item_status;
        TextView answer_item_operate;
        TextView answer_item_time;
        TextView answer_item_content;

        TextView answer_item_ask;
    }
}
