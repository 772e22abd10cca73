package oracle.sdovis;

import java.util.ArrayList;

import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.theme.LocalThemeDataProducer;
import oracle.sdovis.theme.LocalThemeDefinition;

/**
 * A class that represents a theme whose data is locally held in memory.
 * This class implements the serialization interface. 
 */
public class LocalTheme extends Theme implements java.io.Serializable 
{

    /**
     * Constructs a LocalTheme instance using a list of StyledFeature.
     * @param layerName Default name for theme.
     * @param styledFeatures A list of StyledFeatures that forms the group.
     */
    public LocalTheme(String layerName, java.util.Vector styledFeatures)
    {
        // The definition must exist before setName is called on it.
        setDefinition(new LocalThemeDefinition());
        definition.setName(layerName);
        // The producer is created after the definition and receives this theme, so it can reach
        // the definition when it is built.
        setProducer(new LocalThemeDataProducer(this));
        ((LocalThemeDataProducer) producer).setStyledFeatures(styledFeatures);
    }

    /**
     * Constructs a LocalTheme instance using a list of StyledFeature.
     * @param layerName Default name for theme.
     * @param styledFeatures A list of StyledFeatures that forms the group.
     */
    public LocalTheme(String layerName, java.util.ArrayList styledFeatures)
    {
        setDefinition(new LocalThemeDefinition());
        definition.setName(layerName);
        setProducer(new LocalThemeDataProducer(this));
        ((LocalThemeDataProducer) producer).setStyledFeatures(styledFeatures);
    }

    /**
     * Constructs a LocalTheme instance using a list of StyledFeature.
     * @param layerName Default name for theme.
     * @param styledFeatures A list of StyledFeatures that forms the group.
     */
    public LocalTheme(String layerName, StyledFeature[] styledFeatures)
    {
        setDefinition(new LocalThemeDefinition());
        definition.setName(layerName);
        setProducer(new LocalThemeDataProducer(this));
        ((LocalThemeDataProducer) producer).setStyledFeatures(styledFeatures);
    }


    /**
     * Constructs a LocalTheme, but does not set the styleFeatures 
     * @param layerName Default name for theme.
     */
    public LocalTheme(String layerName)
    {
        setDefinition(new LocalThemeDefinition());
        definition.setName(layerName);
        setProducer(new LocalThemeDataProducer(this));
    }

    /**
     * Returns whether the theme have labels or not
     * 
     * @return boolean
     */
    public boolean isTextLabelPresent()
    {
        return ((LocalThemeDataProducer) producer).isTextLabelPresent();
    }

    /**
     * The implementation of the <code>writeObject</code> of <code>Serializable</code> 
     * for <code>LocalTheme</code>.
     * @param s Object output stream to write to.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        // write name
        s.writeUTF(definition.getName());
        
        // write styling rules
        s.writeDouble(decorator.getMinScale());
        // The order name, min scale, max scale, count, features must match readObject exactly;
        // changing one side breaks every previously serialized theme.
        s.writeDouble(decorator.getMaxScale());
        
        // write styled geometries
        StyledFeature[] sfs = producer.getStyledFeatures();
        // A null feature array is written as a count of 0, which readObject treats as the end of
        // the stream data for this theme.
        int num = sfs != null ? sfs.length : 0;
        s.writeInt(num);
        for (int i = 0; i < num; i++)
            s.writeObject(sfs[i]);
    }
    
    /**
     * The implementation of the <code>readObject</code> of <code>Serializable</code>.
     * @param s Object input stream to read.
     */  
    private void readObject(java.io.ObjectInputStream s)throws java.io.IOException, ClassNotFoundException {
        // readObject runs without the constructors, so the definition must be recreated here
        // before the name read from the stream can be stored on it.
        setDefinition( new LocalThemeDefinition());

        // read name
        String n = s.readUTF();
        definition.setName(n);

        // read styling rules
        decorator.setMinScale(s.readDouble());
        decorator.setMaxScale(s.readDouble());
        
        // read geometries
        int num = s.readInt();
        // A zero count still gets a LocalThemeDataProducer, but with no styled features set on it.
        if (num == 0)
        {
            setProducer(new LocalThemeDataProducer(this));
            return;
        }
        StyledFeature[] sfs = new StyledFeature[num];
        for (int i = 0; i < num; i++)
            sfs[i] = (StyledFeature) s.readObject();
                    
        // The producer is created only after all features are read, so a ClassNotFoundException or
        // IOException midway leaves the theme without a producer.
        setProducer(new LocalThemeDataProducer(this));
        ((LocalThemeDataProducer) producer).setStyledFeatures(sfs);        
    }

    public void destroy()
    {
    }

    /**
     * Returns the style names in this theme.
     *
     * @return The style names, null is returned when no style is defined.
     */
    public String[] getRenderingStyles()
    {
        StyledFeature [] styledFeatures = ((LocalThemeDataProducer) producer).getStyledFeatures();
        if (styledFeatures == null || styledFeatures.length < 1)
            return null;

        ArrayList sNames = new ArrayList();
        for (int i = 0; i < styledFeatures.length; i++)
        {

            String style = styledFeatures[i].getFeatureStyleName();

            // Names are compared and stored in upper case, so "Road" and "ROAD" collapse to one
            // entry; order follows first appearance.
            if (style != null && !sNames.contains(style.toUpperCase()))
                sNames.add(style.toUpperCase());

            RenderingRule[] rules = styledFeatures[i].getRenderingRules();

            if (rules != null)
            { 
                // Each rendering rule can name its own style, so rule styles are collected
                // alongside the feature style.
                for (int j = 0; j < rules.length; j++)
                {
                    style = rules[j].getStyleName();

                    if (style != null && !sNames.contains(style.toUpperCase()))
                        sNames.add(style.toUpperCase());
                }
            }
        }
            
        // Features whose styles are all null give an empty list, reported as null rather than an
        // empty array.
        if (sNames.size() < 1)
            return null;

        return (String[])sNames.toArray(new String[sNames.size()]);
    }

    /**
     * Returns the distinct label style names in upper case, or null when there are no features or
     * none has a label style.
     */
    public String[] getLabelingStyles()
    {
        StyledFeature [] styledFeatures = ((LocalThemeDataProducer) producer).getStyledFeatures();
        if (styledFeatures == null || styledFeatures.length < 1)
            return null;

        ArrayList sNames = new ArrayList();
        for (int i = 0; i < styledFeatures.length; i++)
        {
            String style = styledFeatures[i].getLabelStyleName();

            if (style != null && !sNames.contains(style.toUpperCase()))
                sNames.add(style.toUpperCase());
        }

        if (sNames.size() < 1)
            return null;

        return (String[])sNames.toArray(new String[sNames.size()]);
    }
}
