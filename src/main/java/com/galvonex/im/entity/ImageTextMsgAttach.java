/*
 * A serializable holder for one item of an image-text message; ImageTextMsgEntity fills it,
 * setting imageUrl and imageID only when picUrl is not blank.
 */
package com.galvonex.im.entity;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.io.Serializable;
import java.util.List;

public class ImageTextMsgAttach implements Serializable {
    public String title;
    public String date;
    public String text;

    public String picUrl;
    public String url;

    public String imageUrl;

    private static final long serialVersionUID = 236082967848215820L;

    public ImageUitls.ImageStatus imageStatus;
    public String imageID;
    public String appid;

    public List<ModelButton> buttons;
}
