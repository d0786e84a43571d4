package cn.org.renreto.lib.widget.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // the pull indicator is the list's first row, as in the library: rows are clicked at their position + 1
        lv.addHeaderView(new View(context), null, false);
        return lv;
    }
}
