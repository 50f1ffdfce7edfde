package com.lanvolix.kryten.common;

/**
 * Predicate interface.
 *
 * @param <T> Arg type
 */
public interface Predicate<T>
{
    /**
     * Return true to keep the item, for example in CollectionUtils.filter.
     */
    boolean apply(T input);
}
