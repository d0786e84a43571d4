/*
 * Renders comment rows, each holding either text or a voice clip, with an author line and a
 * timestamp. For voice comments, a tappable area hands playback to a shared PlayVoiceView. The
 * author line adds a teacher-review suffix when the comment comes from a teacher. Each row's voice
 * area is tagged with its CommentInfo, so the click handler plays the clip of the item currently
 * bound.
 */
package cn.org.renreto.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.model.CommentInfo;
import cn.org.renreto.lib.utils.PlayVoiceView;
import cn.org.renreto.lib.utils.TimeUtils;

public class CommentAdapter extends BaseAdapter<CommentInfo>{
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private PlayVoiceView mPlayVoiceView;

	public CommentAdapter(Context context, PlayVoiceView playVoiceView) {
		super(context);
		mContext = context;
		mPlayVoiceView = playVoiceView;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.layout_comment_item, null);
			holder.teacher_name = (TextView) getViewById(convertView, R.id.teacher_name);
			holder.comment_content = (TextView) getViewById(convertView, R.id.comment_content);
			holder.voice_layout = (RelativeLayout) getViewById(convertView, R.id.voice_layout);
			holder.voice_img = (ImageView) getViewById(convertView, R.id.voice_img);
			holder.voice_time = (TextView) getViewById(convertView, R.id.voice_time);
			holder.play_voice_txt = (TextView) getViewById(convertView, R.id.play_voice_txt);
			holder.item_time = (TextView) getViewById(convertView, R.id.item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentInfo mBean = dataSet.get(position);
		// A teacher with a name gets the name plus "老师点评", and a teacher without one gets just
		// "老师点评". Anyone else gets their name, or an empty string so recycled text is cleared.
		if(mBean.isTeacher()){
			if(!TextUtils.isEmpty(mBean.getUserName())){
				holder.teacher_name.setText(mBean.getUserName()+"老师点评");
			}else{
				holder.teacher_name.setText("老师点评");
			}
		}else{
			if(!TextUtils.isEmpty(mBean.getUserName())){
				holder.teacher_name.setText(mBean.getUserName());
			}else{
				holder.teacher_name.setText("");
			}
		}
		
		// Type 2 marks a voice comment: its duration is shown and the text view hidden; any other
		// type shows the message text instead.
		if(mBean.getType() == 2){
			holder.voice_layout.setVisibility(View.VISIBLE);
			holder.comment_content.setVisibility(View.GONE);
			holder.voice_time.setText(TimeUtils.formatTime(mBean.getMsg().getTimelong()));
		}else{
			holder.voice_layout.setVisibility(View.GONE);
			holder.comment_content.setVisibility(View.VISIBLE);
			holder.comment_content.setText(mBean.getMsg().getContent());
		}
		holder.item_time.setText(TimeUtils.wechat_comment_str(mBean.getCreateTime()));
		// The listener is set on text rows too, but a GONE layout receives no clicks.
		holder.voice_layout.setTag(mBean);
		holder.voice_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommentInfo data = (CommentInfo) v.getTag();
				// v is the voice layout itself, and findViewById on a view matches its own id, so
				// this returns v; the image and time views are its children.
				RelativeLayout voice_layout = (RelativeLayout) v.findViewById(R.id.voice_layout);
				ImageView voice_img = (ImageView) v.findViewById(R.id.voice_img);
				TextView voice_time = (TextView) v.findViewById(R.id.voice_time);
				int time = data.getMsg().getTimelong();
				String url = data.getMsg().getVoiceUrl();
				voice_time.setText(TimeUtils.formatTime(time));
				// The shared PlayVoiceView receives this row's views together with the clip url
				// and duration.
				mPlayVoiceView.setVoice(voice_layout,voice_img,voice_time, url, time, url);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView teacher_name;
		TextView comment_content;
		RelativeLayout voice_layout;
		ImageView voice_img;
		TextView voice_time;
		TextView play_voice_txt;
		TextView item_time;
	}
}
