/*
 * Declares a public class with no fields or methods.
 */
package oracle.mapviewer.share.theme;

public class ThemeBean {
}
