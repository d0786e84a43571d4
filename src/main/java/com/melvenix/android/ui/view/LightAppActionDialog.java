/*
 * A dialog showing a grid of GetActionUnderTakerParams.UnderTaker entries, backed by one
 * LightAppActionAdapter that lives as long as the dialog. setData swaps the list and refreshes the
 * grid. The caller's item click listener is set directly on the grid, so it receives grid
 * positions. Touching outside the dialog closes it.
 */
package com.melvenix.android.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.melvenix.android.ui.adapter.LightAppActionAdapter;
import com.melvenix.client.R;

import java.util.List;

/**
 * Lets the user choose which light app handles an action when several can.
 */
public class LightAppActionDialog extends Dialog {
    private final LightAppActionAdapter mAdapter = new LightAppActionAdapter();
    private final GridView mGrid;

    public LightAppActionDialog(Context context) {
        super(context, R.style.light_app_action_dialog);
        setContentView(R.layout.dialog_light_app_action);
        setCanceledOnTouchOutside(true);
        // The grid comes from the inflated layout, so setContentView must run before this lookup.
        mGrid = (GridView) findViewById(R.id.light_app_action_grid);
        mGrid.setAdapter(mAdapter);
    }

    public void setData(List<GetActionUnderTakerParams.UnderTaker> data) {
        mAdapter.setData(data);
        // notifyDataSetChanged makes the grid rebuild its cells from the new list.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGrid.setOnItemClickListener(listener);
    }
}
