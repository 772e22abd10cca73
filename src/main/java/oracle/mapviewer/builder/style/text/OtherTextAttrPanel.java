/*
 * Edits three extra text attributes: a decoration chosen from a combo box, and letter and word
 * spacing typed as numbers. The getters and setters convert between the field text and floats with
 * the default-locale NumberFormat, clamping negatives to 0. Any decoration selection or key typed
 * into either spacing field sets the modified flag and calls fireStateChanged, which notifies the
 * listeners kept in the panel's own list.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class OtherTextAttrPanel extends JPanel {
  /**
   * Set by the combo handler and by key typing in either spacing field; only setModified clears
   * it.
   */
  private boolean modified = false;
  private JLabel jLabel7 = new JLabel();
  private JTextField letterSpacing = new JTextField();
  private JLabel wdspacingLabel = new JLabel();
  private JTextField wordSpacing = new JTextField();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();
  private JLabel textdecorLabel = new JLabel();
  private JComboBox textdecorCombo = new JComboBox();
  /**
   * Filled by addChangeListener and notified in insertion order by fireStateChanged; being a
   * Vector, its adds and clears are synchronized.
   */
  private Vector changeListeners = new Vector();
  
  public OtherTextAttrPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Rows run top to bottom: decoration, letter spacing, word spacing. Labels are right-aligned in
   * column 0, and inputs stretch across column 1 with a 50 px right inset. The row 3 filler takes
   * all vertical weight so the rows stay at the top.
   */
  private void jbInit() throws Exception {  
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(319, 96));
    this.setPreferredSize(new Dimension(275, 335));
    jLabel7.setText(MessagesBundle.getMessage("Label_letter_spacing"));
    letterSpacing.setText("0");
    letterSpacing.setToolTipText(MessagesBundle.getMessage("Textfield_letterspacing_tooltip"));

    this.add(label_Filler,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL, new Insets(0, 0,
                                                                            0, 0),
                                    0, 0));
    this.add(jLabel7,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                        0), 0,
                                    0));
    this.add(letterSpacing,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 50), 0, 0));
    wdspacingLabel.setText("Word spacing:");
    this.add(wdspacingLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                        0), 0,
                                    0));
    this.add(wordSpacing,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 50), 0, 0));
    
    //textdecoration control:
    textdecorLabel.setText("Decoration");
    textdecorCombo.setToolTipText(MessagesBundle.getMessage("Combobox_textdecoration_tooltip"));
    textdecorCombo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          textdecorCombo_actionPerformed(e);
        }
      });
    // These four strings are the only values getTextDecoration can return and the only ones
    // setTextDecoration can select.
    textdecorCombo.addItem("NONE");
    textdecorCombo.addItem("UNDERLINE");
    textdecorCombo.addItem("LINETHROUGH");
    textdecorCombo.addItem("OVERLINE");
    this.add(textdecorLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                        0), 0,
                                    0));
    this.add(textdecorCombo,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 50), 0, 0));
    // Every key-typed event counts as an edit, whether or not the resulting text parses as a
    // number.
    letterSpacing.addKeyListener(new java.awt.event.KeyListener() {
        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
          modified = true;
          fireStateChanged();
        }
      });
    wordSpacing.addKeyListener(new java.awt.event.KeyListener() {
        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
          modified = true;
          fireStateChanged();
        }
      });
  }
  public boolean isModified(){
    if (modified)
      return true;
   
    return false;
  }

  public void setModified(boolean value){
    modified = value;
  }
  

  /**
  ** set spacing between letters; negative values are shown as 0
  */
  public void setLetterSpacing(float spacing){
    // The default-locale format rounds to at most three fraction digits and groups thousands, so
    // 1.23456 shows as "1.235" and, in a US locale, 1234 shows as "1,234".
    NumberFormat nf = NumberFormat.getInstance();
    if (spacing < 0)
      letterSpacing.setText("0");
    else
      letterSpacing.setText(nf.format(spacing));
  }
  /**
   * Parses with the same locale format as the setter, so "1,234" reads back as 1234 in a US
   * locale. Empty text, unparsable text and negative values all yield 0. parse reads only the
   * leading number, so "2.5px" gives 2.5.
   */
  public float getLetterSpacing(){
    String text = letterSpacing.getText();
    if (text == null || text.length() == 0)
      return 0f;
    NumberFormat nf = NumberFormat.getInstance();
    try{
       float spacing = nf.parse(text).floatValue();
       if (spacing < 0)
         return 0;
       else return spacing;
    }catch(Exception e){
      return 0;
    }
  }
  
  /*
  ** set the horizontal spacing value between words
  */
  public void setWordSpacing(float spacing){
    // Same clamping and formatting as setLetterSpacing.
    NumberFormat nf = NumberFormat.getInstance();
    if (spacing < 0)
     wordSpacing.setText("0");
    else
     wordSpacing.setText(nf.format(spacing));
  }
  /**
   * Same parsing rules as getLetterSpacing; for example, "-3" gives 0 and "abc" gives 0.
   */
  public float getWordSpacing(){
    String text = wordSpacing.getText();
    if (text == null || text.length() == 0)
      return 0f;
    NumberFormat nf = NumberFormat.getInstance();
    try{
       float spacing = nf.parse(text).floatValue();
       if (spacing < 0)
         return 0;
       else return spacing;
    }catch(Exception e){
      return 0;
    }
  }
  /**
   * The first addItem in jbInit selects NONE in the empty combo, so a selection exists once
   * construction finishes.
   */
  public String getTextDecoration(){
    return textdecorCombo.getSelectedItem().toString();
  } 
  
  /**
   * Upper-cases the name so "underline" selects UNDERLINE, and a null name is ignored. A name
   * matching no item leaves the selection as it was. A matching name fires the combo's action
   * listener, which sets modified and notifies listeners.
   */
  public void setTextDecoration(String decoration){
    if (decoration == null)
      return;
    textdecorCombo.setSelectedItem(decoration.toUpperCase());
  } 
  
  private void textdecorCombo_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();    
  }
  
  public void addChangeListener(ChangeListener c){
    if (c != null)
      changeListeners.add(c);
  }
  
  /**
   * Dispatches over a snapshot array, so a listener that adds or removes listeners while being
   * notified does not disturb this round. Every listener receives the same ChangeEvent, whose
   * source is this panel.
   */
  public void fireStateChanged(){
    ChangeEvent e = new ChangeEvent(this);
    ChangeListener[] listeners = new ChangeListener[changeListeners.size()];
    listeners = (ChangeListener[])changeListeners.toArray(listeners);
    if (listeners != null){
      for (int i=0; i<listeners.length; i++)
        listeners[i].stateChanged(e);
    }
  }
  /**
   * After this call, fireStateChanged notifies no one until listeners are added again.
   */
  public void removeChangeListeners(){
    changeListeners.clear();
  }
}
