package com.e1c.g5rt.usermanager.dbms.upgrade;

import net.jcip.annotations.NotThreadSafe;

/**
 * Calls on one instance must not overlap. Callers have to serialize initialization and upgrades
 * themselves.
 */
@NotThreadSafe
public interface IDatabaseUpgradeService {

  /**
   * this method is NOT THREAD SAFE<br/>
   * for more details see {@link #upgradeDatabase(DatabaseUpgradePlan, IDatabaseUpgradeCallback, Class)}
   *
   * @param plan upgrade plan to initialize empty database
   */
  void initializeDatabase(DatabaseUpgradePlan plan,
                          Class<?> caller);

  /**
   * this method is NOT THREAD SAFE<br/>
   * for more details see {@link #upgradeDatabase(DatabaseUpgradePlan, IDatabaseUpgradeCallback, Class)}
   *
   * @param plan upgrade plan to upgrade existing database
   */
  void upgradeDatabase(DatabaseUpgradePlan plan);

  /**
   * this method is NOT THREAD SAFE
   *
   * @param plan upgrade plan to upgrade existing database
   */
  void upgradeDatabase(DatabaseUpgradePlan plan,
                       IDatabaseUpgradeCallback callback,
                       Class<?> caller);

}
