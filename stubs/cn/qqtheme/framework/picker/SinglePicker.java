// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, real): one wheel over a list of items (shown by toString()).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.List;

import cn.qqtheme.framework.popup.ConfirmPopup;

public class SinglePicker<T> extends ConfirmPopup<NumberPicker> {
    private final List<T> items;
    private OnItemPickListener<T> onItemPickListener;
    private NumberPicker wheel;
    private int selectedIndex;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    @Override
    public SinglePicker<T> setTitleText(CharSequence titleText) {
        super.setTitleText(titleText);
        return this;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (wheel != null) wheel.setValue(index);
    }

    @Override
    protected NumberPicker makeCenterView() {
        // The library draws its own wheel view; this stub shows the items in a platform
        // NumberPicker instead.
        wheel = new NumberPicker(activity);
        String[] names = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < names.length; i++) names[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.min(selectedIndex, names.length - 1));
        return wheel;
    }

    @Override
    protected void onSubmit() {
        selectedIndex = wheel.getValue();
        if (onItemPickListener != null && selectedIndex < items.size()) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
