/* Stand-in for Realm's io.realm.Realm: a small in-memory object store kept in a JSON file (see RealmStore). Realm's native core can't run here. */
package io.realm;

import android.content.Context;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;
    /** The one store every instance shares; dropped by init/setDefaultConfiguration so the next open reloads the file. */
    private static RealmStore sharedStore;

    final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        sharedStore = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        sharedStore = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (appContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        if (sharedStore == null) {
            RealmConfiguration configuration = defaultConfiguration != null
                    ? defaultConfiguration : new RealmConfiguration.Builder().build();
            sharedStore = RealmStore.open(appContext, configuration);
        }
        return new Realm(sharedStore);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Changes are made on the live objects; commitTransaction writes them. */
    public void beginTransaction() {
    }

    /** Writes the whole store back to its file, then re-runs watched results and calls their listeners. */
    public void commitTransaction() {
        store.save();
        store.notifyWatchers();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this); // a block that throws leaves the file unwritten
        commitTransaction();
    }

    /** Drops the change listeners of results made by this instance. */
    public void close() {
        store.unwatch(this);
    }
}
