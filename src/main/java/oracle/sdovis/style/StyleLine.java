/*
 * Draws line geometries with a style that can combine an outer parallel stroke, an inner fill
 * stroke, a center line, hash marks, single or repeated markers and a marker pattern, on a
 * Graphics2D or into an SVGMap. All settings live in a serializable LineStyleModel. That model is
 * filled from an XML definition by parseLineStyles or handed in through setModel. The Stroke
 * objects and looked-up marker styles are transient caches, rebuilt from the model by
 * createStrokes and the setters and filled by resolveStyles. Sizes in ground units become pixels
 * through convertToPixelSize. Where its LineStyleModifiers set a value, the draw methods prefer it
 * to the cached strokes. Graphics2D drawing runs in three passes: the full-width outer stroke,
 * then the fill narrowed by twice the wing width, then the center line, hash marks and markers on
 * top.
 */
package oracle.sdovis.style;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.lbs.mapcommon.SphereCG;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.SizeDefinition;
import oracle.mapviewer.share.SizeDefinition2D;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SRS;
import oracle.sdovis.SVGMap;
import oracle.sdovis.StyleCache;
import oracle.sdovis.VisContext;
import oracle.sdovis.util.ConflictResolver;
import oracle.sdovis.util.RenderingUtils;
import oracle.sdovis.util.ShapeUtil;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.XMLDOMParser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Only bean survives serialization; readObject rebuilds the strokes from it, but the looked-up
 * marker styles must be found again through resolveStyles.
 */
public class StyleLine implements Style {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
    static final long serialVersionUID = -9142054770024138861L;
    /**
     * Every setting the style draws from. getModel hands out this same instance, so edits made
     * through it reach the cached strokes only when setModel or one of the setters runs again.
     */
    LineStyleModel             bean;
    /**
     * Outer stroke, always built at the overall line width rather than the wing width; null means
     * no parallel line, which is what hasParallelLine reports.
     */
    transient Stroke parallelStroke     = null;
    /**
     * Inner stroke whose width is the line width minus twice the wing width. prepareFillStroke
     * fills it lazily, and the setters that change widths clear it.
     */
    transient Stroke overallFillStroke   = null;
    /**
     * Center line stroke; null turns the center line off, and hasCenterLine reports exactly that.
     */
    transient Stroke centerLineStroke   = null;
    /**
     * Pen for hash marks. It is built only when the hash sizes count as pixels, or by
     * setHashMarkStyle.
     */
    transient Stroke hashMarkStroke     = null;
    /**
     * Marker-pattern stroke cached for draws without LineStyleModifiers; draws with modifiers
     * build a fresh one each time.
     */
    transient MarkerStroke mpStroke             = null;
    /**
     * Marker styles that resolveStyles found for the model's marker-pattern names, in the same
     * order; an entry stays null when its name is not found.
     */
    transient StyleMarker[]  mpMarkerStyles   =  null;
    /**
     * Marker drawn along the line, found by resolveStyles from the model's marker name or set
     * directly.
     */
    transient StyleMarker    markerStyle   =  null;

    /**
     * Starts from a default model and builds no strokes; the fill stroke can still be built lazily
     * from the model defaults on the first draw.
     */
    public StyleLine() {
        bean= new LineStyleModel();
    }
    
    /**
     * setModel throws IllegalArgumentException for anything that is not a LineStyleModel, null
     * included.
     */
    public StyleLine(StyleModel model) {
        setModel(model);
    }

    /**
     * A definition that parseLineStyles rejects becomes a StyleException. An
     * IllegalArgumentException for a marker pattern without markers, or a NumberFormatException
     * from a phase attribute, escapes unchanged.
     */
    public StyleLine(String definition) throws StyleException {
        bean= new LineStyleModel();
        if(!parseLineStyles(definition)) {
            throw new StyleException("Invalid line style definition.");
        }
    }

    /**
     * The text is regenerated from the current model, not the text that was parsed.
     */
    public String getDefinition() {
        return bean.toXMLString();
    }
    
    /**
     * Object.clone copies fields shallowly, so the copy shares the looked-up markers and the
     * cached marker-pattern stroke. Only the model is cloned, and setModel then rebuilds the
     * pixel-unit strokes for it. Strokes for non-pixel sizes keep the copied references.
     */
    public Object clone() {
        try {
            StyleLine sl = (StyleLine)super.clone();
            sl.setModel((StyleModel)bean.clone());
            return sl;
        } catch(CloneNotSupportedException ex ) {
            throw new InternalError(ex.toString());
        }
    }
    
