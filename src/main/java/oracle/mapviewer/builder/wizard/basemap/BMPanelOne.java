package oracle.mapviewer.builder.wizard.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 *
 * Gets the basemap name and description.
 * This panel implements the Bali WizardValidateListener
 * in order to validate the basemap name.
 */

public class BMPanelOne extends JPanel implements WizardValidateListener
{
  private String[] mapNames = null;

  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BMPanelOne(String dataSrc, String[] existingMaps)
  {
    // The array is kept by reference; a null array turns off the duplicate-name check in
    // wizardValidatePage.
    mapNames = existingMaps;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure while building the layout is only printed, so the panel may come up partly laid
      // out.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(425, 73));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    // The name field starts with a placeholder value, so the empty-name check does not fire unless
    // the user clears it.
    nameTxt.setText("mapname");
    this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 53, 1));
    this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 10), 204, 1));
    this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 13, 6));
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 12, 6));
  }

  /*
   * Implements the wizardValidatePage method of the Bali ewt
   * WizardValidateListener
   * @see WizardValidateListener#wizardValidatePage
   */
  public void wizardValidatePage(WizardEvent event)
  {
    // Verify that a name has been specified
    if (nameTxt.getText().trim().length() < 1)
    {
      // Names made only of whitespace count as empty, because the check trims first.
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_basemap_name"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    // Verify that the name is not a duplicate
    if (mapNames != null)
    {
      // The comparison ignores case and trims the entered name but not the stored ones, so "Roads
      // " typed as "roads" is a duplicate, while a stored " roads" never matches.
      String map = "";
      for( int i = 0; i < mapNames.length; i++)
      {
        map = mapNames[i];
        if (map.equalsIgnoreCase(nameTxt.getText().trim()))
        {
          JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("format_Basemap_exists",
                                        nameTxt.getText().trim()),
                                        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
        }
      }
    }

    // Returning without cancelling the event lets the wizard move past this page.
    return;
  }

  /**
   * Gets the specified basemap name
   *
   * @return baseMapName
   */
  public String getName()
  {
    return( nameTxt.getText() );
  }

  /**
   * Sets the basemap name
   *
   * @param name basemap name
   */
  public void setName(String name)
  {
    // A null name is stored as an empty string, so getName never returns null.
    if( name != null )
    {
      nameTxt.setText( name );
    }
    else
    {
    	nameTxt.setText("");
    }
  }

  /**
   * Gets the specified basemap description
   * @return description
   **/
  public String getDescription()
  {
    return( descTxt.getText() );
  }

  /**
   * Sets the basemap description
   *
   * @param desc basemap description
   */
  public void setDescription( String desc )
  {
    // A null description is stored as an empty string, so getDescription never returns null.
    if( desc != null )
    {
    	descTxt.setText( desc );
    }
    else
    {
    	descTxt.setText("");
    }
  }
}
