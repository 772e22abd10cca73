package oracle.sdovis;

import java.io.Serializable;
import java.util.ArrayList;

import oracle.sdovis.util.Util;

/** A spheroid (reference ellipsoid) used to evaluate
 * lengths over the Earth surface. The proper
 * spheroid to be used depends on the region of
 * interest. The Spheroid class contains constants
 * for the most well known spheroids.
 */
public final class Spheroid implements Serializable{
  /**
   * These fields are set only by the constructor in this class. The semi-minor axis and
   * eccentricity are derived from a and f on each call instead of being stored.
   */
  String name;
  double semiMajorAxis;
  double flattening;

  /**
   * Constructs a Spheroid object providing
   * the name, semi-major axis and flattening rate
   * of the sphereoid respectively.
   * @param name the name of the spheroid
   * (non need to be an official spheroid name, can be any string)
   * @param semiMajorAxis the semi-major axis
   * of the spheroid.
   * @param flattening the flattening rate of the spheroid
   *
   */
  public Spheroid(String name, double semiMajorAxis, double flattening){
    this.name            = name;
    this.semiMajorAxis = semiMajorAxis;
    this.flattening      = flattening;
  }

  /** Returns the name of the spheroid.
   */
  public String getName(){
    return name;
  }

  /** Returns the semi-major axis of the spheroid (a),
   * in meters.
   */
  public double getSemiMajorAxis(){
    return semiMajorAxis;
  }

  /** Returns the flattening rate (f) of the spheroid.
   * f = (semi-major axis-semi-minor axis)/semi-major axis
   */
  public double getFlattening(){
    return flattening;
  }

  /** Returns the semi-minor axis of the spheroid (b),
   * in meters. b = a - f*a where a is the semi-major axis
   * and f is the flattening rate.
   */
  public double getSemiMinorAxis(){
    // Written as a - f*a rather than read from a field, so it always stays consistent with the
    // stored a and f. With f = 0 it returns a. For WGS 84 it gives about 6356752.3 m.
    return semiMajorAxis-flattening*semiMajorAxis;
  }

  /** Returns the squared eccentricity of the spheroid (e<sup>2</sup>).
   * e<sup>2</sup> = ( a<sup>2</sup> - b<sup>2</sup> ) / a<sup>2</sup>
   */
  public double getEccentricity2(){
    // Equals (a²-b²)/a² because b = a(1-f), so 1-(1-f)² = 2f-f². For WGS 84, f ≈ 0.0033528 gives
    // e² ≈ 0.0067056 - 0.0000112 ≈ 0.0066944. A sphere (f = 0) gives 0.
    return 2*flattening-flattening*flattening;
  }

  /** Compares the current Spheroid object
   * with the given object to see if
   * they have the same parameters.
   * This method checks only the semi-major axis
   * and flattening rate to decide if the
   * spheroids are the same.
   * @param sph another Spheroid object for comparison
   * @return true if both have the same parameters, false otherwise
   */
  public boolean sameAs(Spheroid sph){
    // Uses exact double equality, so values that differ only by rounding, such as 1/297 against a
    // typed decimal, do not match. The name is ignored: international1924 and hayford compare
    // equal here. A null argument throws NullPointerException.
    return semiMajorAxis==sph.getSemiMajorAxis() &&
      flattening==sph.getFlattening();
  }

  /**
   * Some constants give f directly as a decimal, while others give it as 1/inverse-flattening.
   * Both forms store f.
   */
  public final static Spheroid clarke1866 =
    new Spheroid("Clarke 1866",6378206.4,0.0033900753040885176);

  public final static Spheroid wgs1972 =
    new Spheroid("WGS 72",6378135.,1.0/298.26);

  public final static Spheroid australian =
    new Spheroid("Australian",6378160.,1.0/298.25);

  public final static Spheroid krassovsky =
    new Spheroid("Krassovsky",6378245.,1.0/298.3);

  public final static Spheroid international1924 =
    new Spheroid("International 1924",6378388.,1.0/297.);

