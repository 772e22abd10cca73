/*
 * Declares an empty public class that holds no fields or methods.
 */
package oracle.sdovis.fileds;

public class FileGeomTableMetadata {

}
