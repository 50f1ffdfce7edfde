/*
 * Static helpers that build new lists from collections: filter keeps the items a Predicate
 * accepts, and map turns items through a Kotlin Function1 and drops null results. Both only read
 * their inputs.
 */
package com.lanvolix.kryten.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class CollectionUtils {
	public CollectionUtils() {
	}

	public static <T> List<T> filter(Collection<T> unfiltered,
			Predicate<? super T> predicate) {

		List<T> result = new ArrayList<T>();

		for (T item : unfiltered) {
			if (predicate.apply(item)) {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Maps each item in order; items that map to null are left out.
	 */
	public static <A, B> List<B> map(List<A> items, Function1<A, B> mapper) {
		// Sized to the input because the output can only be as long or shorter.
		List<B> result = new ArrayList<B>(items.size());
		for (A item : items) {
			B mapped = mapper.invoke(item);
			if (mapped != null) {
				result.add(mapped);
			}
		}
		return result;
	}
}
