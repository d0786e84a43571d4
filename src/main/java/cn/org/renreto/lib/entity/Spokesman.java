/*
 * Orders participants by ascending role, so comparing role 2 with role 4 returns -2 and the role-2
 * person sorts first.
 */
package cn.org.renreto.lib.entity;

import android.support.annotation.NonNull;

import cn.org.renreto.common.ZlzUserInfo;

public class Spokesman extends ZlzUserInfo implements Comparable<Spokesman>{
    public int role; //int    2: 默认授课老师,3 : 助教, 4: 同学

    @Override
    public int compareTo(@NonNull Spokesman o) {
        return role - o.role;
    }
}
