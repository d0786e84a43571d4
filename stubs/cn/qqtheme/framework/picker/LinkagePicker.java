// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, real): two or three linked wheels (e.g. province, city, county) fed by a DataProvider; items shown by toString().
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.popup.ConfirmPopup;

public class LinkagePicker<Fst, Snd, Trd> extends ConfirmPopup<LinearLayout> {
    protected DataProvider<Fst, Snd, Trd> provider;
    private OnPickListener<Fst, Snd, Trd> onPickListener;
    private NumberPicker first, second, third;
    private int firstIndex, secondIndex, thirdIndex;

    public LinkagePicker(Activity activity, DataProvider<Fst, Snd, Trd> provider) {
        super(activity);
        this.provider = provider;
    }

    public void setOnPickListener(OnPickListener<Fst, Snd, Trd> listener) {
        onPickListener = listener;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex, int thirdIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.thirdIndex = thirdIndex;
        refresh();
    }

    private static void fill(NumberPicker wheel, List<?> items, int index) {
        String[] names = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < names.length; i++) names[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.min(index, names.length - 1));
    }

    private <E> List<E> orEmpty(List<E> list) {
        return list == null ? Collections.<E>emptyList() : list;
    }

    private void refresh() {
        if (first == null) return;
        List<Fst> firsts = orEmpty(provider.provideFirstData());
        firstIndex = Math.max(0, Math.min(firstIndex, firsts.size() - 1));
        fill(first, firsts, firstIndex);
        List<Snd> seconds = orEmpty(provider.provideSecondData(firstIndex));
        secondIndex = Math.max(0, Math.min(secondIndex, seconds.size() - 1));
        fill(second, seconds, secondIndex);
        if (!provider.isOnlyTwo()) {
            List<Trd> thirds = orEmpty(provider.provideThirdData(firstIndex, secondIndex));
            thirdIndex = Math.max(0, Math.min(thirdIndex, thirds.size() - 1));
            fill(third, thirds, thirdIndex);
        }
    }

    /**
     * The library draws its own wheel view; this stub uses the platform NumberPicker, with
     * wrap-around turned off.
     */
    private NumberPicker wheel(final int level) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (level == 0) {
                    firstIndex = newVal;
                    secondIndex = 0;
                    thirdIndex = 0;
                } else if (level == 1) {
                    secondIndex = newVal;
                    thirdIndex = 0;
                } else {
                    thirdIndex = newVal;
                }
                refresh();
            }
        });
        return wheel;
    }

    @Override
    protected LinearLayout makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        first = wheel(0);
        second = wheel(1);
        layout.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (!provider.isOnlyTwo()) {
            third = wheel(2);
            layout.addView(third, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (onPickListener == null) return;
        List<Fst> firsts = orEmpty(provider.provideFirstData());
        List<Snd> seconds = orEmpty(provider.provideSecondData(firstIndex));
        List<Trd> thirds = provider.isOnlyTwo() ? Collections.<Trd>emptyList() : orEmpty(provider.provideThirdData(firstIndex, secondIndex));
        onPickListener.onPicked(firstIndex < firsts.size() ? firsts.get(firstIndex) : null,
                secondIndex < seconds.size() ? seconds.get(secondIndex) : null,
                thirdIndex < thirds.size() ? thirds.get(thirdIndex) : null);
    }

    public interface DataProvider<Fst, Snd, Trd> {
        boolean isOnlyTwo();

        List<Fst> provideFirstData();

        List<Snd> provideSecondData(int firstIndex);

        List<Trd> provideThirdData(int firstIndex, int secondIndex);
    }

    public interface OnPickListener<Fst, Snd, Trd> {
        void onPicked(Fst first, Snd second, Trd third);
    }
}
