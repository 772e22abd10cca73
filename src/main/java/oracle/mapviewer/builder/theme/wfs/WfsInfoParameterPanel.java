/*
 * Builds a panel that shows a WFS theme's capabilities URL, base feature and spatial column as
 * three labelled text fields. The fields sit in grid column 1 with their labels right-aligned in
 * column 0, in rows 0 to 2 from URL down to spatial column. Only the URL field is editable, and
 * each key typed in it sets the modified flag and calls fireStateChanged; callers read the flag
 * through isModified and reset it through setModified. The setters load values without touching
 * the flag and show null as empty text.
 */
package oracle.mapviewer.builder.theme.wfs;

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

public class WfsInfoParameterPanel extends ParameterPanel
{
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JTextField urlTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Raised only by typing in an editable field; only setModified changes it otherwise.
   */
  private boolean modified = false;
  /**
   * An empty label with weighty 1.0 in row 3 takes the spare vertical space, which keeps the three
   * rows packed at the top.
   */
  private JLabel label_Filler = new JLabel();

  public WfsInfoParameterPanel()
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
    this.setSize(new Dimension(239, 106));
    this.setPreferredSize(new Dimension(240, 160));
    this.setMaximumSize(new Dimension(350, 250));
    this.setBorder(javax.swing.BorderFactory.createTitledBorder(MessagesBundle.getMessage("Wfs_theme_info")));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_feature"));
    jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
    jLabel5.setText(MessagesBundle.getMessage("Label_capabilities_url"));
    // The base feature and spatial column are display-only; the URL field keeps its default
    // editability.
    basetableTxt.setEditable(false);
    geomTxt.setEditable(false);
    this.add(geomTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
    this.add(basetableTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
    // The URL row has a zero bottom inset, unlike the 5 used by the rows below it.
    this.add(urlTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Because the field is not editable, keystrokes here change no text and do not mark the panel
    // modified.
    basetableTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        if (basetableTxt.isEditable())
        {
          modified = true;
          fireStateChanged();
        }
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });
    geomTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        if (geomTxt.isEditable())
        {
          modified = true;
          fireStateChanged();
        }
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });
    urlTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        // No editability check is made here because the URL field stays editable; every typed key
        // counts as an edit.
        modified = true;
        fireStateChanged();
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });
  }

  public String getServiceUrl()
  {
    // Returned untrimmed, exactly as typed.
    return urlTxt.getText();
  }

  public void setServiceUrl(String url)
  {
    // Null becomes empty text. setText raises no key event, so loading a value never marks the
    // panel modified.
    if(url == null)
      urlTxt.setText("");
    else
      urlTxt.setText(url);
  }

  public String getBaseTable()
  {
    return basetableTxt.getText();
  }

  public void setBaseTable(String table)
  {
    if(table == null)
      basetableTxt.setText("");
    else
      basetableTxt.setText(table);
  }

  public String getGeometryColumn()
  {
    return geomTxt.getText();
  }

  public void setGeometryColumn(String geom)
  {
    if(geom == null)
      geomTxt.setText("");
    else
      geomTxt.setText(geom);
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    // Lets callers clear the flag, or set it, from outside.
    modified = value;
  }
}
