/*
 * Persists one row of MOBILESETTINGS_MOBILE_MENU: a menu identified by a unique technicalName. It
 * holds a display name, an order, a parent application string, a type, a parent menu name, a role
 * set and JSON attributes. The mobileConfig field is the owning side of MobileConfig.menuList, so
 * this field alone decides which config row the menu is stored under. Unsaved menus compare by
 * technicalName and saved ones by id, with a fixed hash across both states.
 */
package com.drarotix.apps.mobilesettings.db;

import com.drarotix.auth.db.AuditableModel;
import com.drarotix.auth.db.Role;
import com.drarotix.db.annotations.EqualsInclude;
import com.drarotix.db.annotations.Track;
import com.drarotix.db.annotations.TrackField;
import com.drarotix.db.annotations.Widget;
import com.drarotix.db.hibernate.type.JsonType;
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
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.Type;

/**
 * Indexes name and the mobile_config foreign key. The Track annotation lists technicalName, name,
 * menuOrder and parentApplication without naming any events.
 */
@Entity
@Table(
    name = "MOBILESETTINGS_MOBILE_MENU",
    indexes = {@Index(columnList = "name"), @Index(columnList = "mobile_config")})
@Track(
    fields = {
      @TrackField(name = "technicalName"),
      @TrackField(name = "name"),
      @TrackField(name = "menuOrder"),
      @TrackField(name = "parentApplication")
    })
public class MobileMenu extends AuditableModel {

  // allocationSize 1 means one sequence value per insert, with no pooled blocks.
  @Id
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MOBILESETTINGS_MOBILE_MENU_SEQ")
  @SequenceGenerator(
      name = "MOBILESETTINGS_MOBILE_MENU_SEQ",
      sequenceName = "MOBILESETTINGS_MOBILE_MENU_SEQ",
      allocationSize = 1)
  private Long id;

  // Natural key: not null, unique in the database, and the value equals compares while both ids
  // are null.
  @Widget(
      title = "Technical name",
      help =
          "Technical name should be the menu key used in module export on mobile application.",
      readonly = true)
  @NotNull
  @EqualsInclude
  @Column(unique = true)
  private String technicalName;

  @Widget(title = "Menu name")
  private String name;

  // Starts at 0, and getMenuOrder returns 0 for a stored null, so callers never see null.
  @Widget(title = "mobileMenu.Order")
  private Integer menuOrder = 0;

  // A plain string on the same selection as MobileConfig.sequence, stored independently of the
  // mobileConfig relation below.
  @Widget(title = "Parent application", selection = "mobilesettings.mobile.config.sequence.select")
  private String parentApplication;

  @Widget(title = "Menu type", selection = "mobilesettings.mobile.menu.type.select")
  private String menuType;

  @Widget(title = "Parent menu name")
  private String parentMenuName;

  @Widget(
      title = "Authorized roles",
      help =
          "List of roles with access to this menu. If the field is empty, then everyone has access to the menu. If it contains at least one role, then only users with one of the roles present have access to the menu. However, if the application itself has restrictions on roles, then the user must have a role included in the authorized roles for the application concerned, as well as a role entered in this field.")
  @ManyToMany(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  private Set<Role> authorizedRoles;

  // Owning side of MobileConfig.menuList: this field writes the mobile_config column. PERSIST and
  // MERGE cascade to the config, so a new config is saved with the menu, but deleting a menu never
  // deletes its config.
  @Widget(title = "Mobile config")
  @ManyToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  private MobileConfig mobileConfig;

  @Widget(title = "Attributes")
  @Basic(fetch = FetchType.LAZY)
  @Type(value = JsonType.class)
  private String attrs;

  public MobileMenu() {}

  // Sets only the name; technicalName stays null and menuOrder stays 0.
  public MobileMenu(String name) {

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

  public String getTechnicalName() {
    return technicalName;
  }

  public void setTechnicalName(String technicalName) {
    this.technicalName = technicalName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getMenuOrder() {
    return menuOrder == null ? 0 : menuOrder;
  }

  public void setMenuOrder(Integer menuOrder) {
    this.menuOrder = menuOrder;
  }

  public String getParentApplication() {
    return parentApplication;
  }

  public void setParentApplication(String parentApplication) {
    this.parentApplication = parentApplication;
  }

  public String getMenuType() {
    return menuType;
  }

  public void setMenuType(String menuType) {
    this.menuType = menuType;
  }

  public String getParentMenuName() {
    return parentMenuName;
  }

  public void setParentMenuName(String parentMenuName) {
    this.parentMenuName = parentMenuName;
  }

  public Set<Role> getAuthorizedRoles() {
    return authorizedRoles;
  }

  public void setAuthorizedRoles(Set<Role> authorizedRoles) {
    this.authorizedRoles = authorizedRoles;
  }

  // The set is created lazily, and as a HashSet it ignores a role equal to one it already holds.
  public void addAuthorizedRole(Role item) {
    if (getAuthorizedRoles() == null) {
      setAuthorizedRoles(new HashSet<Role>());
    }
    getAuthorizedRoles().add(item);
  }

  public void removeAuthorizedRole(Role item) {
    if (getAuthorizedRoles() == null) {
      return;
    }
    getAuthorizedRoles().remove(item);
  }

  public void clearAuthorizedRoles() {
    if (getAuthorizedRoles() != null) {
      getAuthorizedRoles().clear();
    }
  }

  public MobileConfig getMobileConfig() {
    return mobileConfig;
  }

  public void setMobileConfig(MobileConfig mobileConfig) {
    this.mobileConfig = mobileConfig;
  }

  public String getAttrs() {
    return attrs;
  }

  public void setAttrs(String attrs) {
    this.attrs = attrs;
  }

  // When both ids are null, two menus are equal only if they share the same non-null
  // technicalName. So two unsaved menus with technicalName "home" match, but two with null
  // technical names do not. Otherwise the ids decide, and a saved menu never equals an unsaved
  // one.
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MobileMenu)) {
      return false;
    }
    final MobileMenu other = (MobileMenu) obj;
    if (this.getId() == null && other.getId() == null) {
      return Objects.equals(this.getTechnicalName(), other.getTechnicalName())
          && (this.getTechnicalName() != null);
    }
    return Objects.equals(this.getId(), other.getId());
  }

  // Constant so that an unsaved menu placed in a hash set keeps its hash after the id is assigned.
  @Override
  public int hashCode() {
    return 31;
  }

  // Nulls are skipped. menuOrder always prints because its getter turns null into 0.
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", getId())
        .add("technicalName", getTechnicalName())
        .add("name", getName())
        .add("menuOrder", getMenuOrder())
        .add("parentApplication", getParentApplication())
        .add("menuType", getMenuType())
        .add("parentMenuName", getParentMenuName())
        .omitNullValues()
        .toString();
  }
}
