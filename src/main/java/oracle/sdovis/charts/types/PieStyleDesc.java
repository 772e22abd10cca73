package oracle.sdovis.charts.types;

import oracle.sdovis.charts.internal.Errorfcn;
import oracle.sdovis.charts.internal.MsgUtil;

/**
 * Holds the drawing style of a pie chart plus the extrusion settings that apply to the 3D effect;
 * setters reject out-of-range values through the chart error function.
 */
public class PieStyleDesc {
  int styleType;

  double extrusionAngle;

  double vanishConstant;

  double extrusionThickness;

  public static final int STYLE_BASIC = 0;

  public static final int STYLE_DROP_SHADOW = 1;

  public static final int STYLE_EFFECT_3D = 2;

  /**
   * Upper bound checked by setExtrusionThickness; thickness must stay in the range 0 to 0.3
   * inclusive.
   */
  static final double extrusionThicknessMax = 0.3;

  public PieStyleDesc() {
    // default basic style
    styleType = PieStyleDesc.STYLE_BASIC;
    extrusionAngle = 315.0;
    // Perspective distance of 10 is the default; values must be at least 1, with larger values
    // giving weaker perspective.
    vanishConstant = (double) 10;
    extrusionThickness = 0.1;
  }

  /**
   * set pie style
   * 
   * @param istyle: valid values are STYLE_BASIC, STYLE_DROP_SHADOW,
   *          STYLE_EFFECT_3D
   */

  public void setStyleType(int istyle) throws ChartException {

    switch (istyle) {
    case STYLE_BASIC:
    case STYLE_DROP_SHADOW:
    case STYLE_EFFECT_3D:
      styleType = istyle;
      break;
    default:
      // Any value outside the three style constants is reported as an error, so styleType keeps
      // its previous value only if chartError throws.
      Errorfcn.chartError(
          "setStyleType()",
          MsgUtil.getMsg(
              "CHT-007"));

    }
  }

  /**
   * get pie style
   * 
   * @return istyle: valid values are STYLE_BASIC, STYLE_DROP_SHADOW,
   *         STYLE_EFFECT_3D
   */
  public int getStyleType() {
    return styleType;
  }

  /**
   * set extrusion angle for 3D pie style in degrees. 0 degrees is top of the
   * page and angle is measured in the counter clock wise direction angle is the
   * direction of light source relative to the pie
   */
  public void setExtrusionAngle(double angle) {
    extrusionAngle = angle;
  }

  public double getExtrusionAngle() {
    return extrusionAngle;
  }

  public void setExtrusionThickness(double thick) throws ChartException
  {
    // Both ends are inclusive, so 0 and 0.3 are accepted while 0.31 or -0.01 are reported.
    if(thick < 0 || thick > extrusionThicknessMax)
    {
      Errorfcn.chartError("setExtrusionThickness()", 
          MsgUtil.getMsg(
          "CHT-008"));
    }
  
    extrusionThickness = thick;
  }

  public double getExtrusionThickness()
  {
    return extrusionThickness;
  }
  
  /**
   * set 3D perspective distance, * values from 1 to positive infinity 1: max
   * perspective, 10 default value Infinity: no perspective( parallel view) we
   * define vanishiing point as -vanishConstant*extrusion depth (in screen
   * coordinates) and project points on Z=0 plane from vanish point
   */
  public void setPerspectiveDistance(double val) throws ChartException {
    // 1.0 itself is allowed and gives the strongest perspective.
    if (val < 1.0) {
      Errorfcn
          .chartError(
              "setpPerspectiveDistance()", 
              MsgUtil
                  .getMsg(
                    "CHT-009"));
    }
    vanishConstant = val;
  }

  public double getPerspectiveDistance() {
    return vanishConstant;
  }

  public void setParallel() {
    // Parallel view is approximated by a large finite constant of 100 instead of infinity.
    vanishConstant = (double) 100;
    return;
  }

}
