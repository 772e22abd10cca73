/*
 * Binds wmts:TileMatrixSetLink: the identifier of the tile matrix set as text, and an optional
 * TileMatrixSetLimits. The limits stay null when the element is absent, because neither a setter
 * nor a default value creates them.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:TileMatrixSetLink: a layer's tile matrix set and its optional limits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TileMatrixSetLink implements Serializable
{
  @XmlElement(name = "TileMatrixSet")
  protected String tileMatrixSet;
  @XmlElement(name = "TileMatrixSetLimits")
  protected TileMatrixSetLimits tileMatrixSetLimits;

  public String getTileMatrixSet() { return tileMatrixSet; }

  public TileMatrixSetLimits getTileMatrixSetLimits() { return tileMatrixSetLimits; }

  public void setTileMatrixSet(String value) { this.tileMatrixSet = value; }
}
