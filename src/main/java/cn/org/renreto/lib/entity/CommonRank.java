/*
 * Ranking entry for a user with avatar, name and value; sorting orders entries ascending by
 * ranking.
 */
package cn.org.renreto.lib.entity;

import android.support.annotation.NonNull;

public class CommonRank implements Comparable<CommonRank>{
    public int ranking;
    public String userId;
    public String avatar;
    public String name;
    public int value;

    @Override
    public int compareTo(@NonNull CommonRank o) {
        return ranking - o.ranking;
    }
}
