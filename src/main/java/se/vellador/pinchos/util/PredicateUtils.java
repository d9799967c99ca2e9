/*
 * Builds compound predicates and applies them to lists. filterAND and filterOR first fold their
 * predicates into one with combine and then pass it to filter. The query methods walk the list in
 * order and stop at the first element that decides the answer.
 */
package se.vellador.pinchos.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PredicateUtils {

	public static <T> List<T> filterAND(List<T> unfilteredList, Predicate<T>... predicates) {
		return filter(unfilteredList, combineAND(predicates));
	}

	public static <T> List<T> filterOR(List<T> unfilteredList, Predicate<T>... predicates) {
		return filter(unfilteredList, combineOR(predicates));
	}

	/**
	 * A null list gives null, while an empty list gives a new empty list. Matching elements keep
	 * their original order.
	 */
	public static <T> List<T> filter(List<T> unfilteredList, Predicate<T> predicates) {
		if (unfilteredList == null) { return null; }
		List<T> result = new ArrayList<>();
		for (T unfilteredElement : unfilteredList) {
			if (predicates.matches(unfilteredElement)) {
				result.add(unfilteredElement);
			}
		}
		return result;
	}

	/**
	 * Returns null both when nothing matches and when the first matching element is itself null.
	 */
	public static <T> T findFirst(List<T> unfilteredList, Predicate<T> predicate) {
		if (unfilteredList == null) { return null; }
		for (T unfilteredElement : unfilteredList) {
			if (predicate.matches(unfilteredElement)) {
				return unfilteredElement;
			}
		}
		return null;
	}

	public static <T> boolean satisfiesAtLeastOne(List<T> unfilteredList, Predicate<T> predicate) {
		if (unfilteredList == null) { return false; }
		for (T unfilteredElement : unfilteredList) {
			if (predicate.matches(unfilteredElement)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty list counts as satisfying the predicate, so this returns true there while
	 * satisfiesAtLeastOne returns false.
	 */
	public static <T> boolean satisfyAll(List<T> unfilteredList, Predicate<T> predicate) {
		if (unfilteredList == null) { return true; }
		for (T unfilteredElement : unfilteredList) {
			if (!predicate.matches(unfilteredElement)) {
				return false;
			}
		}
		return true;
	}

	public static <T> Predicate<T> combineAND(Predicate<T>... predicates) {
		return combine((predicate1, predicate2) -> AND(predicate1, predicate2), predicates);
	}

	public static <T> Predicate<T> combineOR(Predicate<T>... predicates) {
		return combine((predicate1, predicate2) -> OR(predicate1, predicate2), predicates);
	}

	public static <T> Predicate<T> combine(PredicateCombinator combinator, Predicate<T>... predicates) {
		return combine(combinator, Arrays.asList(predicates));
	}

	/**
	 * Folds from the left: for [a, b, c] with AND the result is AND(AND(a, b), c), so a is tested
	 * first and later predicates run only when needed. An empty list gives null, so at least one
	 * predicate is required before the result is used. A single predicate is returned unchanged.
	 */
	public static <T> Predicate<T> combine(PredicateCombinator combinator, List<Predicate<T>> predicates) {
		if (predicates.isEmpty()){ return null; }
		Iterator<Predicate<T>> predicateIterator = predicates.iterator();
		Predicate<T> predicate = predicateIterator.next();
		while (predicateIterator.hasNext()) {
			predicate = combinator.combine(predicate, predicateIterator.next());
		}
		return predicate;
	}

	public static <T> Predicate<T> NOT(Predicate<T> predicate) {
		return (T value) -> !predicate.matches(value);
	}

	public static <T> Predicate<T> AND(Predicate<T> predicate1, Predicate<T> predicate2) {
		return (T value) -> predicate1.matches(value) && predicate2.matches(value);
	}

	public static <T> Predicate<T> OR(Predicate<T> predicate1, Predicate<T> predicate2) {
		return (T value) -> predicate1.matches(value) || predicate2.matches(value);
	}

	public static <T> Predicate<T> isNull() {
		return (T value) -> value == null;
	}

}
