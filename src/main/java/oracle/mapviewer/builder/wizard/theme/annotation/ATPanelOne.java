package oracle.mapviewer.builder.wizard.theme.annotation;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelOne;

/**
 * First page of the annotation text theme wizard: the geometry theme page
 * listing annotation text tables and their annotation columns.
 */
public class ATPanelOne extends GTPanelOne {

  public ATPanelOne(String dataSrc, String user, String[] existingThemes) {
    super(dataSrc, user, existingThemes);
  }

  protected String[] getTableNames(String owner) {
    return Methods.getAnnotationTextTableNames(dataSource, owner);
  }

  protected String[] getColumns(String table) {
    return Methods.getAnnotationTextColumns(dataSource, table);
  }
}