    /**
     * Expects a g element whose cased and style attributes hold overall settings, line elements of
     * class BASE, PARALLEL or HASHMARK, and an optional marker-pattern element. Returns false when
     * the XML does not parse or holds no line element of those classes. Absent or unparseable
     * attributes fall back to defaults case by case, as noted below, and strokes are built along
     * the way where the values allow.
     */
    private boolean parseLineStyles(String definition) {
        XMLDOMParser parser= new XMLDOMParser();

        if(!parser.parse(definition)) {
            return false;
        }

        // Only a non-empty cased attribute changes the flag, and any value other than true, in any
        // case, turns it off.
        String cased= parser.getAttribute("g", "cased");
        if(cased!=null && cased.length()>0) {
            bean.setCased("true".equalsIgnoreCase(cased));
        }
        
        String gStyle=null;
        //
        // get g-style
        //
        gStyle= parser.getAttribute("g", "style");
        
        // The g style string carries named entries read through StyleUtils. Its stroke-width gives
        // the overall line width, which is 0 with no unit when missing.
        SizeDefinition lw = StyleUtils.getStrokeWidthSize(gStyle);

        if (lw!= null) {
            bean.setLineWidth((float)lw.getValue());
            bean.setLineWidthUnit(lw.getUnit());
        } else {
            bean.setLineWidth((float)0.0);
            bean.setLineWidthUnit(null);
        }

        // Marker names are stored upper-cased, and resolveStyles later looks them up in that form.
        String markerName= StyleUtils.getNamedString(gStyle, "marker-name");
        if(markerName !=null ) {
            bean.setMarkerStyleName(markerName.toUpperCase());
            String markerPosition = StyleUtils.getNamedString(gStyle, "marker-position");

            // END_POINTS and ALL_POINTS select point markers. Any other value is read as a number,
            // 0.75 when it does not parse, and casedFill3 uses it as a position from 0 to 1 along
            // the path. Without marker-position the model's position settings are left untouched.
            if(markerPosition!=null) {
                if (markerPosition.equalsIgnoreCase(LineStyleModel.MULTIMARKER_END_POINTS)
                ||  markerPosition.equalsIgnoreCase(LineStyleModel.MULTIMARKER_ALL_POINTS)) {
                    bean.setMultipleMarkerPosition(markerPosition);
                } else {
                    try {
                       bean.setMarkerPosition(Double.parseDouble(markerPosition));
                    } catch(Exception ex) {
                       bean.setMarkerPosition(0.75);
                    }
                    
                    bean.setMultipleMarkerPosition(LineStyleModel.MULTIMARKER_ALONG_PATH);
                    // Markers repeat only when multiple-marker equals true after trimming,
                    // ignoring case. This is read only for numeric positions.
                    String multipleMarker = StyleUtils.getNamedString(gStyle, "multiple-marker");
                    if (multipleMarker!=null 
                             && multipleMarker.trim().equalsIgnoreCase("true")) {
                        bean.setMultipleMarker(true);
                    } else {
                        bean.setMultipleMarker(false);                    
                    }
                }
            }
            // marker-size sets width and height to one value. Otherwise marker-width and
            // marker-height are read separately. A size that is missing or does not parse stays
            // -1, which means unset.
            String markerSize = StyleUtils.getNamedString(gStyle, "marker-size"); 
            if (markerSize!=null) {
                SizeDefinition sd1 = SizeDefinition.parse(markerSize);
                if (sd1!=null) {
                    bean.setMarkerWidth(sd1.getValue());
                    bean.setMarkerHeight(sd1.getValue());
                    bean.setMarkerSizeUnit(sd1.getUnit());
                } else {
                    bean.setMarkerWidth(-1);
                    bean.setMarkerHeight(-1);
                    bean.setMarkerSizeUnit(null);
                }
            } else {
                double markerWidth = -1;
                String  markerSizeUnit = null;
                String markerWidthS = StyleUtils.getNamedString(gStyle, "marker-width");
                if (markerWidthS!=null) {
                    SizeDefinition sd1 = SizeDefinition.parse(markerWidthS);
                    if (sd1!=null) {
                        markerWidth = sd1.getValue();
                        markerSizeUnit = sd1.getUnit();
                    }
                }
                double markerHeight = -1;
                String markerHeightS = StyleUtils.getNamedString(gStyle, "marker-height");
                if (markerHeightS!=null) {
                    SizeDefinition sd1 = SizeDefinition.parse(markerHeightS);
                    if (sd1!=null) {
                        markerHeight = sd1.getValue();
                        // The width's unit wins, and the height's unit is used only when the width
                        // gave none.
                        if (markerSizeUnit ==null) {
                            markerSizeUnit = sd1.getUnit();
                        }
                    }
                }
                 bean.setMarkerWidth(markerWidth);
                 bean.setMarkerHeight(markerHeight);
                 bean.setMarkerSizeUnit(markerSizeUnit);               
            }
        } else {
            // Without a marker name the single marker is off; casedFill3 draws one only when a
            // name is set and a style was found for it.
            bean.setMarkerStyleName(null);
        }
        
        
        Node baseLineStyle= null;
        Node parallelLineStyle= null;
        Node hashMarkStyle= null;

        // A missing list of line elements rejects the whole definition.
        NodeList nl= parser.getElementNodes("line");
        if(nl==null) {
            return false;
        }

        for(int i=0; i<nl.getLength(); i++) {
            Node  n= nl.item(i);
            String  cls= XMLDOMParser.getAttribute(n, "class");

            // A line element without a class attribute is skipped. When a class repeats, the last
            // element of that class is the one used.
            if(cls==null) {
                continue;
            }
            if(cls.toUpperCase().equals("BASE")) {
                baseLineStyle= n;
            } else if(cls.toUpperCase().equals("PARALLEL")) {
                parallelLineStyle= n;             
            } else if(cls.toUpperCase().equals("HASHMARK")) {
                hashMarkStyle= n;             
            }
        }

        // At least one recognised class is required. Unknown class names are ignored just like a
        // missing class attribute.
        if ((baseLineStyle==null) && (parallelLineStyle==null) &&
            (hashMarkStyle==null))
            return false;
        
        String  cap  = null;
        String  join = null;
        
        //
        // get stroke-linecap
        //
        cap= StyleUtils.getNamedString(gStyle, "stroke-linecap");
        
        // Cap and join names match ignoring case, and an unknown name keeps the model's current
        // value. Both are read before any stroke is built because every BasicStroke below uses
        // them.
        if(cap!=null) {
            cap= cap.toUpperCase();

            if(cap.equals("BUTT")) {
                bean.setCap(BasicStroke.CAP_BUTT);
            } else if(cap.equals("ROUND")) {
                bean.setCap(BasicStroke.CAP_ROUND);
            } else if(cap.equals("SQUARE")) {
                bean.setCap(BasicStroke.CAP_SQUARE);
            }
        }

        //
        // get stroke-linejoin
        //
        join= StyleUtils.getNamedString(gStyle, "stroke-linejoin");
        
        if(join!=null) {
            join= join.toUpperCase();

            if(join.equals("BEVEL")) {
                bean.setJoin(BasicStroke.JOIN_BEVEL);
            } else if(join.equals("MITER")) {
                bean.setJoin(BasicStroke.JOIN_MITER);
            } else if(join.equals("ROUND")) {
                bean.setJoin(BasicStroke.JOIN_ROUND);
            }
        }
        
        // The BASE element becomes the center line. Its stroke is built only when the element has
        // a dash, phase or style attribute, so an empty base element draws no center line, though
        // its color and width are still taken from the g style.
        if (baseLineStyle !=null) {
            boolean hasBase = false;
            String value= XMLDOMParser.getAttribute(baseLineStyle, "dash");
            if (value!=null) {
               hasBase =true; 
               // Each comma-separated entry becomes one dash length, an entry that does not parse
               // becomes 0, and the unit comes from the last entry that has one.
               ArrayList<String> l = Util.splitBy(value, ",");
               String unit = null;
               
               if (l!=null && l.size()>0) {
                   float[] dashPattern = new float[l.size()];
                   for (int i=0; i<l.size(); i++) {
                       SizeDefinition bd = SizeDefinition.parse(l.get(i));
                       if (bd!=null) {
                          dashPattern[i] = (float) bd.getValue();                          
                       } else {
                           dashPattern[i] = (float)0.0;                                                 
                       }
                       if(bd != null && bd.getUnit() != null) {
                           unit = bd.getUnit();
                       }
                   }
                   bean.setCenterLineDashPattern(dashPattern);
                   bean.setCenterLineDashPatternUnit(unit);
               }
            } 

            value= XMLDOMParser.getAttribute(baseLineStyle, "phase");        
            if (value!=null) {
               // Float.valueOf throws NumberFormatException for a non-numeric phase, and nothing
               // here catches it.
               bean.setCenterLinePhase(Float.valueOf(value).floatValue());
               hasBase =true; 
            } else {
                bean.setCenterLinePhase(0);
            }
            
            // The width and color come from the element's own style string, through its
            // stroke-width and fill. A missing width gives 0, which the g stroke-width replaces
            // below.
            value= XMLDOMParser.getAttribute(baseLineStyle, "style");     
            if (value!=null) {
               hasBase = true;
               SizeDefinition sd1  = StyleUtils.getStrokeWidthSize(value);
               if (sd1 == null) {
                   bean.setCenterLineWidth((float)0.0);
                   bean.setCenterLineWidthUnit(null);
               } else {
                   bean.setCenterLineWidth((float)sd1.getValue());
                   bean.setCenterLineWidthUnit(sd1.getUnit());
               }
               bean.setCenterLineColor(StyleUtils.getColor("fill", value));
            }
            
            // Fallbacks to the g style, taken only when the base element left a value unset: color
            // from its fill when null, width from its stroke-width when 0.
            if (bean.getCenterLineColor() ==null) {
                Color c1 = StyleUtils.getColor("fill", gStyle);
                bean.setCenterLineColor(c1); 
            }

            if (bean.getCenterLineWidth()==0) {
                SizeDefinition sd1 = StyleUtils.getStrokeWidthSize(gStyle);
                if (sd1!=null) {
                    bean.setCenterLineWidth((float)sd1.getValue());
                    bean.setCenterLineWidthUnit(sd1.getUnit());
                } else {
                    bean.setCenterLineWidth((float)0.0);
                    bean.setCenterLineWidthUnit(null);
                }
            }
            // Miter limit 1.0, with the model's cap, join, dash pattern and phase. The dash
            // lengths are used as stated, whatever their unit.
            if (hasBase) {               
                centerLineStroke= new BasicStroke(bean.getCenterLineWidth(), bean.getCap(),
                        bean.getJoin(), 1.0f, bean.getCenterLineDashPattern(),
                        bean.getCenterLinePhase());
            }
        } else {
           centerLineStroke = null; 
        }

        // PARALLEL defines the wings: its style gives their width and color, yet the stroke is
        // drawn at the overall width and the fill painted over it leaves only the edges showing.
        // For example, line width 10 with wing width 2 gives a 10-wide outer stroke and a 6-wide
        // fill, so 2 shows on each side.
        if (parallelLineStyle !=null) {
            String value = XMLDOMParser.getAttribute(parallelLineStyle, "dash");
            if (value!=null) {
               ArrayList<String> l = Util.splitBy(value, ",");
               String unit = null;
               
               if (l!=null && l.size()>0) {
                   float[] dashPattern = new float[l.size()];
                   for (int i=0; i<l.size(); i++) {
                       SizeDefinition bd  = SizeDefinition.parse(l.get(i));
                       if (bd!=null) {
                          dashPattern[i] = (float) bd.getValue();                          
                       } else {
                           dashPattern[i] = (float)0.0;                                                 
                       }
                       if(bd != null && bd.getUnit() != null) {
                           unit = bd.getUnit();
                       }
                   }
                   bean.setWingDashPattern(dashPattern);
                   bean.setWingDashPatternUnit(unit);
               }
            } 

            value= XMLDOMParser.getAttribute(parallelLineStyle, "phase");        
            if (value!=null) {
               bean.setWingPhase(Float.valueOf(value).floatValue());
            } else {
                bean.setWingPhase(0);
            }
            
            value= XMLDOMParser.getAttribute(parallelLineStyle, "style");     
            if (value!=null) {
               SizeDefinition sd1 = StyleUtils.getStrokeWidthSize(value);
               if (sd1 == null) {
                   bean.setWingWidth((float)0.0);
                   bean.setWingWidthUnit(null);
               } else {
                   bean.setWingWidth((float)sd1.getValue());
                   bean.setWingWidthUnit(sd1.getUnit());
               }
               bean.setWingColor(StyleUtils.getColor("fill", value));
            }
            
            // Wing color falls back to the g stroke color, whereas the base line falls back to the
            // g fill.
            if (bean.getWingColor() == null) {
                Color c1 = StyleUtils.getColor("stroke", gStyle);
                bean.setWingColor(c1);
            }
            parallelStroke= new BasicStroke(bean.getLineWidth(), bean.getCap(),
                        bean.getJoin(), 1.0f, bean.getWingDashPattern(),
                        bean.getWingPhase());
        } else if (cased!=null && cased.length()>0 
                 && "true".equalsIgnoreCase(cased)) {
           setParallelLineStyle(null, (float)0.0, null, (float)0.0);
        }

        // Any hashmark element turns hash marks on. A gap that does not parse becomes 8.5, and a
        // missing or unparseable length becomes 3.0. Width becomes 1.0 only when a third entry
        // exists but does not parse; otherwise the model's width stays.
        if (hashMarkStyle !=null) {
            bean.setHashMarkEnabled(true);
            Color hashColor = null;
            String unit     = null;
            String value = XMLDOMParser.getAttribute(hashMarkStyle, "dash");
            if (value!=null) {
               ArrayList<String> l = Util.splitBy(value, ",");
               
               
               // The hash mark dash lists gap, then length, then an optional width. A single-entry
               // list uses the default length. The unit is taken from the last entry that
               // has one.
               if (l!=null && l.size()>0) {
                   SizeDefinition bd  = SizeDefinition.parse(l.get(0));
                   if (bd!=null) {
                      bean.setHashMarkGap((float)bd.getValue());
                      if(bd.getUnit() != null) {
                          unit = bd.getUnit();
                      }
                   } else {
                       bean.setHashMarkGap((float)8.5);                         
                   }
                   
                   bd  = l.size()>1 ? SizeDefinition.parse(l.get(1)) : null;
                   if (bd!=null) {
                       bean.setHashMarkLength((float)bd.getValue());
                      if(bd.getUnit() != null) {
                          unit = bd.getUnit();
                      }
                   } else {
                       bean.setHashMarkLength((float)3.0);                         
                   }
                   
                   if (l.size()>2) {
                       bd  = SizeDefinition.parse(l.get(2));
                       if (bd!=null) {
                          bean.setHashMarkWidth((float)bd.getValue());
                          if(bd.getUnit() != null) {
                              unit = bd.getUnit();
                          }
                       } else {
                           bean.setHashMarkWidth((float)1.0);
                       }
                   }
               }
               // The pen is built here only when a dash attribute is given and its unit counts as
               // pixels. Otherwise hash marks appear only when LineStyleModifiers supply a width
               // in casedFill3.
               bean.setHashMarkUnit(unit);
               if (isPixelUnit(bean.getHashMarkUnit())) {
                    hashMarkStroke = new BasicStroke(bean.getHashMarkWidth()); 
               }
            } 
            
            value= XMLDOMParser.getAttribute(hashMarkStyle, "style");     
            if (value!=null) {
                hashColor = StyleUtils.getColor("fill", value);
                bean.setHashMarkColor(hashColor);
            }
            
            // Hash color falls back to the g stroke color.
            if (bean.getHashMarkColor() == null) {
                Color c1 = StyleUtils.getColor("stroke", gStyle);
                bean.setHashMarkColor(c1);
            }
        }
        
        // The fill color is the g fill; with no g style at all it is red.
        if (gStyle !=null) {
            bean.setFillColor(StyleUtils.getColor("fill", gStyle));
            // Built here only for a pixel line width of at least 1 and a pixel wing dash unit. For
            // example, width 10 and wing width 2 give a 6-wide fill. Otherwise it stays null and
            // prepareFillStroke builds it on first draw from the same widths without these checks.
            if ((bean.getLineWidth() >= 1.0) 
                    && (bean.getLineWidthSize().isPixelUnit())
                    && isPixelUnit(bean.getWingDashPatternUnit())) {
                float  lineWidth= bean.getLineWidth() - 2 * bean.getWingWidth();
                if(lineWidth > 0) {
                    overallFillStroke= new BasicStroke(lineWidth, bean.getCap(),
                               bean.getJoin(), 1.0f, bean.getWingDashPattern(), bean.getWingPhase());
                } else {
                    overallFillStroke = null;
                }
            } else {
                overallFillStroke = null;
                
            }
        } else {
            bean.setFillColor(Color.red);
        }
        //
        //  Marker Pattern
        //
        Node markerPatternStyle= parser.getElementNode("marker-pattern");

        // Offset and interval change only when present. Values that do not parse give 0 and 5.0
        // with no unit.
        if(markerPatternStyle != null) {
            String value= null;

            value= XMLDOMParser.getAttribute(markerPatternStyle, "offset");
        
            if(value!=null) {
                SizeDefinition sd= SizeDefinition.parse(value);

                if(sd!=null) {
                    bean.setMpStartingOffset((float)sd.getValue());
                    bean.setMpStartingOffsetUnit(sd.getUnit());
                } else {
                    bean.setMpStartingOffset(0);
                    bean.setMpStartingOffsetUnit(null);
                }
            }
        
            value= XMLDOMParser.getAttribute(markerPatternStyle, "interval");
        
            if(value!=null) {
                SizeDefinition sd= SizeDefinition.parse(value);

                if(sd!=null) {
                    bean.setMpInterval((float)sd.getValue());
                    bean.setMpIntervalUnit(sd.getUnit());
                } else {
                    bean.setMpInterval(5.0f);
                    bean.setMpIntervalUnit(null);
                }
            }

            // Width and height default to -1. Unlike the marker-size handling above, a parsed
            // height's unit replaces the width's, even when it is null.
            double  markerWidth = -1;
            value= XMLDOMParser.getAttribute(markerPatternStyle, "width");
            String markerSizeUnit = null;
            if(value!=null) {
                SizeDefinition sd= SizeDefinition.parse(value);

                if(sd!=null) {
                    markerWidth =sd.getValue();
                    markerSizeUnit= sd.getUnit();
                } 
            }

            double  markerHeight= -1;
        
            value= XMLDOMParser.getAttribute(markerPatternStyle, "height");

            if(value!=null) {
                SizeDefinition sd= SizeDefinition.parse(value);

                if(sd!=null) {
                    markerHeight =sd.getValue();
                    markerSizeUnit = sd.getUnit();
                } 
            }
            bean.setMpMarkerSize(new SizeDefinition2D(markerWidth, markerHeight, markerSizeUnit));
            
            // Each marker child holds the name of a marker style; the names are stored now and
            // looked up later by resolveStyles. No marker child throws IllegalArgumentException
            // instead of returning false.
            ArrayList<Node> al= XMLDOMParser.getSubElements(markerPatternStyle, "marker");

            if((al==null) || (al.size()==0)) {
               throw new IllegalArgumentException("Marker pattern is missing <marker> element.");
            }

            String[] definitions = new String[al.size()];
            for(int i=0; i<al.size(); i++) {
              String def= XMLDOMParser.getElementValue(al.get(i));
              definitions[i] = def;
            }
            bean.setMpMarkerStyles(definitions);
        }

        return true;
    }
    
