/*
 * Shows the spatial provider, base table and spatial column of a custom geometry theme in a titled
 * box, in fields the user cannot edit. Values arrive through the three setters, which store null
 * as empty text. The getters return the current field text, so a value set to null reads back as
 * "". The modified flag is exposed through getModified and setModified for the owning editor, and
 * nothing in this class sets it to true while the fields stay non-editable.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class CustomGeomInfoParameterPanel extends ParameterPanel
{
    private JLabel          jLabel3 = new JLabel();
    private JLabel          jLabel4 = new JLabel();
    private JLabel          jLabel5 = new JLabel();
    private JTextField      basetableTxt = new JTextField();
    private JTextField      geomTxt = new JTextField();
    private JTextField      providerTxt = new JTextField();
    private GridBagLayout   gridBagLayout1 = new GridBagLayout();
    private boolean         modified = false;
    private JLabel label_Filler = new JLabel();

    public CustomGeomInfoParameterPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(239, 129));
        this.setPreferredSize(new Dimension(240, 160));
        this.setMaximumSize(new Dimension(350, 250));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle
                .getMessage("Customgeom_theme_info")));
        jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
        jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
        jLabel5.setText(MessagesBundle.getMessage("Label_spatial_provider"));
        // The fields are not editable, so the key listeners below ignore typed input. Values
        // arrive only through the setters, which never set the modified flag.
        basetableTxt.setEditable(false);
        geomTxt.setEditable(false);
        providerTxt.setEditable(false);
        // Grid rows are provider 0, base table 1 and spatial column 2, whatever the order of the
        // add calls. weightx 1.0 with horizontal fill gives the text fields all the extra width,
        // while the labels keep their natural size.
        this.add(geomTxt,new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        this.add(basetableTxt,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
        this.add(providerTxt,new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0),0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10, 10, 5, 0),0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10, 10, 0, 0),0, 0));
        // The filler in row 3 has weighty 1.0, so it soaks up spare height and the three rows stay
        // at the top of the box.
        this.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 0, 0));
        // Each listener checks editability when the key arrives, so making a field editable later
        // is enough for typing to set the flag and fire a change.
        basetableTxt.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
            {
            }            
            public void keyReleased(KeyEvent e)
            {
            }
            public void keyTyped(KeyEvent e)
            {
                if (!basetableTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
        geomTxt.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
            {
            }            
            public void keyReleased(KeyEvent e)
            {
            }
            public void keyTyped(KeyEvent e)
            {
                if (!geomTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
        providerTxt.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
            {
            }            
            public void keyReleased(KeyEvent e)
            {
            }
            public void keyTyped(KeyEvent e)
            {
                if (!providerTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
    }

    public String getProvider()
    {
        return providerTxt.getText();
    }
    
    /**
     * Null is stored as "", so getProvider then returns an empty string rather than null.
     */
    public void setProvider(String prov)
    {
        if (prov == null)
            providerTxt.setText("");
        else
            providerTxt.setText(prov);
    }
    
    public String getBaseTable()
    {
        return basetableTxt.getText();
    }
    
    /**
     * Same null handling as setProvider, and it never touches the modified flag.
     */
    public void setBaseTable(String table)
    {
        if (table == null)
            basetableTxt.setText("");
        else
            basetableTxt.setText(table);
    }
    
    public String getGeometryColumn()
    {
        return geomTxt.getText();
    }
    
    /**
     * Same null handling as the other setters; it never touches the modified flag.
     */
    public void setGeometryColumn(String geom)
    {
        if (geom == null)
            geomTxt.setText("");
        else
            geomTxt.setText(geom);
    }
    
    /**
     * Named getModified, unlike the isModified used by the other panels in this package, so
     * callers must use this name.
     */
    public boolean getModified()
	{
		return modified;
	}
    
    /**
     * Only the owner changes the flag through this method; the setters in this class never clear
     * or set it.
     */
    public void setModified(boolean value)
    {
        this.modified = value;
    }

}
