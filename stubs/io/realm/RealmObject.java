// Stand-in for Realm's io.realm.RealmObject (the real library's native part runs on Android only).
// The base class of the records a Realm keeps.
package io.realm;

/**
 * Empty here; the real RealmObject gives methods such as isValid and deleteFromRealm.
 */
public abstract class RealmObject {
}
