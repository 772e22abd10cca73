/*
 * Binds wmts:TileMatrixSetLimits as a list with one TileMatrixLimits per wmts:TileMatrixLimits
 * child, in document order. getTileMatrixLimits returns the live list, which starts empty, so an
 * element without entries yields an empty list.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:TileMatrixSetLimits: the row/column limits per tile matrix.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TileMatrixSetLimits implements Serializable
{
  @XmlElement(name = "TileMatrixLimits")
  protected List<TileMatrixLimits> tileMatrixLimits = new ArrayList<TileMatrixLimits>();

  public List<TileMatrixLimits> getTileMatrixLimits() { return tileMatrixLimits; }
}
