package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One name/value parameter of a request. Pair.p(..).p(..).get() builds an array.
 */
public class Pair {

	public static final Pair[] EMPTY_PAIRS = new Pair[0];

	public final String name;
	public final String value;

	public Pair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public static PairGen p(String name, Object value) {
		return new PairGen().p(name, value);
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}

	public static class PairGen {
		private final List<Pair> pairs = new ArrayList<Pair>();

		/**
		 * A null value stays null, so the sender skips it.
		 */
		public PairGen p(String name, Object value) {
			pairs.add(new Pair(name, value == null ? null : String.valueOf(value)));
			return this;
		}

		public Pair[] get() {
			return pairs.toArray(new Pair[pairs.size()]);
		}
	}
}
