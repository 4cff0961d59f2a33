// Stand-in for the suite platform's EqualsInclude: marks the key that unsaved records compare.
package com.drarotix.db.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EqualsInclude {}