  /**
   * This has the same axis and flattening as international1924, so sameAs treats the two as equal
   * even though their names differ.
   */
  public final static Spheroid hayford =
    new Spheroid("Hayford",6378388.,1.0/297.);

  public final static Spheroid clarke1880 =
    new Spheroid("Clarke 1880",6378249.145,1.0/293.465);

  public final static Spheroid grs80 =
    new Spheroid("GRS 80",6378137.,1.0/298.25722210100002);

  public final static Spheroid clarke66michigan =
    new Spheroid("Clarke 1866 (Michigan)",6378450.047484481,1.0/294.9786982);

  /**
   * 1/299.3249646 is a double division because the divisor is a double literal. An integer divisor
   * such as 1/300 would give 0.
   */
  public final static Spheroid airy1930 =
    new Spheroid("Airy 1930",6377563.396, 1/299.3249646);

  public final static Spheroid bessel1841 =
    new Spheroid("Bessel 1841", 6377397.155, 1/299.1528128);

  public final static Spheroid everest =
    new Spheroid("Everest", 6377276.345, 1/300.8017);

  public final static Spheroid sphere6370997 =
    new Spheroid("Sphere (6370997m)", 6370997., 0.0);

  public final static Spheroid airy1930ireland =
    new Spheroid("Airy 1930(Ireland 1965)", 6377340.189, 1/299.3249646);

  public final static Spheroid bessel1841schwarzeck =
    new Spheroid("Bessel 1841 (Schwarzeck)", 6377483.865, 1/299.1528128);

  public final static Spheroid clarke1880arc =
    new Spheroid("Clarke 1880 (Arc 1950)", 6378249.145326, 1/293.4663076);

  public final static Spheroid clarke1880merchich =
    new Spheroid("Clarke 1880 (Merchich)", 6378249.2, 0.003407549999492275);

  public final static Spheroid everestkertau =
    new Spheroid("Everest (Kertau)", 6377304.063, 1/300.8017);

  public final static Spheroid fischer1960mercury =
    new Spheroid("Fischer 1960 (Mercury)", 6378166.0, 1/298.3);

  public final static Spheroid fischer1960southasia =
    new Spheroid("Fischer 1960 (South Asia)", 6378155.0, 1/298.3);

  public final static Spheroid fischer1968 =
    new Spheroid("Fischer 1968", 6378150.0, 1/298.3);

  public final static Spheroid grs1967 =
    new Spheroid("GRS 67", 6378160.0, 0.003352923712996414);

  public final static Spheroid helmert1906 =
    new Spheroid("Helmert 1906", 6378200.0, 1/298.3);

  public final static Spheroid hough =
    new Spheroid("Hough", 6378270.0, 1/297.0);

  public final static Spheroid southamerican1969 =
    new Spheroid("South American 1969", 6378160.0, 1/298.25);

  public final static Spheroid waroffice =
    new Spheroid("War Office", 6378300.583, 1/296.0);

  public final static Spheroid wgs1960 =
    new Spheroid("WGS 60", 6378165.0, 1/298.3);

  public final static Spheroid wgs1966 =
    new Spheroid("WGS 66", 6378145.0, 1/298.25);

  public final static Spheroid wgs1984 =
    new Spheroid("WGS 84", 6378137.0, 1/298.257223563);

  public final static Spheroid clarke1880ign =
    new Spheroid("Clarke 1880 (IGN)", 6378249.2, 0.0034075495199416463);

  public final static Spheroid iag75 =
    new Spheroid("IAG 75", 6378140.0, 0.003352810682317694);

  public final static Spheroid merit83 =
    new Spheroid("MERIT 83", 6378137.0, 0.0033528131778969143);

  public final static Spheroid newinternational1967 =
    new Spheroid("New International 1967", 6378157.5, 1/298.25);

  /**
   * The int literal 6376896 widens to double. Only the flattening term needs a floating-point
   * divisor.
   */
  public final static Spheroid walbeck =
    new Spheroid("Walbeck",6376896, 1/302.78);

  public final static Spheroid bessel1841ngo1948 =
    new Spheroid("Bessel 1841 (NGO 1948)", 6377492.0176, 0.0033427732134623774);

