package oracle.sdovis;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Where a label text is placed: its outline shape and bounds as laid out, the center it is moved
 * to, and the rotation (radians) about an anchor point.
 */
public class TextPlacementInfo {
  private String text;
  private Shape textShape;
  private Rectangle2D textShapeMBR;
  private double textCenterX, textCenterY;
  private double rotation = 0.0;
  private double rotationAnchorX, rotationAnchorY;

  public TextPlacementInfo(String text) {
    this.text = text;
  }

  public String getText() { return text; }

  public Shape getTextShape() { return textShape; }
  public void setTextShape(Shape s) { this.textShape = s; }

  public Rectangle2D getTextShapeMBR() { return textShapeMBR; }
  public void setTextShapeMBR(Rectangle2D r) { this.textShapeMBR = r; }

  public double getTextCenterX() { return textCenterX; }
  public double getTextCenterY() { return textCenterY; }
  public void setTextCenter(double x, double y) {
    this.textCenterX = x;
    this.textCenterY = y;
  }

  public double getRotation() { return rotation; }
  public double getRotationAnchorX() { return rotationAnchorX; }
  public double getRotationAnchorY() { return rotationAnchorY; }
  public void setRotation(double angle, double anchorX, double anchorY) {
    this.rotation = angle;
    this.rotationAnchorX = anchorX;
    this.rotationAnchorY = anchorY;
  }
}
