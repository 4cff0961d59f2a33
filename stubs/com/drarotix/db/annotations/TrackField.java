// Stand-in for the suite platform's TrackField: one tracked field and the event it is tracked on.
package com.drarotix.db.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TrackField {

  String name();

  TrackEvent on() default TrackEvent.ALWAYS;
}
