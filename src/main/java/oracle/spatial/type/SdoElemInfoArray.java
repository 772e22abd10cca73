/*
 * Lets JDBC read and write the database collection MDSYS.SDO_ELEM_INFO_ARRAY, whose elements are
 * oracle.sql.NUMBER values. It does this by wrapping a JPublisher MutableArray. The shared
 * factory's create wraps a fetched ARRAY datum in a new object. toDatum converts back under the
 * SQL type name, and the remaining methods delegate to the wrapped array.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * SdoElemInfoArray is a collection of NUMBER objects for the
 * MDSYS.SDO_ELEM_INFO_ARRAY type.
 */
public class SdoElemInfoArray implements ORAData, ORADataFactory {
	public static final String _SQL_NAME = "MDSYS.SDO_ELEM_INFO_ARRAY";
	public static final int _SQL_TYPECODE = 2003;

	MutableArray _array;

	private static final SdoElemInfoArray _SdoElemInfoArrayFactory = new SdoElemInfoArray();

	public static ORADataFactory getORADataFactory() {
		return _SdoElemInfoArrayFactory;
	}

	/* constructors */
	public SdoElemInfoArray() {
		this((NUMBER[]) null);
	}

	public SdoElemInfoArray(NUMBER[] a) {
		// Base type 2 is JDBC Types.NUMERIC, and no element factory is given, so elements stay raw
		// NUMBER values reached through the getOracle and setOracle methods.
		_array = new MutableArray(2, a, null);
	}

	/* ORAData interface */
	@Override
	public Datum toDatum(Connection c) throws SQLException {
		return _array.toDatum(c, _SQL_NAME);
	}

	/* ORADataFactory interface */
	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {
		// A null datum gives null and sqlType is ignored; any other datum must be an ARRAY or the
		// cast throws.
		if (d == null)
			return null;
		SdoElemInfoArray a = new SdoElemInfoArray();
		a._array = new MutableArray(2, (ARRAY) d, null);
		return a;
	}

	public int length() throws SQLException {
		return _array.length();
	}

	public int getBaseType() throws SQLException {
		return _array.getBaseType();
	}

	public String getBaseTypeName() throws SQLException {
		return _array.getBaseTypeName();
	}

	public ArrayDescriptor getDescriptor() throws SQLException {
		return _array.getDescriptor();
	}

	/*
	 * array accessor methods
	 */
	public NUMBER[] getArray() throws SQLException {
		// Elements come back as NUMBER values directly, with no factory conversion.
		return (NUMBER[]) _array.getOracleArray();
	}

	public NUMBER[] getArray(long index, int count) throws SQLException {
		return (NUMBER[]) _array.getOracleArray(index, count);
	}

	public void setArray(NUMBER[] a) throws SQLException {
		_array.setOracleArray(a);
	}

	public void setArray(NUMBER[] a, long index) throws SQLException {
		_array.setOracleArray(a, index);
	}

	public NUMBER getElement(long index) throws SQLException {
		return (NUMBER) _array.getOracleElement(index);
	}

	public void setElement(NUMBER a, long index) throws SQLException {
		_array.setOracleElement(a, index);
	}

	public String toString() {
		String result = "MDSYS.SDO_ELEM_INFO_ARRAY(";
		try {
			NUMBER[] a = getArray();
			for (int i = 0; i < a.length; i++) {
				// Null entries print as "null"; the others print through stringValue.
				result += (a[i]) == null ? "null" : a[i].stringValue();
				if (i + 1 < a.length) {
					result += ",";
				}
			}
			result += ")";
		} catch (java.sql.SQLException e) {
			// Any SQLException replaces the whole text, prefix included, with the exception's
			// text.
			result = e.toString();
		}
		return result;
	}
}
