/*
 * Lets the user manage custom spatial data providers stored in the map builder preferences. It
 * lists their ids, shows the selected provider's id, class and jar, edits its init parameters, and
 * adds or removes providers. setProviderList must run first: it stores the MapBuilderPreferences
 * that every handler reads and writes, and Add stays disabled until then. Each change goes to the
 * SDataProviderMgr registry, the PreferencesData held by preferences and the list model, and is
 * then saved to disk. updateUIfields runs on every selection change and reads providers[index] by
 * the list's selected index, so list order must match the preferences array order.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

public class RegisterSpatialProvidersPanel extends JPanel 
{
  /**
   * Gets a warning each time savePreferences fails; the user is also shown a warning dialog in
   * each of those cases.
   */
  private static final Logger log      = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private JButton addButton = new JButton();
  /**
   * Holds provider id strings only. Position i is read as providers[i] of the preferences, so rows
   * are appended or removed only alongside the matching PreferencesData change.
   */
  private DefaultListModel listModel = new DefaultListModel();
  private JList jList1 = new JList(listModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);

  private JButton removeButton = new JButton();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel customLabel = new JLabel();

  private JLabel prvidLabel = new JLabel();
  private JLabel prvclassLabel = new JLabel();
  private JLabel prvjarLabel = new JLabel();

  private JTextField prvidTxt = new JTextField();
  private JTextField prvclassTxt = new JTextField();
  private JTextField prvjarTxt = new JTextField();

  /**
   * Null until setProviderList is called. updateUIfields disables Add while it is null, and the
   * Add and Remove handlers use it without checking.
   */
  private MapBuilderPreferences preferences      = null;
  
  private JLabel initParamsLabel = new JLabel();

  /**
   * Shows the selected provider's init parameters as name/value rows; Save reads the edited values
   * back from it.
   */
  private AttributeValueTablePanel attrTable = new AttributeValueTablePanel();
  private JButton saveButton = new JButton();

  /**
   * Exceptions thrown while building the UI are printed and swallowed, so a failure leaves a
   * partly laid-out panel instead of failing construction.
   */
  public RegisterSpatialProvidersPanel()
  {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The provider list spans rows 1-4 of columns 0-1, with Add and Remove beside it in column 2.
   * Detail labels and read-only fields fill rows 5-7, and the init parameter table starts at row 9
   * with Save beside it. The numeric anchors and fills are GridBagConstraints constants: 17 WEST,
   * 18 NORTHWEST, fill 0 NONE and 2 HORIZONTAL.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 370));
    customLabel.setText(MessagesBundle.getMessage("Custom_data_providers"));

    prvidLabel.setText(MessagesBundle.getMessage("Label_id"));
    prvclassLabel.setText(MessagesBundle.getMessage("Label_class"));
    prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));

    // Id, class and jar are read-only here; only the init parameters in the table can be edited
    // for an existing provider.
    prvidTxt.setEditable(false);
    prvclassTxt.setEditable(false);
    prvjarTxt.setEditable(false);
    
    initParamsLabel.setText("Init Parameters");

    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.setMnemonic(getMnemonic("Button_remove_mnemonic"));
    removeButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          removeButton_actionPerformed(e);
        }
      });

    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    addButton.setMnemonic(getMnemonic("Button_add_mnemonic"));

    addButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          addButton_actionPerformed(e);
        }
      });
      
    saveButton.setText("Save");
    saveButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          saveButton_actionPerformed(e);
        }
      });

    // Single selection keeps exactly one selected index, which updateUIfields, Remove and Save use
    // as the position in the providers array.
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList1.addListSelectionListener(new ListSelectionListener() 
      {
        public void valueChanged(final ListSelectionEvent e) {
          updateUIfields();
        }
      });

    this.add(customLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(removeButton,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(5, 5, 0, 10), 0, 0));
    // An ipady of 70 makes the list at least 70 pixels taller than its minimum height.
    this.add(jScrollPane1,
             new GridBagConstraints(0, 1, 2, 4, 1.0, 0.0, 17, 2,
                                    new Insets(10, 10, 0, 5), 0, 70));
    this.add(addButton,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 5, 0, 10), 0, 0));

    this.add(prvidLabel,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(prvclassLabel,
             new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(prvjarLabel,
             new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 10, 0, 10), 0, 0));
        
    // The -80 left inset shifts each text field 80 pixels left of its column start, toward its
    // label.
    this.add(prvidTxt,
             new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, 18, 2,
                                    new Insets(10, -80, 0, 10), 0, 0));
    this.add(prvclassTxt,
             new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, 18, 2,
                                    new Insets(10, -80, 0, 10), 0, 0));
    this.add(prvjarTxt,
             new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, 18, 2,
                                    new Insets(10, -80, 0, 10), 0, 0));
                                    
    this.add(initParamsLabel,
             new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 10, 0, 10), 0, 0));

    this.add(attrTable,
             new GridBagConstraints(0, 9, 2, 4, 1.0, 0.0, 17, 2,
                                    new Insets(0, 0, 0, 0), 0, 70));
                                    
    this.add(saveButton,
             new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, 18, 0,
                                    new Insets(10, 5, 0, 10), 0, 0));

    // Initial refresh: with preferences still null, this disables Add, Remove and Save and clears
    // the fields.
    updateUIfields();
  }

  /**
   * Uses the first character of the localized text as the mnemonic. An empty message makes
   * charAt(0) throw, which ends jbInit early and is reported by the constructor's catch.
   */
  private char getMnemonic(String item) 
  {
    String mnemonic = MessagesBundle.getMessage(item);
    return mnemonic.charAt(0);
  }

  /**
   * Replaces the list with the ids from pref in array order and selects the first one, whose
   * details the selection listener then shows.
   */
  public void setProviderList(MapBuilderPreferences pref) 
  {
    // The list is cleared before the null checks, so a missing PreferencesData or provider array
    // leaves it empty; those early returns also skip the final updateUIfields.
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    lmodel.clear();

    // Stored before the null checks, so later handlers use these preferences even when no
    // providers are listed.
    preferences = pref;
    PreferencesData prefData = pref.getPreferences();
    if (prefData == null)
       return;
    PreferencesData.SpatialProvider[] providers = prefData.getSpatialProviders();
    if (providers == null)
      return;
    if (providers.length > 0) {
      for (int i = 0; i < providers.length; ++i) {
        lmodel.addElement(providers[i].id);
      }
      jList1.setSelectedIndex(0);
    }
    updateUIfields();
  }

  /**
   * Shows the registration dialog again and again until the user cancels or a provider is
   * registered. Each validation failure shows a warning and loops back to the same dialog and
   * panel. Checks run in this order: id present, id not yet listed, class present, jar present,
   * then registration with SDataProviderMgr.
   */
  private void addButton_actionPerformed(ActionEvent e) 
  {
    CustomDataProvidersPanel cdataPanel = new CustomDataProvidersPanel();
    OlafDialog cdpDialog = new OlafDialog("Register Spatial Provider", cdataPanel);
    cdpDialog.setHelpTopic("register_sproviders");
    cdpDialog.setSize(480, 240);
    
    while(true)
    {
        cdpDialog.show();
       
        if (cdpDialog.isCancelled()) 
        {
          break;
        }
        else
        {
          String prvid = cdataPanel.getProviderId();
          if(prvid==null || prvid.length()==0 )
          {
            JOptionPane.showMessageDialog(this, "Provider Id must be defined", 
                   MessagesBundle.getMessage("Warning_message"), 
                   JOptionPane.WARNING_MESSAGE);
            continue;
          }
          
          
          DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
          
          boolean exists = false;
          // The duplicate test ignores case, so with "Demo" listed, entering "demo" is rejected.
          for(int i=0; i<lmodel.size(); i++)
          {
            String id = lmodel.get(i).toString();
            if(id.equalsIgnoreCase(prvid))
            {
                JOptionPane.showMessageDialog(this, "Provider Id already exists", 
                       MessagesBundle.getMessage("Warning_message"), 
                       JOptionPane.WARNING_MESSAGE);
                exists = true;
                break;
            }
          }
          if(exists)
            continue;
          
          String prvclass = cdataPanel.getClassName();
          if(prvclass==null || prvclass.length()==0 )
          {
            JOptionPane.showMessageDialog(this, "Provider class name must be defined", 
                   MessagesBundle.getMessage("Warning_message"), 
                   JOptionPane.WARNING_MESSAGE);
            continue;
          }
          
          String prvjar = cdataPanel.getJarFile();
          if(prvjar==null || prvjar.length()==0 )
          {
            JOptionPane.showMessageDialog(this, "Provider jar file must be defined", 
                   MessagesBundle.getMessage("Warning_message"), 
                   JOptionPane.WARNING_MESSAGE);
            continue;
          }
          
          // Registered with no init properties; parameter values are filled in later through the
          // table and Save.
          if (!SDataProviderMgr.registerProvider(prvid,  prvclass, prvjar, null) )
          {
            JOptionPane.showMessageDialog(this, "Unable to register provider.", 
                   MessagesBundle.getMessage("Warning_message"), 
                   JOptionPane.WARNING_MESSAGE);
            continue;
          }
          
          // When the new instance reports parameter names, each is stored with an empty value so
          // it shows up as a row to fill in. For names url and user this gives url="" and user="".
          // With no names, init stays null.
          Properties init = null;
          SDataProvider dataProvider = SDataProviderMgr.getProviderInstance(prvid);
          if (dataProvider != null)
          {
              String[] initParams = dataProvider.getInitParameterNames();
              if(initParams!=null && initParams.length>0)
              {
                  init = new Properties();
                  for(int i=0; i<initParams.length; i++)
                  {
                      init.put(initParams[i], "");
                  }
              }
          }

          // Preferences change before the list because setSelectedIndex fires updateUIfields,
          // which reads providers[size-1] for the new last row.
          PreferencesData prefData = preferences.getPreferences();
          prefData.addSpatialProvider(prvid, prvclass, prvjar, init);
          lmodel.addElement(prvid);
          jList1.setSelectedIndex(lmodel.getSize()-1);
          
          // Save failures are reported to the user. The in-memory list and preferences keep the change even
          // when it never reached disk.
          try 
          {
             this.preferences.savePreferences();
          } catch (Exception ex) {
             log.warning("Unable to save preferences: " + ex);
             JOptionPane.showMessageDialog(this, "Unable to save preferences.", 
                    MessagesBundle.getMessage("Warning_message"), 
                    JOptionPane.WARNING_MESSAGE);
          }
          
          updateUIfields();
          
          // The loop ends only after a successful registration or a cancel, and the dialog is
          // disposed once after it.
          break;
        }
    }
    
    cdpDialog.dispose();
  }

  /**
   * Removes the selected provider after a yes/no confirmation. It is removed from SDataProviderMgr
   * and from the list, then from the preferences by id and by the class shown in prvclassTxt, and
   * the preferences are saved.
   */
  private void removeButton_actionPerformed(ActionEvent e) 
  {
    int index = jList1.getSelectedIndex();
    if (index == -1) return;

    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String provider = lmodel.getElementAt(index).toString();
    // The class comes from the detail field, which updateUIfields filled for this same selection.
    String prvclass = prvclassTxt.getText().trim();
    
    String message = "Do you want to remove Spatial Provider " +
                    provider +
                    "?";
    int sel = JOptionPane.showConfirmDialog(this, message,
                      "Remove Spatial Provider",
                      JOptionPane.YES_NO_OPTION);
    // Closing the confirmation dialog is treated the same as No.
    if (sel == JOptionPane.CLOSED_OPTION || sel == JOptionPane.NO_OPTION) {
      return;
    }
    else if( sel == JOptionPane.YES_OPTION) 
    {
      SDataProviderMgr.removeProvider(provider);
      
      // The selected index is read again after the modal dialog, just before the row is removed.
      index = jList1.getSelectedIndex();
      // Removing the row and reselecting row 0 can fire updateUIfields while the preferences still
      // hold the removed entry. If row 0 was the one removed, that refresh shows the removed
      // provider from providers[0], so the refresh at the end is needed.
      lmodel.remove(index);
      if (lmodel.size() > 0)
         jList1.setSelectedIndex(0);
      
      PreferencesData prefData = preferences.getPreferences();
      prefData.deleteSpatialProvider(provider, prvclass);
      
      try 
      {
         this.preferences.savePreferences();
      } catch (Exception ex) {
         log.warning("Unable to save preferences: " + ex);
         JOptionPane.showMessageDialog(this, "Unable to save preferences.", 
                MessagesBundle.getMessage("Warning_message"), 
                JOptionPane.WARNING_MESSAGE);
      }

      updateUIfields();
    }  
  }

  /**
   * Syncs the buttons and detail fields with the current selection. With no selection, Remove and
   * Save are off and the fields and table are cleared. With a selection, Remove is on, the fields
   * come from providers[index], and Save is on only when that provider has at least one init
   * parameter. Missing preferences data returns after enabling Remove, leaving the old field
   * contents in place.
   */
  private void updateUIfields() 
  {
    if (preferences == null) {
      addButton.setEnabled(false);
    } else {
      addButton.setEnabled(true);
    }

    int index = jList1.getSelectedIndex();

    if (index == -1) {

      removeButton.setEnabled(false);
      saveButton.setEnabled(false);

      prvidTxt.setText("");
      prvclassTxt.setText("");
      prvjarTxt.setText("");
      
      attrTable.getTableModel().clearData();
    }
    else
    {
      removeButton.setEnabled(true);
      saveButton.setEnabled(false);

      if (preferences==null)
         return;
      PreferencesData prefData = preferences.getPreferences();
      if (prefData == null)
          return;
      PreferencesData.SpatialProvider[] providers = prefData.getSpatialProviders();
      if (providers == null)
      return;

      prvidTxt.setText(providers[index].id);
      prvclassTxt.setText(providers[index].className);
      if(providers[index].jarFile==null)
        prvjarTxt.setText("");
      else
        prvjarTxt.setText(providers[index].jarFile);
        
      // init params
      attrTable.getTableModel().clearData();
      // The table is cleared just before this, so rows from the previously selected provider do
      // not remain.
      Properties init = providers[index].initParams;
      if(init!=null && init.size()>0)
      {
          // Names are copied into an array sized by init.size(), then each becomes an editable row
          // with its stored value. For url="" and user="admin" this gives two rows and turns Save
          // on.
          String[] keys = new String[init.size()];
          int k=0;
          Enumeration e = init.propertyNames();
          while(e.hasMoreElements())
          {
              keys[k] = (String)e.nextElement();
              k++;
          }
          for(int j=0; j<init.size(); j++)
          {
              attrTable.getTableModel().addNewRecord(keys[j], (String)init.get(keys[j]), true);
          }
          
          saveButton.setEnabled(true);
      }

    }
 }

  /**
   * Writes the table back as the selected provider's init parameters. Rows with a null or
   * all-whitespace value are dropped, so with url="a" and user="  " only url is kept. The new
   * Properties replace providers[index].initParams and are saved, then passed to SDataProviderMgr
   * even if the save failed.
   */
  private void saveButton_actionPerformed(ActionEvent e) 
  {
      if(this.attrTable.getTableModel().getRowCount()<1)
          return;
      
      Properties init = new Properties();
      
      for(int i=0; i<this.attrTable.getTableModel().getRowCount(); i++)
      {
        String attr = attrTable.getAttributeName(i);
        String value = this.attrTable.getAttributeValue(i);
        if(value==null || value.trim().length()==0 )
          continue;
        
        init.put(attr, value);
      }
                
      // save
      int index = jList1.getSelectedIndex();
      if(preferences==null)
          return;
      PreferencesData prefData = preferences.getPreferences();
      if (prefData == null)
         return;
      PreferencesData.SpatialProvider[] providers = prefData.getSpatialProviders();
      if (providers == null)
         return;
      providers[index].initParams = init;
      try 
      {
        this.preferences.savePreferences();
      } catch (Exception ex) {
        log.warning("Unable to save preferences: " + ex);
        JOptionPane.showMessageDialog(this, "Unable to save preferences.", 
               MessagesBundle.getMessage("Warning_message"), 
               JOptionPane.WARNING_MESSAGE);
      }
          
      SDataProviderMgr.setProviderInitProperties(providers[index].id, init);
          
  }
}
