/*
 * Edits a spatial data provider's runtime parameters as name/value rows in an
 * AttributeValueTablePanel. The value button fills the selected row's value with a chosen file
 * path. Two buttons turn the rows into Properties, keeping trimmed pairs whose name and value are
 * both non-blank, and pass them to the provider that SDataProviderMgr returns for providerId. One
 * asks that provider to rebuild its spatial index. The other fetches its attribute list and resets
 * the linked styling rule panel and CustomGeomAdvancedPanel. The reset button is enabled only
 * after at least one of those panels is linked through its setter. Updates to table rows set the
 * modified flag and call fireStateChanged.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.wfs.WfsStylingRulePanel;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

public class CustomGeomParametersPanel extends ParameterPanel
{
    private static final Logger log  = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private GridBagLayout       gridBagLayout          = new GridBagLayout();
    private AttributeValueTablePanel attrTable = new AttributeValueTablePanel();
    private JButton valueButton = new JButton();
    private boolean             modified               = false;
    private JButton            sptidxButton = new JButton();
    /**
     * When this is null, both provider actions log a warning and do nothing.
     */
    private String providerId = null;
    private JLabel label_Filler = new JLabel();
    /**
     * The linked panels start null and are set only through setStylingRulePanel and
     * setAdvancedPanel. Together they decide whether the reset button is enabled.
     */
    private WfsStylingRulePanel        rulePanel = null;
    private CustomGeomAdvancedPanel              advPanel = null;
    private JButton refreshattrButton = new JButton();

    public CustomGeomParametersPanel(String provider)
    {
        this.providerId = provider;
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
        this.setLayout(gridBagLayout);
        this.setSize(new Dimension(330, 270));
        this.setPreferredSize(new Dimension(330, 180));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Provider_runtime_parameters")));
        valueButton.setText(MessagesBundle.getMessage("Button_select_value"));
        valueButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                valueButton_actionPerformed(e);
            }
        });
        sptidxButton
                .setText(MessagesBundle.getMessage("Rebuild_spatial_index"));
        sptidxButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sptidxButton_actionPerformed(e);
            }
        });
        refreshattrButton.setText(MessagesBundle.getMessage("Reset_theme_rule"));
        refreshattrButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refreshattrButton_actionPerformed(e);
            }
        });
        
        this.add(attrTable, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 5), 0, 0));
        this.add(valueButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 15, 5, 15), 0, 0));
        this.add(sptidxButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 15, 0, 0), 0, 0));
        this.add(refreshattrButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 15, 0, 0), 0, 0));
        this.add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, 
                new Insets(0, 0, 0, 0), 0, 0));
        // Only UPDATE events mark the panel modified, and header-row updates are skipped. Other
        // event types fall out of the switch unnoticed. The flag is set and a change is fired once
        // per row in the range, e.g. rows 2 to 4 fire three times, whether one column or all
        // columns (-1) changed.
        attrTable.getTableModel().addTableModelListener(
                new TableModelListener()
                {
                    public void tableChanged(TableModelEvent e)
                    {
                        int firstRow = e.getFirstRow();
                        int lastRow = e.getLastRow();
                        int mColIndex = e.getColumn();
                        switch (e.getType())
                        {
                        case TableModelEvent.UPDATE:
                            if (firstRow == TableModelEvent.HEADER_ROW)
                                break;
                            for (int r = firstRow; r <= lastRow; r++)
                                if (mColIndex == -1)
                                {
                                    modified = true;
                                    fireStateChanged();
                                }
                                else
                                {
                                    modified = true;
                                    fireStateChanged();
                                }
                        }
                    }
                });
        // Both linked panels are still null here, so the reset button starts disabled.
        updaterefreshButtonStatus();
    }

    /**
     * A null name is ignored. Otherwise the row is appended and the new last row is selected, e.g.
     * 3 rows after the add selects row 2, which makes it the target of the value button.
     */
    public void addParameter(String param, String value)
    {
        if (param==null)
            return;
        attrTable.getTableModel().addNewRecord(param, value, true);
        int nrows = attrTable.getTableModel().getRowCount();
        attrTable.getTable().setRowSelectionInterval(nrows-1, nrows-1);
    }
    
    /**
     * Out-of-range rows give null instead of an exception.
     */
    public String getParameterName(int row)
    {
        if (row < 0 || row >= attrTable.getTableModel().getRowCount())
            return null;
        return attrTable.getAttributeName(row);
    }
    
    public String getParameterValue(int row)
    {
        if (row < 0 || row >= attrTable.getTableModel().getRowCount())
            return null;
        return attrTable.getAttributeValue(row);
    }

    /**
     * Needs a selected row and warns otherwise. On approval it writes the file's path into column
     * 1 of that row, the value column, and saves the chooser's directory as the start directory
     * for the next chooser. Only then does it mark the panel modified.
     */
    private void valueButton_actionPerformed(ActionEvent e)
    {
        int row = attrTable.getTable().getSelectedRow();
        if (row == -1)
        {
            JOptionPane
                    .showMessageDialog(
                            GlobalContext.getMainApplication(),
                            "Select a row on table and try again.",
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
            return;
        }
        JFileChooser chooser = new JFileChooser(GlobalContext
                .getLastDirectory());
        String[] filters = null;
        ExtensionFilter filter = new ExtensionFilter(filters);
        chooser.setFileFilter(filter);
        // Keeps the all-files choice available in the chooser.
        chooser.setAcceptAllFileFilterUsed(true);

        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            log.info("Selected object: "
                    + chooser.getSelectedFile().getPath());
            attrTable.getTableModel().setValueAt(chooser.getSelectedFile().getPath(), row, 1);
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
            modified = true;
            fireStateChanged();
        }
    }

    public AttributeValueTablePanel getAttributeValueTablePanel()
    {
        return attrTable;
    }
    
    public void setProvider(String provider)
    {
        providerId = provider;
    }
    
    public String getProvider()
    {
        return providerId;
    }
    
    public boolean isModified()
    {
        return modified;
    }
    
    public void setModified(boolean flag)
    {
        this.modified = flag;
    }

    /**
     * For example, a row (" path ", " /data/x ") becomes the pair path=/data/x, while a row with
     * an empty value is skipped. A provider lookup that yields null ends the method without a log
     * entry, and a successful rebuild does not mark the panel modified.
     */
    private void sptidxButton_actionPerformed(ActionEvent e)
    {
        if (providerId == null)
        {
            log.warning("Spatial Data Provider is not defined.");
            return;
        }
        
        java.util.Properties prop = new java.util.Properties();
        for (int i = 0; i < attrTable.getTableModel().getRowCount(); i++)
        {                
            String pname = attrTable.getAttributeName(i);
            String value = attrTable.getAttributeValue(i);
            if (pname != null && pname.trim().length() > 0 && value != null && value.trim().length() > 0)
                prop.put(pname.trim(), value.trim());
        }
        
        SDataProvider dataProvider = SDataProviderMgr.getProviderInstance(providerId);
        if (dataProvider == null)
        {
            return;
        }
        log.finest("Calling SDataProvider buildSpatialIndex method.");
        dataProvider.buildSpatialIndex(prop);
    }
    
    public void setStylingRulePanel(WfsStylingRulePanel rpanel)
    {
        this.rulePanel = rpanel;
        updaterefreshButtonStatus();
    }
    
    public void setAdvancedPanel(CustomGeomAdvancedPanel apanel)
    {
        this.advPanel = apanel;
        updaterefreshButtonStatus();
    }
    
    /**
     * Enabled when either linked panel is present; disabled only when both are null.
     */
    private void updaterefreshButtonStatus()
    {
        if (rulePanel == null && advPanel == null)
        {
            refreshattrButton.setEnabled(false);
        }
        else
        {
            refreshattrButton.setEnabled(true);            
        }
    }
    /**
     * Collects the same trimmed, non-blank pairs as the spatial index action and asks the provider
     * for its attribute fields. If the provider returns no fields, null is passed on as the list
     * of names.
     */
    private void refreshattrButton_actionPerformed(ActionEvent e)
    {
        if (providerId == null)
        {
            log.warning("Spatial Data Provider is not defined.");
            return;
        }
        Properties prop = new Properties();
        for (int i = 0; i < attrTable.getTableModel().getRowCount(); i++)
        {
            String pname = attrTable.getAttributeName(i);
            String value = attrTable.getAttributeValue(i);
            if (pname != null && pname.trim().length() > 0 && value != null && value.trim().length() > 0)
                prop.put(pname.trim(), value.trim());
        }
        
        SDataProvider dataProvider = SDataProviderMgr.getProviderInstance(providerId);
        if (dataProvider == null)
            return;
        String[] attrNames = null;
        Field[] fields = dataProvider.getAttributeList(prop);
        if (fields != null)
        {
            attrNames = new String[fields.length];
            for (int i = 0; i < fields.length; i++)
                attrNames[i] = fields[i].getName();
        }
        // The styling rule panel gets the new names for both its label and key columns, its
        // labeling is turned off and its attribute names are set to "".
        if (rulePanel != null)
        {
            rulePanel.setLabelColumns(attrNames);
            rulePanel.setKeyColumns(attrNames);
            rulePanel.setLabelSelected(false);
            rulePanel.setAttributeNames("");
            log.info("Styling Rule panel has been reset.");
        }
        // The advanced panel gets the new names as its attribute columns, and its info column
        // table is emptied by setting null data.
        if (advPanel != null)
        {
            advPanel.setAttributeColumns(attrNames);
            advPanel.setInfoColumns((String[][])null);
            log.info("Advanced Panel has been reset.");
        }
        // The flag is set only when at least one linked panel was reset, so a missing provider or
        // a null provider lookup leaves it unchanged.
        if (rulePanel != null || advPanel != null)
        {
            modified = true;
            fireStateChanged();
        }
    }
}
