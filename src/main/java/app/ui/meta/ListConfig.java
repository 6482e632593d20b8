/*
 * Runtime type annotation whose two list flags, loading more and pull-to-refresh, are both off by
 * default.
 */
package app.ui.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ListConfig {
    boolean loadingMore() default false;
    boolean pullToRefresh() default false;
}
