/*
 * Declares an empty package-private class with no fields or methods.
 */
package oracle.mapviewer.builder.navigator;

class MapViewerNavigatorClosure
{
}
