// Stand-in for Realm's io.realm.annotations.Index (the real library's native part runs on Android
// only). Marks a field that is searched on; the stand-in Realm searches every field the same way.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Index {
}
