// Stand-in for the suite platform's Track: the fields whose changes the platform records.
package com.drarotix.db.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Track {

  TrackField[] fields();
}
