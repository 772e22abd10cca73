/*
 * Pairs the glyph grid, inside a scroll pane, with a size combo box and a label showing the font
 * family. Picking a size passes it to the TTFontPanel as the cell and point size. Setting a font,
 * either as a Font object or as a file path, reapplies the selected size so the grid uses it.
 * getFontPanel exposes the panel so callers can read its bytes and its selection.
 */
package oracle.mapviewer.builder.truetypefont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class TTFontViewer
  extends JPanel
{
  /**
   * The sizes offered; index 5 is 24, matching the panel's initial size set in jbInit.
   */
  static Integer[] sizes = new Integer[]
    { new Integer(8), new Integer(10), new Integer(12), new Integer(14),
      new Integer(18), new Integer(24), new Integer(36), new Integer(48),
      new Integer(60), new Integer(72)
    };
  
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox_size = new JComboBox(sizes);
  private TTFontPanel tTFontPanel = new TTFontPanel();
  private JScrollPane scrollPanel = new JScrollPane(tTFontPanel);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabelFont = new JLabel();
  public TTFontViewer()
  {
    super();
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
    this.setSize( new Dimension( 495, 402 ) );
    this.setLayout( gridBagLayout1 );
    jLabel1.setText( MessagesBundle.getMessage("Label_symbol_size") );
    // Runs before the listener is added, so selecting the initial size fires no handler.
    jComboBox_size.setSelectedIndex(5);
    tTFontPanel.setPointSize( 24 );
    jLabel2.setText( MessagesBundle.getMessage("Label_font") );
    jLabelFont.setForeground( new Color( 49, 115, 255 ) );
    jLabelFont.setText( "font" );
    jComboBox_size.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jComboBox_size_actionPerformed( e );
      }
    } );
    // A starting size for the panel until a resize lets it compute its own height.
    tTFontPanel.setPreferredSize( new Dimension( 400, 500 ) );
   
    // Grid rows: font label at row 0, size at row 1, and the scroll pane at row 2 spanning both
    // columns.
    this.add( scrollPanel, new GridBagConstraints( 0, 2, 2, 1, 1,
            1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets( 15, 10, 10, 10 ), 0, 0 ) );
    // An internal padding of 35 pixels widens the combo box.
    this.add( jComboBox_size, new GridBagConstraints( 1, 1, 1, 1, 0,
            0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets( 5, 10, 0, 10 ), 35, 0 ) );
    this.add( jLabel1, new GridBagConstraints( 0, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets( 5, 10, 0, 0 ), 0, 0 ) );
    this.add( jLabel2, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets( 5, 10, 5, 0 ), 0, 0 ) );
    this.add( jLabelFont, new GridBagConstraints( 1, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets( 5, 10, 5, 0 ), 0, 0 ) );
  }
  
  public TTFontPanel getFontPanel()
  {
    return tTFontPanel;
  }
  
  /**
   * Null is ignored and the label is left unchanged. Reapplying the combo box size triggers a
   * repaint only once the panel has a width.
   */
  public void setTTFont( Font f )
  {
    if(f==null)  return;
    jLabelFont.setText( f.getFamily() );
    tTFontPanel.setTTFont( f );
    jComboBox_size_actionPerformed( null );
  }

  /**
   * If loading fails, the panel's font stays null and the label keeps its old text; the size is
   * reapplied either way.
   */
  public void setTTFont( String ff )
  {
    if(ff==null)  return;
    tTFontPanel.setTTFont( ff );
    Font f = tTFontPanel.getTTFont();
    jComboBox_size_actionPerformed( null );
    if(f!=null) jLabelFont.setText( f.getFamily() );
  }

  private void jComboBox_size_actionPerformed( ActionEvent e )
  {
    // Every combo box item is an Integer from sizes.
    int pt = ((Integer)jComboBox_size.getSelectedItem()).intValue();
    tTFontPanel.setPointSize( pt );
  }
  
  /**
   * Returns 0 when no glyph is selected.
   */
  public int getSelectedChar()
  {
    return tTFontPanel.getSelectedGlyphCode();
  }

}
