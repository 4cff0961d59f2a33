/*
 * A JPA entity for one line of a mobile dashboard, keyed by an id taken from a database sequence
 * and linked to its dashboard by a lazy many-to-one, so persisting or merging a line cascades to
 * its dashboard. Equality goes by id alone, and two unsaved lines are never equal. The hash is
 * constant, so it stays the same when the id is assigned.
 */
package com.drarotix.apps.mobilesettings.db;

import com.drarotix.auth.db.AuditableModel;
import com.drarotix.db.annotations.Widget;
import com.google.common.base.MoreObjects;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Objects;

@Entity
@Table(name = "MOBILESETTINGS_MOBILE_DASHBOARD_LINE")
public class MobileDashboardLine extends AuditableModel {

  /**
   * allocationSize 1 makes each insert take its id straight from the sequence, with no block of
   * ids reserved ahead.
   */
  @Id
  @GeneratedValue(
      strategy = GenerationType.SEQUENCE,
      generator = "MOBILESETTINGS_MOBILE_DASHBOARD_LINE_SEQ")
  @SequenceGenerator(
      name = "MOBILESETTINGS_MOBILE_DASHBOARD_LINE_SEQ",
      sequenceName = "MOBILESETTINGS_MOBILE_DASHBOARD_LINE_SEQ",
      allocationSize = 1)
  private Long id;

  /**
   * Lazy fetch leaves the dashboard unloaded until it is read, which needs the EntityManager still
   * open.
   */
  @Widget(title = "Mobile dashboard")
  @ManyToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  private MobileDashboard mobileDashboard;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  public MobileDashboard getMobileDashboard() {
    return mobileDashboard;
  }

  public void setMobileDashboard(MobileDashboard mobileDashboard) {
    this.mobileDashboard = mobileDashboard;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MobileDashboardLine)) {
      return false;
    }
    final MobileDashboardLine other = (MobileDashboardLine) obj;
    // Without this check, two new lines would be equal because Objects.equals(null, null) is true.
    // The identity test above still keeps each line equal to itself.
    if (this.getId() == null && other.getId() == null) {
      return false;
    }
    return Objects.equals(this.getId(), other.getId());
  }

  @Override
  public int hashCode() {
    // A fixed value keeps a line in the right hash bucket after persist gives it an id. A line put
    // in a HashSet while unsaved is still found once saved, at the cost of all lines sharing one
    // bucket.
    return 31;
  }

  @Override
  public String toString() {
    // Null fields are dropped, so an unsaved line prints as MobileDashboardLine{} and a saved one
    // as MobileDashboardLine{id=7}.
    return MoreObjects.toStringHelper(this).add("id", getId()).omitNullValues().toString();
  }
}
