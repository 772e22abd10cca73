/*
 * Shows a geometry theme's base table and geometry column as two labelled text fields and tracks
 * whether the user changed them. Setters fill the fields, turning null into an empty string, and
 * getters return the current text. Typing sets the modified flag and notifies change listeners,
 * but only while a field is editable, and jbInit makes both fields read-only. Callers reset the
 * flag with setModified.
 */
package oracle.mapviewer.builder.theme.geometry;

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

public class GeometryInfoParameterPanel extends ParameterPanel
{
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();

  /* geometry table info */
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set true only by typing; setBaseTable and setGeometryColumn change the text without key
   * events, so they leave this flag unchanged.
   */
  private boolean modified = false;
  private JLabel label_Filler = new JLabel();

  public GeometryInfoParameterPanel()
  {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Setup bindings between swing components and actions. And setup the
   * containers.
   */
  private void jbInit() throws Exception {
    this.setLayout( gridBagLayout1 );
    this.setSize( new Dimension( 239, 85 ) );
    this.setMaximumSize( new Dimension( 350, 250 ) );
    this.setBorder( BorderFactory.createTitledBorder( MessagesBundle.getMessage( "Geometry_theme_info" ) ) );
    jLabel3.setText( MessagesBundle.getMessage( "Label_base_table" ) );
    jLabel4.setText( MessagesBundle.getMessage( "Label_geometry_column" ) );
    // Both fields are read-only, so the key listeners below ignore user typing while they stay so.
    basetableTxt.setEditable( false );
    geomTxt.setEditable( false );

    // Labels go in column 0, aligned right, and fields in column 1, stretching across; row 0 holds
    // the base table and row 1 the geometry column.
    add( geomTxt,
         new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL, new Insets( 10, 10,
        5, 10 ), 0, 0 ) );
    add( basetableTxt,
         new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL, new Insets( 10, 10,
        0, 10 ), 0, 0 ) );
    add( jLabel4,
         new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE, new Insets( 10, 10, 5,
        0 ), 0, 0 ) );
    add( jLabel3,
         new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE, new Insets( 10, 10, 0,
        0 ), 0, 0 ) );

    // The empty filler label in row 2 has vertical weight 1 and takes the spare height, so the two
    // rows stay at the top.
    add( label_Filler,
         new GridBagConstraints( 0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets( 0, 0, 0,
        0 ), 0, 0 ) );

    basetableTxt.addKeyListener( new KeyListener() {
      public void keyPressed( KeyEvent e )
      {
      }


      public void keyReleased( KeyEvent e )
      {
      }


      // A key typed in an editable field marks the panel modified and tells its change listeners.
      public void keyTyped( KeyEvent e )
      {
        if( !basetableTxt.isEditable() )
        {
          return;
        }
        modified = true;
        fireStateChanged();
      }
    } );
    geomTxt.addKeyListener( new KeyListener() {
      public void keyPressed( KeyEvent e )
      {
      }


      public void keyReleased( KeyEvent e )
      {
      }


      // Follows the same rule as the base table field and is ignored while read-only.
      public void keyTyped( KeyEvent e )
      {
        if( !geomTxt.isEditable() )
        {
          return;
        }
        modified = true;
        fireStateChanged();
      }
    } );
  }


  /**
   * Returns an empty string, not null, after null was set.
   */
  public String getBaseTable()
  {
    return basetableTxt.getText();
  }


  public void setBaseTable( String table )
  {
    if( table == null )
    {
      basetableTxt.setText( "" );
    }
    else
    {
      basetableTxt.setText( table );
    }
  }


  public String getGeometryColumn()
  {
    return geomTxt.getText();
  }


  public void setGeometryColumn( String geom )
  {
    if( geom == null )
    {
      geomTxt.setText( "" );
    }
    else
    {
      geomTxt.setText( geom );
    }
  }


  /**
   * Reports the flag set by typing or by setModified; reading it does not reset it.
   */
  public boolean getModified()
  {
    return modified;
  }


  public void setModified( boolean value )
  {
    modified = value;
  }

}
