/*
 * Holds the layers and the tile matrix sets of the tile capabilities document.
 */
package oracle.lbs.webmaptileserver.v100.jaxb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Contents: the layers and the tile matrix sets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ContentsType implements Serializable
{
  @XmlElementRef(name = "DatasetDescriptionSummary", namespace = "http://www.opengis.net/ows/1.1", type = JAXBElement.class)
  protected List<JAXBElement<LayerType>> datasetDescriptionSummary = new ArrayList<JAXBElement<LayerType>>();
  @XmlElement(name = "TileMatrixSet")
  protected List<TileMatrixSet> tileMatrixSet = new ArrayList<TileMatrixSet>();

  /** The layers, as elements of the DatasetDescriptionSummary substitution group. */
  public List<JAXBElement<LayerType>> getDatasetDescriptionSummary() { return datasetDescriptionSummary; }

  /**
   * Returns the live list, and each entry becomes one TileMatrixSet element.
   */
  public List<TileMatrixSet> getTileMatrixSet() { return tileMatrixSet; }
}