    /**
     * Rebuilds strokes from the model after setModel or deserialization, and only those whose
     * sizes count as pixels (no unit, px or pt). Strokes in other units are left as they are, and
     * the draw methods build them from LineStyleModifiers instead. The parallel, center and hash
     * strokes need a positive width; the fill stroke needs a positive line width minus twice the
     * wing width.
     */
    private void createStrokes() {
        if ((bean.getLineWidth()>0) && bean.getLineWidthSize().isPixelUnit()
            && bean.getWingWidthSize().isPixelUnit() && isPixelUnit(bean.getWingDashPatternUnit())) {
            parallelStroke= new BasicStroke(bean.getLineWidth(), bean.getCap(),
                bean.getJoin(), 1.0f, bean.getWingDashPattern(), bean.getWingPhase());
        }
        
        if ((bean.getCenterLineWidth()>0) && bean.getCenterLineWidthSize().isPixelUnit()
              && isPixelUnit(bean.getCenterLineDashPatternUnit())) {
            centerLineStroke= new BasicStroke(bean.getCenterLineWidth(), bean.getCap(),
                bean.getJoin(), 1.0f, bean.getCenterLineDashPattern(),
                bean.getCenterLinePhase());  
        }
        
       if ((bean.getLineWidthSize().isPixelUnit()) && isPixelUnit(bean.getWingWidthUnit())
                && isPixelUnit(bean.getWingDashPatternUnit())) {
            float  lineWidth= bean.getLineWidth() - 2 * bean.getWingWidth();
            if(lineWidth > 0) {
                overallFillStroke= new BasicStroke(lineWidth, bean.getCap(),
                               bean.getJoin(), 1.0f, bean.getWingDashPattern(), 
                               bean.getWingPhase());
            }
        }
       
       if ((bean.getHashMarkWidth()>0) && isPixelUnit(bean.getHashMarkUnit())) {
           hashMarkStroke = new BasicStroke(bean.getHashMarkWidth()); 
       }
    }
 
