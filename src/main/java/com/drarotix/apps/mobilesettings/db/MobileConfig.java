/*
 * Maps one row of MOBILESETTINGS_MOBILE_CONFIG: a unique sequence key, two on/off flags, an owned
 * list of MobileMenu rows, a set of roles and JSON attributes. The menu list is the inverse side
 * of MobileMenu.mobileConfig, so addMenuListItem sets that back reference for the link to be
 * stored, and menus are saved and deleted together with their config. Identity uses the id once it
 * is set and the sequence before that, and the hash is fixed so it survives the id being assigned.
 */
package com.drarotix.apps.mobilesettings.db;

import com.drarotix.auth.db.AuditableModel;
import com.drarotix.auth.db.Role;
import com.drarotix.db.annotations.EqualsInclude;
import com.drarotix.db.annotations.Track;
import com.drarotix.db.annotations.TrackEvent;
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
import jakarta.persistence.ManyToMany;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.hibernate.annotations.Type;

@Entity
@Table(name = "MOBILESETTINGS_MOBILE_CONFIG")
@Track(
    fields = {
      @TrackField(name = "sequence", on = TrackEvent.UPDATE),
      @TrackField(name = "isCustomizeMenuEnabled", on = TrackEvent.UPDATE),
      @TrackField(name = "isAppEnabled", on = TrackEvent.UPDATE)
    })
public class MobileConfig extends AuditableModel {

  // allocationSize 1 makes each insert draw exactly one value from the named database sequence,
  // with no pooled blocks.
  @Id
  @GeneratedValue(
      strategy = GenerationType.SEQUENCE,
      generator = "MOBILESETTINGS_MOBILE_CONFIG_SEQ")
  @SequenceGenerator(
      name = "MOBILESETTINGS_MOBILE_CONFIG_SEQ",
      sequenceName = "MOBILESETTINGS_MOBILE_CONFIG_SEQ",
      allocationSize = 1)
  private Long id;

  // Not null and unique in the database; equals falls back to this value while both ids are null.
  @Widget(title = "App", readonly = true, selection = "mobilesettings.mobile.config.sequence.select")
  @NotNull
  @EqualsInclude
  @Column(unique = true)
  private String sequence;

  // False on new instances, but the setter or a loaded row can still store null, which the getter
  // turns back into false.
  @Widget(
      title = "Enable app",
      help = "Allows you to enable this package on the mobile application.")
  private Boolean isAppEnabled = false;

  @Widget(
      title = "Customize menus",
      help =
          "Allows you to customize the active menus for this application. If the menus are not configured then all the menus of the application are available.")
  private Boolean isCustomizeMenuEnabled = false;

  // Cascade ALL saves and deletes menus with the config, and orphanRemoval deletes any menu that
  // leaves this list.
  @Widget(
      title = "Active menus",
      help =
          "List of active menus for this application. Menus need to be added to this list to make them accessible on the mobile application. Once a menu has been added, you can restrict access to it to the associated roles.")
  @OneToMany(
      fetch = FetchType.LAZY,
      mappedBy = "mobileConfig",
      cascade = CascadeType.ALL,
      orphanRemoval = true)
  private List<MobileMenu> menuList;

  // There is no REMOVE cascade, so deleting the config drops only the link rows and never the
  // roles.
  @Widget(
      title = "Authorized roles",
      help =
          "List of roles that have access to this application. If the field is empty then everyone has access to the application. If it contains at least one role then only users with one of the roles present have access to the application.")
  @ManyToMany(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
  private Set<Role> authorizedRoles;

  @Widget(title = "Attributes")
  @Basic(fetch = FetchType.LAZY)
  @Type(value = JsonType.class)
  private String attrs;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public void setId(Long id) {
    this.id = id;
  }

  public String getSequence() {
    return sequence;
  }

  public void setSequence(String sequence) {
    this.sequence = sequence;
  }

  public Boolean getIsAppEnabled() {
    return isAppEnabled == null ? false : isAppEnabled;
  }

  public void setIsAppEnabled(Boolean isAppEnabled) {
    this.isAppEnabled = isAppEnabled;
  }

  public Boolean getIsCustomizeMenuEnabled() {
    return isCustomizeMenuEnabled == null ? false : isCustomizeMenuEnabled;
  }

  public void setIsCustomizeMenuEnabled(Boolean isCustomizeMenuEnabled) {
    this.isCustomizeMenuEnabled = isCustomizeMenuEnabled;
  }

  public List<MobileMenu> getMenuList() {
    return menuList;
  }

  public void setMenuList(List<MobileMenu> menuList) {
    this.menuList = menuList;
  }

  // Creates the list on first use and sets the menu's mobileConfig. Without that step the menu row
  // would be saved with no config link, because this list is not the owning side.
  public void addMenuListItem(MobileMenu item) {
    if (getMenuList() == null) {
      setMenuList(new ArrayList<MobileMenu>());
    }
    getMenuList().add(item);
    item.setMobileConfig(this);
  }

  // Leaves the menu's mobileConfig as it is, and orphanRemoval deletes the row on flush. A null
  // list makes this a no-op.
  public void removeMenuListItem(MobileMenu item) {
    if (getMenuList() == null) {
      return;
    }
    getMenuList().remove(item);
  }

  // Clears the list in place, so every menu it held becomes an orphan to be deleted.
  public void clearMenuList() {
    if (getMenuList() != null) {
      getMenuList().clear();
    }
  }

  public Set<Role> getAuthorizedRoles() {
    return authorizedRoles;
  }

  public void setAuthorizedRoles(Set<Role> authorizedRoles) {
    this.authorizedRoles = authorizedRoles;
  }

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

  public String getAttrs() {
    return attrs;
  }

  public void setAttrs(String attrs) {
    this.attrs = attrs;
  }

  // Two unsaved configs are equal only when they share a non-null sequence: both ids null with
  // sequence "A" gives true, while null sequences give false. Otherwise the ids decide, so a saved
  // config with id 5 never equals an unsaved one.
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MobileConfig)) {
      return false;
    }
    final MobileConfig other = (MobileConfig) obj;
    if (this.getId() == null && other.getId() == null) {
      return Objects.equals(this.getSequence(), other.getSequence())
          && (this.getSequence() != null);
    }
    return Objects.equals(this.getId(), other.getId());
  }

  // Constant so the hash does not change when the id is assigned, which keeps an unsaved config
  // findable in a HashSet after persist.
  @Override
  public int hashCode() {
    return 31;
  }

  // Null values are skipped. The two flags always print because their getters never return null.
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("id", getId())
        .add("sequence", getSequence())
        .add("isAppEnabled", getIsAppEnabled())
        .add("isCustomizeMenuEnabled", getIsCustomizeMenuEnabled())
        .omitNullValues()
        .toString();
  }
}
