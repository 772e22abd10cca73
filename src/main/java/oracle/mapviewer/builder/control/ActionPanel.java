/*
 * Lays out one row of six action buttons: Help, Edit, Delete, Insert, Update and Close. The
 * constructor keeps the given EditorPanel and then builds the row in jbInit. Help, Edit, Update,
 * Insert and Close each get an anonymous listener that passes the click event on to a private
 * handler method of this class.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ActionPanel extends JPanel
{
  private EditorPanel editPanel  = null;

  private JButton   helpButton  = new JButton();
  private JButton   editButton  = new JButton();
  private JButton   UpdateButton  = new JButton();
  private JButton   insertButton  = new JButton();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JButton   closeButton  = new JButton();
  private JButton   delButton  = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * The editor panel is stored before jbInit runs. Any exception from jbInit is printed and
   * swallowed, so the panel is returned with whatever was built up to that point.
   */
  public ActionPanel(EditorPanel panel)
  {
    editPanel = panel;

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    this.setLayout(gridBagLayout1);
    // Minimum and maximum heights of 50 keep the bar at a fixed height, while its width may range
    // from 200 to 2000 in a layout that honours these sizes.
    this.setSize(new Dimension(469, 48));
    this.setMinimumSize(new Dimension(200, 50));
    this.setMaximumSize(new Dimension(2000, 50));
    this.setBorder(BorderFactory.createTitledBorder(""));
    helpButton.setText("Help");
    // Each listener only forwards the ActionEvent, so behaviour for a button is changed in its
    // handler method rather than here.
    helpButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    
    editButton.setText("Edit");
    editButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    UpdateButton.setText("Update");
    UpdateButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    insertButton.setText("Insert");
    insertButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
    closeButton.setText("Close");
    closeButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeButton_actionPerformed(e);
      }
    });
    delButton.setText("Delete");
    // The gridx values, not the order of the add calls, fix the left-to-right order: Help 0, Edit
    // 1, Delete 2, Insert 3, Update 4, Close 5. ipady of -3 makes every button 3 pixels shorter
    // than its minimum height, and each differing ipadx widens a button by that many pixels, for
    // example Edit by 19.
    this.add(delButton,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(9, 10, 9, 0), 2,  -3));
    this.add(closeButton,
             new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(9, 10, 9, 2), 6, -3));
    this.add(UpdateButton,
             new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(9, 10, 9, 0), 8, -3));
    // Edit's left inset of 15, against 10 for the later buttons, leaves a wider gap after Help.
    this.add(editButton,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(9, 15, 9, 0), 19, -3));
    this.add(helpButton,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(9, 2, 9, 0), 2, -3));
    this.add(insertButton,
             new GridBagConstraints(3, 0, 1, 1,
                                    0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(9, 10, 9,0), 9, -3));
  }

  private void jButton1_actionPerformed(ActionEvent e)
  {
  }

  private void jButton2_actionPerformed(ActionEvent e)
  {
  }

  private void jButton3_actionPerformed(ActionEvent e)
  {
  }

  private void jButton4_actionPerformed(ActionEvent e)
  {
  }
  private void closeButton_actionPerformed(ActionEvent e)
  {
  }
}
