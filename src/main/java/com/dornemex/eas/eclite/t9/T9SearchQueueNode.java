package com.dornemex.eas.eclite.t9;

/**
 * A step of the breadth-first T9 search: which word node is tried, from which input position
 * (begin), how many characters the previous word matched, and the persons still in the running.
 */
public class T9SearchQueueNode {

	public final T9SearchQueueNode parent;
	public final T9FirstTrie currentNode;
	public final int begin;
	public final int matchLength;
	public final T9SearchQueueResult lastSearchResult;
	public final int currentWord;

	public T9SearchQueueNode(T9SearchQueueNode parent, T9FirstTrie currentNode, int begin, int matchLength,
			T9SearchQueueResult lastSearchResult, int currentWord) {
		this.parent = parent;
		this.currentNode = currentNode;
		this.begin = begin;
		this.matchLength = matchLength;
		this.lastSearchResult = lastSearchResult;
		this.currentWord = currentWord;
	}
}
