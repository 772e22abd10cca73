/*
 * Modal dialog that helps build a SQL condition for one table of a data source by appending
 * attribute names, operators and sample values to an editable text area. On construction it reads
 * the table's column names and type names over a JDBC connection taken from DSManager. When the
 * show-values box is checked, it fetches that column's distinct values. Each Add button appends
 * its current choice after a single space, so picking NAME, then =, then the value Smith yields "
 * NAME = 'Smith'". OK, Cancel and window close only hide the dialog and set statusOK, which the
 * caller reads with getCloseStatus alongside getQueryCondition.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class AttributeQueryDialog extends JDialog {
  /**
   * true if user press ok button, false if not.
   */
  private boolean statusOK = false;
  
  /** 
   * the name of data source. The dialog will query
   * current user's database to retrieve attribute values.
   */
  private String dataSource = null;
  
  /**
   * the name of table.
   */
  private String tableName = null;
  private JButton helpButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JComboBox attrComboBox = new JComboBox();
  private JCheckBox showCheckBox = new JCheckBox();
  private JComboBox valuesComboBox = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JComboBox opComboBox = new JComboBox();
  private JTextArea queryTextArea = new JTextArea();
  private JPanel contentPane = new JPanel();
  /**
   * Maps each listed column name to its database type name; loadAttributes fills it and
   * addValueButton_actionPerformed reads it to decide whether a value is quoted.
   */
  private Hashtable<String, String> columnTypes = new Hashtable<String, String>(3);
  /**
   * Index of the attribute last handled by attrComboBox_actionPerformed; it starts at -1 so the
   * first selection counts as a change.
   */
  private int lastSelectedIndex = -1;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JButton addAttrButton = new JButton();
  private JButton addValueButton = new JButton();
  private JButton addOperButton = new JButton();

  /**
   * Sets the starting condition text, builds the widgets, then loads column names; an exception
   * from jbInit is only printed and also skips loadAttributes, so the dialog is still returned.
   */
  public AttributeQueryDialog(Frame parent,
                              String dataSource, String tableName,
                              String condition) {
    super(parent, MessagesBundle.getMessage("Attribute_query"), true);
    this.dataSource = dataSource;
    this.tableName = tableName;

    queryTextArea.setText(condition);
    try {
      jbInit();
      // Centering runs after jbInit has fixed the size, so the computed position uses the final
      // 330 by 301 dimensions.
      this.setLocationRelativeTo(null); // center the dialog on the screen.
      // Runs last so the combo boxes and their listeners already exist when items are added.
      loadAttributes();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a fixed-size, non-resizable layout: an inner GridBag panel with rows for attribute,
   * operator, value and the query text, and a bottom row with Help, OK and Cancel; each Add button
   * and combo box is wired to the handler methods below.
   */
  private void jbInit() throws Exception {
    getContentPane().setLayout(gridBagLayout2);
    this.setSize(new Dimension(330, 301));
    this.setModal(true);
    this.setResizable(false);
    this.setTitle(MessagesBundle.getMessage("Attribute_query"));
    this.setBackground(new Color(125, 125, 125));
    contentPane.setLayout(gridBagLayout1);
    contentPane.setSize(new Dimension(320, 260));
    addOperButton.setText(MessagesBundle.getMessage("Button_add"));
    addOperButton.setToolTipText(MessagesBundle.getMessage("Button_addintoquery_tooltip"));
    addOperButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addOperButton_actionPerformed(e);
      }
    });
    addAttrButton.setText(MessagesBundle.getMessage("Button_add"));
    addAttrButton.setToolTipText(MessagesBundle.getMessage("Button_addintoquery_tooltip"));
    addAttrButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addAttrButton_actionPerformed(e);
      }
    });
    addValueButton.setText(MessagesBundle.getMessage("Button_add"));
    addValueButton.setToolTipText(MessagesBundle.getMessage("Button_addintoquery_tooltip"));
    addValueButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addValueButton_actionPerformed(e);
      }
    });
    // Closing through the window frame behaves like Cancel: help registration is dropped, statusOK
    // is cleared and the dialog is hidden, not disposed.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e){
        if (GlobalContext.getHelp() != null
                && GlobalContext.getHelp().getHelpProvider() != null)
          Help.unregisterClientWindow(AttributeQueryDialog.this);
    	statusOK = false;
        setVisible(false);
      }
    });
    helpButton.setText(MessagesBundle.getMessage("Button_help"));
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        helpButton_actionPerformed(e);
      }
    });
    cancelButton.setText(MessagesBundle.getMessage("Button_cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeButton_actionPerformed(e);
      }
    });
    okButton.setText(MessagesBundle.getMessage("Button_ok"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    jLabel1.setText(MessagesBundle.getMessage("Label_attribute1"));
    attrComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        attrComboBox_actionPerformed(e);
      }
    });
    showCheckBox.setText(MessagesBundle.getMessage("Label_show_values"));
    showCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showCheckBox_actionPerformed(e);
      }
    });
    valuesComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        valuesComboBox_actionPerformed(e);
      }
    });
    jLabel2.setText(MessagesBundle.getMessage("Label_operator"));
    opComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        opComboBox_actionPerformed(e);
      }
    });
    // The offered operators include grouping parentheses and the logical words, so a compound
    // condition can be assembled by clicks alone; each item is inserted verbatim.
    opComboBox.addItem("=");
    opComboBox.addItem("<>");
    opComboBox.addItem(">");
    opComboBox.addItem(">=");
    opComboBox.addItem("<");
    opComboBox.addItem("<=");
    opComboBox.addItem("LIKE");
    opComboBox.addItem("(");
    opComboBox.addItem(")");
    opComboBox.addItem("AND");
    opComboBox.addItem("OR");
    opComboBox.addItem("NOT");
    opComboBox.addItem("IS NULL");
    opComboBox.addItem("IS NOT NULL");
    queryTextArea.setLineWrap(true);
    queryTextArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    // Grid columns hold the label or checkbox at 0, the control at 1 and its Add button at 2; the
    // query area takes row 3 across all three columns and absorbs extra space with both weights at
    // 1.0.
    contentPane.add(queryTextArea, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
                                                          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 79));
    contentPane.add(opComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    contentPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 7, 6));
    contentPane.add(valuesComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 126, 0));
    contentPane.add(showCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    contentPane.add(attrComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                         ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 126, 0));
    contentPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 18, 6));
    contentPane.add(addAttrButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    contentPane.add(addValueButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    contentPane.add(addOperButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    this.getContentPane().add(contentPane, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
                                                                  ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 10));
    // The bottom row puts Help in column 0, OK in column 1 and Cancel in column 3, beneath the
    // content panel, which spans four columns.
    this.getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 50, 8, 0), 28, 2));
    this.getContentPane().add(cancelButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                                   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 10, 8, 16), 15, 2));
    this.getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 22, 2));
  }

  /**
   * 
   * @return true if user press ok button, false if not.
   */
  public boolean getCloseStatus() {
    return statusOK;
  }
  
  /**
   * Fills attrComboBox from the table's result-set metadata and records each column's type name;
   * if the data source or table name is missing, it shows an error and leaves both lists as they
   * were.
   */
  private void loadAttributes() {
    if ( dataSource==null || tableName==null ) {
      JOptionPane.showMessageDialog(getParent(),
                                    MessagesBundle.getMessage("Unabletoload_table_attributes"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);

      return;
    }
    
    // Both lists are cleared first so a reload never mixes in columns from an earlier table.
    attrComboBox.removeAllItems();
    columnTypes.clear();
    Connection conn = null;
    Statement st = null;
    ResultSet rs = null;
    try {
      // The data source is cast to AbstractDBDataSource, so a source of another kind fails the
      // cast and is reported through the catch below.
      AbstractDBDataSource adb = (AbstractDBDataSource) 
        DSManager.get(dataSource);
      conn = adb.getConnection();
      // Because rownum starts at 1, this condition matches no row, so the query supplies column
      // metadata without fetching data.
      String query = "select * from " + tableName + " where rownum < 1";
      
      st = conn.createStatement();
      rs = st.executeQuery(query);
      ResultSetMetaData rsmeta = rs.getMetaData();
      int colCnt = rsmeta.getColumnCount();
      for (int i = 1; i <= colCnt; i++) {
        int type = rsmeta.getColumnType(i);
        String typename = rsmeta.getColumnTypeName(i);
        // Columns whose JDBC type Methods.isComplexType accepts are left out of both the list and
        // the type map.
        if ( Methods.isComplexType(type) )
      	  continue; // ignore complex types such as struct and array
        String colname = rsmeta.getColumnName(i);
        attrComboBox.addItem(colname);
        columnTypes.put(colname, typename);
      }
    } catch (Exception ex) {
      System.out.println("Exception : " + ex.getMessage());
      JOptionPane.showMessageDialog(getParent(),
                                    ex.getMessage(),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
      // After a failure the attribute list is emptied, so no partial column set is offered; the
      // type map may still hold entries read before the error.
      attrComboBox.removeAllItems();
    } finally {
      // Result set, statement and connection are each closed in their own try, so an error on one
      // still lets the later ones close.
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception re) {}
      }
      if (st != null) {
        try {
          st.close();
        } catch (Exception re) {}
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception re) {}
      }
    }
  }

  /**
   * Registers this dialog with the help system only when a provider exists, but shows the topic
   * whenever a help object is present.
   */
  private void helpButton_actionPerformed(ActionEvent e) {
	if (GlobalContext.getHelp() != null) {
	  if (GlobalContext.getHelp().getHelpProvider() != null)
		  Help.registerClientWindow(this);
      GlobalContext.getHelp().showTopic("attribute_dialog");  
	}      
  }

  /**
   * Bound to the Cancel button: it unregisters help like the other exits, then reports a non-OK
   * close.
   */
  private void closeButton_actionPerformed(ActionEvent e) {
	if (GlobalContext.getHelp() != null
			&& GlobalContext.getHelp().getHelpProvider() != null)
		Help.unregisterClientWindow(this);
	statusOK = false;
    setVisible(false);
    
  }

  /**
   * The only exit that sets statusOK to true; the condition text is read afterwards through
   * getQueryCondition.
   */
  private void okButton_actionPerformed(ActionEvent e) {
	if (GlobalContext.getHelp() != null
			&& GlobalContext.getHelp().getHelpProvider() != null)
		Help.unregisterClientWindow(this);
	statusOK = true;
    setVisible(false);    
  }

  /**
   * Returns whatever the text area holds, including text typed by hand, not only the pieces added
   * by the buttons.
   */
  public String getQueryCondition() {
    return queryTextArea.getText();
  }

  /**
   * 
   * @param condition condition to show in queryTextArea.
   */
  public void setQueryCondition(String condition) {
    queryTextArea.setText(condition);
  }
  
  private void attrComboBox_actionPerformed(ActionEvent e) {
    // Only a real change of selected index clears the checkbox and value list, so reselecting the
    // same column keeps values already fetched.
    if ( lastSelectedIndex!=attrComboBox.getSelectedIndex() ) {
      lastSelectedIndex = attrComboBox.getSelectedIndex();
      showCheckBox.setSelected(false);
      valuesComboBox.removeAllItems();
    }
  }

  /**
   * Choosing a value or operator alone changes nothing; text reaches the query only through the
   * Add buttons.
   */
  private void valuesComboBox_actionPerformed(ActionEvent e) {

  }

  private void opComboBox_actionPerformed(ActionEvent e) {

  }

  /**
   * Rebuilds the value list on every toggle: unchecking leaves it empty, while checking runs a
   * distinct query on the selected column of tableName and adds each value as a string in the
   * query's sort order.
   */
  private void showCheckBox_actionPerformed(ActionEvent e) {
    valuesComboBox.removeAllItems();
    
    // With no attributes loaded there is no column to query, so the value list stays empty.
    if ( attrComboBox.getItemCount()==0 )
      return;
    
    if ( showCheckBox.isSelected() ) {
      String column = (String) attrComboBox.getSelectedItem();
      Connection conn = null;
      Statement st = null;
      ResultSet rs = null;
      try {
        AbstractDBDataSource adb = (AbstractDBDataSource) 
          DSManager.get(dataSource);
        conn = adb.getConnection();
      
        // For column NAME on table T this builds select distinct NAME from T order by NAME.
        String query = "select distinct " + column
            + " from " + tableName + " order by " + column;
        st = conn.createStatement();
        rs = st.executeQuery(query);
        while (rs.next()) {
          String value = rs.getString(1);
          valuesComboBox.addItem(value);
        }
      } catch (Exception ex) {
        System.out.println("Exception : " + ex.getMessage());
        JOptionPane.showMessageDialog(getParent(),
                                      ex.getMessage(),
                                      MessagesBundle.getMessage("Error_message"),
                                      JOptionPane.ERROR_MESSAGE);
        // A failed query leaves no partial value list behind.
        valuesComboBox.removeAllItems();
      } finally {
        if (rs != null) {
          try {
            rs.close();
          } catch (Exception re) {}
        }
        if (st != null) {
          try {
            st.close();
          } catch (Exception re) {}
        }
        if (conn != null) {
          try {
            conn.close();
          } catch (Exception re) {}
        }
      }
    }
  }

  /**
   * Appends the selected column name after a space; with nothing selected the text is left
   * unchanged.
   */
  private void addAttrButton_actionPerformed(ActionEvent e) {
    if ( attrComboBox.getSelectedIndex()<0 )
        return;
    queryTextArea.append(" " + attrComboBox.getSelectedItem().toString());
  }

  /**
   * Appends the selected value, choosing its form by the column type recorded in columnTypes.
   */
  private void addValueButton_actionPerformed(ActionEvent e) {
    if ( valuesComboBox.getSelectedIndex()<0 )
        return;
    String column = (String) attrComboBox.getSelectedItem();
    String type = columnTypes.get(column);
    // Numeric column types get the raw value, such as 42; any other type is wrapped in single
    // quotes with inner quotes doubled, so O'Neil becomes 'O''Neil'. A column missing from the map
    // counts as non-numeric.
    if ( isNumericType(type) )
      queryTextArea.append(" " + (String) valuesComboBox.getSelectedItem());
    else
      queryTextArea.append(" '" + String.valueOf(valuesComboBox.getSelectedItem()).replace("'", "''") + '\'');
  }

  /**
   * Appends the chosen operator text exactly as listed, preceded by a space.
   */
  private void addOperButton_actionPerformed(ActionEvent e) {
    if ( opComboBox.getSelectedIndex()<0 )
      return;
    queryTextArea.append(" " + opComboBox.getSelectedItem().toString());
  }

  /**
   * Decides quoting by type name alone, ignoring case; null or any unlisted name, such as VARCHAR2
   * or DATE, returns false.
   */
  private boolean isNumericType(String type) {
    if ( type==null )
      return false;
    
    if ( type.equalsIgnoreCase("TINYINT") ||
        type.equalsIgnoreCase("SMALLINT") ||
        type.equalsIgnoreCase("INTEGER") ||
        type.equalsIgnoreCase("BIGINT") ||
        type.equalsIgnoreCase("FLOAT") ||
        type.equalsIgnoreCase("REAL") ||
        type.equalsIgnoreCase("DOUBLE") ||
        type.equalsIgnoreCase("NUMERIC") ||
        type.equalsIgnoreCase("DECIMAL") ||
        type.equalsIgnoreCase("NUMBER") )
      return true;
    else
      return false;
  }
}
