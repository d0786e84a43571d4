/*
 * Selectable option with an id, a type code and a sort key, where sorting orders options ascending
 * by sort. filterOption picks the options of one type from a mixed list. getSexOptions builds its
 * fixed list with the plain constructor, which sets only id and name. toString returns the name,
 * so anything that renders options through toString shows their names.
 */
package cn.org.renreto.lib.entity;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class InfoOption implements Comparable<InfoOption> {
    public int id;
    public int type;
    public int sort;
    public String typeName;
    public String name;

    @Override
    public int compareTo(@NonNull InfoOption o) {
        return sort - o.sort;
    }

    public static final int TYPE_RANK = 1;
    public static final int TYPE_CARD = 2;
    public static final int TYPE_COMPANY_BUSINESS = 3;
    public static final int TYPE_EMPLOYEE_NUMBER = 4;

    public static final int TYPE_SEX = 10001;


    /**
     * Source-retention IntDef lets lint check that filterOption gets one of these type constants;
     * nothing of it is kept at run time.
     */
    @IntDef({TYPE_RANK, TYPE_CARD, TYPE_COMPANY_BUSINESS, TYPE_EMPLOYEE_NUMBER, TYPE_SEX})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionType {
    }


    public InfoOption() {
    }

    public InfoOption(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns a new list, empty for a null input, in input order: types 1, 2, 1 filtered by 1 give
     * the first and third option.
     */
    public static ArrayList<InfoOption> filterOption(List<InfoOption> list, @OptionType int type) {
        ArrayList<InfoOption> res = new ArrayList<>();
        if (list != null) {
            for (InfoOption option : list) {
                if (option.type == type)
                    res.add(option);
            }
        }
        return res;
    }

    /**
     * Builds a fresh list on each call with ids 1 to 3 in that order.
     */
    public static ArrayList<InfoOption> getSexOptions() {
        ArrayList<InfoOption> res = new ArrayList<>();
        res.add(new InfoOption(1, "男"));
        res.add(new InfoOption(2, "女"));
        res.add(new InfoOption(3, "未设置"));
        return res;
    }

}
