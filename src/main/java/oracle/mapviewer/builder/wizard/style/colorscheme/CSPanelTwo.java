package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.wizard.style.piechart.VPCPanelThree;

/**
 * Second page of the colour-scheme wizard: the buckets, either equal ranges between a low and a
 * high value or the variable ranges of a table, as the variable pie chart wizard defines them
 * but taken from the first page, and the base and stroke colours the scheme is derived from.
 */
public class CSPanelTwo extends VPCPanelThree
{
  private ColorPanel basePanel = new ColorPanel();
  private ColorPanel strokePanel = new ColorPanel();

  public CSPanelTwo()
  {
    super(null, null);
    remove(jLabel3);
    remove(bucketsTxt);
    remove(buttonRanges);
    basePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Base_color")));
    basePanel.setColor(Color.blue);
    strokePanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Stroke_color")));
    strokePanel.setColor(Color.black);
    // One above the other, so that each has the page's width for its hexadecimal field.
    this.add(basePanel,  new GridBagConstraints(0, 3, 5, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
    this.add(strokePanel,  new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
  }

  public Color getBaseColor()
  {
    return basePanel.getColorWithOpacity();
  }

  public Color getStrokeColor()
  {
    return strokePanel.getColorWithOpacity();
  }
}
