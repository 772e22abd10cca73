/*
 * Reads style data for one data source out of its style cache and builds XML for a style together
 * with every style it depends on. getStylesData asks the cache's StyleStore for all style names
 * and loads each row, logging and skipping rows that fail. getXMLDefinition calls the recursive
 * getRelatedStyles, which looks styles up in the same cache and returns each dependency ahead of
 * the style that needs it, then wraps each model's XML in a style element. Both methods keep no
 * state of their own: they use the shared logger and the cache found through DSManager.
 */
package oracle.sdovis.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.StyleStore;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;

public class StyleGateway {
   private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

   public StyleGateway() {
   }

   /**
    * Returns an empty array, not null, when the data source has no cache or the store lists no
    * names.
    */
   public static StyleRowData[] getStylesData(String dataSource) {
      StyleCache cache = DSManager.getStyleCache(dataSource);
      if (cache == null) {
         return new StyleRowData[0];
      } else {
         StyleStore store = cache.getStyleStore();
         // A null type is passed as the filter; AllStyleTable reads null as no type filter, so
         // every style of its user is listed.
         List styleNames = store.getStyleNames(null);
         if (styleNames != null && styleNames.size() != 0) {
            ArrayList rows = new ArrayList(styleNames.size());

            for(int i = 0; i < styleNames.size(); ++i) {
               String styleName = (String)styleNames.get(i);

               // A failing row is logged and left out, so the result can be shorter than the name
               // list: for three names where the second throws, two rows come back. A null row
               // returned by the store is still added.
               try {
                  StyleRowData row = store.getStyleData(styleName);
                  rows.add(row);
               } catch (Exception e) {
                  log.log(Level.WARNING, "Cannot get style data for " + styleName + ".", e);
               }
            }

            return (StyleRowData[])rows.toArray(new StyleRowData[rows.size()]);
         } else {
            return new StyleRowData[0];
         }
      }
   }

   public static String getXMLDefinition(String dataSource, String styleName) throws Exception {
      // Only the requested name is upper-cased; names found inside style models are looked up as
      // they are stored.
      styleName = styleName.toUpperCase();
      StringBuilder builder = new StringBuilder(200);
      ArrayList styles = getRelatedStyles(dataSource, styleName);

      // The list holds dependencies before dependents, so a collection of A and B yields elements
      // for A, then B, then the collection.
      for(int i = 0; i < styles.size(); ++i) {
         Style style = (Style)styles.get(i);
         // The name attribute comes from the model, which getRelatedStyles has set to the name the
         // style was looked up by.
         builder.append("<style name=\"" + style.getModel().getName() + "\">");
         builder.append(cleanStyleXML(style.getModel().toXMLString()));
         builder.append("</style>");
      }

      return builder.toString();
   }

   // Strips a leading XML declaration from the style definition.
   private static String cleanStyleXML(String xml) {
      // The cut starts three characters past the start of the "?>" marker, dropping the marker and
      // the one character after it, such as a line break; text without a declaration, and null,
      // come back unchanged.
      return xml != null && xml.startsWith("<?xml") ? xml.substring(xml.indexOf("?>") + 3) : xml;
   }

