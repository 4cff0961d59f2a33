/*
 * Stores one row of MOBILESETTINGS_MOBILE_DASHBOARD: a named dashboard tied to an application by
 * the appName string and optionally to an AppMobileSettings row. It also holds menu title, icon
 * name and order fields, an owned list of MobileDashboardLine rows, a set of roles and JSON
 * attributes. Lines are the inverse side of MobileDashboardLine.mobileDashboard, so
 * addMobileDashboardLineListItem sets that reference, and lines are saved and deleted with the
 * dashboard. Identity rests on the id alone, so an unsaved dashboard equals only itself.
 */
package com.drarotix.apps.mobilesettings.db;

import com.drarotix.auth.db.AuditableModel;
import com.drarotix.auth.db.Role;
import com.drarotix.db.annotations.Widget;
import com.drarotix.db.hibernate.type.JsonType;
import com.drarotix.studio.db.AppMobileSettings;
import com.google.common.base.MoreObjects;

import jakarta.persistence.Basic;
import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.Type;

/**
 * Adds database indexes on name and on the app_mobile_settings foreign key column.
 */
@Entity
@Table(
    name = "MOBILESETTINGS_MOBILE_DASHBOARD",
    indexes = {
      @Index(columnList = "name"),
      @Index(columnList = "app_mobile_settings"),
    })
public class MobileDashboard extends AuditableModel {

  // allocationSize 1 means each insert takes one value from MOBILESETTINGS_MOBILE_DASHBOARD_SEQ,
  // with no pooled blocks.
  @Id
  @GeneratedValue(
      strategy = GenerationType.SEQUENCE,
      generator = "MOBILESETTINGS_MOBILE_DASHBOARD_SEQ")
  @SequenceGenerator(
      name = "MOBILESETTINGS_MOBILE_DASHBOARD_SEQ",
      sequenceName = "MOBILESETTINGS_MOBILE_DASHBOARD_SEQ",
      allocationSize = 1)
  private Long id;

  @Widget(title = "Name")
  private String name;

  // A plain string, not a relation to MobileConfig. It uses the same selection as
  // MobileConfig.sequence, so its values come from that list.
  @Widget(
      title = "Application",
      help = "Parent application of the dashboard menu entry.",
      selection = "mobilesettings.mobile.config.sequence.select")
  private String appName;

  // Defaults to FALSE on new instances, and getIsCustom maps a stored null back to FALSE.
  @Widget(
      title = "Custom menu entry",
      help = "Enable the user to create a new menu entry with custom title, icon and order.")
  private Boolean isCustom = Boolean.FALSE;

  @Widget(translatable = true, title = "Menu title")
  private String menuTitle;

  @Widget(
      title = "Icon name",
      help = "Bootstrap icon name, see https://icons.getbootstrap.com/")
  private String iconName;

  // Explicitly nullable with no default, unlike MobileMenu.menuOrder, so a null here stays null
  // through the getter and is left out of toString.
  @Widget(
      title = "Menu order",
      help =
          "Allows the user to define the position of the menu in the list. By default, the new menu entry is positioned at the end, but it can also be inserted between two existing menus. The order value for standard menus is its index in the list multiplied by 10. So to position a new menu between the first and second menu entries, you need to give it an order between 10 and 20.")
  @Column(nullable = true)
  private Integer menuOrder;

  // Owning side of the link, stored in the app_mobile_settings column. PERSIST and MERGE cascade,
  // so a new settings row is saved with the dashboard but is never deleted with it.
  @Widget(title = "App mobile settings")
  @ManyToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  private AppMobileSettings appMobileSettings;

  // Inverse side: the foreign key is written from each line's mobileDashboard field. Cascade ALL
  // plus orphanRemoval deletes lines that are removed from this list or dropped with the
  // dashboard.
  @Widget(title = "Mobile dashboard line list")
  @OneToMany(
      fetch = FetchType.LAZY,
      mappedBy = "mobileDashboard",
      cascade = CascadeType.ALL,
      orphanRemoval = true)
  private List<MobileDashboardLine> mobileDashboardLineList;