    /**
     * Dropping the fill cache makes the next prepareFillStroke rebuild it from the new width. The
     * parallel stroke is not rebuilt and keeps the previous overall width.
     */
    public void setOverallStyle(Color c, float width, int cap, int join) {
        overallFillStroke= null;
        bean.setOverallStyle(c, width, cap, join);
    }
    
    /**
     * A width of 0 or less leaves no center stroke, turning the center line off. Otherwise the
     * stroke reads back the values the model just stored.
     */
    public void setCenterLineStyle(Color c, float width, float[] dashPattern, float phase) {
        centerLineStroke = null;
        bean.setCenterLineStyle(c, width, dashPattern, phase);
        
        if(width>0) {
            centerLineStroke = new BasicStroke(bean.getCenterLineWidth(), bean.getCap(),
                                               bean.getJoin(), 1.0f, bean.getCenterLineDashPattern(),
                                               bean.getCenterLinePhase());
        }
    }
    
    /**
     * width is the wing width handed to the model. The stroke is built at the overall line width,
     * and only when that is positive. The fill stroke is dropped because it depends on the wing
     * width.
     */
    public void setParallelLineStyle(Color c, float width, float[] dashPattern, float phase) {
        parallelStroke = null;
        overallFillStroke = null;
        bean.setWingLineStyle(c, width, dashPattern, phase);
        if (bean.getLineWidth()>0) {
            parallelStroke= new BasicStroke(bean.getLineWidth(), bean.getCap(),
                bean.getJoin(), 1.0f, bean.getWingDashPattern(), bean.getWingPhase());
        }
    }
    
