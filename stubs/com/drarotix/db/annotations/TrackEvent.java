// Stand-in for the suite platform's TrackEvent: when a tracked field is recorded.
package com.drarotix.db.annotations;

public enum TrackEvent {
  ALWAYS,
  UPDATE
}
