package cn.org.renreto.lib.utils.downloader;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * @ClassName: ViewAware
 * @Description: Wrapper for Android {@link android.view.View View}. Keeps weak references of View to prevent memory
 * leaks.
 */
public class ViewAware {
    protected Reference<View> viewRef;
    /**
     * Set when constructed with null. This tells a view that was never given apart from one the GC
     * has since cleared.
     */
    private boolean emptyView = false;

    /**
     * Constructor
     *
     * @param view {@link android.view.View View} object to work with
     */
    public ViewAware(View view) {
        if (view == null) {
            emptyView = true;
        } else {
            viewRef = new WeakReference<View>(view);
        }
    }

    /**
     * Returns wrapped {@link android.view.View View} object
     *
     * @return {@link android.view.View View} object
     */
    public View getWrappedView() {
        return emptyView ? null : viewRef.get();
    }

    /**
     * Is view collected by GC
     *
     * @return <b>true</b> - if wrapped {@link android.view.View View} has been collected by GC, otherwise
     * <b>false</b>
     */
    public boolean isCollected() {
        // A null view never counts as collected; only a cleared weak reference returns true.
        return !emptyView && viewRef.get() == null;
    }

    /**
     * Returns id of wrapped {@link android.view.View View}
     *
     * @return Wrapped view id
     */
    public int getId() {
        if (emptyView) {
            // With no view, the wrapper's own identity hash serves as the id. So the id changes
            // once the view is collected.
            return super.hashCode();
        } else {
            View view = viewRef.get();
            return view == null ? super.hashCode() : view.hashCode();
        }
    }
}
