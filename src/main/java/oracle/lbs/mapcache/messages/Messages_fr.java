/*
 * French text for the map client's error messages, pan and zoom tooltips, unit labels and
 * drawing-tool names, held in one static key/value table. ResourceBundle.getBundle picks this
 * class by its _fr suffix when the requested locale's language is French. It then calls
 * getContents once to build its key map. Later getString calls with a key such as
 * "MAPVIEWER-05506" return the matching French string.
 */
package oracle.lbs.mapcache.messages;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle leaves only getContents to write here; key lookup, caching and
 * fallback come from the JDK base class. A key not in this table is looked for in the parent
 * bundle, and getString throws MissingResourceException if no bundle in the chain has it.
 */
public class Messages_fr extends ListResourceBundle
{
  /**
   * Declared public, wider than the protected access in ListResourceBundle, so code outside the
   * bundle machinery can read the table too.
   */
  public Object [][] getContents()
  {
    // The same static array comes back on every call, not a new copy.
    return contents; 
  }

  static final Object [][] contents =
  {
    {"MAPVIEWER-05500", "Erreur interne du client Oracle Maps."},    
    {"MAPVIEWER-05501", "Mosa\u00efque de cartes introuvable. V\u00e9rifiez le nom de la mosa\u00efque de cartes et/ou le nom de la source de donn\u00e9es."}, 
    {"MAPVIEWER-05502", "Impossible d'obtenir les informations sur la configuration de la mosa\u00efque de cartes."},
    {"MAPVIEWER-05503", "L'ID de FOI ne peut pas \u00eatre NULL."},
    {"MAPVIEWER-05504", "L'URL de base du serveur MapViewer n'est pas d\u00e9finie."}, 
    {"MAPVIEWER-05505", "Le point central de la carte indiqu\u00e9 est incorrect. Il doit s'agir d'un point MVSdoGeometry."},
    {"MAPVIEWER-05506", "Niveau de zoom non valide."},
    {"MAPVIEWER-05507", "Le nom de la mosa\u00efque de cartes ne peut pas \u00eatre NULL. "},
    {"MAPVIEWER-05508", "Cet ID de FOI est d\u00e9j\u00e0 utilis\u00e9. Choisissez-en un autre."},
    {"MAPVIEWER-05509", "Ce nom de couche FOI bas\u00e9e sur un th\u00e8me est d\u00e9j\u00e0 utilis\u00e9. Choisissez un autre nom."}, 
    {"MAPVIEWER-05510", "La couche FOI bas\u00e9e sur un th\u00e8me est introuvable."},
    {"MAPVIEWER-05511", "Une erreur s'est produite lors de l'envoi de la demande au serveur MapViewer."},
    {"MAPVIEWER-05512", "Vous n'avez pas cr\u00e9\u00e9 suffisamment de points."},
    {"MAPVIEWER-05513", "Type de ligne ou de polygone MVSdoGeometry non valide."},
    {"MAPVIEWER-05514", "Vous devez disposer d'une g\u00e9om\u00e9trie de filtrage lorsque vous travaillez en mode de mise en \u00e9vidence uniquement."},
    {"MAPVIEWER-05516", "La fonction d'appel distant synchronis\u00e9 n'est pas prise en charge pour les \u00e9l\u00e9ments distants non AJAX d'Oracle Maps."},
    {"MAPVIEWER-05517", "La cha\u00eene de demande est trop longue pour les \u00e9l\u00e9ments distants non AJAX d'Oracle Maps."},
    {"MAPVIEWER-05518", "La mosa\u00efque de cartes n'a pas pu \u00eatre ajout\u00e9e."},
    {"MAPVIEWER-05519", "Au moins un param\u00e8tre est absent ou non valide."},
    {"MAPVIEWER-05520", "Le SRID de g\u00e9om\u00e9trie est NULL."},
    {"MAPVIEWER-05521", "La fonction callback ne peut pas \u00eatre NULL lorsque la requ\u00eate XMLHttp/XMLHttpRequest int\u00e9gr\u00e9e du navigateur Web est d\u00e9sactiv\u00e9e."},
    {"MAPVIEWER-05522", "La conversion du syst\u00e8me de coordonn\u00e9es c\u00f4t\u00e9 client n'est pas prise en charge."},
    {"MAPVIEWER-05523", "Impossible de traiter la r\u00e9ponse du serveur MapViewer."},
    {"MAPVIEWER-05524", "La fonction de mise en \u00e9vidence est d\u00e9sactiv\u00e9e pour ce th\u00e8me."},
    {"MAPVIEWER-05525", "Le th\u00e8me n'a \u00e9t\u00e9 ajout\u00e9 \u00e0 aucune instance MVMapView."},
    {"marqueeZoomHint", "Cliquez sur le rectangle pour effectuer un zoom avant."},
    {"panNWInfoTip",  "Panoramique nord-ouest"},
    {"panNInfoTip",   "Panoramique nord"},
    {"panNEInfoTip",  "Panoramique nord-est"},
    {"panWInfoTip",   "Panoramique ouest"},
    {"panEInfoTip",   "Panoramique est"},
    {"panSWInfoTip",  "Panoramique sud-ouest"},
    {"panSInfoTip",   "Panoramique sud"},
    {"panSEInfoTip",  "Panoramique sud-est"},
    {"panCenterInfoTip", "Page d'accueil"},
    {"sliderBarInfoTip", "Cliquez ici pour changer le niveau de zoom"},
    {"sliderInfoTip", "Faites glisser la souris pour changer le niveau de zoom"},
    {"zoomInInfoTip", "Zoom avant"},
    {"zoomOutInfoTip", "Zoom arri\u00e8re"},
    {"scaleBarInfoTip", "D\u00e9finissez l'\u00e9chelle au centre de la carte"},
    {"kilometers", "km"},
    {"miles", "mi"},
    {"meters", "m"},
    {"feet", "ft"},
    {"delete","Supprimer"},
    {"addPoint", "Ajouter un point"},
    {"finish","Terminer"},
    {"clear","Effacer"},
    {"totalDistance","Distance totale:"},
    {"km", "km"},
    {"m", "m"},
    {"cm", "cm"},
    {"mi", "mi."},
    {"yd", "yd"},
    {"ft", "ft."},
    {"clearButton", "Bouton Effacer"},
    {"redlineTool", "Outil Ligne rouge"},
    {"distanceTool", "Outil Distance"},
    {"circleTool", "Outil Cercle"},
    {"retangleTool", "Outil Rectangle"},
    {"marqueeZoomTool", "Outil Zoom par rectangle de s\u00e9lection"}
  };
}
