/*
 * A single text label: its string, location geometry, optional leader-line geometry and optional
 * styling attributes, held in plain mutable fields that all start null. AnnotationText.load fills
 * them one by one from a database element, and store reads them back, with null standing for a
 * null database attribute.
 */
package oracle.sdovis.text;

import oracle.sdovis.text.jaxb.TextAttributesType;
import oracle.spatial.geometry.JGeometry;

/**
   * An individual text label
   */
public class AnnotationTextElement {
  private String value = null;
  private JGeometry location = null;
  private TextAttributesType attributes = null;
  private JGeometry leaderLine = null;
  public AnnotationTextElement() {
    super();
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public JGeometry getLocation() {
    return location;
  }

  public void setLocation(JGeometry location) {
    this.location = location;
  }

  public TextAttributesType getAttributes() {
    return attributes;
  }

  public void setAttributes(TextAttributesType attributes) {
    this.attributes = attributes;
  }

  public JGeometry getLeaderLine() {
    return leaderLine;
  }

  public void setLeaderLine(JGeometry leaderLine) {
    this.leaderLine = leaderLine;
  }
}
