/* Stand-in for Realm's io.realm.RealmObject: the base class of the model classes. The JSON-file store (RealmStore) reads and writes their fields by reflection, so nothing is needed here. */
package io.realm;

public abstract class RealmObject {
    public RealmObject() {
    }
}
