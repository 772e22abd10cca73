/*
 * Declares an interface with no methods, which only marks implementing types.
 */
package oracle.sdovis;

public interface Mapper {
}
