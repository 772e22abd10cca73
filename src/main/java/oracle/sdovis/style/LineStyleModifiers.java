/*
 * Holds the line-specific overrides for a style as plain settable values, each starting from a
 * fixed default, and marks itself with the LINE style type.
 */
package oracle.sdovis.style;

public class LineStyleModifiers extends StyleModifiers {
   /**
    * Line, centre line and hash mark widths start at 1.0, the hash mark gap at 8.5 and the length
    * at 3.0; the setters store any value without range checks.
    */
   private float lineWidth = 1.0F;
   private float centerLineWidth = 1.0F;
   /**
    * Dash patterns start null and are stored by reference, so later changes to a passed array show
    * through this object.
    */
   private float[] centerLineDashPattern = null;
   private float centerLinePhase = 0.0F;
   private float[] wingDashPattern = null;
   private float wingWidth = 0.0F;
   private float wingPhase = 0.0F;
   private float hashMarkGap = 8.5F;
   private float hashMarkLength = 3.0F;
   private float hashMarkWidth = 1.0F;
   /**
    * Marker sizes and the mp width and height start at -1, and their setters accept any int.
    */
   private int markerSizeWidth = -1;
   private int markerSizeHeight = -1;
   private float mpStartingOffset = 0.0F;
   /**
    * The mp interval starts at 5.0 and the mp starting offset at 0.0.
    */
   private float mpInterval = 5.0F;
   private int mpWidth = -1;
   private int mpHeight = -1;

   public LineStyleModifiers() {
      super();
      // styleType is inherited from StyleModifiers and tags these modifiers as line modifiers.
      this.styleType = "LINE";
   }

   public void setLineWidth(float lineWidth) {
      this.lineWidth = lineWidth;
   }

   public float getLineWidth() {
      return this.lineWidth;
   }

   public void setCenterLineDashPattern(float[] centerLineDashPattern) {
      this.centerLineDashPattern = centerLineDashPattern;
   }

   public float[] getCenterLineDashPattern() {
      return this.centerLineDashPattern;
   }

   public void setCenterLinePhase(float centerLinePhase) {
      this.centerLinePhase = centerLinePhase;
   }

   public float getCenterLinePhase() {
      return this.centerLinePhase;
   }

   public void setCenterLineWidth(float centerLineWidth) {
      this.centerLineWidth = centerLineWidth;
   }

   public float getCenterLineWidth() {
      return this.centerLineWidth;
   }

   public void setHashMarkGap(float hashMarkGap) {
      this.hashMarkGap = hashMarkGap;
   }

   public float getHashMarkGap() {
      return this.hashMarkGap;
   }

   public void setHashMarkLength(float hashMarkLength) {
      this.hashMarkLength = hashMarkLength;
   }

   public float getHashMarkLength() {
      return this.hashMarkLength;
   }

   public void setHashMarkWidth(float hashMarkWidth) {
      this.hashMarkWidth = hashMarkWidth;
   }

   public float getHashMarkWidth() {
      return this.hashMarkWidth;
   }

   /**
    * The accessor names differ from the fields: markerWidth reads and writes markerSizeWidth, and
    * markerHeight reads and writes markerSizeHeight.
    */
   public void setMarkerWidth(int markerSizeWidth) {
      this.markerSizeWidth = markerSizeWidth;
   }

   public int getMarkerWidth() {
      return this.markerSizeWidth;
   }

   public void setMarkerHeight(int markerSizeHeight) {
      this.markerSizeHeight = markerSizeHeight;
   }

   public int getMarkerHeight() {
      return this.markerSizeHeight;
   }

   public void setMpStartingOffset(float mpStartingOffset) {
      this.mpStartingOffset = mpStartingOffset;
   }

   public float getMpStartingOffset() {
      return this.mpStartingOffset;
   }

   public void setMpInterval(float mpInterval) {
      this.mpInterval = mpInterval;
   }

   public float getMpInterval() {
      return this.mpInterval;
   }

   public void setMpWidth(int mpWidth) {
      this.mpWidth = mpWidth;
   }

   public int getMpWidth() {
      return this.mpWidth;
   }

   public void setMpHeight(int mpHeight) {
      this.mpHeight = mpHeight;
   }

   public int getMpHeight() {
      return this.mpHeight;
   }

   public void setWingDashPattern(float[] wingDashPattern) {
      this.wingDashPattern = wingDashPattern;
   }

   public float[] getWingDashPattern() {
      return this.wingDashPattern;
   }

   public void setWingWidth(float wingWidth) {
      this.wingWidth = wingWidth;
   }

   public float getWingWidth() {
      return this.wingWidth;
   }

   public void setWingPhase(float wingPhase) {
      this.wingPhase = wingPhase;
   }

   public float getWingPhase() {
      return this.wingPhase;
   }
}
