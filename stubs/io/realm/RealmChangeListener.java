/* Stand-in for Realm's io.realm.RealmChangeListener: called with the refreshed results after each committed transaction. */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
