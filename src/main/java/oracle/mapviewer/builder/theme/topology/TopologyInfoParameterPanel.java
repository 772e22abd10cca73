/*
 * Shows a topology theme's base table, topology column, topology name and optional view name and
 * view column as labelled, read-only text fields in a five-row grid, with a filler row below.
 * Callers fill the fields through the setters and read them back through the getters. The modified
 * flag is shared between the key listeners and setModified/getModified. The listeners set the flag
 * and fire a change only when their field is editable, and callers query or clear it through the
 * accessors.
 */
package oracle.mapviewer.builder.theme.topology;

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

public class TopologyInfoParameterPanel extends ParameterPanel
{
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JTextField basetableTxt = new JTextField();
    private JTextField topoTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private JTextField toponameTxt = new JTextField();
    /**
     * Set to true only by a key listener on an editable field, and otherwise changed only through
     * setModified.
     */
    private boolean modified = false;
    /**
     * Empty label in row 5 with weighty 1.0, so it takes all spare vertical space and keeps the
     * field rows packed at the top.
     */
    private JLabel label_Filler = new JLabel();
    private JLabel viewLabel = new JLabel();
    private JLabel viewcolumnLabel = new JLabel();
    private JTextField viewTxt = new JTextField();
    private JTextField viewcolumnTxt = new JTextField();

    /**
     * An exception from jbInit is printed and swallowed, so the panel is still returned, possibly
     * with only part of its layout built.
     */
    public TopologyInfoParameterPanel()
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
        this.setSize(new Dimension(239, 167));
        this.setBorder(BorderFactory.createTitledBorder(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Topology_theme_info")));
        jLabel3.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Label_base_table"));
        jLabel4.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Label_topology_column"));
        // Every field is set non-editable, so the panel only shows values given through its
        // setters, and the key listeners below return early as built.
        basetableTxt.setEditable(false);
        topoTxt.setEditable(false);
        jLabel1.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Label_topology_name"));
        toponameTxt.setEditable(false);
        viewLabel.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Label_view_name"));
        viewTxt.setEditable(false);

        viewcolumnLabel.setText(oracle.mapviewer.builder.messages.MessagesBundle
                .getMessage("Label_topo_view_column"));
        viewcolumnTxt.setEditable(false);

        // Labels go in column 0, anchored east with no fill, and fields in column 1 with weightx
        // 1.0 and horizontal fill, so only the fields widen with the panel. Rows run 0 base table,
        // 1 topology column, 2 topology name, 3 view, 4 view column. Row 0 has a top inset of 5
        // and the other rows 10.
        this
                .add(topoTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(toponameTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(viewLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(viewTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(viewcolumnLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(viewcolumnTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10),
                0, 0));

        this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // listeners for textFields
        basetableTxt.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {

            }

            public void keyReleased(KeyEvent e)
            {

            }

            // The editable check comes first, so a read-only field never marks the panel modified
            // or notifies listeners. The flag is set before fireStateChanged, so a listener
            // calling getModified already sees true.
            public void keyTyped(KeyEvent e)
            {
                if (!basetableTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
        // Same rule as the base table listener. The view fields get no listener, so they can never
        // set the flag.
        topoTxt.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {

            }

            public void keyReleased(KeyEvent e)
            {

            }

            public void keyTyped(KeyEvent e)
            {
                if (!topoTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });
        toponameTxt.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {

            }

            public void keyReleased(KeyEvent e)
            {

            }

            public void keyTyped(KeyEvent e)
            {
                if (!toponameTxt.isEditable())
                    return;
                modified = true;
                fireStateChanged();
            }
        });

    }

    public String getBaseTable()
    {
        return basetableTxt.getText();
    }

    /**
     * Null becomes empty text, so getBaseTable returns "" rather than null after
     * setBaseTable(null). The topology column and name setters behave the same way.
     */
    public void setBaseTable(String table)
    {
        if (table == null)
            this.basetableTxt.setText("");
        else
            this.basetableTxt.setText(table);
    }

    public String getTopologyColumn()
    {
        return topoTxt.getText();
    }

    public void setTopologyColumn(String geom)
    {
        if (geom == null)
            this.topoTxt.setText("");
        else
            this.topoTxt.setText(geom);
    }

    public String getTopologyName()
    {
        return this.toponameTxt.getText();
    }

    public void setTopologyName(String name)
    {
        if (name == null)
            toponameTxt.setText("");
        else
            toponameTxt.setText(name);
    }

    /**
     * Reports only this panel's own flag, not whether the field text differs from what was last
     * set.
     */
    public boolean getModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    /**
     * Passes the value through as given, without the null-to-empty mapping the first three setters
     * use.
     */
    public void setViewName(String view)
    {
        this.viewTxt.setText(view);
    }

    public void setViewColumnName(String column)
    {
        this.viewcolumnTxt.setText(column);
    }

    /**
     * Shows or hides both view rows together. GridBagLayout skips invisible components, so hiding
     * them collapses rows 3 and 4 and the filler takes their height.
     */
    public void setVisibleViewParameters(boolean vis)
    {
        viewLabel.setVisible(vis);
        viewTxt.setVisible(vis);
        viewcolumnLabel.setVisible(vis);
        viewcolumnTxt.setVisible(vis);
    }

    public String getViewName()
    {
        return viewTxt.getText();
    }

    /**
     * Returns the field text even while the view rows are hidden, so it may hold a value from an
     * earlier setViewColumnName call.
     */
    public String getViewColumnName()
    {
        return this.viewcolumnTxt.getText();
    }

}
