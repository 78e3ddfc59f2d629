// Stand-in for Realm's io.realm.RealmResults (the real library's native part runs on Android only).
// The records a query found, read as objects of their class; deleteAllFromRealm removes them from
// the realm inside a write transaction.
package io.realm;

import com.google.gson.JsonObject;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<JsonObject> records;

    RealmResults(Realm realm, Class<E> clazz, List<JsonObject> records) {
        this.realm = realm;
        this.clazz = clazz;
        this.records = records;
    }

    @Override
    public E get(int location) {
        // Each get builds a new unmanaged object from the snapshot findAll took; real results are
        // live and give managed objects.
        return realm.fromRecord(records.get(location), clazz);
    }

    @Override
    public int size() {
        return records.size();
    }

    public E first() {
        if (records.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    public boolean deleteAllFromRealm() {
        realm.remove(clazz, records);
        boolean deleted = !records.isEmpty();
        records.clear();
        return deleted;
    }
}
