package oracle.sdovis;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.mapviewer.share.ext.NSDataProvider;

/**
 * This class is used to register, deregister NS data providers.
 */
public class NSDataProviderMgr {
  // hold registered NS data providers
  static Hashtable providers;

  static {
    providers = new Hashtable(7);
  }

  /**
   * Add a NS data provider.
   *
   * @param id registered name of the provider.
   * @param dpClass class name.
   * @param dpParams parameters needed during the creation phase of the data provider.
   * @throws Exception if class cannot be loaded and initialized.
   */
  public static void registerProvider(String id, String dpClass, Properties dpParams)
      throws Exception {
    NSDataProvider dp = (NSDataProvider) Class.forName(dpClass).newInstance();
    dp.init(dpParams);
    id = id.toUpperCase();

    NSDataProvider dpOld = (NSDataProvider) providers.put(id, dp);
    if (dpOld != null) {
      dpOld.destroy();
    }
  }

  /**
   * Remove a registered NS data provider and dismantle it.
   *
   * @param id name of the NS data provider to be removed.
   */
  public static void removeProvider(String id) {
    id = id.toUpperCase();

    NSDataProvider dp = (NSDataProvider) providers.remove(id);
    if (dp != null) {
      dp.destroy();
    }
  }

  /** Remove all registered NS data providers and dismantles them. */
  public static void removeAll() {
    NSDataProvider dp;
    Enumeration keys = providers.keys();
    while (keys.hasMoreElements()) {
      dp = (NSDataProvider) providers.remove(keys.nextElement());
      if (dp != null) {
        dp.destroy();
      }
    }
    providers.clear();
  }

  /**
   * Get a registered NS data provider.
   *
   * @param id name of the NS data provider.
   * @return a concrete NS data provider.
   */
  public static NSDataProvider getProvider(String id) {
    return (NSDataProvider) providers.get(id.toUpperCase());
  }
}
