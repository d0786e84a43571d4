/*
 * Read-only model of a check-in promotion: id, title, content, picture id and a list of buttons,
 * filled by Gson from the attendanceActivity JSON in Sign.constructJson. Each button carries a
 * placement, background style strings, a Text with its content and normal and pressed styles, and
 * an Appendage with title, content, picture id and URL. There are no setters or checks, so any
 * field missing from the JSON stays null.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class CheckinAd  implements IProguardKeeper {
    private String id;
    private String title;
    private String content;
    private String picId;
    /**
     * Null rather than empty when the JSON has no buttons array.
     */
    private List<Button> buttons;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicId() {
        return picId;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    /**
     * Button styles are kept as the raw strings received, with separate values for the normal and
     * pressed states.
     */
    public static class Button implements IProguardKeeper {
        private String location;
        private String normalBackgroundStyle;
        private String pressedBackgroundStyle;
        private Text text;
        private Appendage appendage;

        public Text getText() {
            return text;
        }

        public String getLocation() {
            return location;
        }

        public String getNormalBackgroundStyle() {
            return normalBackgroundStyle;
        }

        public String getPressedBackgroundStyle() {
            return pressedBackgroundStyle;
        }

        public Appendage getAppendage() {
            return appendage;
        }
    }

    public static class Text implements IProguardKeeper {
        private String content;
        private String normalStyle;
        private String pressedStyle;

        public String getContent() {
            return content;
        }

        public String getNormalStyle() {
            return normalStyle;
        }

        public String getPressedStyle() {
            return pressedStyle;
        }
    }

    /**
     * Extra content attached to a button: a title, text, picture id and URL.
     */
    public static class Appendage implements IProguardKeeper {
        private String title;
        private String content;
        private String picId;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPicId() {
            return picId;
        }

        public String getUrl() {
            return url;
        }
    }
}
