package cn.org.renreto.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating-group list of the online / offline study lists.
 */
public class FloatingListView extends FloatingGroupExpandableListView {

    public FloatingListView(Context context) {
        super(context);
    }

    public FloatingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
