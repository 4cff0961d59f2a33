/*
 * JUnit tests that save the mobile-settings entities through one shared persistence unit and check
 * them, mostly by reading them back through the example's inTransaction. Each read therefore uses
 * a new EntityManager rather than the objects just built. Helpers build a config from its sequence
 * and a menu from its technical name, the two keys the refusal tests treat as required and unique.
 * Nothing is deleted between tests, so every saved record uses a key no other test uses, which
 * keeps the uniqueness checks from clashing.
 */
package com.drarotix.apps.mobilesettings.db;

import static com.drarotix.apps.mobilesettings.example.MobileSettingsExample.inTransaction;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarotix.auth.db.Role;
import com.drarotix.studio.db.AppMobileSettings;

import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.RollbackException;
import jakarta.validation.ConstraintViolationException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Most tests save records through the persistence unit, commit, and read them back afresh. */
class MobileSettingsTest {

  /**
   * Created once when the class loads and shared by every test.
   */
  static final EntityManagerFactory emf = Persistence.createEntityManagerFactory("mobilesettings");

  static void save(Object... records) {
    // All records are persisted in a single transaction, so they commit or fail together. List.of
    // throws NullPointerException if any record is null.
    inTransaction(emf, em -> List.of(records).forEach(em::persist));
  }

  static MobileConfig config(String sequence) {
    MobileConfig config = new MobileConfig();
    config.setSequence(sequence);
    return config;
  }

  static MobileMenu menu(String technicalName) {
    MobileMenu menu = new MobileMenu();
    menu.setTechnicalName(technicalName);
    return menu;
  }

  static void assertRefused(Class<? extends Exception> cause, Object record) {
    // A failed commit surfaces as RollbackException, and the type of its cause tells a
    // bean-validation refusal apart from a database constraint refusal.
    assertInstanceOf(cause, assertThrows(RollbackException.class, () -> save(record)).getCause());
  }

  @Test
  void appConfigIsSavedAndReadBack() {
    MobileConfig config = config("app-sale");
    config.setIsAppEnabled(true);
    config.setAttrs("{\"menus\": [\"a\", \"b\"], \"beta\": true}");
    save(config);
    inTransaction(emf, em -> {
      MobileConfig stored = em.find(MobileConfig.class, config.getId());
      assertEquals("app-sale", stored.getSequence());
      assertTrue(stored.getIsAppEnabled());
      // The flag is never set, so this expects a stored false; a null Boolean would fail here with
      // NullPointerException on unboxing.
      assertFalse(stored.getIsCustomizeMenuEnabled());
      assertEquals(config.getAttrs(), stored.getAttrs());
    });
  }

  @Test
  void activeMenusAreSavedWithTheirConfigAndRemovedFromTheDatabase() {
    MobileConfig config = config("app-stock");
    MobileMenu kept = menu("stock_products");
    MobileMenu removed = menu("stock_moves");
    config.addMenuListItem(kept);
    config.addMenuListItem(removed);
    // addMenuListItem is expected to set the menu's back-reference to its config.
    assertSame(config, kept.getMobileConfig());
    save(config);
    inTransaction(emf, em -> {
      MobileConfig stored = em.find(MobileConfig.class, config.getId());
      // Set.copyOf ignores list order. The stored menus are compared with the original objects,
      // which are no longer managed.
      assertEquals(Set.of(kept, removed), Set.copyOf(stored.getMenuList()));
      // The next transaction checks that the row is gone, so removal is expected to delete the
      // menu, not just unlink it. The same holds for clearMenuList below.
      stored.removeMenuListItem(removed);
    });
    inTransaction(emf, em -> {
      assertNull(em.find(MobileMenu.class, removed.getId()));
      em.find(MobileConfig.class, config.getId()).clearMenuList();
    });
    inTransaction(emf, em -> assertNull(em.find(MobileMenu.class, kept.getId())));
  }

  @Test
  void menuIsSavedAndReadBack() {
    MobileMenu menu = new MobileMenu("Products");
    menu.setTechnicalName("menu_products");
    menu.setMenuOrder(20);
    menu.setParentApplication("app-stock");
    menu.setMenuType("menu");
    menu.setParentMenuName("Stock");
    menu.setAttrs("{\"icon\": \"box\"}");
    MobileMenu unordered = menu("menu_unordered");
    save(menu, unordered);
    inTransaction(emf, em -> {
      MobileMenu stored = em.find(MobileMenu.class, menu.getId());
      assertEquals(menu.toString(), stored.toString());
      assertEquals(menu.getAttrs(), stored.getAttrs());
      // A menu never given an order is expected to read back as 0.
      assertEquals(0, em.find(MobileMenu.class, unordered.getId()).getMenuOrder());
    });
  }

