/*
 * Wraps a VectorThemeAdvancedPanel in a titled ParameterPanel and forwards the modified flag,
 * change listeners and data source to it, so callers can treat the wrapper as the
 * advanced-settings form.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeometryAdvancedParameterPanel extends ParameterPanel
{
  private String dataSource = null;
  private VectorThemeAdvancedPanel  jPanel1 = null;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public GeometryAdvancedParameterPanel( String dataSrc )
  {
    dataSource = dataSrc;
    // The inner panel is created from the data source before jbInit adds it to fill the whole
    // grid.
    jPanel1 = new VectorThemeAdvancedPanel( dataSrc );

    try
    {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Setup bindings between swing componets and actions. And setup the
   * containers.
   */
  private void jbInit() throws Exception {
    this.setLayout( gridBagLayout1 );
    this.setSize( new Dimension( 410, 176 ) );
    this.setBorder( BorderFactory.createTitledBorder( MessagesBundle.getMessage( "Advanced_parameters" ) ) );

    add( jPanel1,
         new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                 GridBagConstraints.BOTH, new Insets( 0, 0, 0,
        0 ), 0, 0 ) );
  }


  /**
   * Get reference to the advanced settings panel
   */
  public VectorThemeAdvancedPanel getAdvancedPanel()
  {
    return jPanel1;
  }


  public boolean isModified()
  {
    return jPanel1.isModified();
  }


  public void setModified( boolean value )
  {
    jPanel1.setModified( value );
  }


  /**
   * A null listener is ignored; any other is registered on both the inner panel and this panel,
   * and removeChangeListeners clears both lists.
   */
  public void addChangeListener( ChangeListener c )
  {
    if( c == null )
    {
      return;
    }

    jPanel1.addChangeListener( c );
    super.addChangeListener( c );
  }


  public void removeChangeListeners()
  {
    jPanel1.removeChangeListeners();
    super.removeChangeListeners();
  }


  public void setDataSource( String dataSource )
  {
    // The data source is stored here for getDataSource and also pushed into the inner panel.
    this.dataSource = dataSource;
    jPanel1.setDataSource( dataSource );
  }


  public String getDataSource()
  {
    return dataSource;
  }
}
