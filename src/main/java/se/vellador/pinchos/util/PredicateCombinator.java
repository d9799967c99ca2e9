/*
 * Merges two predicates into one; PredicateUtils folds predicate lists with it.
 */
package se.vellador.pinchos.util;

public interface PredicateCombinator<T> {
    Predicate<T> combine(Predicate<T> predicate1, Predicate<T> predicate2);
}
