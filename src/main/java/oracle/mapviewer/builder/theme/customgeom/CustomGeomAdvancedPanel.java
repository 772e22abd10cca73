/*
 * Collects advanced settings for a custom geometry theme: a two-column table of info columns
 * (column, name) and an SRID text field, plus data source and provider strings kept for callers.
 * The table is backed by the nested MyTableModel. Its String[][] rows come from setInfoColumns or
 * are replaced after the edit dialog, which shows a HiddenInfoPanel seeded with the names passed
 * to setAttributeColumns. The SRID button opens an SRIDPanel dialog that loads SRIDs for the
 * current data source, so setDataSource should be called before that button is used. User edits
 * set the shared modified flag and call the inherited fireStateChanged, and the owner clears the
 * flag with setModified(false).
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;

public class CustomGeomAdvancedPanel extends ParameterPanel
{
    private boolean modified = false;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private static ImageIcon icon = Icons.getIcon("edit16.png");
    private JButton       jButton_edit = new JButton(icon);
    /**
     * Starts with null data, so the table shows zero rows until setInfoColumns or the edit dialog
     * supplies rows.
     */
    private MyTableModel  model = new MyTableModel(null);
    private JTable        jTable1 =  new JTable(model);
    private JScrollPane   jScrollPane1 = new JScrollPane(jTable1);
    private JLabel        hiddenLabel = new JLabel();
    /**
     * Candidate attribute names offered in the edit dialog; stays null until setAttributeColumns
     * is called.
     */
    private String []     attrColumns = null;
    private JButton       sridButton = new JButton();
    private JTextField     sridTxt = new JTextField();
    private String           dataSource = null;
    private String           providerID = null;
    /**
     * Created on the first SRID button press and then reused, so every later dialog shows the same
     * panel instance.
     */
    private SRIDPanel   sridPanel = null;
    private JLabel label_Filler = new JLabel();

    public CustomGeomAdvancedPanel()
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
        this.setSize(new Dimension(259, 186));
        this.setPreferredSize(new Dimension(260, 170));
        this.setMaximumSize(new Dimension(320, 300));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle
                .getMessage("Advanced_parameters")));
        sridButton.setText(MessagesBundle.getMessage("Button_srid"));
        sridButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sridButton_actionPerformed(e);
            }
        });
        sridTxt.setText("8307");
        
        jButton_edit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_edit_actionPerformed(e);
            }
        });
        hiddenLabel.setText(MessagesBundle.getMessage("Label_info_columns"));
        // The label sits above the edit button in column 0, and the table spans rows 0-1 of column
        // 1 and takes all extra space. The SRID button and field share row 2, where ipadx 70
        // widens the field.
        this.add(hiddenLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 5),0,0));
        this.add(jButton_edit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 10, 5), 0, 0));
        this.add(jScrollPane1,new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 5), 0, 0));
        this.add(sridButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        this.add(sridTxt,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 70, 0));
        // The filler in row 3 has weighty 1.0, so it takes spare height and the rows above stay at
        // the top.
        this.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,GridBagConstraints.WEST, GridBagConstraints.VERTICAL,new Insets(0, 0, 0, 0), 0, 0));
        // keyTyped or a confirmed SRID dialog selection marks the panel modified. Text set through
        // setSRID does not set the flag or fire a change.
        sridTxt.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
            {
            }            
            public void keyReleased(KeyEvent e)
            {
            }
            public void keyTyped(KeyEvent e)
            {
                modified = true;
                fireStateChanged();
            }
        });
    }
    
    public void setDataSource(String dsrc)
    {
        this.dataSource = dsrc;
    }
    
    public String getDataSource()
    {
        return dataSource;
    }
    
    public void setProvider(String provider)
    {
        this.providerID = provider;
    }

    public String getProvider()
    {
        return providerID;
    }

    /**
     * Formats with the default locale's NumberFormat, which may insert grouping, e.g. 8307 may
     * show as "8,307". getSRID parses with the same kind of format, so the value reads back as
     * 8307.
     */
    public void setSRID(int srid)
    {
        NumberFormat nf = NumberFormat.getInstance();
        sridTxt.setText(nf.format(srid));
    }
    
    /**
     * Returns 0 for empty text or text whose start can't be parsed. Parsing stops at the first
     * unusable character, so "8307x" yields 8307, and intValue truncates a fraction, so "8307.9"
     * yields 8307.
     */
    public int getSRID()
    {
        String text = sridTxt.getText();
        if (text == null || text.length() == 0)
            return 0;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(text).intValue();
        } catch (Exception e) {
            return 0;
        }
    }
    
    public boolean isModified()
    {
        return modified;
    }
    
    public void setModified(boolean value)
    {
        this.modified = value;
    }

    public void setAttributeColumns(String[] columns)
    {
        this.attrColumns = columns;
    }
    
    public void setInfoColumns(String[][] infoCols)
    {
        model.setData(infoCols);
    }
    
    /**
     * Returns the model's own array rather than a copy, and it is null after the table has been
     * cleared with null.
     */
    public String[][] getInfoColumns()
    {
        return model.data;
    }

    /**
     * Seeds the dialog from the current rows, which are null arrays when the table is empty. On OK
     * the table is always rebuilt from the dialog's lists, but the flag is set only if the dialog
     * reports a change. On cancel the table is left untouched.
     */
    private void jButton_edit_actionPerformed(ActionEvent e)
    {
        String[] columns = model.getColumns();
        String[] names = model.getNames();
        final HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(attrColumns, columns, names);
        hiddenPanel.setColumnComboBoxEditable(false);
        OlafDialog  editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"),
                                                hiddenPanel);
        editDialog.setSize(400,300);
        editDialog.show();
        if (!editDialog.isCancelled())
        {
            // Editing is ended before the dialog's column and attribute lists are read.
            hiddenPanel.forceTableEndEditing();
            columns = hiddenPanel.getColumnNames();
            names = hiddenPanel.getAttributeNames();
            if (hiddenPanel.isModified())
            {
                modified = true;
                fireStateChanged();
            }
            editDialog.dispose();
            // The model is rebuilt after the dialog has been disposed.
            model.setData(columns, names);
        } else
        {
            editDialog.dispose();
        }
    }
    
    /**
     * Reloads the SRID list from dataSource on every press. The chosen SRID text goes into the
     * field as-is, without the formatting setSRID applies, and a cancel or a null selection leaves
     * both the field and the flag unchanged.
     */
    private void sridButton_actionPerformed(ActionEvent e)
    {
        if (sridPanel == null)
        {
            sridPanel = new SRIDPanel();
        }
        OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage("Select_srid"),
                                               sridPanel);
        
        sridPanel.loadSRIDs(dataSource);
        sridDialog.setHelpTopic("srid_selection");
        sridDialog.setSize(450,350);
        sridDialog.show();
        if (!sridDialog.isCancelled())
        {
            if (sridPanel.getSelectedSRID() != null)
            {
                sridTxt.setText(sridPanel.getSelectedSRID());
                modified = true;
                fireStateChanged();
            }
        }
        sridDialog.dispose();
    }

    /**
     * The model adds no cell editing of its own: column 0 holds the column and column 1 the name.
     * Every row must have at least two entries, because getValueAt indexes both.
     */
    static class MyTableModel extends AbstractTableModel
    {
        String[][] data = null;
        
        public MyTableModel(String[][] data)
        {
            this.data = data;
        }
        
        public int getColumnCount()
        {
            return 2;
        }
        
        public String getColumnName(int column)
        {
            return (column==0? MessagesBundle.getMessage("Table_column") : MessagesBundle.getMessage("Table_name"));
        }
        
        public int getRowCount()
        {
            return (data==null)? 0 : data.length;
        }
        
        public Object getValueAt (int row, int col)
        {
            return data[row][col];
        }
        /**
         * Null clears the table and fires a rows-deleted event for the old range, e.g. 3 old rows
         * gives rows 0 to 2. Any non-null array, even an empty one, fires a full data change
         * instead.
         */
        public void setData(String[][] data)
        {
            int oldlen = 0;
            if (this.data != null)
                oldlen = this.data.length;
            this.data = data;
            if (data != null)
                fireTableDataChanged();
            else
                fireTableRowsDeleted(0, java.lang.Math.max(0, oldlen-1));
            
        }
        
        /**
         * Pairs the two arrays by index, e.g. cols {A,B} with names {x,y} gives rows {A,x} and
         * {B,y}. names must be non-null and at least as long as cols. Null or empty cols clears
         * the table.
         */
        public void setData(String[] cols, String[] names)
        {
            if (cols == null || cols.length == 0)
            {
                setData((String[][])null);
                return;
            }
            String[][] nd = new String[cols.length][];
            for (int i = 0; i < cols.length; i++)
                nd[i] = new String[] {cols[i], names[i]};
            setData(nd);
        }
        
        public String[][] getData()
        {
            return this.data;
        }
        
        /**
         * Returns null rather than an empty array when there are no rows, and the edit dialog
         * receives that null.
         */
        public String[] getNames()
        {
            if (data == null || data.length==0)
                return null;
            String[] names = new String[data.length];
            for (int i = 0; i < data.length; i++)
                names[i] = data[i][1];
            return names;
        }
        
        public String[] getColumns()
        {
            if (data == null || data.length==0)
                return null;
            String[] cols = new String[data.length];
            for (int i = 0; i < data.length; i++)
                cols[i] = data[i][0];
            return cols;
        }
    }
}
