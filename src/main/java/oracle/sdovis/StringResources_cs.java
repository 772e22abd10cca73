/*
 * Supplies Czech message texts for the MAPVIEWER error codes through the standard
 * ListResourceBundle mechanism. ResourceBundle.getBundle selects this class when the requested
 * locale resolves to the _cs suffix of the base name. On the first lookup it calls getContents
 * once and copies the pairs into a map, and that map answers every later getString or getObject
 * call. The keys match those of the other locale classes here, so a caller looks up one code and
 * gets the text in whichever language the locale picks.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * Keys not found here are looked up in the parent bundle of the chain, if getBundle found one,
 * before a MissingResourceException is thrown.
 */
public class StringResources_cs extends ListResourceBundle {
  /**
   * Returns the shared static array itself, not a copy. ListResourceBundle reads it when it builds
   * its lookup map, so changes made to the array after the first lookup would not reach that map.
   */
  public Object[][] getContents() {
	return contents;
  }

  /**
   * Each row is a key followed by its value, and neither may be null, because a null in either
   * throws NullPointerException when the map is built. A repeated key would silently replace the
   * earlier row. The fifty keys run without gaps from MAPVIEWER-01000 to MAPVIEWER-01049. Entries
   * 01011 and 01023 end with a colon, and 01008 uses an escaped quote so the message ends in a
   * literal double-quote character.
   */
  static final Object[][] contents = {
    { "MAPVIEWER-01000", "Neexistují témata pro zobrazení." } ,
    { "MAPVIEWER-01001", "Nelze načíst základní mapu." } ,
    { "MAPVIEWER-01002", "Nelze načíst téma. " } ,
    { "MAPVIEWER-01003", "Nelze načíst styl. " } ,
    { "MAPVIEWER-01004", "Ohraničující témata vrátila MBR s hodnotou null. Témata nebyla zobrazena." } ,
    { "MAPVIEWER-01005", "Ke generování chybí prostorová (spatial) data." } ,
    { "MAPVIEWER-01006", "Neplatný typ stylu pro vlastnosti bodu." } ,
    { "MAPVIEWER-01007", "Vlastnost nemá geometrickou reprezentaci." } ,
    { "MAPVIEWER-01008", "Nelze provést syntaktickou analýzu řetězce stylu xml: chybí uzavírací \"" } ,
    { "MAPVIEWER-01009", "Byla specifikována neplatná třída stylu v řetězci stylu xml." } ,
    { "MAPVIEWER-01010", "Styl nemůže být vytvořen z řetězce xml, který nedefinuje třídu stylu." } ,
    { "MAPVIEWER-01011", "Nelze najít modul pro zobrazování uživatelských obrázků pro formát:" } ,
    { "MAPVIEWER-01012", "Nelze vytvořit obrázek ke generování z bajtového pole." } ,
    { "MAPVIEWER-01013", "Neplatná definice základní mapy." } ,
    { "MAPVIEWER-01014", "Neplatná definice pravidel stylů." } ,
    { "MAPVIEWER-01015", "Nelze generovat definici tématu." } ,
    { "MAPVIEWER-01016", "Téma s nedefinovanými pravidly stylů." } ,
    { "MAPVIEWER-01017", "Nedefinovaný atribut sloupce obrázků v definici tématu s obrázky." } ,
    { "MAPVIEWER-01018", "Nedefinovaný atribut formátu obrázku v definici tématu obrázku." } ,
    { "MAPVIEWER-01019", "V definici tématu obrázku chybí jeden nebo více atributů." } ,
    { "MAPVIEWER-01020", "Nedefinovaný atribut názvu sítě v definici tématu sítě." } ,
    { "MAPVIEWER-01021", "Nedefinovaný atribut názvu topologie v definici tématu topologie." } ,
    { "MAPVIEWER-01022", "Nedefinovaný atribut adresy URL služby WFS v definici tématu WFS." } ,
    { "MAPVIEWER-01023", "Nelze najít záznam v tabulce ALL_SDO_GEOM_METADATA pro téma:" } ,
    { "MAPVIEWER-01024", "Nelze konvertovat okno dotazů SRID na téma SRID." } ,
    { "MAPVIEWER-01025", "Nelze použít režim měřítka poměru s tématem, které má neznámé SRID." } ,
    { "MAPVIEWER-01026", "Nelze získat instanci prostorového (spatial) poskytovatele." } ,
    { "MAPVIEWER-01027", "Vlastní téma geometrie musí mít definovaného poskytovatele prostorových (spatial) dat." } ,
    { "MAPVIEWER-01028", "Vlastní poskytovatel prostorových (spatial) dat má hodnotu null." } ,
    { "MAPVIEWER-01029", "Nedefinovaný sloupec geometrie pro dynamické téma geometrie." } ,
    { "MAPVIEWER-01030", "K definování tématu geometrie s dynamickým SDO_FILTER je vyžadována sada čtyř otazníků oddělených čárkami." } ,
    { "MAPVIEWER-01031", "Nebyl definován dostatek parametrů vázání." } ,
    { "MAPVIEWER-01032", "Prostorový (spatial) extent GeoRaster má hodnotu null." } ,
    { "MAPVIEWER-01033", "Neplatná dolní hodnota roztažení obrázku." } ,
    { "MAPVIEWER-01034", "Neplatná horní hodnota roztažení obrázku." } ,
    { "MAPVIEWER-01035", "Neplatná hodnota jasu." } ,
    { "MAPVIEWER-01036", "Pro zpracování obrázku nebyla definována hodnota jasu." } ,
    { "MAPVIEWER-01037", "Neplatná hodnota kontrastu." } ,
    { "MAPVIEWER-01038", "Pro zpracování obrázku nebyla definována hodnota kontrastu." } ,
    { "MAPVIEWER-01039", "Neplatná prahová hodnota." } ,
    { "MAPVIEWER-01040", "Neplatná dolní prahová hodnota." } ,
    { "MAPVIEWER-01041", "Neplatná horní prahová hodnota." } ,
    { "MAPVIEWER-01042", "Neplatný typ sloupce obrázků pro téma s obrázky." } ,
    { "MAPVIEWER-01043", "Kategorie sítě má hodnotu null." } ,
    { "MAPVIEWER-01044", "Typ geometrie sítě má hodnotu null." } ,
    { "MAPVIEWER-01045", "Nedefinovaný sloupec topologie pro téma topologie." } ,
    { "MAPVIEWER-01046", "Adresa URL serveru tématu WFS má hodnotu null." } ,
    { "MAPVIEWER-01047", "Adresa URL serveru tématu WMS má hodnotu null." } ,
    { "MAPVIEWER-01048", "nelze načíst mapový obrázek WMS." } ,
    { "MAPVIEWER-01049", "V dotazu SQL nebyl nalezen sloupec X nebo Y." }
  };
}
