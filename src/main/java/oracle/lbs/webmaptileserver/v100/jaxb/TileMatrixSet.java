/*
 * Binds one wmts:TileMatrixSet: its ows:Identifier, its ows:SupportedCRS as a string, and its
 * wmts:TileMatrix children, kept in document order in the live list from getTileMatrix. The
 * identifier's value is the text that a TileMatrixSetLink carries in its TileMatrixSet element.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * wmts:TileMatrixSet: identifier, CRS and the tile matrices from coarse to fine.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TileMatrixSet implements Serializable
{
  @XmlElement(name = "Identifier", namespace = "http://www.opengis.net/ows/1.1")
  protected CodeType identifier;
  @XmlElement(name = "SupportedCRS", namespace = "http://www.opengis.net/ows/1.1")
  protected String supportedCRS;
  @XmlElement(name = "TileMatrix")
  protected List<TileMatrix> tileMatrix = new ArrayList<TileMatrix>();

  public CodeType getIdentifier() { return identifier; }

  public String getSupportedCRS() { return supportedCRS; }

  public List<TileMatrix> getTileMatrix() { return tileMatrix; }

  public void setIdentifier(CodeType value) { this.identifier = value; }

  public void setSupportedCRS(String value) { this.supportedCRS = value; }
}
