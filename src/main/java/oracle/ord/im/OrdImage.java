package oracle.ord.im;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;

import oracle.sql.BFILE;

/**
 * An ORDSYS.ORDIMAGE value: the image source (local data or an external file) and its
 * properties.
 */
public class OrdImage extends OrdImageBase {

	public OrdImage() {
		super();
	}

	/**
	 * Whether the image data is kept in the database (the source's local flag is 1) rather than
	 * in an external file.
	 */
	public boolean isLocal() throws SQLException {
		OrdSource source = this.get_Source();
		if (source == null) {
			return false;
		}
		BigDecimal local = source.getLocal();
		return local != null && local.intValue() == 1;
	}

	/**
	 * The external file holding the image data.
	 */
	public BFILE getBFILE() throws SQLException {
		return this._getBFILE();
	}

	/**
	 * The image data kept in the database, or null if there is none.
	 */
	public byte[] getDataInByteArray() throws SQLException {
		OrdSource source = this.get_Source();
		Blob data = (source == null) ? null : source.getLocaldata();
		if (data == null) {
			return null;
		}
		return data.getBytes(1, (int) data.length());
	}
}
