// Stand-in for MultiType 2.x (me.drakeet.multitype): marker for list items.
package me.drakeet.multitype;

public interface Item {
}
