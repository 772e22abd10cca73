/*
 * Supplies Simplified Chinese texts for the same 29 MAPVIEWER error codes as the Turkish bundle.
 * ResourceBundle.getBundle chooses this class for the zh_CN locale.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

public class ErrorMessages_zh_CN extends ListResourceBundle
{
  /**
   * Gives ListResourceBundle the key/value rows it indexes on first lookup. A getString call for a
   * code not listed here falls back to a parent bundle, or else ends in MissingResourceException.
   */
  public Object[][] getContents()
  {
    return contents;
  }
  
  /**
   * Lookup is by key, so row order carries no meaning. A new code needs a row here and in each
   * sibling locale bundle before it shows translated in all of them.
   */
  static final Object[][] contents =
    {
      {"MAPVIEWER-02000", "未加载任何数据库连接。"},
      {"MAPVIEWER-02001", "连接测试失败。"},
      {"MAPVIEWER-02002", "无法注册数据源连接。"},      
      {"MAPVIEWER-02050", "无法保存基本地图定义。"},
      {"MAPVIEWER-02051", "无法保存样式定义。"},
      {"MAPVIEWER-02052", "无法保存主题定义。"},
      {"MAPVIEWER-02053", "无法保存平铺层定义。"},
      {"MAPVIEWER-02054", "无法复制元数据。"},
      {"MAPVIEWER-02055", "无法删除元数据。"},
      {"MAPVIEWER-02100", "高级样式类型无效。"},
      {"MAPVIEWER-02101", "无法构建主题定义。"},
      {"MAPVIEWER-02102", "无法对十六进制值进行语法分析。"},
      {"MAPVIEWER-02103", "无法对样式定义进行语法分析。"},
      {"MAPVIEWER-02104", "系统将无法保存此文件。"},
      {"MAPVIEWER-02105", "无法保存 HTML 文件。"},      
      {"MAPVIEWER-02200", "光栅块大小无效。"},
      {"MAPVIEWER-02201", "无法创建 GeoRaster 表。"},
      {"MAPVIEWER-02202", "无法创建 GeoRaster 光栅数据表。"},
      {"MAPVIEWER-02203", "无法插入 GeoRaster 记录。"},
      {"MAPVIEWER-02204", "无法导入图像文件。"},
      {"MAPVIEWER-02205", "无法地理参考 GeoRaster 对象。"},
      {"MAPVIEWER-02206", "无法更新 GeoRaster 对象的空间范围。"},
      {"MAPVIEWER-02207", "无法为 GeoRaster 对象生成锥体。"},
      {"MAPVIEWER-02208", "无法检索 GeoRaster 对象大小。"},
      {"MAPVIEWER-02209", "无法保存 GeoRaster 元数据。"},
      {"MAPVIEWER-02210", "无法为 GeoRaster 表创建空间索引。"},
      {"MAPVIEWER-02300", "未注册空间数据提供方。"},
      {"MAPVIEWER-02301", "无法初始化空间数据提供方。"},
      {"MAPVIEWER-02302", "无法创建空间提供方类的实例。"},
    };  
}