   // Collects the given style and, before it, every style it refers to.
   private static ArrayList getRelatedStyles(String dataSource, String styleName) throws Exception {
      // Each call starts its own list and appends what nested calls return, with no record of
      // names already visited, so a style reached through two references appears twice.
      StyleCache cache = DSManager.getStyleCache(dataSource);
      ArrayList related = new ArrayList(2);
      // A missing cache or style throws here, unlike in getStylesData, and the exception ends the
      // whole walk, so one unknown referenced name fails the caller.
      if (cache == null) {
         throw new Exception("Data source not found. [" + dataSource + "]");
      } else {
         Style style = cache.get(styleName);
         if (style == null) {
            throw new Exception("Style not found. [" + styleName + "]");
         } else {
            // Setting the lookup name on the model makes the XML element carry the name the style
            // was fetched by.
            style.getModel().setName(styleName);
            String name;
            // Only one branch runs, chosen by the runtime class in this order; a style matching
            // none of them adds just itself.
            if (style instanceof StyleArea) {
               AreaStyleModel areaModel = (AreaStyleModel)style.getModel();
               name = areaModel.getBorderStyleName();
               if (name != null) {
                  related.addAll(getRelatedStyles(dataSource, name));
               }
            } else {
               if (style instanceof StyleLine) {
                  LineStyleModel lineModel = (LineStyleModel)style.getModel();
                  name = lineModel.getMarkerStyleName();
                  if (name != null) {
                     related.addAll(getRelatedStyles(dataSource, name));
                  }

                  // Each name in the array is resolved in array order, after the single marker
                  // style.
                  String[] mpMarkerStyles = lineModel.getMpMarkerStyles();
                  if (mpMarkerStyles != null) {
                     for(int i = 0; i < mpMarkerStyles.length; ++i) {
                        related.addAll(getRelatedStyles(dataSource, mpMarkerStyles[i]));
                     }
                  }
               } else if (style instanceof CollectionStyle) {
                  CollectionStyleModel collectionModel = (CollectionStyleModel)style.getModel();

                  // Member styles are resolved by index, from 0 up to getNumberOfStyles() minus
                  // one.
                  for(int i = 0; i < collectionModel.getNumberOfStyles(); ++i) {
                     related.addAll(getRelatedStyles(dataSource, collectionModel.getStyleName(i)));
                  }
               } else if (style instanceof ColorSchemeStyle) {
                  ColorSchemeStyleModel colorSchemeModel = (ColorSchemeStyleModel)style.getModel();
                  name = colorSchemeModel.getBucketSeries().getDefaultRenderStyleName();
                  if (name != null) {
                     related.addAll(getRelatedStyles(dataSource, name));
                  }
               } else if (style instanceof DotDensityStyle) {
                  DotDensityStyleModel dotDensityModel = (DotDensityStyleModel)style.getModel();
                  name = dotDensityModel.getMarkerStyleName();
                  if (name != null) {
                     related.addAll(getRelatedStyles(dataSource, name));
                  }
               } else {
                  if (style instanceof VariableMarkerStyle) {
                     VariableMarkerStyleModel markerModel = (VariableMarkerStyleModel)style.getModel();
                     name = markerModel.getBucketSeries().getDefaultRenderStyleName();
                     if (name != null) {
                        related.addAll(getRelatedStyles(dataSource, name));
                     }

                     name = markerModel.getBaseMarkerName();
                     if (name != null) {
                        related.addAll(getRelatedStyles(dataSource, name));
                     }
                  } else if (style instanceof BucketStyle) {
                     BucketStyleModel bucketModel = (BucketStyleModel)style.getModel();
                     // With an empty bucket series nothing is resolved, not even the default
                     // render and label styles.
                     if (bucketModel.getBucketSeries().size() != 0) {
                        ArrayList buckets = bucketModel.getBucketSeries().getBuckets();

                        Bucket bucket;
                        // For each bucket the render style comes before the label style, and every
                        // bucket reference comes before the series defaults.
                        for(int i = 0; i < buckets.size(); ++i) {
                           bucket = (Bucket)buckets.get(i);
                           name = bucket.getRenderStyleName();
                           if (name != null) {
                              related.addAll(getRelatedStyles(dataSource, name));
                           }

                           name = bucket.getLabelStyleName();
                           if (name != null) {
                              related.addAll(getRelatedStyles(dataSource, name));
                           }
                        }

                        name = bucketModel.getBucketSeries().getDefaultRenderStyleName();
                        if (name != null) {
                           related.addAll(getRelatedStyles(dataSource, name));
                        }

                        name = bucketModel.getBucketSeries().getDefaultLabelStyleName();
                        if (name != null) {
                           related.addAll(getRelatedStyles(dataSource, name));
                        }
                     }
                  }
               }
            }

            // Adding the style last keeps all of its dependencies ahead of it in the list.
            related.add(style);
            return related;
         }
      }
   }
}
