/*
 * Binds a file chat bubble. bindData writes the file name, a size string from
 * StringUtils.getFileSize and an icon chosen by extension. It then keeps the entity as the
 * layout's tag, so a tap hands the view and the entity to the callback.
 */
package com.galvonex.im.ui.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.FileMsgEntity;
import com.galvonex.im.ui.chat.adapter.data.ContentHolder;
import com.galvonex.im.ui.chat.adapter.listener.FileMsgListener;

public class FileMsgHolder extends ContentHolder {
    private TextView fileName;
    private TextView fileSize;
    private ImageView fileIcon;
    private View layout;

    /**
     * May be null, in which case taps are ignored.
     */
    private FileMsgListener.FileMsgCallBack callBack;

    public FileMsgHolder(View itemView, FileMsgListener.FileMsgCallBack callBack) {
        super(itemView);
        fileName =  itemView.findViewById(R.id.fileName);
        fileSize =  itemView.findViewById(R.id.fileSize);
        fileIcon =  itemView.findViewById(R.id.fileIcon);
        layout =  itemView.findViewById(R.id.layout);
        this.callBack = callBack;
    }

    public void bindData(FileMsgEntity fileMsgEntity) {
        // A null entity leaves all views unchanged.
        if(fileMsgEntity != null) {

            setText(fileName,fileMsgEntity.name);
            setText(fileSize, StringUtils.getFileSize(fileMsgEntity.size));
            fileIcon.setImageResource(ImageUitls.getFileIconRes(fileMsgEntity.ext, false));
            // The tap handler reads the entity from this tag and passes the tapped view along with
            // it to the callback.
            layout.setTag(fileMsgEntity);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack!=null) {
                        FileMsgEntity entity = (FileMsgEntity) v.getTag();
                        callBack.onClick(v, entity);
                    }
                }
            });
        }
    }

    /**
     * Empty or null text clears the view, so a recycled row shows no text left from a previous message.
     */
    private void setText(TextView textView,String text){
        if (!TextUtils.isEmpty(text)){
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

}
