/* Stand-in for Realm's io.realm.RealmResults: a read-only list of the objects a RealmQuery matched. It keeps its query, so after each commit it runs it again and calls its change listeners. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private List<E> items;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
        this.items = query.run();
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        realm.store.watch(this);
    }

    /** Called by the store after a commit. */
    void refreshAndNotify() {
        items = query.run();
        modCount++;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
