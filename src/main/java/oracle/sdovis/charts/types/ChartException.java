package oracle.sdovis.charts.types;

/**
 * Thrown when a chart setting is out of range.
 */
public class ChartException extends Exception {
  public ChartException(String message) {
    super(message);
  }
}
