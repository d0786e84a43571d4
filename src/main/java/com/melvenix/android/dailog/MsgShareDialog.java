/*
 * Share dialog body for forwarding a received message or news item. createContentView inflates the
 * layout and caches the header icon, name, size and edit views; the init methods only fill those
 * views, so they depend on it having run first. initShareContentByMsg picks a header layout and
 * title label from the message type, then passes the title to initShareTitle from BaseShareDialog.
 * initShareNews fills the same header for a news share and hides the input box.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.im.entity.ImageTextMsgEntity;

public class MsgShareDialog extends BaseShareDialog {

    private ImageView icon;

    private TextView tvName;

    private TextView tvSize;

    private View headerView;

    private EditText editInput;

    public MsgShareDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createContentView() {
        View convertView = LayoutInflater.from(mAct).inflate(R.layout.biz_dialog_share_msg, null);

        headerView = convertView.findViewById(R.id.dialog_share_header);
        icon = (ImageView) convertView.findViewById(R.id.dialog_share_header_icon);
        tvName = (TextView) convertView.findViewById(R.id.dialog_share_header_name);
        tvSize = (TextView) convertView.findViewById(R.id.dialog_share_header_size);
        editInput = (EditText) convertView.findViewById(R.id.dialog_share_edit);

        return convertView;
    }


    @Override
    public String getEditTextString() {
        // Leading and trailing spaces are removed, so an input of only spaces yields "".
        return editInput.getText().toString().trim();
    }


    @Override
    public void initShareContentByMsg(RecMessageItem message, Group group) {
        if (message == null) {
            return;
        }
        // Pre-fills the note with the message text; the news branch below clears and hides it
        // again.
        editInput.setText(message.content);
        // The title is formatted in two steps: here with the company name, then in each branch
        // with a type label. A type not listed below keeps the result of this first step only.
        String title = String.format(mAct.getString(R.string.share_to_im), Me.get().getCurrentCompanyName());
        switch (message.msgType) {
            case 2:
                headerView.setVisibility(View.GONE);
                title = String.format(title, mAct.getString(R.string.text_im));
                break;
            case 4: {
                headerView.setVisibility(View.VISIBLE);
                title = String.format(title, mAct.getString(R.string.pic_im));
                tvName.setText(message.content);
                tvSize.setText(StringUtils.getFileSize(String.valueOf(message.msgLen)));

                ImageController.Image img = new ImageController.Image();
                img.msgId = message.msgId;
                img.isGif = message.isGif;
                // For bgType "1" the image keeps its default width and height; any other value
                // asks for ImageController's big size.
                if (!"1".equalsIgnoreCase(message.bgType)) {
                    img.width = ImageController.BigSize.x;
                    img.height = ImageController.BigSize.y;
                }
                String imgUrl = ImageUtils.makeImageUrl(img);

                ImageLoaderUtils.displayImage(mAct, imgUrl, icon, R.drawable.common_img_place_pic);
            }
                break;
            case 6:
            case 8:
            case 10:
            case 15:
                // Image-text types with no paramJson are shown like plain text: no header, text
                // label.
                if (TextUtils.isEmpty(message.paramJson)) {
                    headerView.setVisibility(View.GONE);
                    title = String.format(title, mAct.getString(R.string.text_im));
                    break;
                }
                headerView.setVisibility(View.VISIBLE);

                ImageTextMsgEntity itemE = new ImageTextMsgEntity(message);
                // Only the first attachment is shown. When attaches is null the method returns
                // here, with no title set and no cursor move.
                if (itemE.attaches != null) {
                    title = String.format(title, mAct.getString(R.string.news_im));
                    editInput.setText("");
                    editInput.setVisibility(View.GONE);
                    tvName.setText(VerifyTools.trim(itemE.attaches.get(0).title));
                    tvSize.setText(VerifyTools.trim(itemE.attaches.get(0).text));
                    String imageUrl = itemE.attaches.get(0).imageUrl;
                    // An empty attachment image falls back to the group's avatar.
                    if (VerifyTools.isEmpty(imageUrl)) imageUrl = ImageLoaderUtils.getGroupAvatar(group);
                    ImageLoaderUtils.displayImage(mAct, imageUrl, icon, R.drawable.common_img_place_pic);
                } else {
                    return;
                }
                break;
        }
        initShareTitle(title);
        // 设置editView的cousor默认在内容最后
        DeviceTool.setEditTextIndex(editInput);
    }

    /**
     * 初始化分享图文消息。
     *
     * @param newsTitle 标题
     * @param newsContent 内容
     */
    public void initShareNews(String newsTitle, String newsContent) {
        // Sets neither the title nor the header visibility; it clears and hides the input and
        // shows the app icon with the given texts.
        editInput.setText("");
        editInput.setVisibility(View.GONE);
        tvName.setText(VerifyTools.trim(newsTitle));
        tvSize.setText(VerifyTools.trim(newsContent));
        icon.setImageResource(R.drawable.app_icon);
    }
}
