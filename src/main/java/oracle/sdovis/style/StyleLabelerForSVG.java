/*
 * Empty interface that declares no methods to implement.
 */
package oracle.sdovis.style;

public interface StyleLabelerForSVG {
}
