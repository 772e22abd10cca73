/*
 * Models a marker style whose size varies by bucket: a base marker name plus a start size and an
 * increment. The start size and increment share one SizeDefinition2D, stored as its width and
 * height, so they always share a unit. toXMLString writes them as an AdvancedStyle document and
 * appends the bucket series' own XML.
 */
package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.XMLUtil;
import oracle.mapviewer.share.style.StyleUtils;

/**
 * VariableMarkerStyleModel contains base marker name and start size/increment
 * size for markers based on the value.
 */
public class VariableMarkerStyleModel extends AbstractBucketStyleModel {
	static final long serialVersionUID = 4360058853925091486L;

	// Marker size and its unit.
	SizeDefinition2D markerSize = new SizeDefinition2D(0, 0, null);

	// Base marker name.
	String baseMarkerName = null;

	public VariableMarkerStyleModel() {
		super();
		// Both constructors set the same inherited type code. The no-argument form starts with an
		// empty BucketSeries.
		type = 9;
		bucketSeries = new BucketSeries();
	}

	/**
	 * The series is kept by reference, and toXMLString calls it directly.
	 */
	public VariableMarkerStyleModel(BucketSeries bucketSeries) {
		super();
		type = 9;
		this.bucketSeries = bucketSeries;
	}

	public Object clone() {
		VariableMarkerStyleModel ms = (VariableMarkerStyleModel) super.clone();
		// setSizes gives the copy its own SizeDefinition2D built from this one's values, so
		// resizing the copy leaves the original unchanged.
		ms.setSizes(markerSize);
		return ms;
	}

	public void setSizes(SizeDefinition2D sizes) {
		// The size is first reset to zero with no unit, so a null argument leaves zero sizes.
		this.markerSize = new SizeDefinition2D(0, 0, null);
		if (sizes == null)
			return;
		this.markerSize.setSize(sizes.getWidth(), sizes.getHeight());
		this.markerSize.setUnit(sizes.getUnit());
	}

	public String getTypeName() {
		return "ADVANCED";
	}

	public String toXMLString() {
		String uns = "<?xml version=\"1.0\" ?>\n" + "<AdvancedStyle>\n  <VariableMarkerStyle";
		String unit_name = "";
		// The unit suffix is left out when the unit is null or "px" in any letter case.
		if (markerSize.getUnit() != null && !markerSize.getUnit().equalsIgnoreCase("px"))
			unit_name = markerSize.getUnit();

		String sss = StyleUtils.getUSLocaleFormat(markerSize.getWidth());
		sss = StyleUtils.cleanDecimalZeros(sss, 1);

		String it = StyleUtils.getUSLocaleFormat(markerSize.getHeight());
		it = StyleUtils.cleanDecimalZeros(it, 1);

		// For pixel units the values are truncated to whole numbers, so a width of 12.7 is written
		// as "12".
		if (markerSize.isPixelUnit()) {
			sss = String.valueOf((int) markerSize.getWidth());
			it = String.valueOf((int) markerSize.getHeight());
		}
		uns += (" basemarker=\"" + XMLUtil.replaceXMLEntities(baseMarkerName) + "\"");
		uns += (" startsize=\"" + sss + unit_name + "\"");
		uns += (" increment=\"" + it + unit_name + "\">\n");
		uns += bucketSeries.toXMLString();
		uns += ("\n   </VariableMarkerStyle>\n" + "</AdvancedStyle>\n");
		return uns;
	}

	public void setStartSize(int s) {
		markerSize.setWidth(s);
	}

	public void setStartSize(double s) {
		markerSize.setWidth(s);
	}

	/**
	 * The cast truncates toward zero, so a start size of 3.9 reads back as 3.
	 */
	public int getStartSize() {
		return (int) markerSize.getWidth();
	}

	public double getDoubleStartSize() {
		return markerSize.getWidth();
	}

	public void setIncrement(int i) {
		markerSize.setHeight(i);
	}

	public void setIncrement(double i) {
		markerSize.setHeight(i);
	}

	public int getIncrement() {
		return (int) markerSize.getHeight();
	}

	public double getDoubleIncrement() {
		return markerSize.getHeight();
	}

	public String getSizesUnit() {
		return markerSize.getUnit();
	}

	public void setSizesUnit(String u) {
		markerSize.setUnit(u);
	}

	public void setBaseMarkerName(String name) {
		baseMarkerName = name;
	}

	public String getBaseMarkerName() {
		return baseMarkerName;
	}
}
