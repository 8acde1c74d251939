/* Stand-in for Realm's io.realm.RealmList: a plain list of linked model objects. Lists loaded from the store hold the same objects that Realm.where finds. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