  // There is no REMOVE cascade, so deleting the dashboard leaves the roles in place and drops only
  // the link rows.
  @Widget(title = "Authorized roles")
  @ManyToMany(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  private Set<Role> authorizedRoleSet;

  @Widget(title = "Attributes")
  @Basic(fetch = FetchType.LAZY)
  @Type(value = JsonType.class)
  private String attrs;

  public MobileDashboard() {}

  // Sets only the name. Every other field keeps its default, so isCustom is FALSE and both
  // collections are null.
  public MobileDashboard(String name) {

    this.name = name;
  }

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public Boolean getIsCustom() {
    return isCustom == null ? Boolean.FALSE : isCustom;
  }

  public void setIsCustom(Boolean isCustom) {
    this.isCustom = isCustom;
  }

  public String getMenuTitle() {
    return menuTitle;
  }

  public void setMenuTitle(String menuTitle) {
    this.menuTitle = menuTitle;
  }

  public String getIconName() {
    return iconName;
  }

  public void setIconName(String iconName) {
    this.iconName = iconName;
  }

  public Integer getMenuOrder() {
    return menuOrder;
  }

  public void setMenuOrder(Integer menuOrder) {
    this.menuOrder = menuOrder;
  }

  public AppMobileSettings getAppMobileSettings() {
    return appMobileSettings;
  }

  public void setAppMobileSettings(AppMobileSettings appMobileSettings) {
    this.appMobileSettings = appMobileSettings;
  }

  public List<MobileDashboardLine> getMobileDashboardLineList() {
    return mobileDashboardLineList;
  }

  public void setMobileDashboardLineList(List<MobileDashboardLine> mobileDashboardLineList) {
    this.mobileDashboardLineList = mobileDashboardLineList;
  }

  // Creates the list on first use and points the line back at this dashboard so that its foreign
  // key is written.
  public void addMobileDashboardLineListItem(MobileDashboardLine item) {
    if (getMobileDashboardLineList() == null) {
      setMobileDashboardLineList(new ArrayList<MobileDashboardLine>());
    }
    getMobileDashboardLineList().add(item);
    item.setMobileDashboard(this);
  }

  // Leaves the line's mobileDashboard untouched, and orphanRemoval deletes the row on flush. A
  // null list makes this a no-op.
  public void removeMobileDashboardLineListItem(MobileDashboardLine item) {
    if (getMobileDashboardLineList() == null) {
      return;
    }
    getMobileDashboardLineList().remove(item);
  }

  public void clearMobileDashboardLineList() {
    if (getMobileDashboardLineList() != null) {
      getMobileDashboardLineList().clear();
    }
  }

  public Set<Role> getAuthorizedRoleSet() {
    return authorizedRoleSet;
  }

  public void setAuthorizedRoleSet(Set<Role> authorizedRoleSet) {
    this.authorizedRoleSet = authorizedRoleSet;
  }

  public void addAuthorizedRoleSetItem(Role item) {
    if (getAuthorizedRoleSet() == null) {
      setAuthorizedRoleSet(new HashSet<Role>());
    }
    getAuthorizedRoleSet().add(item);
  }

  public void removeAuthorizedRoleSetItem(Role item) {
    if (getAuthorizedRoleSet() == null) {
      return;
    }
    getAuthorizedRoleSet().remove(item);
  }

  // Empties the set in place, so the link rows go but the roles themselves stay.
  public void clearAuthorizedRoleSet() {
    if (getAuthorizedRoleSet() != null) {
      getAuthorizedRoleSet().clear();
    }
  }

  public String getAttrs() {
    return attrs;
  }

  public void setAttrs(String attrs) {
    this.attrs = attrs;
  }

  // Unlike MobileConfig and MobileMenu, there is no natural-key fallback: two different unsaved
  // dashboards are never equal, even with the same name. With ids 7 and 7 the result is true; with
  // 7 and null it is false.
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MobileDashboard)) {
      return false;
    }
    final MobileDashboard other = (MobileDashboard) obj;
    if (this.getId() == null && other.getId() == null) {
      return false;
    }
    return Objects.equals(this.getId(), other.getId());
  }

  // Fixed so the hash stays the same when the id is assigned on persist.
  @Override
  public int hashCode() {
    return 31;
  }

  // omitNullValues drops unset fields such as an unsaved id or a null menuOrder, while isCustom
  // always prints.
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", getId())
        .add("name", getName())
        .add("appName", getAppName())
        .add("isCustom", getIsCustom())
        .add("menuTitle", getMenuTitle())
        .add("iconName", getIconName())
        .add("menuOrder", getMenuOrder())
        .omitNullValues()
        .toString();
  }
}
