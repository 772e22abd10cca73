/*
 * Holds one data source's settings for the REST services. The code that builds the listing fills
 * it through the setters. Jackson reads its fields of any visibility, so fields with no getter,
 * such as url, user or dsType, still reach the JSON.
 */
package oracle.lbs.rest_share;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * A data source of the server configuration as the REST services list it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class DataSrcInfo
{
  /** a data source on a database, or a catalog of files */
  public enum TypesEnum { CATALOG, DB }

  private String name, password, containerDS, url, user, tnsName;
  private int maxConn, numMappers;
  private boolean editable, jdbcThemeBaseFoiAllowed;
  /**
   * Stays null until setDSType is called. maxConn, numMappers and the two flags likewise read as 0
   * or false when never set.
   */
  private TypesEnum dsType;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
  public void setContainerDS(String containerDS) { this.containerDS = containerDS; }
  public void setUrl(String url) { this.url = url; }
  public void setUser(String user) { this.user = user; }
  public void setMaxConn(int maxConn) { this.maxConn = maxConn; }
  public void setTnsName(String tnsName) { this.tnsName = tnsName; }
  public void setNumMappers(int numMappers) { this.numMappers = numMappers; }
  public void setEditable(boolean editable) { this.editable = editable; }
  public void setJdbcThemeBaseFoiAllowed(boolean allowed) { this.jdbcThemeBaseFoiAllowed = allowed; }
  public void setDSType(TypesEnum dsType) { this.dsType = dsType; }
}