  public final static Spheroid clarke1858 =
    new Spheroid("Clarke 1858",6378293.639, 0.0033983473429069766);

  public final static Spheroid clarke1880jamaica =
    new Spheroid("Clarke 1880 (Jamaica)",6378249.136, 0.0034075461677355737);

  public final static Spheroid clarke1880palestine =
    new Spheroid("Clarke 1880 (Palestine)",6378300.79, 0.0034075470966454984);

  public final static Spheroid everesttimbalai =
    new Spheroid("Everest (Timbalai)",6377298.556, 1/300.8017);

  public final static Spheroid everestkalianpur =
    new Spheroid("Everest (Kalianpur)", 6377301.243, 0.0033244488545844182);

  public final static Spheroid indonesian =
    new Spheroid("Indonesian",6378160.0, 1/298.247);

  public final static Spheroid nwl9d =
    new Spheroid("NWL 9D",6378145.0,1/298.25);

  public final static Spheroid nwl10d =
    new Spheroid("NWL 10D",6378135.0,1/298.26);

  public final static Spheroid osu86f =
    new Spheroid("OSU86F",6378136.2,1/298.25722);

  public final static Spheroid osu91a =
    new Spheroid("OSU91A",6378136.3, 0.003352810704800373);

  public final static Spheroid plessis1817 =
    new Spheroid("Plessis 1817",6376523,1/308.64);

  public final static Spheroid struve1860 =
    new Spheroid("Struve 1860",6378297,1/294.73);

  public final static Spheroid sphere6371000 =
    new Spheroid("Sphere (6371000M)",6371000,0.0);

  /** Parses a WKT string and tries to retrieve a spheroid
   * definition from it. Returns null if no spheroid definition is found.
   * Note a spheroid definition exists only in a Geographic Coordinate System
   * definition, that is, in the GEOGCS clause of the WKT string.
   */
  public static Spheroid getSpheroid(String wktString){
    if( wktString == null )
      return null;
    // The whole string is upper-cased before searching, so keyword matching ignores case. The
    // returned name is upper-cased too, for example "WGS 84" rather than "wgs 84".
    String wkt = wktString.toUpperCase();
    int geogcsIdx = wkt.indexOf("GEOGCS");
    if( geogcsIdx<0 )
      return null;
    // The search starts at GEOGCS, so a SPHEROID keyword placed before the first GEOGCS is never
    // used.
    int spheroidIdx = wkt.indexOf("SPHEROID", geogcsIdx);
    if( spheroidIdx<0 )
      return null;
    try{
      // The name is the first quoted text after the '[' that follows SPHEROID. If either character
      // is missing, an index of -1 reaches substring, which throws and makes the method return
      // null.
      int nameIdx1 = wkt.indexOf("\"",wkt.indexOf("[",spheroidIdx));
      int nameIdx2 = wkt.indexOf("\"",nameIdx1+1);
      String name  = wkt.substring(nameIdx1+1, nameIdx2);
      // The parameters run from the first comma after the name to the next ']'. The first two
      // entries are read as the semi-major axis and the inverse flattening, and any further
      // entries are ignored.
      int a_idx    = wkt.indexOf(",", nameIdx2);
      int b_idx    = wkt.indexOf("]", a_idx);
      String sphParams = wkt.substring(a_idx+1, b_idx);
      ArrayList sphParamsList = Util.splitBy( sphParams, ", " );
      double semiMajorAxis = Double.parseDouble((String)sphParamsList.get(0));
      // WKT gives the inverse flattening, for example 298.257223563, while this class stores f
      // itself. That value therefore becomes 1/298.257223563 ≈ 0.0033528. An inverse flattening
      // of 0 denotes a sphere, so f is 0.
      double invFlattening = Double.parseDouble((String)sphParamsList.get(1));
      double flattening = invFlattening==0 ? 0.0 : 1.0/invFlattening;
      return new Spheroid( name, semiMajorAxis, flattening);
    }catch(Exception ex){
      // malformed spheroid clause: treated as no spheroid found
    }
    return null;
  }
}
