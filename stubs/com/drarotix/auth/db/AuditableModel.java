// Stand-in for the suite platform's AuditableModel: only what the mobile-settings entities use.
package com.drarotix.auth.db;

import jakarta.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AuditableModel {

  public abstract Long getId();

  public abstract void setId(Long id);
}
