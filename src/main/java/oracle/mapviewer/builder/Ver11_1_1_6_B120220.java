/*
 * Declares an empty package-private class with no members.
 */
package oracle.mapviewer.builder;

class Ver11_1_1_6_B120220
{
}
