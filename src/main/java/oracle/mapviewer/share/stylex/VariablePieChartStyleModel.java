/*
 * Models a pie chart style whose radius varies by bucket. It holds a start radius and an
 * increment, stored as the width and height of one SizeDefinition2D, which default to 10 and 5
 * with no unit. toXMLString writes the radius attributes, then one PieSlice element per slice,
 * then the bucket series' XML, all inside an AdvancedStyle document.
 */
package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.StyleUtils;

/**
 * VariablePieChartStyleModel contains start size/increment size for pies based
 * on the value.
 */
public class VariablePieChartStyleModel extends AbstractBucketStyleModel {
	static final long serialVersionUID = 4360058909925091486L;

	// Pie size and its unit.
	SizeDefinition2D pieSize = new SizeDefinition2D(10, 5, null);

	// pie slices.
	int numSlices = 0;

	/**
	 * setPieSlices keeps numSlices equal to this array's length. setNumSlices changes only the
	 * count.
	 */
	PieSliceInfo[] pieSlices = null;

	public VariablePieChartStyleModel() {
		super();
		type = 9;
		bucketSeries = new BucketSeries();
	}

	public VariablePieChartStyleModel(BucketSeries bucketSeries) {
		super();
		type = 9;
		this.bucketSeries = bucketSeries;
	}

	public Object clone() {
		VariablePieChartStyleModel ms = (VariablePieChartStyleModel) super.clone();
		ms.setSizes(pieSize);
		return ms;
	}

	public void setSizes(SizeDefinition2D sizes) {
		// Each call resets the size to the 10 and 5 defaults, so a null argument restores those
		// defaults.
		this.pieSize = new SizeDefinition2D(10, 5, null);
		if (sizes == null)
			return;
		this.pieSize.setSize(sizes.getWidth(), sizes.getHeight());
		this.pieSize.setUnit(sizes.getUnit());
	}

	public String getTypeName() {
		return "ADVANCED";
	}

	public String toXMLString() {
		String unit_name = "";
		if (pieSize.getUnit() != null && !pieSize.getUnit().equalsIgnoreCase("px"))
			unit_name = pieSize.getUnit();
		String sss = StyleUtils.getUSLocaleFormat(pieSize.getWidth());
		sss = StyleUtils.cleanDecimalZeros(sss, 1);

		String it = StyleUtils.getUSLocaleFormat(pieSize.getHeight());
		it = StyleUtils.cleanDecimalZeros(it, 1);

		// Pixel units are written as truncated integers. Other units go through the locale
		// formatting above and keep their unit suffix.
		if (pieSize.isPixelUnit()) {
			sss = String.valueOf((int) pieSize.getWidth());
			it = String.valueOf((int) pieSize.getHeight());
		}
		String uns = "<?xml version=\"1.0\" ?>\n" + "<AdvancedStyle>\n  <VariablePieChartStyle";

		uns += (" startradius=\"" + sss + unit_name + "\"");
		uns += (" increment=\"" + it + unit_name + "\">\n");

		if (pieSlices != null) {
			for (int i = 0; i < pieSlices.length; i++) {
				PieSliceInfo ps = pieSlices[i];

				// Each slice writes its name with XML entities replaced, and adds a hex color
				// attribute only when its color is non-null.
				uns += "       <PieSlice name=\"" + XMLUtil.replaceXMLEntities(ps.name) + '"';
				if (ps.color != null) {
					uns += (" color=\"" + StyleUtils.getHexidecimalString(ps.color) + '"');
				}
				uns += " />\n";
			}
		}
		// The bucket series is written after every slice element.
		uns += bucketSeries.toXMLString();
		uns += ("\n" + "   </VariablePieChartStyle>\n" + "</AdvancedStyle>\n");
		return uns;
	}

	public void setStartRadius(int s) {
		pieSize.setWidth(s);
	}

	public void setStartRadius(double s) {
		pieSize.setWidth(s);
	}

	public int getStartRadius() {
		return (int) pieSize.getWidth();
	}

	public double getDoubleStartRadius() {
		return pieSize.getWidth();
	}

	public void setIncrement(int i) {
		pieSize.setHeight(i);
	}

	public void setIncrement(double i) {
		pieSize.setHeight(i);
	}

	public int getIncrement() {
		return (int) pieSize.getHeight();
	}

	public double getDoubleIncrement() {
		return pieSize.getHeight();
	}

	public String getRadiusUnit() {
		return pieSize.getUnit();
	}

	public void setRadiusUnit(String u) {
		pieSize.setUnit(u);
	}

	public void setNumSlices(int numSlices) {
		this.numSlices = numSlices;
	}

	public int getNumSlices() {
		return numSlices;
	}

	public void setPieSlices(PieSliceInfo[] pieSlices) {
		this.pieSlices = pieSlices;
		// A null array resets the slice count to zero.
		if (pieSlices == null) {
			numSlices = 0;
		} else {
			numSlices = pieSlices.length;
		}
	}

	public PieSliceInfo[] getPieSlices() {
		return pieSlices;
	}

	public PieSliceInfo getPieSlice(int index) {
		// The index is not range-checked. A null array returns null.
		return pieSlices != null ? pieSlices[index] : null;
	}
}
