package oracle.spatial.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

import org.junit.Test;

public class SdoTypeMappingTest {

    private static final int STRUCT_TYPE = 2002;

    @Test
    public void pointTypeRoundTripsThroughStruct() throws SQLException {
        STRUCT s = (STRUCT) new SdoPointType(new NUMBER(10.5), new NUMBER(-3), null).toDatum(null);
        assertEquals("MDSYS.SDO_POINT_TYPE", s.getSQLTypeName());
        SdoPointType p = (SdoPointType) SdoPointType.getORADataFactory().create(s, STRUCT_TYPE);
        assertEquals(10.5, p.getX().doubleValue(), 0);
        assertEquals(-3, p.getY().intValue());
        assertNull(p.getZ());
    }

    @Test
    public void elemInfoArrayRoundTripsThroughArray() throws SQLException {
        NUMBER[] info = { new NUMBER(1), new NUMBER(1003), new NUMBER(3) };
        ARRAY a = (ARRAY) new SdoElemInfoArray(info).toDatum(null);
        SdoElemInfoArray back = (SdoElemInfoArray) SdoElemInfoArray.getORADataFactory().create(a, 2003);
        assertEquals(3, back.length());
        assertEquals(1003, back.getElement(2).intValue());
        NUMBER[] tail = back.getArray(2, 5);
        assertEquals(2, tail.length);
        assertEquals(3, tail[1].intValue());
        back.setElement(new NUMBER(5), 4);
        assertEquals(4, back.length());
    }

    @Test(expected = SQLException.class)
    public void topoGeometryCallWithoutConnectionFails() throws SQLException {
        new SdoTopoGeometry().getGeometry();
    }
}
