/*
 * Generic store that maps string keys to values of type T.
 */
package com.bravitor.account.storage;

public interface KeyValueStore<T> {
    void put(String key, T value);
    T get(String key);
}
