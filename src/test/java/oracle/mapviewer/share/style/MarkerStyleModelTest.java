/*
 * Round-trips MarkerStyleModel through toXMLString and StyleMarker, whose getModel returns the
 * parsed model. The checks confirm that marker type, vector, colours and sizes survive the trip.
 * Other tests check that clones of text and marker models share no mutable state with the
 * original, and how a ground-unit size replaces a pixel size.
 */
package oracle.mapviewer.share.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;

import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.sdovis.style.StyleMarker;

import org.junit.Test;

/**
 * A marker style saved as XML by its model is read back by the engine's
 * marker style as the same marker.
 */
public class MarkerStyleModelTest
{
  @Test
  public void aTextStyleCloneHasHintsOfItsOwn()
  {
    TextStyleModel original = new TextStyleModel();
    TextStyleModel copy = (TextStyleModel) original.clone();
    copy.setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN, LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT);
    // A new model's multiline alignment is center, and it stays center only if the clone has its
    // own hint map.
    assertEquals(LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER,
                 original.getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN));
  }

  @Test
  public void markerXmlIsReadBackByStyleMarker() throws Exception
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(1);
    // Flat x, y pairs making three points: (0, 0), (10, 0) and (5, 8).
    m.setVector(new double[] { 0, 0, 10, 0, 5, 8 });
    m.setVectorFillColor(Color.red);
    m.setVectorStrokeColor(Color.black);
    // A null unit means pixels, so 12 by 10 must come back as the forced width and height.
    m.setMarkerSize(new SizeDefinition2D(12, 10, null));

    MarkerStyleModel back = (MarkerStyleModel) new StyleMarker(m.toXMLString()).getModel();

    assertEquals(1, back.getMarkerType());
    assertArrayEquals(new double[] { 0, 0, 10, 0, 5, 8 }, back.getVector(), 0);
    assertEquals(Color.red, back.getVectorFillColor());
    assertEquals(Color.black, back.getVectorStrokeColor());
    assertEquals(12, back.getForcedWidth());
    assertEquals(10, back.getForcedHeight());
  }

  @Test
  public void groundUnitSizesKeepTheirUnitAndAreNotDrawnAsPixels() throws Exception
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerType(3);
    // Unit "m" is a ground size, so after reading back getForcedWidth gives 0 rather than 50.
    m.setMarkerSize(new SizeDefinition2D(50, 50, "m"));
    m.setLabelOffsetSizeX(2);
    m.setLabelOffsetUnit("km");

    MarkerStyleModel back = (MarkerStyleModel) new StyleMarker(m.toXMLString()).getModel();

    assertEquals("m", back.getMarkerSizeUnit());
    assertEquals(0, back.getForcedWidth());
    // The km label offset must read back as a non-pixel unit with X equal to 2.0.
    assertFalse(back.getLabelOffsetSize().isPixelUnit());
    assertEquals(2.0, back.getLabelOffsetSizeX(), 0);
  }

  @Test
  public void strokeIsReadWhenTheDefinitionStartsWithStrokeWidth() throws Exception
  {
    // The style attribute opens with stroke-width, ahead of stroke and fill. Both colours must
    // still be read: #0000ff for the stroke and #ff0000 for the fill.
    String xml = "<svg width=\"1in\" height=\"1in\"><desc></desc>"
        + "<g class=\"marker\" style=\"stroke-width:2;stroke:#0000ff;fill:#ff0000;width:10;height:10\">"
        + "<circle r=\"5\"/></g></svg>";

    MarkerStyleModel back = (MarkerStyleModel) new StyleMarker(xml).getModel();

    assertEquals(Color.blue, back.getVectorStrokeColor());
    assertEquals(Color.red, back.getVectorFillColor());
  }

  @Test
  public void changingAClonesSizeLeavesTheOriginal()
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerSize(new SizeDefinition2D(12, 10, null));

    MarkerStyleModel copy = (MarkerStyleModel) m.clone();
    // If the clone shared its size object with the original, these two calls would change the
    // original's 12 and null.
    copy.setMarkerWidth(30);
    copy.setMarkerSizeUnit("km");

    assertEquals(12.0, m.getMarkerWidth(), 0);
    assertEquals(null, m.getMarkerSizeUnit());
  }

  @Test
  public void aGroundSizeAfterAPixelSizeIsNotDrawnAtThePixelSize()
  {
    MarkerStyleModel m = new MarkerStyleModel();
    m.setMarkerSize(new SizeDefinition2D(12, 10, null));
    // Replacing the 12 by 10 pixel size with a 50 m size must clear the forced size, leaving 0 and
    // 0.
    m.setMarkerSize(new SizeDefinition2D(50, 50, "m"));

    assertEquals(0, m.getForcedWidth());
    assertEquals(0, m.getForcedHeight());
  }
}
