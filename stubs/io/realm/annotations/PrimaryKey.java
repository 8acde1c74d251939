/* Stand-in for Realm's io.realm.annotations.PrimaryKey: marks a model field as the primary key. Only a marker here; the JSON store links objects by list position. */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
