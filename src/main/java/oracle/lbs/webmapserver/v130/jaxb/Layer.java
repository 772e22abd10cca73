/*
 * Describes one node of a WMS layer tree: attributes on the Layer element, then child elements in
 * the propOrder sequence, ending with nested Layer children so the tree can be any depth.
 * Single-valued parts are set through setters, while repeatable parts are reached through getters
 * that return the live lists to add to. Among the single-valued parts only the name has a getter.
 * Null fields and empty lists produce no XML.
 */
package oracle.lbs.webmapserver.v130.jaxb;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Layer: a map layer with its extent, coordinate systems, styles and metadata links, and its child layers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"name", "title", "_abstract", "keywordList", "crs", "exGeographicBoundingBox", "boundingBox", "attribution", "authorityURL", "identifier", "metadataURL", "dataURL", "featureListURL", "style", "minScaleDenominator", "maxScaleDenominator", "layer"})
public class Layer implements Serializable
{
  // The attributes use boxed types, so null leaves an attribute out instead of writing false or
  // zero.
  @XmlAttribute(name = "queryable")
  protected Boolean queryable;
  // BigInteger is written as a plain integer of any size, so no range is enforced here; the same
  // holds for fixedWidth and fixedHeight.
  @XmlAttribute(name = "cascaded")
  protected BigInteger cascaded;
  @XmlAttribute(name = "opaque")
  protected Boolean opaque;
  @XmlAttribute(name = "noSubsets")
  protected Boolean noSubsets;
  @XmlAttribute(name = "fixedWidth")
  protected BigInteger fixedWidth;
  @XmlAttribute(name = "fixedHeight")
  protected BigInteger fixedHeight;
  @XmlElement(name = "Name")
  protected String name;
  @XmlElement(name = "Title")
  protected String title;
  // Named _abstract because abstract is a Java keyword, and propOrder must list it by this field
  // name.
  @XmlElement(name = "Abstract")
  protected String _abstract;
  @XmlElement(name = "KeywordList")
  protected KeywordList keywordList;
  // Each string becomes one CRS element, in list order.
  @XmlElement(name = "CRS")
  protected List<String> crs = new ArrayList<String>();
  @XmlElement(name = "EX_GeographicBoundingBox")
  protected EXGeographicBoundingBox exGeographicBoundingBox;
  // Holds any number of bounding boxes, one BoundingBox element per entry.
  @XmlElement(name = "BoundingBox")
  protected List<BoundingBox> boundingBox = new ArrayList<BoundingBox>();
  @XmlElement(name = "Attribution")
  protected Attribution attribution;
  @XmlElement(name = "AuthorityURL")
  protected List<AuthorityURL> authorityURL = new ArrayList<AuthorityURL>();
  @XmlElement(name = "Identifier")
  protected List<Identifier> identifier = new ArrayList<Identifier>();
  @XmlElement(name = "MetadataURL")
  protected List<MetadataURL> metadataURL = new ArrayList<MetadataURL>();
  @XmlElement(name = "DataURL")
  protected List<DataURL> dataURL = new ArrayList<DataURL>();
  @XmlElement(name = "FeatureListURL")
  protected List<FeatureListURL> featureListURL = new ArrayList<FeatureListURL>();
  @XmlElement(name = "Style")
  protected List<Style> style = new ArrayList<Style>();
  // Uses Double, so null omits the element; the minimum and maximum are independent and are not
  // compared here.
  @XmlElement(name = "MinScaleDenominator")
  protected Double minScaleDenominator;
  @XmlElement(name = "MaxScaleDenominator")
  protected Double maxScaleDenominator;
  // Holds the child layers, written last. Each child is a full Layer, so the same rules apply
  // recursively.
  @XmlElement(name = "Layer")
  protected List<Layer> layer = new ArrayList<Layer>();

  public void setQueryable(Boolean value) { this.queryable = value; }

  public void setCascaded(BigInteger value) { this.cascaded = value; }

  public void setOpaque(Boolean value) { this.opaque = value; }

  public void setNoSubsets(Boolean value) { this.noSubsets = value; }

  public void setFixedWidth(BigInteger value) { this.fixedWidth = value; }

  public void setFixedHeight(BigInteger value) { this.fixedHeight = value; }

  public String getName() { return name; }

  public void setName(String value) { this.name = value; }

  public void setTitle(String value) { this.title = value; }

  public void setAbstract(String value) { this._abstract = value; }

  public void setKeywordList(KeywordList value) { this.keywordList = value; }

  // Returns the live CRS list; there is no setter, so entries are added or removed through this
  // list.
  public List<String> getCRS() { return crs; }

  public void setEXGeographicBoundingBox(EXGeographicBoundingBox value) { this.exGeographicBoundingBox = value; }

  public List<BoundingBox> getBoundingBox() { return boundingBox; }

  public void setAttribution(Attribution value) { this.attribution = value; }

  public List<AuthorityURL> getAuthorityURL() { return authorityURL; }

  public List<Identifier> getIdentifier() { return identifier; }

  public List<MetadataURL> getMetadataURL() { return metadataURL; }

  public List<DataURL> getDataURL() { return dataURL; }

  public List<FeatureListURL> getFeatureListURL() { return featureListURL; }

  public List<Style> getStyle() { return style; }

  public void setMinScaleDenominator(Double value) { this.minScaleDenominator = value; }

  public void setMaxScaleDenominator(Double value) { this.maxScaleDenominator = value; }

  // Returns the live list of child layers; adding a Layer here nests it under this one.
  public List<Layer> getLayer() { return layer; }
}
