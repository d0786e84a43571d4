/*
 * Renders a ButtonBean as one button row. Binding sets the label, and a tap posts a
 * GoToCreateDeptGroupEvent through BusProvider. DeptGroupListActivity subscribes to that event and
 * opens the group creation screen for the department it has recorded as selected.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;

import me.drakeet.multitype.ItemViewProvider;

public class ButtonBeanViewProvider extends ItemViewProvider<ButtonBean, ButtonBeanViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected ButtonBeanViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_button_bean, parent, false);
        return new ButtonBeanViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ButtonBeanViewProvider.ViewHolder holder, @NonNull ButtonBean buttonBean) {
        holder.button.setText(buttonBean.getButtonText());
        // The listener is replaced on every bind because recycled holders are reused for new rows.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data. The activity uses its own stored selection, so a tap
                // with no department chosen does nothing.
                BusProvider.postOnMain(new GoToCreateDeptGroupEvent());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        ViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }
}
