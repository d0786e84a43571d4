package com.dornemex.eas.eclite.t9;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Letter trie of the words at one word position; every node knows the persons whose word starts
 * with the letters leading to it.
 */
public class T9WordTrie {

	public SparseArray<T9WordTrie> next;

	private final Set<Integer> persons = new HashSet<Integer>();

	public void insert(String word, int personId) {
		T9WordTrie node = this;
		for (int i = 0; i < word.length(); i++) {
			int index = T9Utils.getIndex(word.charAt(i));
			if (node.next == null) {
				node.next = new SparseArray<T9WordTrie>();
			}
			T9WordTrie child = node.next.get(index);
			if (child == null) {
				child = new T9WordTrie();
				node.next.put(index, child);
			}
			child.persons.add(personId);
			node = child;
		}
	}

	public Set<Integer> getAllData() {
		return persons;
	}
}
