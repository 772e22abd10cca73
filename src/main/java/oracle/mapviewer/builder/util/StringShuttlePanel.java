package oracle.mapviewer.builder.util;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;

/**
 * Panel that shows a shuttle for moving strings from an unsorted-then-sorted "Available Fields"
 * list to a reorderable "Selected Fields" list.
 */
public class StringShuttlePanel extends JPanel
{
  private Shuttle shuttle = new Shuttle();

  String[] from = new String[0];
  String[] to = new String[0];

  public StringShuttlePanel(String[] from, String[] to)
  {
    // A null array is replaced by an empty one, so both lists always get a non-null array.
    if (from != null)
      this.from = from;
    if (to != null)
      this.to = to;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure during setup is only printed, so the panel can still be built without a working
      // shuttle.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(null);

    buildShuttle();
  }

  /*===================================================================
   * BEGIN DEFINING SELECTABLE/SELECTED LIST METHODS
   *===================================================================
   */
  private void buildShuttle()
  {
    // short-cut keys for the shuttle's buttons
    int[] mnemonics =
    {
      'M',
      'R',
      'A',
      'L',
      'C',
      'A'
    };

    // assign the mnemonics to the shuttle
    shuttle.setButtonMnemonics(mnemonics);

    // build the from list
    buildShuttleFromList(from, false, true, false); // non-reorderable list

    // The selected list is reorderable and left unsorted so the order the user arranges is kept.
    buildShuttleToList(to, true, true, false); // reorderable list

    setLayout(new BorderLayout());
    add("Center", shuttle);
  }

  private void buildShuttleFromList(String[] elements,
                                    boolean reorderable,
                                    boolean header,
                                    boolean footer )
  {
    // define the picker as a list that allows multiple selections
    JList fromList = new JList(elements);
    fromList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // attach the picker to the shuttle
    ListPicker temp;
    if (reorderable)
    {
      temp = new ReorderableListPicker(fromList);
    }
    else
    {
      temp = new ListPicker(fromList);
    }

    // The available list is shown sorted, while the selected list keeps insertion order.
    temp.setItemsSorted(true);

    shuttle.setFromPicker(temp);

    // add a header for the from picker
    if (header)
    {
      shuttle.add(new JButton("Available Fields"), "FromHeader");
    }
    else
    {
      // Without a header, any header already under this name is removed so a rebuild leaves none
      // behind.
      Component c = shuttle.getComponent("FromHeader");
      if (c != null) shuttle.remove(c);
    }

    // add a footer for the from picker
    if (footer)
    {
      shuttle.add(new JButton("Footer"),   "FromFooter");
    }
    else
    {
      Component c = shuttle.getComponent("FromFooter");
      if (c != null) shuttle.remove(c);
    }
  }

  private void buildShuttleToList(String[] elements,
                                  boolean reorderable,
                                  boolean header,
                                  boolean footer)
  {
    // create a picker
    JList toList = new JList(elements);
    toList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    // attach the picker to the shuttle
    ListPicker toPicker;

    if (reorderable)
    {
      toPicker = new ReorderableListPicker(toList);
    }
    else
    {
      toPicker = new ListPicker(toList);
    }

    toPicker.setItemsSorted(false);

    shuttle.setToPicker(toPicker);

    // add a header for the to picker
    if (header)
    {
      shuttle.add(new JButton("Selected Fields"), "ToHeader");
    }
    else
    {
      Component c = shuttle.getComponent("ToHeader");
      if (c != null) shuttle.remove(c);
    }

    // add a footer for the to picker
    if (footer)
    {
      shuttle.add(new JButton("Footer"), "ToFooter");
    }
    else
    {
      Component c = shuttle.getComponent("ToFooter");
      if (c != null) shuttle.remove(c);
    }
  }
  //=======================================================================
  //END OF DEFINING SELECTABLE / SELECTED LIST METHODS
  //=======================================================================

  /**
   * Get the current list of selected items 
   * @return array of strings representing the selected items
   */
  public String[] getSelectedItems()
  {

    // The cast holds because buildShuttleToList always installs a ListPicker.
    ItemPicker picker = shuttle.getToPicker();
    JList list = ((ListPicker)picker).getList();
    ListModel model = list.getModel();
    int size = model.getSize();
    // Overwrites the field, so it always holds the result of the latest call; the returned array
    // is that field itself, not a copy.
    to = new String[size];
    for (int i= 0; i<size; i++)
    {
      // The cast holds because only strings were put into the lists.
      to[i] = (String)model.getElementAt(i);
    }

    return to;
  }
}
