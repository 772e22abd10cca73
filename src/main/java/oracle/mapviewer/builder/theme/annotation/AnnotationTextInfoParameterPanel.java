/*
 * Shows the base table and annotation column of an annotation text theme as two read-only labelled
 * fields inside a titled border. The rows are built in one loop over parallel arrays of message
 * keys and text fields, so row i takes its label from the i-th key. The setters show null as an
 * empty field, and the getters return the field text as it is.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Shows an annotation text theme's base table and annotation column in
 * read-only fields.
 */
public class AnnotationTextInfoParameterPanel extends ParameterPanel
{
  private JTextField basetableTxt = new JTextField();
  private JTextField columnTxt = new JTextField();

  public AnnotationTextInfoParameterPanel()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout( new GridBagLayout() );
    this.setSize( new Dimension( 239, 85 ) );
    this.setMaximumSize( new Dimension( 350, 250 ) );
    this.setBorder( BorderFactory.createTitledBorder( MessagesBundle.getMessage( "Basic_information" ) ) );
    // The keys and fields are paired by index, so both arrays must keep the same length and order.
    String[] labels = { "Label_base_table", "Label_annotation_column" };
    JTextField[] fields = { basetableTxt, columnTxt };
    for ( int i = 0; i < fields.length; i++ )
    {
      // Read-only, so the values change only through setBaseTable and setAnnotationColumn.
      fields[i].setEditable( false );
      add( new JLabel( MessagesBundle.getMessage( labels[i] ) ),
           new GridBagConstraints( 0, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 0, 0 ) );
      add( fields[i],
           new GridBagConstraints( 1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 0, 10 ), 0, 0 ) );
    }
    // takes the extra vertical space so the rows stay at the top
    add( new JLabel(),
         new GridBagConstraints( 0, fields.length, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
  }

  public String getBaseTable() { return basetableTxt.getText(); }

  /**
   * Null is shown as empty, so getBaseTable then returns an empty string, never null.
   */
  public void setBaseTable( String table ) { basetableTxt.setText( table == null ? "" : table ); }

  public String getAnnotationColumn() { return columnTxt.getText(); }

  public void setAnnotationColumn( String column ) { columnTxt.setText( column == null ? "" : column ); }
}
