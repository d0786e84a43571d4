/*
 * Feeds three linked wheels from one country list: the second wheel shows the chosen country's
 * provinces and the third that province's cities.
 */
package cn.org.renreto.lib.widget.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.picker.LinkagePicker;

/**
 * Picks a city: country, province and city wheels over the area list of the education server.
 */
public class ZlzAddressPicker extends LinkagePicker<ZlzCountry, ZlzCountry.ZlzProvince, ZlzCountry.ZlzCity> {

    public ZlzAddressPicker(Activity activity, final List<ZlzCountry> countries) {
        super(activity, new DataProvider<ZlzCountry, ZlzCountry.ZlzProvince, ZlzCountry.ZlzCity>() {
            @Override
            public boolean isOnlyTwo() {
                // False keeps the third wheel.
                return false;
            }

            @Override
            public List<ZlzCountry> provideFirstData() {
                return countries;
            }

            @Override
            public List<ZlzCountry.ZlzProvince> provideSecondData(int firstIndex) {
                // An index past the end or a null list gives an empty list, so the wheel shows
                // nothing rather than failing.
                List<ZlzCountry.ZlzProvince> list = firstIndex < countries.size() ? countries.get(firstIndex).provinceList : null;
                return list == null ? new ArrayList<ZlzCountry.ZlzProvince>() : list;
            }

            @Override
            public List<ZlzCountry.ZlzCity> provideThirdData(int firstIndex, int secondIndex) {
                // Cities reuse the province lookup, so an invalid country index also ends in an
                // empty list.
                List<ZlzCountry.ZlzProvince> provinces = provideSecondData(firstIndex);
                List<ZlzCountry.ZlzCity> list = secondIndex < provinces.size() ? provinces.get(secondIndex).cityList : null;
                return list == null ? new ArrayList<ZlzCountry.ZlzCity>() : list;
            }
        });
    }
}
