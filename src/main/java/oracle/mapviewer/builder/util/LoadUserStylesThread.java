package oracle.mapviewer.builder.util;

import oracle.mapviewer.builder.style.StyleManager;

/**
 * Loads the styles of a database user into a style manager in the background, so the main
 * window does not wait for them.
 */
public class LoadUserStylesThread extends Thread {
  private String userName = null;
  private StyleManager styleManager = null;
  private String type = null;

  /**
   * @param type the style type to load, or null for all types
   */
  public LoadUserStylesThread(String userName, StyleManager styleManager, String type) {
    this.userName = userName;
    this.styleManager = styleManager;
    this.type = type;
  }

  public void run() {
    styleManager.loadStyles(userName, type);
  }
}
