/*
 * Edits multi-line label settings in a titled grid panel: whether newlines in the text are
 * honored, whether text wraps automatically, the wrapping width, the alignment of the lines and
 * the spacing between them. Each user action on a control (checkbox click, combo selection or key
 * typed in a text field) sets the modified flag and fires a change event to listeners held by the
 * parent class. The setters write values into the controls while saving and restoring the modified
 * flag, so loading values does not leave the panel marked as edited. Numbers are formatted and
 * parsed with the default locale's NumberFormat, and unreadable text reads back as zero.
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

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

public class MultiLineParameterPanel extends ParameterPanel
{
   /**
    * Raised by any user edit to a control; cleared only through setModified.
    */
   private boolean modified=false;
   private JCheckBox autoCheckBox = new JCheckBox();
   private JCheckBox newlCheckBox = new JCheckBox();
   private JLabel jLabel5 = new JLabel();
   private JLabel jLabel6 = new JLabel();
   /**
    * Wrapping width as locale-formatted text; it starts at 120 until setWrapSize replaces it.
    */
   private JTextField wrapSize = new JTextField();
   /**
    * Items are added in the order CENTER, LEFT, RIGHT, and setTextAlignment and getTextAlignment
    * depend on that index order.
    */
   private JComboBox alignComboBox = new JComboBox();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private JLabel label_Filler = new JLabel();
   private JLabel mlineLabel = new JLabel();
   /**
    * Line spacing as locale-formatted text; it starts empty, so getMultilineSpacing returns 0
    * until a value is set or typed.
    */
   private JTextField mlineTxt = new JTextField();
   

   public MultiLineParameterPanel()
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
       this.setBorder(BorderFactory.
               createTitledBorder(MessagesBundle.getMessage("Multiline_parameters")));
       this.setSize(new Dimension(193, 174));
       this.setPreferredSize(new Dimension(275, 335));
       autoCheckBox.setText(MessagesBundle.getMessage("Label_auto_wrap"));
       autoCheckBox.setToolTipText(MessagesBundle.getMessage("Checkbox_autowrap_tooltip"));
       autoCheckBox.addActionListener(new ActionListener()
       {
           public void actionPerformed(ActionEvent e)
           {
               modified=true;
               fireStateChanged();
           }
       });
       newlCheckBox.setText(MessagesBundle.getMessage("Label_honor_newline"));
       newlCheckBox.addActionListener(new ActionListener()
       {
           public void actionPerformed(ActionEvent e)
           {
               modified=true;
               fireStateChanged();           }
       });
       jLabel5.setText(MessagesBundle.getMessage("Label_wrapping_width"));
       wrapSize.setText("120");
       alignComboBox.addActionListener(new ActionListener()
       {
           public void actionPerformed(ActionEvent e)
           {
               modified=true;
               fireStateChanged();
           }
       });
       alignComboBox.addItem("CENTER");
       alignComboBox.addItem("LEFT");
       alignComboBox.addItem("RIGHT");
       jLabel6.setText(MessagesBundle.getMessage("Label_alignment"));
       mlineLabel.setText(MessagesBundle.getMessage("Label_spacing"));
       mlineTxt.setToolTipText(MessagesBundle.getMessage("Textfield_multiline_spacing_tooltip"));
       this.add(newlCheckBox,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                       0, 0));
       this.add(autoCheckBox,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                       0, 0));
       this.add(label_Filler,
               new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                      GridBagConstraints.VERTICAL,
                                      new Insets(0, 0, 0, 0), 0, 0));
       this.add(jLabel5,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                       0, 0));
       this.add(wrapSize,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                       35, 0));
       this.add(jLabel6,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                       0, 0));
       this.add(alignComboBox,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                       0, 0));
      this.add(mlineLabel,
              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                     0, 0));
       this.add(mlineTxt,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
                                       35, 0));
       // Only keyTyped reacts, so each typed character marks the panel modified and notifies
       // listeners; text changed with setText raises no key events.
       wrapSize.addKeyListener(new KeyListener()
       {
           public void keyTyped(KeyEvent e)
           {
               modified=true;
               fireStateChanged();
           }

           public void keyPressed(KeyEvent e)
           {
           }

           public void keyReleased(KeyEvent e)
           {
           }


       });
      mlineTxt.addKeyListener(new KeyListener()
       {
           public void keyTyped(KeyEvent e)
           {
               modified=true;
               fireStateChanged();
           }

           public void keyPressed(KeyEvent e)
           {
           }

           public void keyReleased(KeyEvent e)
           {
           }


       });

   }


    public boolean isModified()
    {
        return modified;
    }


    public void setModified(boolean value)
    {
        modified = value;
    }

   /**
    * Restoring the saved flag keeps a programmatic change from reading as a user edit;
    * JCheckBox.setSelected fires no action event in any case.
    */
   public void setHonorNewLine(boolean v)
   {
       boolean oldvalue = modified;
       newlCheckBox.setSelected(v);
       modified = oldvalue;
   }

   public boolean getHonorNewLine()
   {
       return newlCheckBox.isSelected();
   }


   public void setAutoWrap(boolean v)
   {
       boolean oldvalue = modified;
       autoCheckBox.setSelected(v);
       modified = oldvalue;
    }


   public boolean getAutoWrap()
   {
       return autoCheckBox.isSelected();
    }

   /**
    * Null is ignored. No child control gets the listener, because each control's handler calls
    * fireStateChanged on this panel instead.
    */
   public void addChangeListener(ChangeListener c)
   {
       if(c!=null)
       {
           super.addChangeListener(c);
       }
   }

   /**
    * The first setText is overwritten at once by the locale-formatted text. With grouping
    * separators, 1200 becomes "1,200" in an English locale, and getWrapSize parses it back to
    * 1200.
    */
   public void setWrapSize(int size)
   {
       boolean oldvalue = modified;
       wrapSize.setText(String.valueOf(size));
       NumberFormat nf = NumberFormat.getInstance();
       wrapSize.setText(nf.format(size));
       modified=oldvalue;
   }
   /**
    * NumberFormat.parse reads the leading number, so "150px" yields 150 and "1.9" yields 1 after
    * intValue; empty or non-numeric text yields 0.
    */
   public int getWrapSize()
   {
       NumberFormat nf = NumberFormat.getInstance();
       try
       {
           return nf.parse(wrapSize.getText()).intValue();
       }
       catch(Exception e)
       {
           return 0;
       }
   }
   /**
    * The default NumberFormat shows at most three fraction digits, so 1.23456 appears as "1.235".
    */
   public void setMultilineSpacing(float spacing)
   {
       boolean oldvalue = modified;
       NumberFormat nf = NumberFormat.getInstance();
       mlineTxt.setText(nf.format(spacing));
       modified=oldvalue;
   }
   /**
    * Returns 0 when the text is empty or does not begin with a number.
    */
   public float getMultilineSpacing()
   {
       NumberFormat nf = NumberFormat.getInstance();
       try
       {
           return nf.parse(mlineTxt.getText()).floatValue();
       }
       catch(Exception e)
       {
           return 0;
       }
      
   }
   /**
    * Compared by reference with the LabelingHints constants; any other value, including null,
    * leaves the current selection unchanged. Selecting an item can still run the combo's action
    * handler and notify listeners, but the saved flag is restored afterwards.
    */
   public void setTextAlignment(Object align)
   {
       boolean oldvalue = modified;
       if(align == LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER)
           alignComboBox.setSelectedIndex(0);
       else if(align == LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT)
           alignComboBox.setSelectedIndex(1);
       else if(align == LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT)
           alignComboBox.setSelectedIndex(2);
       modified=oldvalue;
   }

   /**
    * Any index other than 0 or 1, including -1 for no selection, maps to RIGHT.
    */
   public Object getTextAlignment()
   {
       int index = alignComboBox.getSelectedIndex();
       if(index == 0)
           return LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_CENTER;
       else if(index==1)
           return LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT;
       else
           return LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_RIGHT;
   }

   /**
    * Listeners are only ever registered on the parent class here, so clearing them there removes
    * them all.
    */
   public void removeChangeListeners()
   {
       super.removeChangeListeners();
   }
   
}