    /**
     * With LineStyleModifiers it builds a new stroke from their widths and wing dash on every call
     * and caches nothing. Otherwise it caches overallFillStroke the first time the width is
     * positive. It returns null when the line width does not exceed twice the wing width, e.g.
     * width 4 with wing 2 gives 0.
     */
    private Stroke prepareFillStroke(StyleModifiers styleModifiers) {
        if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            LineStyleModifiers lsm = (LineStyleModifiers)styleModifiers;
            float lineWidth= lsm.getLineWidth() 
                             - 2 * lsm.getWingWidth(); 
            if (lineWidth>0) {
                return new BasicStroke(lineWidth, bean.getCap(),
                           bean.getJoin(), 1.0f, lsm.getWingDashPattern(), 
                           lsm.getWingPhase());
            } else {
                return null; 
            }
        } else if (overallFillStroke == null) {
            float  lineWidth= bean.getLineWidth() - 2 * bean.getWingWidth();
            if(lineWidth > 0) {
                overallFillStroke= new BasicStroke(lineWidth, bean.getCap(),
                               bean.getJoin(), 1.0f, bean.getWingDashPattern(), 
                               bean.getWingPhase());
                return overallFillStroke;
            } 
            return null;
            
        } else {
            return overallFillStroke;
        }
    }
    
    /**
     * With modifiers it clones the markers, applies each positive modifier size and returns a new
     * MarkerStroke with their interval and offset. Without them it builds mpStroke once from the
     * model's sizes, interval and offset, and later calls return that cache even after the model
     * changes.
     */
    private MarkerStroke prepareMPStroke(StyleModifiers styleModifiers) {
        if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            LineStyleModifiers lsm = (LineStyleModifiers)styleModifiers;
            StyleMarker[] styles = cloneMPStyles();
            if (lsm.getMpWidth()>0 || lsm.getMpHeight()>0) {
                for (int i=0; i<styles.length; i++) {
                   if (lsm.getMpWidth()>0) {
                       styles[i].setDesiredWidth(lsm.getMpWidth());
                   }
                   if (lsm.getMpHeight()>0) {
                       styles[i].setDesiredHeight(lsm.getMpHeight());
                   }
                }
            } 
            MarkerStroke ms = new MarkerStroke(styles, lsm.getMpInterval(), lsm.getMpStartingOffset());
            return ms;
        } else if (mpStroke == null) {
            StyleMarker[] styles = cloneMPStyles();
            if (bean.getMpMarkerWidth()>0 || bean.getMpMarkerHeight()>0) {
                for (int i=0; i<styles.length; i++) {
                   styles[i].setDesiredWidth((int)bean.getMpMarkerWidth());
                   styles[i].setDesiredHeight((int)bean.getMpMarkerHeight());
                }
            } 
            mpStroke = new MarkerStroke(styles, bean.getMpInterval(), bean.getMpStartingOffset());
            return mpStroke;
        } else {
            return mpStroke;
        }
    } 
    
   /**
    * Per-draw copies, so setting desired sizes leaves the shared markers unchanged. Returns null
    * until resolveStyles has filled the array.
    */
   private StyleMarker[] cloneMPStyles() {
        if (mpMarkerStyles==null)
            return null;

         StyleMarker[] styles = new StyleMarker[mpMarkerStyles.length];
         for (int i=0; i<mpMarkerStyles.length; i++) {
            styles[i] = (StyleMarker)mpMarkerStyles[i].clone();
         }
         return styles;
    }               
  
    /**
     * The pen is built from width whatever the model's hash unit. casedFill3 still draws only when
     * the model has hash marks enabled.
     */
    public void setHashMarkStyle(Color c, float width, float gap, float length) {
        bean.setHashMarkStyle(c, width, gap, length);
        hashMarkStroke = new BasicStroke(width);
    }
    
    public StyleMarker getMarkerStyle() {
        return markerStyle;
    }
    
    /**
     * A marker set here is used as given; resolveStyles looks the name up only while this field is
     * null.
     */
    public void setMarkerStyle(StyleMarker marker) {
        this.markerStyle = marker;
    }
    
    public StyleMarker[] getMarkerPatternStyles() {
        return mpMarkerStyles;
    }
    
    /**
     * Replacing the array does not reset mpStroke, so draws without modifiers keep the markers
     * already cached in it.
     */
    public void setMarkerPatternStyles(StyleMarker[] markers) {
        this.mpMarkerStyles = markers;
    }
    
    public boolean hasParallelLine() {
        return (parallelStroke!=null);
    }
    
    public boolean hasCenterLine() {
        return (centerLineStroke!=null);
    }
    
    /**
     * Uses the same width condition under which prepareFillStroke builds a stroke: width 6 with
     * wing 2 has a fill, width 4 does not.
     */
    public boolean hasFill() {
        return (bean.getFillColor()!=null 
                   && bean.getLineWidth()>2*bean.getWingWidth());
    }
    
    /**
     * A cased line needs the cased flag, an outer stroke and a visible fill between the wings.
     */
    public boolean supportCasedLine() {
        return (bean.isCased() && hasParallelLine() && hasFill());
    }

    /**
     * Strokes and markers are transient and arrive null. The strokes are rebuilt here, while the
     * markers need a new resolveStyles call.
     */
    private void readObject(ObjectInputStream istream) throws IOException, 
                                                    ClassNotFoundException {
        istream.defaultReadObject();
        createStrokes();

    }
    
    public StyleModel getModel() {
        return bean;
    }
    
    /**
     * Replacing the model does not clear what createStrokes skips, such as non-pixel strokes, the
     * cached marker-pattern stroke or the looked-up markers.
     */
    public void setModel(StyleModel model) {
        if (!(model instanceof LineStyleModel)) {
            throw new IllegalArgumentException("Not a LineStyleModel instance .");
        }
        this.bean = (LineStyleModel) model;
        
        createStrokes();
    }
    
    /**
     * Looks up only what is still unresolved: the single marker while markerStyle is null, and the
     * pattern markers while their array is null. Returns false when any lookup gives null. The
     * array is kept even with null entries, so a later call does not retry those names, whereas a
     * missing single marker is tried again.
     */
    public boolean resolveStyles(StyleCache cache, Hashtable styles) {
        boolean resolved=true;
        String   markerStyles = bean.getMarkerStyleName();
        if (markerStyles!=null && markerStyle==null) {
            markerStyle = (StyleMarker)Util.getStyle(markerStyles, cache, styles);
            if (markerStyle==null) {
                resolved=false;
            } 
        }
        String[]   mpMarkerStyleNames = bean.getMpMarkerStyles();
        if (mpMarkerStyleNames!=null && mpMarkerStyles ==null) {
            mpMarkerStyles = new StyleMarker[mpMarkerStyleNames.length];
            for (int i=0; i<mpMarkerStyleNames.length; i++) {
               mpMarkerStyles[i]  = (StyleMarker)Util.getStyle(mpMarkerStyleNames[i], cache, styles);
               if (mpMarkerStyles[i]==null) {
                   resolved = false;
               }
            }
        }
        
        return resolved;
    }
    
    /**
     * A line style has no meaning at a single point.
     */
    public void apply(VisContext ctx, Graphics2D g2d, float dx, 
                                        float dy, StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {
        throw new StyleNotApplicableException("cannot apply LINE style to a point");
    }

    /**
     * Draws a horizontal sample line at the vertical center of rc, inset 5 from each side. For
     * example, rc from x 0 to 40 with center y 10 gives a line from (5,10) to (35,10). The context
     * is not passed on.
     */
    public void apply(VisContext ctx, Graphics2D g2d, Rectangle2D rc,
                                        StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {
        GeneralPath gp = new GeneralPath();
        float x1 = (float)(rc.getMinX()+5);
        float x2 = (float)rc.getCenterY();
        gp.moveTo(x1, x2);
        x1 = (float)(rc.getMaxX()-5);
        x2 = (float)rc.getCenterY();        
        gp.lineTo(x1, x2);
        apply(null, g2d, gp, 2, null, null, null, null, styleModifiers);
    }
    
    /**
     * Forwards with a null context and no id, location, resolver or fields.
     */
    public void apply(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {
        apply(null, g2d, label, mode, null, null, null, null, styleModifiers);
    }
    
    /**
     * Runs the three passes in stacking order: the parallel stroke, then the narrower fill over
     * its middle, then center line, hash marks and markers on top. The same modifiers go to every
     * pass.
     */
    public void apply(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException  {
        casedFill1(ctx, g2d,  label, mode, id, loc, resolver, fields, styleModifiers);
        casedFill2(ctx, g2d,  label, mode, id, loc, resolver, fields, styleModifiers);
        casedFill3(ctx, g2d,  label, mode, id, loc, resolver, fields, styleModifiers);
    }
    
    /**
     * Field names are ignored and the context is replaced by null.
     */
    public void apply(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, String[] fieldNames, StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {
        apply(null, g2d,  label, mode, id, loc, resolver, fields, styleModifiers);
    }
    
    /**
     * Field names and every text setting are ignored, and the context is replaced by null.
     */
    public void apply(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, String[] fieldNames, 
                                        Style textStyle, String[] textFields, 
                                        String fieldName, StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {
        apply(null, g2d,  label, mode, id, loc, resolver, fields, styleModifiers);
    }
    
    public void casedFill1(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {
        // Called only to fill the fill-stroke cache for the next pass; the result is not used
        // here.
        prepareFillStroke(styleModifiers);
        // draw parallel lines first (so the base line can be drawn over it)
        Stroke stroke    = parallelStroke;
        float  lineWidth;

        // Modifiers with a positive line width replace the cached parallel stroke, keeping the
        // model's cap and join with their own wing dash and phase.
        if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            LineStyleModifiers lsm = (LineStyleModifiers)styleModifiers;
            
            lineWidth= lsm.getLineWidth();
            
            if (lineWidth>0) {
                stroke= new BasicStroke(lineWidth, bean.getCap(),
                           bean.getJoin(), 1.0f, lsm.getWingDashPattern(), 
                           lsm.getWingPhase());
            }
        }
        
        // Without a wing color the Graphics2D's current color is kept.
        if (bean.getWingColor() !=null) {
            g2d.setColor(bean.getWingColor());
        }
        
        // With no stroke there is no outer line; a base-only definition, for example, has
        // parallelStroke null and draws nothing here.
        if(stroke != null) {
            g2d.setStroke(stroke);
            RenderingUtils.smartDraw(label, g2d, ctx);
        }

    }

    /**
     * Paints the inner fill over the middle of the outer stroke, only when both a fill color and a
     * positive fill width exist.
     */
    public void casedFill2(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {
        Stroke fstroke= prepareFillStroke(styleModifiers);
        if (bean.getFillColor() !=null) {
            if (fstroke!=null) {
                g2d.setColor(bean.getFillColor());
                g2d.setStroke(fstroke);
                RenderingUtils.smartDraw(label, g2d, ctx);
            }
        } 
    }
    
    /**
     * Draws what lies on top of the casing: center line, hash marks, the single marker and the
     * marker pattern, each only when its settings and styles are present.
     */
    public void casedFill3(VisContext ctx, Graphics2D g2d, Shape label, int mode,
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {

        prepareFillStroke(styleModifiers);
        
        
        // Modifiers with a positive center width replace the cached center stroke. The color
        // always comes from the model.
        Stroke cstroke    = centerLineStroke;
        float  cLineWidth;
        if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            LineStyleModifiers lsm = (LineStyleModifiers)styleModifiers;
            
            cLineWidth= lsm.getCenterLineWidth();
            
            if (cLineWidth>0) {
                cstroke= new BasicStroke(cLineWidth, bean.getCap(),
                           bean.getJoin(), 1.0f, lsm.getCenterLineDashPattern(), 
                           lsm.getCenterLinePhase());
            }
        }
        
        if(cstroke != null) {
            g2d.setColor(bean.getCenterLineColor()); 
            g2d.setStroke(cstroke);
            RenderingUtils.smartDraw(label, g2d, ctx);
        }

        // With modifiers a new pen of their hash width is always made, so hash marks can show
        // without a cached pen. Gap and length switch to the modifier values only inside the
        // drawing branch.
        Stroke hstroke= hashMarkStroke;
        float  hgap= bean.getHashMarkGap();
        float  hlength = bean.getHashMarkLength();
        float  hwidth = 1;

        if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            LineStyleModifiers lsm = (LineStyleModifiers)styleModifiers;
            
            hwidth= lsm.getHashMarkWidth();
            hstroke= new BasicStroke(hwidth);
        }

        if((bean.isHashMarkEnabled()) && (hstroke!=null)) {
            
            if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
                LineStyleModifiers lsm = (LineStyleModifiers)styleModifiers;
                hgap = lsm.getHashMarkGap();
                hlength= lsm.getHashMarkLength();              
            }
            
            g2d.setColor(bean.getHashMarkColor());
            g2d.setStroke(hstroke);
            ShapeUtil.drawHashmarksOnShape(g2d, bean.getHashMarkColor(), label, hgap, hlength );
        }
        // The single marker needs a name and a style found for it. With modifiers, their marker
        // sizes replace the model's outright, even when not positive. Only sizes above 0 are set,
        // on a clone, so the shared marker is left unchanged.
        if (bean.getMarkerStyleName()!=null && (markerStyle!=null)) {
            int   markerWidth = (int)bean.getMarkerWidth();
            int   markerHeight = (int)bean.getMarkerHeight();
            if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
                markerWidth= ((LineStyleModifiers)styleModifiers).getMarkerWidth();
                markerHeight = ((LineStyleModifiers)styleModifiers).getMarkerHeight();
            }
        
            // Point mode needs both the multiple-marker flag and an END_POINTS or ALL_POINTS
            // position; every other case falls to the along-path branch.
            if (bean.isMultipleMarker() && 
                (bean.getMultipleMarkerPosition().equalsIgnoreCase(LineStyleModel.MULTIMARKER_ALL_POINTS) 
                 || bean.getMultipleMarkerPosition().equalsIgnoreCase(LineStyleModel.MULTIMARKER_END_POINTS))) {
                 // The code reads four numbers per segment from this array: start x, start y, end
                 // x, end y.
                 double[] positions = ShapeUtil.lrSegmentPoints(label);
                 
                 boolean allPoints = true;
                 if (bean.getMultipleMarkerPosition().equalsIgnoreCase(LineStyleModel.MULTIMARKER_END_POINTS)) {
                     allPoints =false;
                 }
                 if (positions!=null && positions.length>0) {
                     StyleMarker curMarkerStyle =(StyleMarker)markerStyle.clone();
                     if (markerWidth>0) {
                         curMarkerStyle.setDesiredWidth(markerWidth);
                     }
                     if (markerHeight>0) {
                         curMarkerStyle.setDesiredHeight(markerHeight);
                     }
                     double   endX = 0;
                     double   endY = 0;
                     double  nextStartX = 0;
                     double  nextStartY = 0;
                     
                     // A segment whose start differs from the previous end begins a new part, so
                     // the previous part's end gets a marker first, still with the previous
                     // segment's orientation. ALL_POINTS then marks every segment start;
                     // END_POINTS marks only starts that do not continue the previous segment.
                     for (int i=0; i<positions.length/4; i++) {
                         if (i>0) {
                             if (positions[i*4]!= nextStartX
                                 || positions[i*4+1] != nextStartY) {
                                 curMarkerStyle.apply(null, g2d, 
                                                   new Rectangle2D.Double(nextStartX+0.5-markerWidth/2, nextStartY+0.5-markerHeight/2, 
                                                   markerWidth, markerHeight),  null);
                             }
                         } else {
                             endX  = positions[i*4];
                             endY = positions[i*4+1];
                         }
                         // Orientation is the segment's direction, with the y difference negated.
                         curMarkerStyle.setOrientation(positions[i*4+2]-positions[i*4], -(positions[i*4+3]-positions[i*4+1]), 0);
                         if (allPoints 
                             || (allPoints==false) && (nextStartX!=positions[i*4]
                             || nextStartY!=positions[i*4+1])) { 
                             // Boxes are centered on the point using integer halving, e.g. width 9
                             // at x 20 gives a box starting at 20 + 0.5 - 4 = 16.5.
                             curMarkerStyle.apply(null, g2d, 
                                                   new Rectangle2D.Double(positions[i*4]+0.5-markerWidth/2, positions[i*4+1]+0.5-markerHeight/2, 
                                                   markerWidth, markerHeight),  null);
                         }
                         
                         nextStartX = positions[i*4+2];
                         nextStartY = positions[i*4+3];

                     }

                     // The last end gets a marker unless the line closes on its first point. For
                     // example, segments (5,5)-(15,5) and (15,5)-(15,15) under ALL_POINTS give
                     // markers at (5,5), at (15,5) and, here, at (15,15).
                     if (endX!=nextStartX
                         || endY!=nextStartY) {
                          curMarkerStyle.apply(null, g2d, 
                                               new Rectangle2D.Double(nextStartX+0.5-markerWidth/2, nextStartY+0.5-markerHeight/2, 
                                               markerWidth, markerHeight),  null);
                     }
                 }
            } else {
                // Along-path markers are drawn only when the marker width is below 0.75 of the
                // line's length.
                if (markerWidth <0.75*ShapeUtil.lengthOf(label) ) {
                    StyleMarker curMarkerStyle  =(StyleMarker)markerStyle.clone();
                    if (markerWidth>0) {
                        curMarkerStyle.setDesiredWidth(markerWidth);
                    }
                    if (markerHeight>0) {
                        curMarkerStyle.setDesiredHeight(markerHeight);
                    }

                    float[] toPoint = new float[2];
                    double markerPos = bean.getMarkerPosition();
                    // Positions step by the stored position while they stay within 0 to 1. For
                    // example, 0.3 draws at 0.3, 0.6 and about 0.9, then stops at 1.2. The break
                    // at 0 stops a position of 0 from looping forever, since adding 0 never leaves
                    // the range. Without multiple-marker, only the first position is drawn.
                    for (;markerPos>=0 && markerPos<=1; 
                               markerPos = markerPos+bean.getMarkerPosition()) {
                        // A position that lrPoint cannot place is skipped, but the loop still
                        // advances.
                        if (ShapeUtil.lrPoint(label, markerPos, toPoint)) {
                            double[] markerAngles= new double[4];

                            ShapeUtil.lrSegmentPoints(label, markerPos, markerAngles);
                            curMarkerStyle.setOrientation(markerAngles[2]-markerAngles[0], -(markerAngles[3]-markerAngles[1]), 0);

                            curMarkerStyle.apply(null, g2d, new Rectangle2D.Double((double)toPoint[0]+0.5-markerWidth/2, 
                                                                (double)toPoint[1]+0.5-markerHeight/2, markerWidth, markerHeight),  null);
                        }
                        if ((!bean.isMultipleMarker()) || (markerPos==0) || (markerPos==1)) {
                            break;
                        }
                    }
                }
            }
        }
        // Marker-pattern errors are printed to standard error and swallowed, so they never leave
        // apply.
        if (bean.getMpMarkerStyles()!=null) {
            MarkerStroke ms = prepareMPStroke(styleModifiers);
            if (ms!=null) {
                 try {
                    ms.drawMarkers(g2d, ms.placeMarkers(label, ctx));
                 } catch(Exception ex) {
                     ex.printStackTrace(System.err);
                 }
            }
        }
    }

    /**
     * A line style has no meaning at a single point.
     */
    public void apply(VisContext ctx, SVGMap map, float dx, 
                                        float dy,StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {
        throw new StyleNotApplicableException("cannot apply LINE style to a point");
    }

    /**
     * Draws a sample line across the full width of rc at its vertical center. Width and dash come
     * from the center line, and modifiers replace both even when null or 0.
     */
    public void apply(VisContext ctx, SVGMap map, Rectangle2D rc, StyleModifiers styleModifiers) 
                                     throws StyleNotApplicableException {
        double x = rc.getCenterX();
        double y = rc.getCenterY();
        double w = rc.getWidth();
        
        float[]   dashPattern = bean.getCenterLineDashPattern();
        float     lineWidth = bean.getCenterLineWidth();
        if(styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            dashPattern = ((LineStyleModifiers)styleModifiers).getCenterLineDashPattern();
            lineWidth = ((LineStyleModifiers)styleModifiers).getCenterLineWidth();
        }
        
        // Color order: fill, then wing color, then the center color only when a dash pattern
        // exists, else black.
        Color lineColor = null;
        if (bean.getFillColor()!=null) {
            lineColor = bean.getFillColor();
        } else if (bean.getWingColor()!=null) {
            lineColor = bean.getWingColor();
        } else if ((dashPattern!=null)) {
            lineColor = bean.getCenterLineColor();
        } else {
            lineColor = Color.black;
        }

        map.drawLine(x-w/2.0, y, x+w/2.0, y, lineColor, lineWidth, dashPattern);
    }

    /**
     * Forwards to applyToSVG with no bounding box, text, element id or subpath processing, and
     * groupOpacity 0. The context is dropped.
     */
    public void apply(VisContext ctx, SVGMap map, Shape label, int mode, 
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {
        applyToSVG(null, map, label, mode, fields, null, id, null, null, (double)0, false, null, styleModifiers);
    }
    
    /**
     * Field names are ignored.
     */
    public void apply(VisContext ctx, SVGMap map, Shape label, int mode, 
                                        String id,
                                        Point2D loc, ConflictResolver resolver,
                                        Field[] fields, String[] fieldNames, StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {
        apply(null, map, label, mode, id, loc, resolver, fields, styleModifiers);
    }

    /**
     * Writes the whole line as one SVG line string instead of the three-pass casing.
     * prepareFillStroke runs only to fill its cache. Returns whatever SVGMap.drawLineString
     * returns.
     */
    public String applyToSVG(VisContext ctx, SVGMap map, Shape label, int mode, 
                                        Field[] fields,  Rectangle2D boundingBox,
                                        String fieldName, 
                                        Style textStyle, String id2,
                                        double groupOpacity,  boolean processSubpath,
                                        String specifiedElementId, StyleModifiers styleModifiers)
                                        throws StyleNotApplicableException {

        prepareFillStroke(styleModifiers);
        
        Color lineColor = null;

        // Color order: fill, then wing color, then center color, else black.
        if (bean.getFillColor()!=null) {
            lineColor = bean.getFillColor();
        } else if (bean.getWingColor()!=null) {
            lineColor = bean.getWingColor();
        } else if (bean.getCenterLineColor()!=null) {
            lineColor = bean.getCenterLineColor();
        } else {
            lineColor = Color.black;
        }

        

        float     lineWidth = (float)1.0;
        // Only negative opacities are raised to 1; 0 passes through unchanged.
        if (groupOpacity<0) {
            groupOpacity = 1;
        }
        float     lineWidth0 = bean.getCenterLineWidth();
        float     lineWidth1  = bean.getLineWidth();
        float[]   dashPattern = bean.getCenterLineDashPattern();
        if (styleModifiers!=null && styleModifiers instanceof LineStyleModifiers) {
            lineWidth0 = ((LineStyleModifiers)styleModifiers).getCenterLineWidth();
            lineWidth1 = ((LineStyleModifiers)styleModifiers).getLineWidth();
            dashPattern = ((LineStyleModifiers)styleModifiers).getCenterLineDashPattern();
           
        }
        if (bean.getFillColor()==null && lineWidth0>0) {
            lineWidth = lineWidth0;
        } else {
            lineWidth = lineWidth1;
        }
        String reply =null;
        // Only a StyleText supplies the font and color for the text written with fieldName; other
        // text styles send none.
        if (textStyle instanceof StyleText) {
            StyleText st = (StyleText)textStyle;
            reply = map.drawLineString(label, boundingBox, lineColor, lineWidth, dashPattern, fieldName,   st.getFont(), st.getColor(), id2, groupOpacity, processSubpath, specifiedElementId);
        } else {
            reply = map.drawLineString(label, boundingBox, lineColor, lineWidth, dashPattern, fieldName,   null, null, id2, groupOpacity, processSubpath, specifiedElementId);
        }
        return reply;
    }
    
    /**
     * Text fields are ignored.
     */
    public String applyToSVG(VisContext ctx,  SVGMap map, Shape label, int mode, 
                                        Field[] fields,  Rectangle2D boundingBox,
                                        String fieldName, 
                                        Style textStyle, String id2,
                                        double groupOpacity,  boolean processSubpath,
                                        String specifiedElementId, String[] textFields, StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {
        return applyToSVG(null, map, label, mode, fields,  boundingBox,  fieldName, textStyle, id2, groupOpacity,   processSubpath,
                                        specifiedElementId, styleModifiers);
    }

    /**
     * Field names, the second text style, its text fields and the second field name are ignored.
     */
    public String applyToSVG(VisContext ctx, SVGMap map, Shape label, int mode, 
                                        Field[] fields,  Rectangle2D boundingBox,
                                        String fieldName, 
                                        Style textStyle, String id2,
                                        double groupOpacity,  boolean processSubpath,
                                        String specifiedElementId, String[] fieldNames, 
                                        Style textStyle2, String[] textFields, String fieldName2,
                                        StyleModifiers styleModifiers) 
                                        throws StyleNotApplicableException {
       return applyToSVG(null, map, label, mode, fields,  boundingBox,  fieldName, textStyle, id2, groupOpacity,   processSubpath, 
                                        specifiedElementId, styleModifiers);
    }    
    
    /**
     * No properties are exposed; every name gives null.
     */
    public Object getPropertyValue(String name) {
        return null;
    }
    
    /**
     * Returns null when every size already counts as pixels, so draws then use the model and the
     * cached strokes. Otherwise it returns LineStyleModifiers in which only the values worked out
     * below are set; the rest keep the values LineStyleModifiers starts with.
     */
    public StyleModifiers convertToPixelSize(VisContext ctx) {
        
        if (bean.getLineWidthSize().isPixelUnit()  
             && bean.getCenterLineWidthSize().isPixelUnit() 
             && isPixelUnit(bean.getCenterLineDashPatternUnit()) 
             && isPixelUnit(bean.getWingDashPatternUnit()) 
             && bean.getWingWidthSize().isPixelUnit() 
             && isPixelUnit(bean.getHashMarkUnit()) 
             && bean.getMarkerSize2DDef().isPixelUnit() 
             && bean.getMpStartingOffsetSize().isPixelUnit() 
             && bean.getMpIntervalSize().isPixelUnit() 
             && bean.getMpMarkerSize().isPixelUnit()) {
             return null;
        }

        LineStyleModifiers styleModifiers = new LineStyleModifiers();
        // Ground sizes are converted only with a context whose query window is not the full extent
        // and is not zero in both width and height. Otherwise the branch below copies pixel values
        // and sets fixed widths.
        if (ctx!=null && (!Util.isFullExtent(ctx.getQueryWindow().getMinX(), ctx.getQueryWindow().getMinY(), 
                                    ctx.getQueryWindow().getMaxX(), ctx.getQueryWindow().getMaxY()))
            && (ctx.getQueryWindow().getWidth()!=0 || ctx.getQueryWindow().getHeight()!=0)) {
            Rectangle2D    rc                = ctx.getDeviceWindow();
            Rectangle2D    windowMbr = ctx.getQueryWindow();
            double xToPixelFactor = windowMbr.getWidth()/rc.getWidth();
            // Query-window units per device pixel, and every conversion below uses this vertical
            // factor. For example, a window 2000 units high on 500 pixels gives 4, so 10 metres
            // become 10/4 + 0.5 = 3 pixels.
            double yToPixelFactor = windowMbr.getHeight()/rc.getHeight(); 
            double commInsideFactor = yToPixelFactor;
            // Only positive results are stored; a 0 from an unknown unit leaves the modifier
            // unset.
            double px = getPixelValue(bean.getLineWidthSize(), commInsideFactor, ctx); 
            if(px > 0) {
                styleModifiers.setLineWidth((float)px);
            }
            

            px = getPixelValue(bean.getCenterLineWidthSize(), commInsideFactor, ctx); 
            if(px > 0) {
                styleModifiers.setCenterLineWidth((float)px);
            }
            
            // Pixel dash patterns are copied. Others are converted entry by entry, and an entry
            // that converts to 0 or less stays 0 in the new array.
            float[] dashPattern = bean.getCenterLineDashPattern();
            if(dashPattern!=null && dashPattern.length>0) {
                float[] pDashPattern= new float[dashPattern.length];
                String  dashUnit = bean.getCenterLineDashPatternUnit();
                if (isPixelUnit(dashUnit)) {
                    for (int i=0; i < dashPattern.length; i++) {
                        pDashPattern[i] = dashPattern[i];
                    }
                        styleModifiers.setCenterLineDashPattern(pDashPattern);
                    } else {
                    for (int i=0; i < dashPattern.length; i++) {
                        
                        px = getPixelValue(new SizeDefinition(dashPattern[i], dashUnit), commInsideFactor, ctx); 
                        if(px> 0) {
                            pDashPattern[i] = (float)px;
                        }
                    }
                    styleModifiers.setCenterLineDashPattern(pDashPattern);
                }
            }

            dashPattern = bean.getWingDashPattern();
            if(dashPattern!=null && dashPattern.length>0) {
                float[] pDashPattern= new float[dashPattern.length];
                String dashUnit = bean.getWingDashPatternUnit();
                
                if (isPixelUnit(dashUnit)) {
                   for (int i=0; i < dashPattern.length; i++) {
                       pDashPattern[i] = dashPattern[i];
                    }
                    styleModifiers.setWingDashPattern(pDashPattern); 
                 } else {
                    for (int i=0; i < dashPattern.length; i++) {
                        px = getPixelValue(new SizeDefinition(dashPattern[i], dashUnit), commInsideFactor, ctx); 
                        if(px > 0) {
                            pDashPattern[i] = (float)px;
                        }
                    }
                    styleModifiers.setWingDashPattern(pDashPattern);
                 }
            }

            px = getPixelValue(bean.getWingWidthSize(), yToPixelFactor, ctx);            
            if(px> 0) {
                styleModifiers.setWingWidth((float)px);
            }
            // The wing phase is copied without conversion.
            styleModifiers.setWingPhase(bean.getWingPhase());

            // Gap, length and width share one hash unit, and pixel values are copied as they are.
            String dashUnit = bean.getHashMarkUnit();
            if (isPixelUnit(dashUnit)) {
                styleModifiers.setHashMarkGap(bean.getHashMarkGap());
                styleModifiers.setHashMarkLength(bean.getHashMarkLength());
                styleModifiers.setHashMarkWidth(bean.getHashMarkWidth());                  
            } else {
                px = getPixelValue(new SizeDefinition(bean.getHashMarkGap(), dashUnit), commInsideFactor, ctx); 
                if(px > 0) {
                    styleModifiers.setHashMarkGap((float)px);
                }
                px = getPixelValue(new SizeDefinition(bean.getHashMarkLength(), dashUnit), yToPixelFactor, ctx);            
                if(px > 0) {
                    styleModifiers.setHashMarkLength((float)px);
                }
                 px = getPixelValue(new SizeDefinition(bean.getHashMarkWidth(), dashUnit), commInsideFactor, ctx);            
                if(px> 0) {
                    styleModifiers.setHashMarkWidth((float)px);
                }
            }
            // Marker sizes are truncated to int after the 0.5 that getPixelValue adds for
            // non-pixel units, which rounds them to the nearest pixel.
            px = getPixelValue(new SizeDefinition(bean.getMarkerWidth(), bean.getMarkerSizeUnit()), commInsideFactor, ctx); 
            if(px> 0) {
                styleModifiers.setMarkerWidth((int)px);
            }
            px = getPixelValue(new SizeDefinition(bean.getMarkerHeight(), bean.getMarkerSizeUnit()), yToPixelFactor, ctx);            
            if(px>0) {
                styleModifiers.setMarkerHeight((int)px);
            }
            px = getPixelValue(bean.getMpStartingOffsetSize(), commInsideFactor, ctx); 
            if(px > 0) {
                styleModifiers.setMpStartingOffset((float)px);
            }
            px = getPixelValue(bean.getMpIntervalSize(), commInsideFactor, ctx); 
            if(px > 0) {
                styleModifiers.setMpInterval((float)px);
            }
            px = getPixelValue(new SizeDefinition(bean.getMpMarkerWidth(), bean.getMpMarkerUnit()), commInsideFactor, ctx); 
            if(px> 0) {
                styleModifiers.setMpWidth((int)px);
            }
            px = getPixelValue(new SizeDefinition(bean.getMpMarkerHeight(), bean.getMpMarkerUnit()), yToPixelFactor, ctx);            
            if(px > 0) {
                styleModifiers.setMpHeight((int)px);
            }            
       } else {
            // Without a usable window only pixel sizes are copied. Non-pixel widths get fixed
            // pixel values chosen relative to the other widths, and the other non-pixel sizes stay
            // unset.
            SizeDefinition lineWidthSize = bean.getLineWidthSize();
            if (lineWidthSize.isPixelUnit()) {
                styleModifiers.setLineWidth((float)lineWidthSize.getValue());
            }
            SizeDefinition centerLineWidthSize = bean.getCenterLineWidthSize();
            if (centerLineWidthSize.isPixelUnit()) {
                styleModifiers.setCenterLineWidth((float)centerLineWidthSize.getValue());
            }
            // A non-pixel line width is raised to the center width plus 4 when below it, e.g. a 3
            // px center line gives 7.
            if (!lineWidthSize.isPixelUnit() && (styleModifiers.getLineWidth()<styleModifiers.getCenterLineWidth())) {
                styleModifiers.setLineWidth(styleModifiers.getCenterLineWidth()+4);
            }
                        
            float[] dashPattern = bean.getCenterLineDashPattern();
            if(dashPattern!=null && dashPattern.length>0 
                     &&     isPixelUnit(bean.getCenterLineDashPatternUnit())) {
                float[] pDashPattern= new float[dashPattern.length];
                for (int i=0; i < dashPattern.length; i++) {
                    pDashPattern[i] = dashPattern[i];
                }
                styleModifiers.setCenterLineDashPattern(pDashPattern);
            }

            dashPattern = bean.getWingDashPattern();
            if(dashPattern!=null && dashPattern.length>0 
                     && isPixelUnit(bean.getWingDashPatternUnit())) {
                float[] pDashPattern= new float[dashPattern.length];
                for (int i=0; i < dashPattern.length; i++) {
                    pDashPattern[i] = dashPattern[i];
                }
                styleModifiers.setWingDashPattern(pDashPattern); 
            }
            // A non-pixel, non-zero wing width becomes 1 pixel.
            SizeDefinition wingWidthSize = bean.getWingWidthSize();   
            if (wingWidthSize.isPixelUnit()) {
                styleModifiers.setWingWidth((float)wingWidthSize.getValue());
            } else if (wingWidthSize.getValue()!=0){
                styleModifiers.setWingWidth((float)1.0);
            }
            styleModifiers.setWingPhase(bean.getWingPhase());
            // The line width is then raised to the wing width plus 4 when it is not wider, which
            // leaves room for a fill between the wings. For example, a line width of 0 with wing 1
            // becomes 5, giving a fill of 3.
            if (!lineWidthSize.isPixelUnit() && (styleModifiers.getLineWidth()<=styleModifiers.getWingWidth())) {
                styleModifiers.setLineWidth(styleModifiers.getWingWidth()+4);
            }
            
            if (isPixelUnit(bean.getHashMarkUnit())) {
                styleModifiers.setHashMarkGap(bean.getHashMarkGap());
                styleModifiers.setHashMarkLength(bean.getHashMarkLength());
                styleModifiers.setHashMarkWidth(bean.getHashMarkWidth());                  
            }
            if (bean.getMarkerSize2DDef().isPixelUnit()) {
                styleModifiers.setMarkerWidth((int)bean.getMarkerWidth());
                styleModifiers.setMarkerHeight((int)bean.getMarkerHeight());
            }
            SizeDefinition mpStartSize = bean.getMpStartingOffsetSize();
            if (mpStartSize.isPixelUnit()) {
                styleModifiers.setMpStartingOffset((float)mpStartSize.getValue());
            }
            SizeDefinition mpIntSize = bean.getMpIntervalSize();
            if (mpIntSize.isPixelUnit()) {
                styleModifiers.setMpInterval((float)mpIntSize.getValue());
            }
            if (bean.getMpMarkerSize().isPixelUnit()) {
                styleModifiers.setMpWidth((int)bean.getMpMarkerWidth());
                styleModifiers.setMpHeight((int)bean.getMpMarkerHeight());
            }
       }
       return styleModifiers;
    } 
   
    /**
     * Pixel sizes come back unchanged. Other sizes with a unit that SRS knows are multiplied by
     * its conversion factor. When the context's SRS is geodetic, the result goes through
     * SphereCG.convertRadius at the origin. It is then divided by w2p, the window units per pixel,
     * and raised by 0.5. Units SRS does not know give 0, which callers treat as unset. A known
     * non-pixel unit needs a non-null ctx.
     */
    private double getPixelValue(SizeDefinition bd, double w2p, VisContext ctx) {
        Double feet2meters = null;

        if (bd.getUnit() !=null) {
            feet2meters = SRS.getDistanceConversionFactor(bd.getUnit()); 
        }

         if (bd.isPixelUnit()) {
             return bd.getValue();
         } else if (feet2meters!=null) {
             double sz =  bd.getValue()*feet2meters;
             if (ctx.getSrs()!=null && ctx.getSrs().isGeodetic()) {   
                return SphereCG.convertRadius(0, 0, sz)/w2p+0.5;
             } else {
                return sz/w2p+0.5;
             }
         } else {
            return 0;
         }
   }
   
   /**
    * No unit, px and pt, in any case, count as pixels, so pt values are used without conversion.
    */
   private boolean isPixelUnit(String markerSizeUnit) {
        if (markerSizeUnit!=null && !markerSizeUnit.equalsIgnoreCase("px")
                                  && !markerSizeUnit.equalsIgnoreCase("pt")) {
            return false;
        } 
        return true;
   }
 }
