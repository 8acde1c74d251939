/* Stand-in for Realm's io.realm.Sort: the sort direction for RealmQuery.sort. */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
