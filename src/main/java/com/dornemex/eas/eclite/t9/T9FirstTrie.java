package com.dornemex.eas.eclite.t9;

import android.util.SparseArray;

/**
 * One word position of the names' pinyin (e.g. "zhang san" has two): trie holds the words at this
 * position, next the following positions keyed by the first letter of the next word.
 */
public class T9FirstTrie {

	public SparseArray<T9FirstTrie> next;

	public final T9WordTrie trie = new T9WordTrie();

	/**
	 * Adds a person under its pinyin, whose words are separated by blanks.
	 */
	public void insert(String pinyin, T9Person person) {
		T9FirstTrie node = this;
		for (String word : pinyin.trim().toLowerCase().split("\\s+")) {
			if (word.length() == 0) {
				continue;
			}
			int key = T9Utils.getIndex(word.charAt(0));
			if (node.next == null) {
				node.next = new SparseArray<T9FirstTrie>();
			}
			T9FirstTrie child = node.next.get(key);
			if (child == null) {
				child = new T9FirstTrie();
				node.next.put(key, child);
			}
			child.trie.insert(word, person.id);
			node = child;
		}
	}
}
