/*
 * Checks that asking a new SdoTopoGeometry for its geometry, with no connection, throws
 * SQLException.
 */
package oracle.spatial.type;

import java.sql.SQLException;

import org.junit.Test;

public class SdoTypeMappingTest {

    @Test(expected = SQLException.class)
    public void topoGeometryCallWithoutConnectionFails() throws SQLException {
        new SdoTopoGeometry().getGeometry();
    }
}
