/*
 * Wraps the map builder's help system. The constructor loads the help set from
 * helpfiles/helpset.xml next to this class and makes it the default book of a context-sensitive
 * help manager. Callers then open a navigator window, bind components to topic ids, or show a
 * topic directly. If loading fails, hs stays null and no book is added.
 */
package oracle.mapviewer.builder.help;

import java.awt.Component;
import java.net.URL;

import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.library.helpset.HelpSet;
import oracle.help.navigator.Navigator;

public class MapBuilderHelp {
  public static String TOPIC_INTRODUCTION = "introduction";
  public static String TOPIC_CONNECTION = "connection";

  Help help = null;
  HelpSet hs = null;
  CSHManager contextManager = null;

  public MapBuilderHelp()
  {
    help = new Help (true, false, true);

    URL helpURL = MapBuilderHelp.class.getResource("helpfiles/helpset.xml");
    try {
      hs = new HelpSet (helpURL);
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println("Could not open help file!");
    }
    
    // The manager is created even without a help set, so the component and navigator methods
    // always have a non-null manager.
    contextManager = new CSHManager(help);
    if (hs != null)
    {
     // add the HelpSet to the Help system
     contextManager.addBook(hs, true);

     // set the default book for help
     contextManager.setDefaultBook(hs);
    }
  }

  public void showContent()
  {
    // Navigator order matters here and in the next two methods: index 0 is contents, 1 is index
    // and 2 is search, so at least three navigators must be registered.
    Navigator[] navs = contextManager.getAllNavigators();
    if (navs != null)
      contextManager.showNavigatorWindow(navs[0]);
  }

  public void showIndex()
  {
    Navigator[] navs = contextManager.getAllNavigators();
    if (navs != null)
      contextManager.showNavigatorWindow(navs[1]);
  }

  public void showSearch()
  {
    Navigator[] navs = contextManager.getAllNavigators();
    if (navs != null)
      contextManager.showNavigatorWindow(navs[2]);
  }

  public void addComponent(Component component, String topic)
  {
    contextManager.addComponent(component, topic, true, false);
  }

  public void removeComponent(Component component)
  {
    contextManager.removeComponent(component);
  }

  public void showTopic(String topic) {
    help.showTopic(hs, topic);
  }

  public static void main(String[] args)
  {
    MapBuilderHelp mbHelp = new MapBuilderHelp();
    mbHelp.showTopic("introduction");
  }

  public Help getHelpProvider() {
    return help;
  }
}
