// Stand-in for the suite platform's Role entity: only its id, the target of the authorized roles.
package com.drarotix.auth.db;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

@Entity
public class Role {

  @Id @GeneratedValue private Long id;

  public Long getId() {
    return id;
  }
}
