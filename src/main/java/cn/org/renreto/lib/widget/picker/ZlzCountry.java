/*
 * Plain data for a three-level place tree, country to provinces to cities, held in public fields
 * that whoever builds the tree fills. Each level's toString returns only its name, so a list or
 * spinner that shows items by toString displays that name.
 */
package cn.org.renreto.lib.widget.picker;

import java.util.List;

/**
 * A country of /zlz/user/listArea with its provinces and their cities; shown by name in the
 * address picker.
 */
public class ZlzCountry {

    public String countryCode;
    public String countryName;
    public List<ZlzProvince> provinceList;

    @Override
    public String toString() {
        return countryName;
    }

    public static class ZlzProvince {
        public String provinceCode;
        public String provinceName;
        public List<ZlzCity> cityList;

        @Override
        public String toString() {
            return provinceName;
        }
    }

    public static class ZlzCity {
        public String cityCode;
        public String cityName;

        public ZlzCity() {
        }

        public ZlzCity(String cityCode, String cityName) {
            this.cityCode = cityCode;
            this.cityName = cityName;
        }

        @Override
        public String toString() {
            return cityName;
        }
    }
}
