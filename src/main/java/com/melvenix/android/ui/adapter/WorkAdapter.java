package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Action;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.fragment.DiscussTaskFragment;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.utils.DateUtils;

import java.util.List;

public class WorkAdapter extends CursorAdapter {

	/**
	 * Used as the context for progress dialogs, network requests, toasts and starting the
	 * discussion and profile screens.
	 */
	public Activity mActivity;
	private Category mCategory;
	private LayoutInflater mLayoutInflater;
	/**
	 * Local store for this category's messages; rows are deleted from it only after the server
	 * accepts an update.
	 */
	private WorkDataHelper mWorkDataHelper;
	/**
	 * Shared by every row: each done or ignore click replaces it.
	 */
	private HttpClientKDCommonPostPacket packet;
	/**
	 * Holds the sender of the most recently bound row only; click listeners read the sender from
	 * their own message instead.
	 */
	private User user;
	/**
	 * One dialog field for all rows, so a callback dismisses whichever dialog was shown last, not
	 * necessarily the one its own click opened.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Sent as the update type with every done or ignore request: "ignore" for the IGNORE category
	 * and "undo" for every other category.
	 */
	private String type = "undo";

	public WorkAdapter(Activity pActivity, Category pCategory) {
		// Starts with no cursor and without auto-requery, so the list stays empty until a cursor
		// is supplied through the CursorAdapter API.
		super(pActivity, null, false);
		this.mActivity = pActivity;
		this.mCategory = pCategory;
		this.mLayoutInflater = pActivity.getLayoutInflater();
		mWorkDataHelper = new WorkDataHelper(pActivity, pCategory);
		if(mCategory.equals(Category.Todo.IGNORE)){
			type = "ignore";
		}else{
			type = "undo";
		}
		
	}

	public Object getItem(int position) {
		mCursor.moveToPosition(position);
		return TodoMessage.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		// The inflated view has no tag yet; getHolder creates and attaches the ViewHolder on the
		// first bind.
		return mLayoutInflater.inflate(R.layout.work_item, null);
	}

