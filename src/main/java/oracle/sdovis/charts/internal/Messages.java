/*
 * Supplies the chart builder's message texts as a ListResourceBundle keyed by codes of the form
 * CHT-nnn. MsgUtil loads it by its fully qualified name for the default locale and looks texts up
 * by key. Errorfcn.chartError builds exception messages from the CHT-500 text, the routine name
 * and the message, so chartError("setSeries", "bad") yields "Chart Builder Error: setSeries: bad".
 * ResourceBundle.getBundle prefers a subclass whose name carries a matching locale suffix over
 * this base bundle, so per-locale texts would come from such a class.
 */
package oracle.sdovis.charts.internal;

import java.util.ListResourceBundle;

/** Message catalog for chart builder errors. */
public class Messages extends ListResourceBundle {
     /**
      * Each row holds a key and its text. ListResourceBundle rejects a null key or value with a
      * NullPointerException when it builds its lookup. getString throws MissingResourceException
      * for an absent key, which MsgUtil.getMsg catches and answers with the CHT-000 text followed
      * by the key. Codes are grouped by area: 000-009 pie charts, 080-081 gauges, 098-270 series,
      * axes and annotations, 300-302 legends, 340-343 series files, 400-401 Gantt tasks, 500 the
      * general prefix and 600-606 invalid style constants. Some texts are fragments such as "not
      * found" or "before", and some carry leading or trailing spaces, so they read correctly only
      * when joined with other text.
      */
     static final Object[][] contents = {
        {"CHT-000", "Null SliceDesc encountered."},
        {"CHT-001", "setSeries() must be called prior calling this method."},
        {"CHT-002", "slice value must be non-negative."},
        {"CHT-003", "total percentage greater than 100."},
        {"CHT-004", "slice index out of bounds."},
        {"CHT-005", "setDeriveLabelVal() incompatable with setLabelInteriorPct() - use setDeriveLabelPct() instead."},
        {"CHT-006", "setDeriveLabelPct() incompatable with setLabelInteriorVal() - use setDeriveLabelVal() instead."},
        {"CHT-007", "Invalid pie chart style"},
        {"CHT-008", "Extrusion thickness out of bounds."},
        {"CHT-009", "Vanishing constant out of bounds."},
        {"CHT-080", "Gauge level out of bounds - the level must be between 0 and 100."},
        {"CHT-081", "Gauge span out of bounds - the span must be between 0 and 180."},
        {"CHT-098", "Minimum value parameter must be less than or equal to maximum value parameter."},
        {"CHT-099", "Null parameter encountered."},
        {"CHT-100", "Series"},
        {"CHT-101", "not found"},
        {"CHT-102", "Subchart"},
        {"CHT-103", "not found"},
        {"CHT-104", "Zero size component encountered."},
        {"CHT-105", "Null Graphics2D encountered."},
        {"CHT-106", "cannot be called prior to loading chart data"},
        {"CHT-111", "Attempted to add duplicate series "},
        {"CHT-112", "Attempted to add duplicate subchart "},
        {"CHT-113", "Attempted to append to a non-existant series "},
        {"CHT-114", "Timestamps must be defined prior to calling setYSeries()"},
        {"CHT-115", "X Axis Labels must be defined prior to calling setYSeries()"},
        {"CHT-120", "End date not later than start date "},
        {"CHT-130", "tstamp array is length 0"},
        {"CHT-131", "Length of tstamp array and yvalues array non-equal"},
        {"CHT-132", " Cannot append a sparse series to a non-sparse series"},
        {"CHT-133", "Non-matching irregular timestamp encountered: "},
        {"CHT-134", "Optional length parameter must be less than or equal to the length of the yvalues array"},
        {"CHT-138", "Length of xvalues array and yvalues array non-equal"},
        {"CHT-139", "xvalue array is length 0"},
        {"CHT-140", "yvalue array is length 0"},
        {"CHT-141", " Empty series must explicitly define extents."},
        {"CHT-142", "setXSeries() never called."},
        {"CHT-143", "setYSeries() never called."},
        {"CHT-144", "drawBuffer() must be invoked prior to invoking this function."},
        {"CHT-145", "Attempted to init prior to invoking setXSeries()"},
        {"CHT-146", "Null timestamp encountered"},
        {"CHT-147", "Series contains invalid values (Double.NaN)"},
        {"CHT-148", "Ascending order violation; offending timestamp: "},
        {"CHT-149", "setXSeries() called twice"},
        {"CHT-150", "No timestamps provided"},
        {"CHT-151", "No x-axis labels provided"},
        {"CHT-152", "Units must be greater than zero"},
        {"CHT-153", "More values than timestamps"},
        {"CHT-154", "Invalid frequency - frequency must be either Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR, Calendar.MINUTE, or Calendar.SECOND"},
        {"CHT-155", "Series contains invalid values (Double.POSITIVE_INFINITY)"},
        {"CHT-156", "Series contains invalid values (Double.NEGATIVE_INFINITY)"},
        {"CHT-160", "HORIZONTAL Orientation supported only for horizontal bar charts. Graph type should be AxisChart.BAR"},
        {"CHT-161", "Orientation parameter must be either HORIZONTAL or VERTICAL"},
        {"CHT-162", "Time axis not supported for horizontal orientation."},
        {"CHT-163", "Cannot change BAR_HORIZONTAL once set"},
        {"CHT-170", "Last sparse timestamp is later than last baseline timestamp"},
        {"CHT-171", "First sparse timestamp is earlier than first baseline timestamp ("},
        {"CHT-172", "First sparse timestamp to append is earlier than last existing sparse timestamp ("},
        {"CHT-173", "Time axis interval contains multiple sparse timestamps - sparse timestamps: "},
        {"CHT-174", "Number of sparse timestamps exeeds number of timestamps defined for the x axis"},
        {"CHT-175", "before"},
        {"CHT-180", "Line Type of appended data incompatable with line type of existing series; series: "},
        {"CHT-181", "Shift limit exceeded"},
        {"CHT-190", "contains non-equal length open/high/low/close arrays."},
        {"CHT-191", "contains non-equal length high/low/close arrays."},
        {"CHT-200", "Invoked setSeriesAnnotations() prior to invoking setXSeries()"},
        {"CHT-201", "Length cannot be greater than existing timestamps"},
        {"CHT-202", "Unequal number of timestamps and annotations"},
        {"CHT-203", "Number of annotations exceed number of x-axis labels"},
        {"CHT-204", "Unequal number of x-axis indicies and annotations"},
        {"CHT-205", "Value-based annotation positions apply only to numerical x-axes."},
        {"CHT-206", "Unequal number of x-axis values and annotations"},
        {"CHT-210", "Invalid axis constant"},
        {"CHT-220", "Negative series index"},
        {"CHT-221", "Series index out of bounds"},
        {"CHT-230", "exceeds number of timestamps"},
        {"CHT-231", "exceeds number of x labels"},
        {"CHT-232", "setYAxisLabelsOff() only available for Vertical charts."},
        {"CHT-240", "Null descriptor parameter"},
        {"CHT-250", "Stacked bars not supported with continuous axis"},
        {"CHT-251", "Clustered bars not supported with continuous axis"},
        {"CHT-255", "method is incompatible with continuous x-axis (use setYSeriesSparse())."},
        {"CHT-260", "Chart type AREA_CUMULATIVE cannot be defined with both regular and sparse series."},
        {"CHT-261", "For chart type AREA_CUMULATIVE, all sparse series must be defined with identical timestamp arrays."},
        {"CHT-262", "For chart type AREA_CUMULATIVE, all sparse series must have equal length."},
        {"CHT-265", "method applies only to series of type AREA or AREA_CUMULATIVE."},
        {"CHT-270", "Stock charts cannot be converted to non-stock charts."},
        {"CHT-300", "Invalid legend Alignment for pie chart."},
        {"CHT-301", "Invalid legend alignment for position outside axis chart."},
        {"CHT-302", "Invalid legend alignment for axis chart."},
        {"CHT-340", "Series index out of bounds"},
        {"CHT-341", "File does not contain any dates"},
        {"CHT-342", "File contains unexpected date"},
        {"CHT-343", "File contains missing observations"},
        {"CHT-400", "setTimeLine() must be defined prior to calling setGanttTasks()"},
        {"CHT-401", "setTimeLine() called twice"},
        {"CHT-500", "Chart Builder Error: "},
        {"CHT-600", "Invalid line style"},
        {"CHT-601", "Invalid grid style"},
        {"CHT-602", "Invalid bar style"},
        {"CHT-603", "Invalid marker type"},
        {"CHT-604", "Invalid justification"},
        {"CHT-605", "Invalid time dimension"},
        {"CHT-606", "Invalid time axis alignment"}
     }; 

     /**
      * The one abstract method ListResourceBundle needs. It returns the static array itself rather
      * than a copy, and the base class reads that array to build its key lookup.
      */
     @Override
     public Object [][] getContents() {
        // Keys must be distinct to be served separately: the lookup holds one text per key, so two
        // rows with the same code would leave only one of their texts reachable.
        return contents;
    }
}
