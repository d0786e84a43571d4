/*
 * Binds a merged-message entity to a chat row: it sets the title, shows the merged content in up
 * to four lines with an end ellipsis once the text reaches four lines, widens the enclosing
 * layouts, and sends clicks to the callback. The constructor looks up the views once. bindData
 * runs for each row and resets both text views, the view tag and the click listener each time.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.melvenix.client.R;
import com.galvonex.im.entity.MergeMsgEntitiy;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.MergeMsgListener;

public class MergeMsgHolder extends ContentHolder {

    public EllipsizedMultilineTextView mergeMsgContent;
    public TextView mergeMsgTitle;

    public View mergeMsgView;

    /**
     * May be null, in which case clicks on the merged view do nothing.
     */
    private MergeMsgListener.MergeMsgCallBack callBack;

    public MergeMsgHolder(Activity activity, View mergeMsgViewHolder, MergeMsgListener.MergeMsgCallBack callBack) {
        super(mergeMsgViewHolder);
        this.callBack = callBack;
        mergeMsgContent =(EllipsizedMultilineTextView) mergeMsgViewHolder.findViewById(R.id.mergeMsgContent);
        mergeMsgTitle = (TextView) mergeMsgViewHolder.findViewById(R.id.mergeMsgTitle);
        mergeMsgView = mergeMsgViewHolder.findViewById(R.id.fag_chatting_msg_item_mergemsg);

    }

    /**
     * A null entity leaves the views untouched. An empty title or content clears that view, so no
     * text of a previous message remains.
     */
    public void bindData(final MergeMsgEntitiy entitiy) {
        if (entitiy == null) {
            return;
        }
        if (!TextUtils.isEmpty(entitiy.title)) {
            mergeMsgTitle.setText(entitiy.title);
        } else {
            mergeMsgTitle.setText("");
        }
        // Runs on every bind, including when the content is empty.
        resizeLayout(entitiy.isLeftShow());
        if (!TextUtils.isEmpty(entitiy.mergeContent)) {

            // Only one trailing newline is removed, so "a\n\n" becomes "a\n". The entity field
            // itself is changed, so a later bind of the same entity sees the trimmed text.
            if (entitiy.mergeContent.endsWith("\n")) {
                entitiy.mergeContent = entitiy.mergeContent.substring(0, entitiy.mergeContent.length() - 1);
            }

            mergeMsgContent.setText(entitiy.mergeContent);
            mergeMsgContent.setMaxLines(4);
            // Captured so the posted runnable works with the text of this bind.
            final String text = entitiy.mergeContent;
            // The line count is only known after the view has been laid out, so the check is
            // posted to run afterwards. With four or more lines, the text is set again through the
            // view's two-argument setText, which is given the measured width.
            mergeMsgContent.post(new Runnable() {
                @Override
                public void run() {
                    if(mergeMsgContent.getLineCount() >= 4){
                        mergeMsgContent.setText(text,mergeMsgContent.getWidth());
                        mergeMsgContent.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });
        } else {
            mergeMsgContent.setText("");
        }
        // The listener reads the entity from the view's tag when clicked, so it always gets the
        // entity from the latest bind.
        mergeMsgView.setTag(entitiy);
        mergeMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    MergeMsgEntitiy entitiy=(MergeMsgEntitiy) v.getTag();
                    callBack.onClick(entitiy);
                }
            }
        });
    }

    /**
     * Sets the parent and grandparent of the merged view to MATCH_PARENT width, and for a
     * right-side message also the next ancestor when there is one. The parent and grandparent must
     * exist and be ViewGroups with layout params.
     */
    private void resizeLayout(boolean isLeftShow){
        ViewGroup rootView = (ViewGroup) mergeMsgView.getParent();
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootView.setLayoutParams(layoutParams);

        ViewGroup contentView = (ViewGroup) rootView.getParent();
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentView.setLayoutParams(contentParams);

        // 右边
        if(!isLeftShow){
            View rootRootView =(View) contentView.getParent();
            if(rootRootView != null){
                ViewGroup.LayoutParams rootRootParams = rootRootView.getLayoutParams();
                rootRootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                rootRootView.setLayoutParams(rootRootParams);
            }
        }
    }
}
