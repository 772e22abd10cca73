/*
 * Holds one feature as plain data: id, label, label and render style names, marker size, radii, a
 * centre point, a geometry type, attribute strings and an optional Shape. Java serialization goes
 * through the custom writeObject and readObject. They write and read every field explicitly in one
 * fixed order and store the Shape through ShapeUtil behind a presence flag, so the two methods
 * must change together.
 */
package oracle.sdovis;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import oracle.sdovis.util.ShapeUtil;

public class LiveFeature implements Serializable{
  
  private int id;
  private String label = null;
  private String labelStyleName = null;
  private String renderStyleName = null;
  
  private int markerStyleSize = 0;
  /**
   * May be null; it is serialized as an object, so null round-trips unchanged.
   */
  private double [] radius = null;
  
  private double cx, cy;
  private Shape shape;
  private int geomType;
  
  public LiveFeature() {}
  public LiveFeature(double x, double y) {
    cx = x;
    cy = y;
  }
  
  public Point2D getCenterAsPoint2D() {
    return new Point2D.Double(cx, cy);
  }
  
  public double getCenterX() {
    return cx;
  }

  public double getCenterY() {
    return cy;
  }
  
  /**
   * This field is package-private; the array is stored and returned by reference, so changes
   * through either side are shared.
   */
  String[] attrs;
  
  public int getGeomType() {
    return geomType;
  }

  public void setGeomType(int geomType) {
    this.geomType = geomType;
  }
  public Shape getShape() {
    return shape;
  }

  public void setShape(Shape shape) {
    this.shape = shape;
  }
  
  public String[] getAttrs() {
    return attrs;
  }
  
  public void setAttrs(String[] attrs) {
    this.attrs = attrs;
  }
  
  public int getID() {
    return id;
  }
  
  public void setID(int id) {
    this.id = id;
  }
  
  public String getRenderStyleName() {
    return renderStyleName;
  }
  
  public void setRenderStyleName(String renderStyleName) {
    this.renderStyleName = renderStyleName;
  }
  
  public String getLabel() {
    return label;
  }
  
  public void setLabel(String label) {
    this.label = label;
  }
  
  public String getLabelStyleName() {
    return labelStyleName;
  }
  
  public void setLabelStyleName(String labelStyleName) {
    this.labelStyleName = labelStyleName;
  }
    
  public int getMarkerStyleSize() {
	  return markerStyleSize;
  }
  
  public void setMarkerStyleSize(int markerStyleSize) {
	  this.markerStyleSize = markerStyleSize;
  }
  
  public void setCenter(double cx, double cy) {
    this.cx = cx;
    this.cy = cy;
  }
  
  public double[] getRadius() {
    return radius;
  }
  
  public void setRadius(double[] radius) {
    this.radius = radius;
  }
  
  public String toString() {
    // The radius array is appended through its default toString, which shows type and hash rather
    // than the values; shape, geomType and attrs are not printed.
    StringBuffer buff = new StringBuffer(128);
    buff.append("GeoFeature:\n");
    buff.append("  id="+id);
    buff.append("\n  label="+label);
    buff.append("\n  labelStyleName="+labelStyleName);
    buff.append("\n  renderStyleName="+renderStyleName);
    buff.append("\n  markerStyleSize="+markerStyleSize);
    buff.append("\n  radius="+radius);
    buff.append("\n  x="+cx+", y="+cy);
    return buff.toString();
  }
  
  private void writeObject(ObjectOutputStream dos) throws IOException {
    // defaultWriteObject is not called, so every field must be written here; the order is id,
    // three strings, marker size, radius, centre x and y, geometry type, attrs and then the shape.
    dos.writeInt(id);
    dos.writeObject(label);
    dos.writeObject(labelStyleName);
    dos.writeObject(renderStyleName);
    dos.writeInt(markerStyleSize);
    dos.writeObject(radius);
    dos.writeDouble(cx);
    dos.writeDouble(cy);
    dos.writeInt(geomType);
    dos.writeObject(attrs);
    // The presence flag lets readObject know whether ShapeUtil data follows; a null shape writes
    // only false.
    dos.writeBoolean(shape != null);
    if(shape != null) {
      ShapeUtil.store(shape, dos);    
    }
  }
  
  private void readObject(ObjectInputStream dis) throws IOException, ClassNotFoundException {
    // Reads must match writeObject call for call and type for type, or later fields are read from
    // the wrong bytes.
    id = dis.readInt();
    label = (String)dis.readObject();
    labelStyleName = (String)dis.readObject();
    renderStyleName = (String)dis.readObject();
    markerStyleSize = dis.readInt();
    radius = (double[])dis.readObject();
    cx = dis.readDouble();
    cy = dis.readDouble();
    geomType = dis.readInt();
    attrs = (String[])dis.readObject();
    if(dis.readBoolean()) {
      // When the flag is false, shape keeps its default null.
      shape = ShapeUtil.load(dis);
    }
  }
  
}
