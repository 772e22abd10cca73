/*
 * Maps each builder error code to its Russian text so that ResourceBundle.getBundle returns this
 * bundle for the ru locale. The static contents array is the only data. getContents hands it to
 * ListResourceBundle, which indexes it by code on the first lookup.
 */
package oracle.mapviewer.builder.messages;

import java.util.ListResourceBundle;

/**
 * The code strings are the contract with callers: a caller's code must match a key here or in a
 * parent bundle, or getString throws MissingResourceException.
 */
public class ErrorMessages_ru extends ListResourceBundle
{
  /**
   * Explicit public no-argument constructor, which getBundle needs to instantiate the class
   * reflectively; it does no work.
   */
  public ErrorMessages_ru()
  {
  }

  /**
   * ListResourceBundle reads the array once, when it builds its key map, rather than on every
   * lookup.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key then message, and all 29 keys are distinct. A null in any row would make building
   * the key map throw NullPointerException.
   */
  static final Object[][] contents = new Object[][] {
  { "MAPVIEWER-02000","Нет подключения к базе данных." },
  { "MAPVIEWER-02001","Ошибка при проверке подключения." },
  { "MAPVIEWER-02002","Не удалось зарегистрировать соединение с источником данных." },
  { "MAPVIEWER-02050","Невозможно сохранить определение основной карты." },
  { "MAPVIEWER-02051","Невозможно сохранить определение стиля." },
  { "MAPVIEWER-02052","Невозможно сохранить определение темы." },
  { "MAPVIEWER-02053","Невозможно сохранить определение мозаичного слоя." },
  { "MAPVIEWER-02054","Невозможно дублировать метаданные." },
  { "MAPVIEWER-02055","Невозможно удалить метаданные." },
  { "MAPVIEWER-02100","Неверный расширенный тип стиля." },
  { "MAPVIEWER-02101","Невозможно построить определение темы." },
  { "MAPVIEWER-02102","Невозможно разобрать шестнадцатеричное значение." },
  { "MAPVIEWER-02103","Невозможно разобрать определение стиля." },
  { "MAPVIEWER-02104","Система не сможет сохранить этот файл." },
  { "MAPVIEWER-02105","Невозможно сохранить файл в формате HTML." },
  { "MAPVIEWER-02200","недопустимый размер растрового блока." },
  { "MAPVIEWER-02201","Невозможно создать таблицу GeoRaster." },
  { "MAPVIEWER-02202","Невозможно создать таблицу GeoRaster с растровыми данными." },
  { "MAPVIEWER-02203","Невозможно вставить запись GeoRaster." },
  { "MAPVIEWER-02204","Невозможно импортировать файл изображения." },
  { "MAPVIEWER-02205","Невозможно географически привязать объект GeoRaster." },
  { "MAPVIEWER-02206","Невозможно обновить пространственную протяжённость объекта GeoRaster." },
  { "MAPVIEWER-02207","Невозможно генерировать пирамиды для объекта GeoRaster." },
  { "MAPVIEWER-02208","Невозможно извлечь размер объекта GeoRaster." },
  { "MAPVIEWER-02209","Невозможно сохранить метаданные GeoRaster." },
  { "MAPVIEWER-02210","Невозможно создать пространственные индексы для таблицы GeoRaster." },
  { "MAPVIEWER-02300","Поставщик пространственных данных не зарегистрирован." },
  { "MAPVIEWER-02301","Невозможно инициализировать поставщика пространственных данных." },
  { "MAPVIEWER-02302","Невозможно создать экземпляр класса поставщика пространственных данных." } };
}
