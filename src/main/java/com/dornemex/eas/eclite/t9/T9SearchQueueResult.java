package com.dornemex.eas.eclite.t9;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A set of persons still matching the words so far; EMPTY_SEARCH_RESULT (nothing matched yet)
 * restricts nobody. The collector of a search gathers its hits in result, in the order found.
 */
public class T9SearchQueueResult {

	public static final T9SearchQueueResult EMPTY_SEARCH_RESULT = new T9SearchQueueResult(false);

	/**
	 * Hits of a collector (adjustResult), in the order found.
	 */
	public final Map<T9SearchQueueResultData, Boolean> result = new LinkedHashMap<T9SearchQueueResultData, Boolean>();

	private final boolean restricted;
	private final Set<Integer> persons = new HashSet<Integer>();

	/**
	 * empty: true starts with no persons; false matches every person.
	 */
	public T9SearchQueueResult(boolean empty) {
		this.restricted = empty;
	}

	/**
	 * The persons both here and in data.
	 */
	public T9SearchQueueResult interSet(Set<Integer> data) {
		T9SearchQueueResult r = new T9SearchQueueResult(true);
		if (!restricted) {
			r.persons.addAll(data);
		} else {
			for (Integer id : data) {
				if (persons.contains(id)) {
					r.persons.add(id);
				}
			}
		}
		return r;
	}

	public boolean isEmpty() {
		return restricted && persons.isEmpty();
	}

	/**
	 * Records every person of found as a hit with the matched lengths of its words.
	 */
	public void adjustResult(T9SearchQueueResult found, Integer[] match) {
		for (Integer id : found.persons) {
			result.put(new T9SearchQueueResultData(id, match), Boolean.TRUE);
		}
	}
}
