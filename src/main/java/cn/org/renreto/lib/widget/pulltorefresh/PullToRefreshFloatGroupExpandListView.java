/*
 * Pull-to-refresh around a FloatingGroupExpandableListView created from the wrapper's XML
 * attributes; the list-view base class allows pulls at the list's first or last row.
 */
package cn.org.renreto.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.org.renreto.lib.widget.FloatingGroupExpandableListView;

public class PullToRefreshFloatGroupExpandListView extends PullToRefreshAdapterViewBase<FloatingGroupExpandableListView> {

    public PullToRefreshFloatGroupExpandListView(Context context) {
        super(context);
    }

    public PullToRefreshFloatGroupExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FloatingGroupExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new FloatingGroupExpandableListView(context, attrs);
    }
}
