/*
 * Binds one wmts:TileMatrixLimits entry: the tile matrix it restricts, as plain identifier text
 * rather than a CodeType, and the inclusive minimum and maximum tile row and column. Only getters
 * exist, so instances come from unmarshalling. Any bound absent from the document stays null.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.math.BigInteger;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:TileMatrixLimits: the tile row/column range of one tile matrix.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TileMatrixLimits implements Serializable
{
  @XmlElement(name = "TileMatrix")
  protected String tileMatrix;
  @XmlElement(name = "MinTileRow")
  protected BigInteger minTileRow;
  @XmlElement(name = "MaxTileRow")
  protected BigInteger maxTileRow;
  @XmlElement(name = "MinTileCol")
  protected BigInteger minTileCol;
  @XmlElement(name = "MaxTileCol")
  protected BigInteger maxTileCol;

  public String getTileMatrix() { return tileMatrix; }

  public BigInteger getMinTileRow() { return minTileRow; }

  public BigInteger getMaxTileRow() { return maxTileRow; }

  public BigInteger getMinTileCol() { return minTileCol; }

  public BigInteger getMaxTileCol() { return maxTileCol; }
}
