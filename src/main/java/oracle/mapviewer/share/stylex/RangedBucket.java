/*
 * Describes one bucket as a range of Field values, with the low bound included and the high bound
 * excluded; a null bound leaves that side open. contains() compares the value against the bounds.
 * If compareTo throws ClassCastException, it rebuilds the value from its string using the Java
 * type of a bound and runs the same checks again.
 */
package oracle.mapviewer.share.stylex;

import oracle.mapviewer.share.Field;

public class RangedBucket extends Bucket {
	static final long serialVersionUID = -5125025974937295048L;

	Field low = null;

	Field high = null;

	public RangedBucket(String label) {
		super(label);
	}

	public RangedBucket(String label, Field low, Field high) {
		super(label);
		setRange(low, high);
	}

	public Object clone() {
		return (RangedBucket) super.clone();
	}

	public Field getLowerBoundValue() {
		return low;
	}

	public Field getUpperBoundValue() {
		return high;
	}

	public void setRange(Field low, Field high) {
		this.low = low;
		this.high = high;
		// The label uses each bound's string form, so a null bound shows up as "null" in the
		// label.
		bucketLabel = "" + low + " - " + high;
	}

	public boolean contains(Field value) {
		// A null value, or a bucket with both bounds null, never contains anything.
		if (value != null && (low != null || high != null)) {
			try {
				if (low == null && high.compareTo(value) > 0) {
					return true;
				}
				if (high == null && low.compareTo(value) <= 0) {
					return true;
				}
				if ((low != null && high != null) && low.compareTo(value) <= 0 && high.compareTo(value) > 0) {
					return true;
				}
				// The high bound is included only when isLastBucket() reports true. For a range of
				// 10 to 20 and a value of 20, this returns true only for the last bucket.
				if ((low != null && high != null) && low.compareTo(value) <= 0 && high.compareTo(value) == 0 && isLastBucket()) {
					return true;
				}
				return false;
			} catch (ClassCastException ignore) {
				// Need to convert the field using the lower or upper bounds
				Field v = (low != null) ? Field.createField(value.getString(), low.getShortJavaTypeName()) : Field.createField(
						value.getString(), high.getShortJavaTypeName());

				if (low == null && high.compareTo(v) > 0) {
					return true;
				}
				if (high == null && low.compareTo(v) <= 0) {
					return true;
				}
				if ((low != null && high != null) && low.compareTo(v) <= 0 && high.compareTo(v) > 0) {
					return true;
				}
				if ((low != null && high != null) && low.compareTo(v) <= 0 && high.compareTo(v) == 0 && isLastBucket()) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
}
