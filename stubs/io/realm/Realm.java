// Stand-in for Realm's io.realm.Realm (the real library's native part runs on Android only).
// A realm's records are kept as JSON in its own file (see RealmConfiguration), one array per record
// class. Writes are made between beginTransaction and commitTransaction and reach the file on
// commit; copyToRealmOrUpdate replaces the record that has the same @PrimaryKey value.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    static File filesDir;
    private static final Map<File, Integer> openInstances = new HashMap<>();
    private static final Gson gson = new Gson();

    private final RealmConfiguration configuration;
    private boolean closed;
    // The realm's records while a write transaction is open, null otherwise
    private JsonObject transactionTables;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        // Only records the files directory; the real init also sets a default configuration, which
        // this stub has none of.
        filesDir = context.getFilesDir();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (openInstances) {
            Integer count = openInstances.get(configuration.file);
            openInstances.put(configuration.file, count == null ? 1 : count + 1);
        }
        // Each call makes a new instance with its own state, whereas the real Realm hands back the
        // thread's cached instance and counts references to it.
        return new Realm(configuration);
    }

    /**
     * Removes the realm's file. Like the real one, it refuses while an instance of the realm is open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (openInstances) {
            if (openInstances.containsKey(configuration.file)) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file: " + configuration.file);
            }
        }
        return !configuration.file.exists() || configuration.file.delete();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        transactionTables = null;
        synchronized (openInstances) {
            int count = openInstances.get(configuration.file) - 1;
            if (count == 0) {
                openInstances.remove(configuration.file);
            } else {
                openInstances.put(configuration.file, count);
            }
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (transactionTables != null) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.file);
        }
        // Works on a snapshot read here and never waits for another instance's write, so the later
        // commit overwrites the earlier one's changes; the real Realm blocks until the other write
        // transaction ends.
        transactionTables = readTables();
    }

    public void commitTransaction() {
        checkInTransaction();
        writeTables(transactionTables);
        transactionTables = null;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        String primaryKey = primaryKeyName(object.getClass());
        JsonObject record = gson.toJsonTree(object).getAsJsonObject();
        JsonArray table = table(transactionTables, object.getClass());
        for (Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
            if (Objects.equals(record.get(primaryKey), it.next().getAsJsonObject().get(primaryKey))) {
                it.remove();
            }
        }
        table.add(record);
        // Returns the caller's own object, unchanged and unmanaged, where the real Realm returns a
        // managed copy.
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    // The records of a class as a query sees them: the open transaction's, else the file's
    JsonArray records(Class<?> clazz) {
        checkOpen();
        return table(transactionTables != null ? transactionTables : readTables(), clazz);
    }

    <E> E fromRecord(JsonObject record, Class<E> clazz) {
        return gson.fromJson(record, clazz);
    }

    void remove(Class<?> clazz, List<JsonObject> records) {
        checkInTransaction();
        JsonArray table = table(transactionTables, clazz);
        for (Iterator<JsonElement> it = table.iterator(); it.hasNext(); ) {
            if (records.contains(it.next())) {
                it.remove();
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (transactionTables == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static JsonArray table(JsonObject tables, Class<?> clazz) {
        if (!tables.has(clazz.getName())) {
            tables.add(clazz.getName(), new JsonArray());
        }
        return tables.getAsJsonArray(clazz.getName());
    }

    private static String primaryKeyName(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field.getName();
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
    }

    private JsonObject readTables() {
        synchronized (Realm.class) {
            try {
                if (!configuration.file.exists()) {
                    return new JsonObject();
                }
                String json = new String(Files.readAllBytes(configuration.file.toPath()), StandardCharsets.UTF_8);
                return JsonParser.parseString(json).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void writeTables(JsonObject tables) {
        synchronized (Realm.class) {
            try {
                Files.write(configuration.file.toPath(), gson.toJson(tables).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
