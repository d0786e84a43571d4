/*
 * Book category id and name, ordered ascending by seq when sorted.
 */
package cn.org.renreto.lib.entity;

import android.support.annotation.NonNull;

public class BookCategory implements Comparable<BookCategory> {
    public String id;
    public String name;
    public int seq;

    @Override
    public int compareTo(@NonNull BookCategory o) {
        return seq - o.seq;
    }
}
