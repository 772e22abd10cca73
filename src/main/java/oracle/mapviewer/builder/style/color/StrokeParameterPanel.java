/*
 * Wraps a `StrokePanel` in a `ParameterPanel` under a titled border. It passes the modified flag,
 * style loading and change listeners through to the inner panel. `setStyle` copies only stroke
 * width and stroke color, and only from a `StyleColor`.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StrokePanel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;

/**
 * The panel provides an UI for end-user to configure the stroke related properties.
 *
 */
public class StrokeParameterPanel extends ParameterPanel
{
    private JLabel jLabel_filler = new JLabel();
    private StrokePanel strokePanel = new StrokePanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public StrokeParameterPanel()
    {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        setLayout(gridBagLayout1);
        // The border starts with the localised "Label_stroke" message and can be replaced later
        // through `setBorderTitle`.
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_stroke")));
        setSize(new Dimension(350, 146));
        setMaximumSize(new Dimension(350, 200));
        this.jLabel_filler.setPreferredSize(new Dimension(0, 0));
        // The stroke panel spans both columns and takes all spare space. 18 is NORTHWEST and 1 is
        // BOTH fill.
        add(strokePanel, new GridBagConstraints(0, 0, 2, 1, 1.0D, 1.0D, 18, 1,
                                                new Insets(5, 10, 0, 10), 0,
                                                0));
        add(this.jLabel_filler,
            new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0,
                                   new Insets(0, 49, 0, 0), 60, 5));
    }
    
    public void setBorderTitle(String title)
    {
    	// A null title keeps the current border.
    	if(title == null)
    		return;
    	setBorder(BorderFactory.createTitledBorder(title));
    }
    
    public StrokePanel getStrokePanel()
    {
    	return strokePanel;
    }

    @Override
    public boolean isModified() {
        return strokePanel.isModified();
    }

    @Override
    public void setModified(boolean value) {
        strokePanel.setModified(value);
    }

    @Override
    public void setStyle(Style style) {
    	if(style == null)
    		return;
    	
    	// Styles other than `StyleColor` are ignored, leaving the panel's current values in place.
    	if(!(style instanceof StyleColor))
    		return;
    	
    	float strokeWidth = ((StyleColor)style).getStrokeWidth();
    	strokePanel.setStrokeWidth(strokeWidth);
    	// The stroke color may be null, and it is passed on to the inner color panel unchanged.
    	strokePanel.getColorPanel().setColor(((StyleColor)style).getStrokeColor());
    }
    
    @Override
    public void addChangeListener (ChangeListener c)
    {
    	if(c == null)
    		return;
    	
    	// The listener is registered both on the inner panel and on this panel, so
    	// `removeChangeListeners` clears both places.
    	strokePanel.addChangeListener(c);
    	super.addChangeListener(c);
    }
    
    @Override
    public void removeChangeListeners() {
    	strokePanel.removeChangeListeners();
    	super.removeChangeListeners();
    }
}
