// Stand-in for Realm's io.realm.annotations.PrimaryKey (the real library's native part runs on
// Android only). Marks the field whose value identifies a record; kept at run time so the
// stand-in Realm can read it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