  @Test
  void authorizedRolesAreLinkedToTheirOwnersAndUnlinkedWhileTheyStay() {
    Role configRole = new Role();
    Role menuRole = new Role();
    Role dashboardRole = new Role();
    MobileConfig config = config("app-roles");
    config.addAuthorizedRole(configRole);
    MobileMenu menu = menu("roles_menu");
    menu.addAuthorizedRole(menuRole);
    MobileDashboard dashboard = new MobileDashboard("Roles");
    dashboard.addAuthorizedRoleSetItem(dashboardRole);
    // The three roles are never persisted directly, yet the finds below expect them to have been
    // saved along with their owners.
    save(config, menu, dashboard);
    inTransaction(emf, em -> {
      MobileConfig storedConfig = em.find(MobileConfig.class, config.getId());
      // The role is found in the same EntityManager, which returns one instance per id, so the set
      // comparison holds even if Role compares by identity.
      Role storedConfigRole = em.find(Role.class, configRole.getId());
      assertEquals(Set.of(storedConfigRole), storedConfig.getAuthorizedRoles());
      storedConfig.removeAuthorizedRole(storedConfigRole);
      MobileMenu storedMenu = em.find(MobileMenu.class, menu.getId());
      assertEquals(Set.of(em.find(Role.class, menuRole.getId())), storedMenu.getAuthorizedRoles());
      storedMenu.clearAuthorizedRoles();
      MobileDashboard storedDashboard = em.find(MobileDashboard.class, dashboard.getId());
      Role storedDashboardRole = em.find(Role.class, dashboardRole.getId());
      assertEquals(Set.of(storedDashboardRole), storedDashboard.getAuthorizedRoleSet());
      storedDashboard.removeAuthorizedRoleSetItem(storedDashboardRole);
    });
    inTransaction(emf, em -> {
      assertTrue(em.find(MobileConfig.class, config.getId()).getAuthorizedRoles().isEmpty());
      assertTrue(em.find(MobileMenu.class, menu.getId()).getAuthorizedRoles().isEmpty());
      MobileDashboard storedDashboard = em.find(MobileDashboard.class, dashboard.getId());
      assertTrue(storedDashboard.getAuthorizedRoleSet().isEmpty());
      // Unlinking is expected to drop only the link, so every role must still exist.
      for (Role role : List.of(configRole, menuRole, dashboardRole)) {
        assertNotNull(em.find(Role.class, role.getId()));
      }
    });
  }

  @Test
  void dashboardIsSavedWithItsLinesAndRemovedLinesAreGone() {
    AppMobileSettings settings = new AppMobileSettings();
    MobileDashboard dashboard = new MobileDashboard("Sales");
    dashboard.setAppName("app-sale");
    dashboard.setMenuTitle("My sales");
    dashboard.setIconName("graph-up");
    dashboard.setMenuOrder(15);
    dashboard.setAppMobileSettings(settings);
    dashboard.setAttrs("{\"chart\": \"bar\"}");
    MobileDashboardLine removed = new MobileDashboardLine();
    MobileDashboardLine cleared = new MobileDashboardLine();
    dashboard.addMobileDashboardLineListItem(removed);
    dashboard.addMobileDashboardLineListItem(cleared);
    assertSame(dashboard, removed.getMobileDashboard());
    save(dashboard);
    inTransaction(emf, em -> {
      MobileDashboard stored = em.find(MobileDashboard.class, dashboard.getId());
      assertEquals(dashboard.toString(), stored.toString());
      assertFalse(stored.getIsCustom());
      // The stored settings object is a different instance from the one built here, so the two are
      // compared by id.
      assertEquals(settings.getId(), stored.getAppMobileSettings().getId());
      assertEquals(dashboard.getAttrs(), stored.getAttrs());
      assertEquals(Set.of(removed, cleared), Set.copyOf(stored.getMobileDashboardLineList()));
      stored.removeMobileDashboardLineListItem(removed);
    });
    inTransaction(emf, em -> {
      assertNull(em.find(MobileDashboardLine.class, removed.getId()));
      em.find(MobileDashboard.class, dashboard.getId()).clearMobileDashboardLineList();
    });
    inTransaction(emf, em -> assertNull(em.find(MobileDashboardLine.class, cleared.getId())));
  }

  @Test
  void configWithoutSequenceOrWithATakenOneIsRefused() {
    // A missing sequence fails bean validation before any SQL runs. A duplicate one passes that
    // check and is refused by the database's unique constraint, which surfaces as Hibernate's
    // exception of the same simple name.
    assertRefused(ConstraintViolationException.class, new MobileConfig());
    save(config("app-once"));
    assertRefused(org.hibernate.exception.ConstraintViolationException.class, config("app-once"));
  }

  @Test
  void menuWithoutTechnicalNameOrWithATakenOneIsRefused() {
    assertRefused(ConstraintViolationException.class, new MobileMenu("No name"));
    save(menu("menu_once"));
    assertRefused(org.hibernate.exception.ConstraintViolationException.class, menu("menu_once"));
  }

  @Test
  void unsavedRecordsCompareByTheirKeyAndSavedOnesById() {
    // Unsaved configs and menus compare by their key, a record with no key equals no other, and
    // dashboards equal only themselves even with the same title.
    assertEquals(config("app-a"), config("app-a"));
    assertNotEquals(config("app-a"), config("app-b"));
    assertNotEquals(new MobileConfig(), new MobileConfig());
    assertEquals(menu("menu_a"), menu("menu_a"));
    assertNotEquals(new MobileMenu(), new MobileMenu());
    MobileDashboard dashboard = new MobileDashboard("Same");
    assertEquals(dashboard, dashboard);
    assertNotEquals(new MobileDashboard("Same"), dashboard);

    MobileConfig saved = config("app-saved");
    save(saved);
    // Once saved, a record compares by id, so an unsaved copy with the same sequence is unequal,
    // while a record given the saved id is equal.
    assertNotEquals(config("app-saved"), saved);
    MobileConfig sameId = new MobileConfig();
    sameId.setId(saved.getId());
    assertEquals(sameId, saved);
  }

  @Test
  void recordsPutInASetBeforeSavingAreFoundAfter() {
    // The set is filled before the ids exist. If a hash changed when persist assigned the id,
    // containsAll below would miss that record.
    List<Object> records = List.of(config("app-set"), menu("menu_set"), new MobileDashboard());
    Set<Object> set = new HashSet<>(records);
    save(records.toArray());
    assertTrue(set.containsAll(records));
  }

  @Test
  void toStringListsTheSetFieldsOnly() {
    // Only fields that are set are printed. menuOrder shows as 0 although it was never set, while
    // the unset title is left out.
    assertEquals("MobileMenu{technicalName=menu_a, menuOrder=0}", menu("menu_a").toString());
  }
}
