/*
 * Holds the Finnish wording of the MAPVIEWER-01000 to MAPVIEWER-01049 messages, keyed by the same
 * ids as the other locale bundles, so a caller's id resolves to Finnish text whenever getBundle
 * selects the fi locale. The inherited ListResourceBundle machinery reads the table through
 * getContents and answers getString, getObject and getKeys from it.
 */
package oracle.sdovis;

import java.util.ListResourceBundle;

/**
 * The _fi suffix after the shared base name is what ties this class to Finnish. Renaming it breaks
 * locale selection, and getBundle then falls back to another candidate bundle.
 */
public class StringResources_fi extends ListResourceBundle
{
  /**
   * Called by the superclass rather than by application code, and the returned rows become the
   * bundle's lookup map. Every row must therefore hold a String key and a non-null value.
   */
  public Object[][] getContents()
  {
    // No copying or filtering happens here; what the table holds is what lookups see.
    return contents;
  }

  /**
   * Fifty rows, one per id from 01000 to 01049. Entries 01002 and 01003 end with a trailing space,
   * and 01011 and 01023 end with a colon; both survive unchanged in the text returned for those
   * keys. A key missing from this table is looked up in the parent bundle, and getString throws
   * MissingResourceException if no bundle in the chain has it.
   */
  static final Object[][] contents =
  {
    { "MAPVIEWER-01000", "Ei mallinnettavia teemoja." },
    { "MAPVIEWER-01001", "Peruskarttaa ei voi ladata." },
    { "MAPVIEWER-01002", "Teemaa ei voi ladata. " },
    { "MAPVIEWER-01003", "Tyyliä ei voi ladata. " },
    { "MAPVIEWER-01004", "Kehysteeman palauttama MBR on tyhjä. Teemoja ei muodostettu." },
    { "MAPVIEWER-01005",   "Ei muodostettavia paikkatietoja." },
    { "MAPVIEWER-01006",   "Virheellinen tietotyyppi pistetoiminnoille." },
    { "MAPVIEWER-01007",   "Toiminnolla ei ole geometrista esitystä." },
    { "MAPVIEWER-01008",   "Xml-tyylimerkkijonoa ei voi jäsentää: sulkeva \" puuttuu" },
    { "MAPVIEWER-01009",   "Xml-tyylimerkkijonossa määritettiin virheellinen tyyliluokka." },
    { "MAPVIEWER-01010",   "Tyyliä ei voi luoda xml-merkkijonosta, joka ei määritä tyyliluokkaa." },
    { "MAPVIEWER-01011", "Räätälöityä kuvanmallinnusohjelmaa ei löydy muodolle:" },
    { "MAPVIEWER-01012", "Muodostettavaa kuvaa ei voi luoda tavutaulukosta." },
    { "MAPVIEWER-01013", "Virheellinen peruskarttamääritys." },
    { "MAPVIEWER-01014", "Virheellinen tyylisääntömääritys." },
    { "MAPVIEWER-01015", "Teemamääritystä ei voi hakea." },
    { "MAPVIEWER-01016", "Teemassa on määrittämättömiä tyylisääntöjä." },
    { "MAPVIEWER-01017", "Kuvateemamäärityksessä on määrittämätön kuvasarakemäärite." },
    { "MAPVIEWER-01018", "Kuvateemamäärityksessä on määrittämätön kuvamuotomäärite." },
    { "MAPVIEWER-01019", "Kuvateemamäärityksestä puuttuu vähintään yksi määrite." },
    { "MAPVIEWER-01020", "Verkkoteemamäärityksessä on määrittämätön verkkonimimäärite." },
    { "MAPVIEWER-01021", "Topologiateemamäärityksessä on määrittämätön topologianimimäärite." },
    { "MAPVIEWER-01022", "WFS-teemamäärityksessä on määrittämätön WFS-palvelun URL-osoitemäärite." },
    { "MAPVIEWER-01023", "ALL_SDO_GEOM_METADATA-taulukosta ei löydy kirjausta teemalle:" },
    { "MAPVIEWER-01024", "Kyselyikkunan SRID-tunnusta ei voi muuntaa teeman SRID-tunnukseksi." },
    { "MAPVIEWER-01025", "Asteikkosuhdetilaa ei voi käyttää sellaisen teeman kanssa, jolla on tuntematon SRID." },
    { "MAPVIEWER-01026", "Paikkatietojen toimittajan instanssia ei voi hakea." },
    { "MAPVIEWER-01027", "Räätälöidylle geometriateemalle on määritettävä paikkatietojen toimittaja." },
    { "MAPVIEWER-01028", "Räätälöity paikkatietojen toimittaja on tyhjä." },
    { "MAPVIEWER-01029", "Dynaamisen geometriateeman geometriasaraketta ei ole määritetty." },
    { "MAPVIEWER-01030", "Dynaamisen SDO_FILTER-parametrin sisältävän geometriateeman määritys edellyttää neljää pilkuin eroteltua kysymysmerkkiä." },
    { "MAPVIEWER-01031", "Sidosparametreja ei ole määritetty riittävästi." },
    { "MAPVIEWER-01032", "GeoRaster-paikkatietoulottuvuus on tyhjä." },
    { "MAPVIEWER-01033", "Virheellinen kuvavenytyksen alin arvo." },
    { "MAPVIEWER-01034", "Virheellinen kuvavenytyksen ylin arvo." },
    { "MAPVIEWER-01035", "Virheellinen kirkkausarvo." },
    { "MAPVIEWER-01036", "Kuvankäsittelyn kirkkausarvoa ei ole määritetty." },
    { "MAPVIEWER-01037", "Virheellinen kontrastiarvo." },
    { "MAPVIEWER-01038", "Kuvankäsittelyn kontrastiarvoa ei ole määritetty." },
    { "MAPVIEWER-01039", "Virheellinen kynnysarvo." },
    { "MAPVIEWER-01040", "Virheellinen alin kynnysarvo." },
    { "MAPVIEWER-01041", "Virheellinen ylin kynnysarvo." },
    { "MAPVIEWER-01042", "Virheellinen kuvateeman kuvasarakkeen tyyppi." },
    { "MAPVIEWER-01043", "Verkkoluokka on tyhjä." },
    { "MAPVIEWER-01044", "Verkkogeometriatyyppi on tyhjä." },
    { "MAPVIEWER-01045", "Topologiateeman topologiasaraketta ei ole määritetty." },
    { "MAPVIEWER-01046", "WFS-teemapalvelimen URL-osoite on tyhjä." },
    { "MAPVIEWER-01047", "WMS-teemapalvelimen URL-osoite on tyhjä." },
    { "MAPVIEWER-01048", "WMS-karttakuvaa ei voi ladata." },
    { "MAPVIEWER-01049", "SQL-kyselystä ei löydy X- tai Y-saraketta." }
  };
}
