/*
 * Shows app-center rows straight from a database Cursor. Each row is turned into a PortalModel and
 * drawn by AppCenterNormalViewHolder.bindAppCenterViewHolder. That call receives the show type,
 * the position, whether mXTAppChooseDaoHelper holds the app id, and whether the row is the last
 * one. The adapter starts without a cursor, so one has to be set on it before any rows appear. Row
 * actions reach the IListener, which is passed through to the view holder on every bind.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

public class AppCenterAdapter extends CursorAdapter {

    public interface IListener {
        void onItemAddBtnClick(int pos, PortalModel portalModel);

        void onItemChangeClick(int pos, PortalModel portalModel);

        void onItemDeleteClick(int pos, PortalModel portalModel);

        void onItemShowAppClick(int pos, PortalModel portalModel);

        void onItemOpenApp(int pos, PortalModel portalModel);

        void onItemClick(int pos, PortalModel model);
    }

    private Activity mAct = null;
    private LayoutInflater mInflater;
    private AppCenterDataHelper mDataHelper;
    private XTAppChooseDaoHelper mXTAppChooseDaoHelper = new XTAppChooseDaoHelper("");
    private IListener mListener;
    private boolean isfromSearchActivity;
    private int mShowType;

    public AppCenterAdapter(Activity act, AppCenterDataHelper helper, int showType) {
        // Starts with a null cursor and autoRequery off, so the list stays empty until a cursor is
        // set on the adapter.
        super(act, null, false);
        mAct = act;
        mInflater = LayoutInflater.from(act);
        mDataHelper = helper;
        mShowType = showType;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void setIsfromSearchActivity(boolean fromSearchActivity) {
        this.isfromSearchActivity = fromSearchActivity;
    }

    /**
     * A negative position returns null. Otherwise the adapter's cursor is moved to pos and read,
     * which changes that cursor's current row.
     */
    @Override
    public Object getItem(int pos) {
        PortalModel model = null;
        if (pos < 0) {
            model = null;
        } else {
            Cursor cursor = getCursor();
            mCursor.moveToPosition(pos);
            model = PortalModel.fromCursorIndex(cursor);
        }
        return model;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.app_center_normal_list_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AppCenterNormalViewHolder viewHolder;
        // The view holder is created once per inflated view and kept in its tag, so later binds of
        // the same view reuse it.
        if (view.getTag() == null) {
            viewHolder = new AppCenterNormalViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppCenterNormalViewHolder) view.getTag();
        }
        int pos = cursor.getPosition();
        PortalModel model = PortalModel.fromCursorIndex(cursor);
        boolean appAdded = false;
        if (mXTAppChooseDaoHelper.query(model.getAppId()) != null) {
            appAdded = true;
        }
        // True for every row except the final one. With 5 rows, positions 0 to 3 give true and
        // position 4 gives false.
        boolean isNotTheLastOne = pos != (cursor.getCount() - 1) ? true : false;
        viewHolder.bindAppCenterViewHolder(mShowType, mAct, model, pos, appAdded, isNotTheLastOne, mListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose id is not app_center_list_item is dropped. The superclass then
        // creates a fresh row through newView instead of binding into a view of another shape.
        if ((convertView != null) && ((R.id.app_center_list_item != convertView.getId()))) {
            return super.getView(position, null, parent);
        } else {
            return super.getView(position, convertView, parent);
        }
    }

}
