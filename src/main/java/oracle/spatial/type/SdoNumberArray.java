/*
 * Maps the database collection MDSYS.SDO_NUMBER_ARRAY onto a MutableArray of NUMBER elements. The
 * shared instance from getORADataFactory wraps each array the driver reads, and toDatum turns a
 * wrapper back into a database value.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * Java mapping of MDSYS.SDO_NUMBER_ARRAY, a collection of numbers.
 */
public class SdoNumberArray implements ORAData, ORADataFactory {
	public static final String _SQL_NAME = "MDSYS.SDO_NUMBER_ARRAY";

	MutableArray _array;

	private static final SdoNumberArray _SdoNumberArrayFactory = new SdoNumberArray();

	public static ORADataFactory getORADataFactory() {
		return _SdoNumberArrayFactory;
	}

	public SdoNumberArray() {
		// 2 is the JDBC type code java.sql.Types.NUMERIC, which gives the element type.
		_array = new MutableArray(2, (NUMBER[]) null, null);
	}

	@Override
	public Datum toDatum(Connection c) throws SQLException {
		return _array.toDatum(c, _SQL_NAME);
	}

	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		if (d == null)
			return null;
		SdoNumberArray a = new SdoNumberArray();
		// The database value must be an ARRAY; the new wrapper's own array is replaced by one over
		// it.
		a._array = new MutableArray(2, (ARRAY) d, null);
		return a;
	}

	public int length() throws SQLException {
		return _array.length();
	}

	public NUMBER[] getArray() throws SQLException {
		return (NUMBER[]) _array.getOracleArray();
	}

	public String toString() {
		String result = "MDSYS.SDO_NUMBER_ARRAY(";
		try {
			NUMBER[] a = getArray();
			for (int i = 0; i < a.length; i++) {
				// A missing element is written as null; if the elements cannot be read, the whole
				// result becomes the exception text.
				result += (a[i]) == null ? "null" : a[i].stringValue();
				if (i + 1 < a.length) {
					result += ",";
				}
			}
			result += ")";
		} catch (java.sql.SQLException e) {
			result = e.toString();
		}
		return result;
	}
}
