package cn.org.renreto.lib.widget.TagView;

/**
 * One tag of a TagCloudLinkView: its text.
 */
public class Tag {

    private final String text;

    public Tag(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
