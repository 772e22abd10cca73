/*
 * Stacks a centered, bordered 120 by 120 image label above an attribute value table that takes the
 * remaining space. Callers set the picture through setAggregateGeometryImage and fill or read
 * values through the table panel returned by getTablePanel.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.util.AttributeValueTablePanel;

/**
 * Shows the picture of an aggregated territory geometry above a table in which the attribute
 * values of the new territory row are entered.
 */
public class TerritoryAggregatePanel extends JPanel
{
  private JLabel imageLabel = new JLabel();
  private AttributeValueTablePanel tablePanel = new AttributeValueTablePanel();

  public TerritoryAggregatePanel()
  {
    setLayout(new GridBagLayout());
    imageLabel.setHorizontalAlignment(JLabel.CENTER);
    imageLabel.setBorder(BorderFactory.createEtchedBorder());
    // The preferred size fixes the picture area even without an icon, and fill NONE keeps it at
    // that size, centered, as the panel widens.
    imageLabel.setPreferredSize(new Dimension(120, 120));
    add(imageLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
  }

  public void setAggregateGeometryImage(Image image)
  {
    // A null image clears the icon rather than being wrapped in an ImageIcon.
    imageLabel.setIcon(image == null ? null : new ImageIcon(image));
  }

  public AttributeValueTablePanel getTablePanel()
  {
    return tablePanel;
  }
}