	  @Override
	    public void bindView(View view, final Context context, Cursor cursor) {
	        final TodoMessage todoMessage = TodoMessage.fromCursor(cursor);

	        // A row that yields no message leaves the view untouched, so a recycled view keeps
	        // what it last showed.
	        if (null == todoMessage) {
	            return;
	        }
	        ViewHolder viewHolder = getHolder(view);
	        if (viewHolder == null) {
	            return;
	        }

	        if (viewHolder.content != null) {
	        	
	            // For example, head "Review" and content "check [ok]" give "Review : check [ok]";
	            // the pattern then matches each bracketed run without whitespace, here "[ok]", for
	            // ExpressionUtil to turn into spans.
	            Object[] objects = new Object[]{todoMessage.getContentHead(), todoMessage.getContent()};
	            String content = String.format("%s : %s", objects);
	            SpannableString spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
	            viewHolder.content.setText(spannableString, null, null);
	            viewHolder.title.setText(todoMessage.getTitle());
	            String pro_url = "";
		        // Without a sender the default name string is shown and the portrait is loaded
		        // from an empty URL.
		        String username = context.getString(R.string.ext_188);
		        user = todoMessage.getFrom_user();
		        if(user !=null){
					pro_url = user.profileImageUrl;
					username = user.screenName ;
				}
				
		        ImageLoaderUtils.displayImageCircle(context, pro_url, viewHolder.portrait);
				viewHolder.tv_username.setText(username);
				viewHolder.tv_update_time.setText(DateUtils.getRelativeDateUnYear(todoMessage.getUpdateDate()));

				List<Action> actions = todoMessage.getActions();
				
				// UNDO shows the action footer and hides the summary of a completed action.
				if(mCategory.equals(Category.Todo.UNDO)){
					viewHolder.menu_layout.setVisibility(View.VISIBLE);
					viewHolder.show_layout.setVisibility(View.GONE);
					
					
					// With no actions, all slots and both dividers become INVISIBLE rather than
					// GONE, so the row keeps its height.
					if(actions!=null && actions.size()>0){
						int action_count = actions.size();
						viewHolder.work_line2.setVisibility(View.VISIBLE);
						switch (action_count) {
						// One action: done goes into view_3; view_2 holds the comment button for
						// task messages and is otherwise invisible, keeping done at the right
						// edge.
						case 1:
							
							viewHolder.view_1.setVisibility(View.GONE);
							viewHolder.work_line1.setVisibility(View.GONE);
							viewHolder.view_3.setVisibility(View.VISIBLE);
							viewHolder.tv_done.setText(actions.get(0).getTitle());
							viewHolder.view_1.removeAllViews();
							viewHolder.view_2.removeAllViews();
							viewHolder.view_3.removeAllViews();
							// -1, -1 is MATCH_PARENT for width and height. Each slot is cleared
							// first because a view that still has a parent cannot be added to
							// another one.
							viewHolder.view_3.addView(viewHolder.done_view, -1, -1);
							if(todoMessage.getFromType().equals("task")){
								viewHolder.img_comment.setBackgroundResource(R.drawable.task_tip_discuss);
								if(todoMessage.getTaskCommentCount()>0){
									viewHolder.tv_comment.setText(String.valueOf(todoMessage.getTaskCommentCount()));
								}else{
									viewHolder.tv_comment.setText(R.string.work_1);
								}
								
								viewHolder.view_2.removeAllViews();
								viewHolder.view_2.addView(viewHolder.comment_view, -1, -1);
								viewHolder.view_2.setVisibility(View.VISIBLE);
							}else{
								viewHolder.view_2.setVisibility(View.INVISIBLE);
							}
							
							
							break;
						case 2:
						// Two or three actions: done goes into view_2, ignore into view_3, and for
						// task messages comment into view_1; with three actions only the first two
						// get buttons.
						case 3:
							
							viewHolder.view_3.setVisibility(View.VISIBLE);
							viewHolder.view_2.setVisibility(View.VISIBLE);
							viewHolder.tv_done.setText(actions.get(0).getTitle());
							viewHolder.tv_ignore.setText(actions.get(1).getTitle());

							viewHolder.view_1.removeAllViews();
							viewHolder.view_2.removeAllViews();
							viewHolder.view_3.removeAllViews();
							
							
							viewHolder.view_2.addView(viewHolder.done_view, -1, -1);
							viewHolder.view_3.addView(viewHolder.ignore_view, -1, -1);
							
					if(todoMessage.getFromType().equals("task")){
								
							viewHolder.img_comment.setBackgroundResource(R.drawable.task_tip_discuss);
							if(todoMessage.getTaskCommentCount()>0){
								viewHolder.tv_comment.setText(String.valueOf(todoMessage.getTaskCommentCount()));
							}else{
								viewHolder.tv_comment.setText(R.string.ext_189);
							}
							
							viewHolder.view_1.addView(viewHolder.comment_view, -1, -1);
							viewHolder.view_1.setVisibility(View.VISIBLE);
							viewHolder.work_line1.setVisibility(View.VISIBLE);
							
							
						}else{
							// For non-task messages view_1 and its divider collapse, leaving done
							// and ignore to share the footer.
							viewHolder.view_1.setVisibility(View.GONE);
							viewHolder.work_line1.setVisibility(View.GONE);
						}
							break;

						default:
							break;
						}
					}else{
						viewHolder.view_1.setVisibility(View.INVISIBLE);
						viewHolder.view_2.setVisibility(View.INVISIBLE);
						viewHolder.view_3.setVisibility(View.INVISIBLE);
						viewHolder.work_line1.setVisibility(View.INVISIBLE);
						viewHolder.work_line2.setVisibility(View.INVISIBLE);
					}
					
				}else if(mCategory.equals(Category.Todo.IGNORE)){

					// IGNORE offers only the first action's button, in view_3, with the comment
					// button in view_2 for task messages.
					viewHolder.menu_layout.setVisibility(View.VISIBLE);
					viewHolder.show_layout.setVisibility(View.GONE);
					if(actions!=null && actions.size()>0){
						int action_count = actions.size();
						viewHolder.work_line2.setVisibility(View.VISIBLE);
						if(action_count >0){
							viewHolder.view_1.setVisibility(View.GONE);
							viewHolder.work_line1.setVisibility(View.GONE);
							viewHolder.view_3.setVisibility(View.VISIBLE);
							viewHolder.tv_done.setText(actions.get(0).getTitle());
							viewHolder.view_3.removeAllViews();
							viewHolder.view_3.addView(viewHolder.done_view, -1, -1);
						}
						if(todoMessage.getFromType().equals("task")){
							
							viewHolder.img_comment.setBackgroundResource(R.drawable.task_tip_discuss);
							if(todoMessage.getTaskCommentCount()>0){
								viewHolder.tv_comment.setText(String.valueOf(todoMessage.getTaskCommentCount()));
							}else{
								viewHolder.tv_comment.setText(R.string.ext_189);
							}
							
							viewHolder.view_2.removeAllViews();
							viewHolder.view_2.addView(viewHolder.comment_view, -1, -1);
							viewHolder.view_2.setVisibility(View.VISIBLE);
						}else{
							viewHolder.view_2.setVisibility(View.INVISIBLE);
						}
						
					}else{
						// Without actions, comment moves into view_3 as the only button and the
						// other slots and both dividers are removed; non-task messages end with an
						// invisible view_3.
						viewHolder.view_2.setVisibility(View.GONE);
						
						viewHolder.view_1.setVisibility(View.GONE);
						viewHolder.work_line1.setVisibility(View.GONE);
						viewHolder.work_line2.setVisibility(View.GONE);
						
						if(todoMessage.getFromType().equals("task")){
							viewHolder.img_comment.setBackgroundResource(R.drawable.task_tip_discuss);
							if(todoMessage.getTaskCommentCount()>0){
								viewHolder.tv_comment.setText(String.valueOf(todoMessage.getTaskCommentCount()));
							}else{
								viewHolder.tv_comment.setText(R.string.ext_189);
							}
							viewHolder.view_2.removeAllViews();
							viewHolder.view_3.removeAllViews();
							viewHolder.view_3.addView(viewHolder.comment_view, -1, -1);
							viewHolder.view_3.setVisibility(View.VISIBLE);
						}else
							viewHolder.view_3.setVisibility(View.INVISIBLE);
					}

				}else{
					// Other categories show which action was taken and when instead of buttons;
					// the name falls back to the work_2 string when the message has none.
					viewHolder.menu_layout.setVisibility(View.GONE);
					viewHolder.show_layout.setVisibility(View.VISIBLE);
					
					
					String actName = AndroidUtils.s(R.string.work_2);
					if(todoMessage != null && StringUtils.hasText(todoMessage.getActName())){
						actName = todoMessage.getActName();
					}
					viewHolder.done_icon.setText(actName);
					if(todoMessage!=null && todoMessage.getActDate()!=null){
						// actDate is read with the pattern "yyyy-MM-dd HH:mm:ss". Without a date
						// the time line is hidden.
						String time = DateUtils.getRelativeDateUnYearByFormat(todoMessage.getActDate(), "yyyy-MM-dd HH:mm:ss");
						viewHolder.done_time.setText(time);
						viewHolder.done_time.setVisibility(View.VISIBLE);
					}else{
						viewHolder.done_time.setVisibility(View.GONE);
					}
					
				}
				
				viewHolder.done_view.setOnClickListener(new View.OnClickListener() {
					

					public void onClick(View v) {
						//完成
						if (todoMessage != null) {
							
							// Needs a non-null first action; its act id is what gets posted.
							// Otherwise the click does nothing.
							if(todoMessage.getActions()!=null && todoMessage.getActions().size()>=1 && todoMessage.getActions().get(0)!=null){
								mProgressDialog = new ProgressDialog(mActivity);
								mProgressDialog.setMessage(context.getString(R.string.ext_190));
								mProgressDialog.setCanceledOnTouchOutside(false);
								mProgressDialog.show();
								packet = TaskBusinessPacket.updateToDoList(todoMessage.getTodoId(), type,  todoMessage.getActions().get(0).getActId());
								HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity, new GJHttpCallBack<HttpClientKDCommonPostPacket> () {

									public void onFail(int id, HttpClientKDCommonPostPacket failedPacket,
											AbsException exception) {
										// On failure the dialog closes and a timeout toast
										// appears; the local row is kept so the user can retry.
										if(mProgressDialog!=null && mProgressDialog.isShowing()){
											mProgressDialog.dismiss();
										}
										ToastUtils.showMessage(mActivity, mActivity.getString(R.string.conn_timeout),0);
									}

									public void onSuccess(int id, HttpClientKDCommonPostPacket resultPacket) {
										// The local row is deleted whether or not the activity is
										// finishing, and the list is refreshed only when a row was
										// actually removed.
										int result = mWorkDataHelper.deleteByTodoId(todoMessage.getTodoId());
										if (result > 0) {
											notifyDataSetChanged();
										}
										if (!ActivityUtils.isActivityFinishing(mActivity)) {
											if(mProgressDialog!=null && mProgressDialog.isShowing()){
												mProgressDialog.dismiss();
											}
											
										}
									}
								});
							}
						}
					}
					
					
				});
				viewHolder.ignore_view.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						//忽略
						if (todoMessage != null) {
							
							// Ignore needs at least two actions and posts the second action's act
							// id.
							if(todoMessage.getActions()!=null && todoMessage.getActions().size()>=2 && todoMessage.getActions().get(1)!=null){
								mProgressDialog = new ProgressDialog(mActivity);
								mProgressDialog.setMessage(context.getString(R.string.ext_190));
								mProgressDialog.setCanceledOnTouchOutside(false);
								mProgressDialog.show();
								packet = TaskBusinessPacket.updateToDoList(todoMessage.getTodoId(), type,  todoMessage.getActions().get(1).getActId());
								HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mActivity, new GJHttpCallBack<HttpClientKDCommonPostPacket> () {

									public void onFail(int id, HttpClientKDCommonPostPacket failedPacket,
											AbsException exception) {
										if(mProgressDialog!=null && mProgressDialog.isShowing()){
											mProgressDialog.dismiss();
										}
										ToastUtils.showMessage(mActivity, mActivity.getString(R.string.conn_timeout),0);
									}

									public void onSuccess(int id, HttpClientKDCommonPostPacket resultPacket) {
										// Here, unlike done, the local row is deleted only while
										// the activity is not finishing.
										if (!ActivityUtils.isActivityFinishing(mActivity)) {
											if(mProgressDialog!=null && mProgressDialog.isShowing()){
												mProgressDialog.dismiss();
											}
											
										
										int result = mWorkDataHelper.deleteByTodoId(todoMessage.getTodoId());
										if (result > 0) {
											notifyDataSetChanged();
										}
										}
									}
								});
							}
						}
					}
					
					
				});
				viewHolder.comment_view.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {

						//跳转到讨论
						Intent intent = new Intent(mActivity, DiscussTaskFragment.class);
						intent.putExtra("category", mCategory);
						intent.putExtra("todo_id", todoMessage.getTodoId());
						intent.putExtra("task_id", todoMessage.getFromId());
						mActivity.startActivity(intent);
						
					}
					
					
				});
				
				viewHolder.portrait.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						// Nothing happens without a sender or when the cache holds no person for
						// the sender's id.
						User temp = todoMessage.getFrom_user();
						if(temp == null){
							return;
						}
						PersonDetail p = Cache.getPersonByWbUserId(temp.id);
						if(p != null){
							ActivityIntentTools.gotoPersonInfoActivity(mActivity, p.id, p);
						}
						
					}
					
					
				});

				viewHolder.layout_workcontent.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						// Only task messages open the discussion, here also passing the comment
						// count; any other message shows the ext_191 toast.
						if(todoMessage != null && todoMessage.getFromType().equals("task")){
							Intent intent = new Intent(mActivity, DiscussTaskFragment.class);
							intent.putExtra("category", mCategory);
							intent.putExtra("task_id", todoMessage.getFromId());
							intent.putExtra("todo_id", todoMessage.getTodoId());
							intent.putExtra("comment_count", todoMessage.getTaskCommentCount());
							mActivity.startActivity(intent);
						}else{
							ToastUtils.showMessage(mActivity, context.getString(R.string.ext_191));
						}
						
					}
					
					
				});
			}
	    }

	/**
	 * Caches one row's child views plus its own three footer buttons, so bindView can move the
	 * buttons between slots without inflating them again.
	 */
	private class ViewHolder {
        HighLightTextView content;
        TextView title;
        LinearLayout menu_layout;
        LinearLayout show_layout;
        LinearLayout layout_workcontent;
        TextView done_icon;
        TextView done_time;
        TextView tv_update_time;
        TextView tv_username;
        ImageView portrait;
        RelativeLayout view_1;
        RelativeLayout view_2;
        RelativeLayout view_3;
        View work_line1;
		View work_line2;
        View ignore_view;
        View done_view;
        View comment_view;
        TextView tv_comment;
        TextView tv_done;
        TextView tv_ignore;
        
        TextView img_comment;
        TextView img_done;
        TextView img_ignore;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.work_title);
            content = (HighLightTextView) view.findViewById(R.id.work_content);
            menu_layout = (LinearLayout)view.findViewById(R.id.menu_layout);
            show_layout = (LinearLayout)view.findViewById(R.id.show_layout);
            layout_workcontent = (LinearLayout) view.findViewById(R.id.layout_workcontent);
            done_icon = (TextView) view.findViewById(R.id.done_icon);
            done_time = (TextView) view.findViewById(R.id.done_time);
            tv_update_time = (TextView) view.findViewById(R.id.update_time);
            tv_username = (TextView) view.findViewById(R.id.username);
            portrait = (ImageView) view.findViewById(R.id.work_item_iv_avatar);
            view_1 = (RelativeLayout) view.findViewById(R.id.view_1);
            view_2 = (RelativeLayout) view.findViewById(R.id.view_2);
            view_3 = (RelativeLayout) view.findViewById(R.id.view_3);
            work_line1 = view.findViewById(R.id.work_line_1);
            work_line2 = view.findViewById(R.id.work_line_2);
            // All three footer buttons come from one layout and start unattached; bindView decides
            // which slot, if any, each one occupies.
            ignore_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
            done_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
            comment_view = mLayoutInflater.inflate(R.layout.work_footer_item, null);
            
            tv_comment = (TextView) comment_view.findViewById(R.id.wrok_footer_item_text);
            tv_done = (TextView) done_view.findViewById(R.id.wrok_footer_item_text);
            tv_ignore = (TextView) ignore_view.findViewById(R.id.wrok_footer_item_text);
            
            img_comment = (TextView) comment_view.findViewById(R.id.wrok_footer_item_icon);
            img_done = (TextView) done_view.findViewById(R.id.wrok_footer_item_icon);
            img_ignore = (TextView) ignore_view.findViewById(R.id.wrok_footer_item_icon);
            // Done and ignore icons are fixed here; the comment icon is set during binding.
            img_done.setBackgroundResource(R.drawable.task_tip_ok);
            img_ignore.setBackgroundResource(R.drawable.task_tip_ignore);
        }
    }
	/**
	 * Creates the holder lazily on the first bind of a view and stores it in the tag, so later
	 * binds of the same view reuse it.
	 */
	private ViewHolder getHolder(View view) {
		
	    ViewHolder holder = (ViewHolder) view.getTag();
	    if (null == holder) {
	        holder = new ViewHolder(view);
	        view.setTag(holder);
	    }
	    return holder;
	}
}
