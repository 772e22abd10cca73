/*
 * Fills the fields from a GeoRaster theme definition and lets the user choose between one raster
 * and a query condition. A ButtonGroup keeps the two radio buttons exclusive. Callers read the
 * values back through getters, which trim every text except the query condition. Rows are placed
 * with the shared GeometryThemePropertyPanel.addRow helper.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.theme.GeoRasterThemeDefinition;

/**
 * Properties of a GeoRaster theme in the edit view: the GeoRaster column and either one raster
 * (raster data table and id) or a query condition choosing the rasters.
 */
public class GeoRasterThemePropertyPanel extends JPanel
{
  private JTextField georColumn = new JTextField();
  private JRadioButton rasterButton = new JRadioButton(MessagesBundle.getMessage("RadioButton_raster"));
  private JRadioButton queryButton = new JRadioButton(MessagesBundle.getMessage("Label_query_condition"));
  private JTextField rasterTable = new JTextField();
  private JTextField rasterId = new JTextField();
  private JTextField queryCond = new JTextField();

  public GeoRasterThemePropertyPanel(String dsrc, GeoRasterThemeDefinition tdef)
  {
    ButtonGroup group = new ButtonGroup();
    group.add(rasterButton);
    group.add(queryButton);
    // The raster table and id are filled even in query mode, so switching the radio button keeps
    // them.
    georColumn.setText(tdef.getGeoRasterColumn());
    rasterTable.setText(tdef.getRasterTable());
    rasterId.setText(tdef.getRasterId());
    // The condition comes from the theme's styling rule and stays empty when the definition has
    // none.
    if (tdef.getStylingRule() != null)
      queryCond.setText(tdef.getStylingRule().getFeatureCond());
    // The starting mode follows the definition: a raster id means single-raster mode, and a null
    // id means query mode.
    if (tdef.getRasterId() != null)
      rasterButton.setSelected(true);
    else
      queryButton.setSelected(true);

    setLayout(new GridBagLayout());
    GeometryThemePropertyPanel.addRow(this, 0, new JLabel(MessagesBundle.getMessage("Label_georaster_column")), georColumn);
    // The raster radio button gets a row of its own as a heading for the table and id rows below
    // it; the query button shares its row with the condition field.
    GeometryThemePropertyPanel.addRow(this, 1, rasterButton, null);
    GeometryThemePropertyPanel.addRow(this, 2, new JLabel(MessagesBundle.getMessage("Label_georaster_rdt")), rasterTable);
    GeometryThemePropertyPanel.addRow(this, 3, new JLabel(MessagesBundle.getMessage("Label_id_rdt")), rasterId);
    GeometryThemePropertyPanel.addRow(this, 4, queryButton, queryCond);
  }

  public String getGeoRasterColumn()
  {
    return georColumn.getText().trim();
  }

  public boolean isUserQuerySelected()
  {
    return queryButton.isSelected();
  }

  public String getQueryCondition()
  {
    // Not trimmed, unlike the other getters, so surrounding spaces in the condition are returned
    // as typed.
    return queryCond.getText();
  }

  public String getRasterId()
  {
    // A blank field gives an empty string here, so callers test for length 0 rather than null.
    return rasterId.getText().trim();
  }

  public String getRasterTable()
  {
    return rasterTable.getText().trim();
  }
}
