/*
 * Binds one wmts:TileMatrix: its identifier, scale denominator, top left corner, the pixel size of
 * a tile, and the number of tiles across and down. Sizes and counts are BigInteger, matching the
 * schema's unbounded integers, so callers convert them before doing arithmetic. The corner list
 * has only a getter: JAXB fills it, and writers add coordinates to the live list.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:TileMatrix: one zoom level of a tile matrix set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TileMatrix implements Serializable
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1")
  protected CodeType identifier;
  /**
   * A primitive double, so an absent element reads as 0.0 rather than null.
   */
  @XmlElement(name = "ScaleDenominator")
  protected double scaleDenominator;
  /**
   * XmlList puts all corner numbers in one space-separated element text. A corner of 10 and 20 is
   * therefore written as one TopLeftCorner element with the text 10.0 20.0, not as two elements.
   */
  @XmlList
  @XmlElement(name = "TopLeftCorner")
  protected List<Double> topLeftCorner = new ArrayList<Double>();
  @XmlElement(name = "TileWidth")
  protected BigInteger tileWidth;
  @XmlElement(name = "TileHeight")
  protected BigInteger tileHeight;
  @XmlElement(name = "MatrixWidth")
  protected BigInteger matrixWidth;
  @XmlElement(name = "MatrixHeight")
  protected BigInteger matrixHeight;

  public CodeType getIdentifier() { return identifier; }

  public double getScaleDenominator() { return scaleDenominator; }

  public List<Double> getTopLeftCorner() { return topLeftCorner; }

  public BigInteger getTileWidth() { return tileWidth; }

  public BigInteger getTileHeight() { return tileHeight; }

  public BigInteger getMatrixWidth() { return matrixWidth; }

  public BigInteger getMatrixHeight() { return matrixHeight; }

  public void setIdentifier(CodeType value) { this.identifier = value; }

  public void setScaleDenominator(double value) { this.scaleDenominator = value; }

  public void setTileWidth(BigInteger value) { this.tileWidth = value; }

  public void setTileHeight(BigInteger value) { this.tileHeight = value; }

  public void setMatrixWidth(BigInteger value) { this.matrixWidth = value; }

  public void setMatrixHeight(BigInteger value) { this.matrixHeight = value; }
}
