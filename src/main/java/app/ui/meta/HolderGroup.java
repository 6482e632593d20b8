/*
 * Runtime annotation on a type that lists ItemLayout pairs, readable by reflection.
 */
package app.ui.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HolderGroup {
    ItemLayout[] value();
}
