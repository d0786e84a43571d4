/*
 * Event carrying a library sort type given at construction.
 */
package cn.org.renreto.lib.entity.event;

public class LibrarySortEvent {
    public int sortType;

    public LibrarySortEvent(int type) {
        sortType = type;
    }
}
