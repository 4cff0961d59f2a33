/*
 * Builds a mobile app config with two menus and a dashboard with two lines, saves them in one
 * transaction and reads them back in another. It then removes one menu through its stored config
 * and lists the menus still stored. A last save of a config with no sequence is expected to fail,
 * and its reason is printed. Every step goes through inTransaction, which opens a new
 * EntityManager each time, so each read comes from the database rather than from the objects built
 * here.
 */
package com.drarotix.apps.mobilesettings.example;

import com.drarotix.apps.mobilesettings.db.MobileConfig;
import com.drarotix.apps.mobilesettings.db.MobileDashboard;
import com.drarotix.apps.mobilesettings.db.MobileDashboardLine;
import com.drarotix.apps.mobilesettings.db.MobileMenu;
import com.drarotix.auth.db.Role;
import com.drarotix.studio.db.AppMobileSettings;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;
import jakarta.persistence.RollbackException;

import java.util.function.Consumer;

/** Does the platform's part: opens the persistence unit, saves settings and reads them back. */
public class MobileSettingsExample {

  public static void main(String[] args) {
    EntityManagerFactory emf = Persistence.createEntityManagerFactory("mobilesettings");

    MobileConfig config = new MobileConfig();
    config.setSequence("app-stock");
    config.setIsAppEnabled(true);
    config.setAttrs("{\"color\": \"blue\", \"beta\": true}");
    config.addAuthorizedRole(new Role());
    MobileMenu products = new MobileMenu("Products");
    products.setTechnicalName("stock_menu_products");
    products.addAuthorizedRole(new Role());
    MobileMenu moves = new MobileMenu("Stock moves");
    moves.setTechnicalName("stock_menu_moves");
    config.addMenuListItem(products);
    config.addMenuListItem(moves);

    MobileDashboard dashboard = new MobileDashboard("Stock overview");
    dashboard.setAppName("app-stock");
    dashboard.setAppMobileSettings(new AppMobileSettings());
    dashboard.addMobileDashboardLineListItem(new MobileDashboardLine());
    dashboard.addMobileDashboardLineListItem(new MobileDashboardLine());

    inTransaction(emf, em -> {
      em.persist(config);
      em.persist(dashboard);
    });
    inTransaction(emf, em -> {
      // The id read here is the one that the first transaction's persist left on the object built
      // above. All printing stays inside the lambda while the EntityManager is open, so lazily
      // loaded lists can still be fetched.
      MobileConfig stored = em.find(MobileConfig.class, config.getId());
      System.out.println(stored + " attrs=" + stored.getAttrs());
      System.out.println("  menus: " + stored.getMenuList());
      System.out.println("  roles: " + stored.getAuthorizedRoles().size());
      MobileDashboard storedDashboard = em.find(MobileDashboard.class, dashboard.getId());
      System.out.println(
          storedDashboard + " lines: " + storedDashboard.getMobileDashboardLineList());
    });

    // The found config is managed, so the removal is written at commit without any merge call.
    inTransaction(emf, em -> em.find(MobileConfig.class, config.getId()).removeMenuListItem(moves));
    inTransaction(emf, em -> System.out.println("Removed " + moves + ", menus left: "
        + em.createQuery("select m from MobileMenu m", MobileMenu.class).getResultList()));

    try {
      // inTransaction lets the RollbackException from the failed commit through after closing its
      // EntityManager, and its cause carries the validation message.
      inTransaction(emf, em -> em.persist(new MobileConfig()));
    } catch (RollbackException e) {
      System.out.println("A config with no sequence is refused: " + e.getCause().getMessage());
    }
    emf.close();
  }

  /** Runs the work in a transaction of a fresh EntityManager and commits it. */
  public static void inTransaction(EntityManagerFactory emf, Consumer<EntityManager> work) {
    EntityManager em = emf.createEntityManager();
    try {
      em.getTransaction().begin();
      work.accept(em);
      em.getTransaction().commit();
    } finally {
      // Rolls back only while the transaction is still active, as when the work throws before
      // commit, because rolling back an inactive transaction throws IllegalStateException. The
      // first exception then reaches the caller unchanged.
      if (em.getTransaction().isActive()) {
        em.getTransaction().rollback();
      }
      em.close();
    }
  }
}
