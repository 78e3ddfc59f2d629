// Stand-in for Realm's io.realm.RealmQuery (the real library's native part runs on Android only).
// Finds the records of a class whose fields hold the given values.
package io.realm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    public RealmResults<E> findAll() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : realm.records(clazz)) {
            JsonObject record = element.getAsJsonObject();
            boolean matches = true;
            for (String[] condition : conditions) {
                JsonElement stored = record.get(condition[0]);
                // Compares every field type by its string form and reads an unknown field as null,
                // whereas the real query rejects unknown fields and type mismatches.
                String storedValue = stored == null || stored.isJsonNull() ? null : stored.getAsString();
                matches = matches && Objects.equals(condition[1], storedValue);
            }
            if (matches) {
                found.add(record);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }
}
