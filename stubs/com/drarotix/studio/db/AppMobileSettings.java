// Stand-in for the suite platform's AppMobileSettings entity: only its id, a dashboard's owner.
package com.drarotix.studio.db;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

@Entity
public class AppMobileSettings {

  @Id @GeneratedValue private Long id;

  public Long getId() {
    return id;
  }
}
