// Stand-in for the suite platform's Widget: how a field shows on the platform's forms.
package com.drarotix.db.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Widget {

  String title() default "";

  String help() default "";

  boolean readonly() default false;

  String selection() default "";

  boolean translatable() default false;
}
