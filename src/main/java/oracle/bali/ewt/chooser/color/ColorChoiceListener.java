/*
 * Routes mouse, key, focus, item and property-change events from a color choice control and the
 * parts of its drop-down so that they open, close and navigate it. The constructor attaches this
 * listener to the choice. The register and unregister methods attach the same instance to the
 * picker pane, toggle buttons, color grids and custom button, so all of them share one
 * _colorChoice reference and the two dirty flags. While the drop-down is open, key and mouse
 * events that arrive at the choice are retargeted into the standard grid (mouse events also into
 * the custom grid), so cells react while the event source stays the choice. Picker pane property
 * changes are re-fired from the choice. The palette and custom dialogs swap between drop-down and
 * dialog and restore one state or the other from the result.
 */
package oracle.bali.ewt.chooser.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import oracle.bali.ewt.grid.CellInputHandler;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.grid.GridKeyHandler;
import oracle.bali.ewt.grid.NullInputHandler;
import oracle.bali.ewt.grid.ProxyInputHandler;
import oracle.bali.ewt.grid.StandardGridKeyHandler;
import oracle.bali.ewt.model.TwoDModel;
import oracle.bali.ewt.selection.Cell;
import oracle.bali.ewt.util.FocusUtils;

// Handles the events of the ColorChoice and of its auxiliary components
// (picker pane, grids, toggle buttons and custom button).
class ColorChoiceListener extends MouseInputAdapter
                          implements KeyListener, ItemListener,
                                     PropertyChangeListener,
                                     FocusListener {
  /**
   * Registration runs inside the constructor, so the choice already has its listeners and its
   * Enter/Space input-map entries before any event can reach this instance.
   */
  public ColorChoiceListener(ColorChoice colorchoice) {
    _colorChoice = colorchoice;
    _registerColorChoice();
  }

  /**
   * Undoes only the registrations made on the choice itself and on its labeled-by label;
   * components attached through the other register methods need their own unregister calls.
   */
  public void unregisterColorChoice() {
    _colorChoice.removeKeyListener(this);
    _colorChoice.removeMouseListener(this);
    _colorChoice.removeMouseMotionListener(this);
    _colorChoice.removeFocusListener(this);
    _colorChoice.removePropertyChangeListener(this);
    // propertyChange adds this listener to whichever JLabel is stored under this property, so it
    // is removed here before the choice reference is dropped.
    Object labeledBy = _colorChoice.getClientProperty(_LABELED_BY_PROPERTY);
    if (labeledBy instanceof JLabel) {
      ((JLabel)labeledBy).removeKeyListener(this);
    }
    // Almost every handler below reads _colorChoice, so this instance cannot process events once
    // this line has run.
    _colorChoice = null;
  }
  
  public void registerColorPickerPane(ColorPickerPane pane) {
    // Changes fired by the pane are re-fired from the choice in propertyChange, for a fixed set of
    // property names only.
    pane.addPropertyChangeListener(this);
  }

  public void unregisterColorPickerPane(ColorPickerPane pane) {
    pane.removePropertyChangeListener(this);
  }

  public void registerToggleButtons(JToggleButton togglebutton) {
    InputMap inputmap = togglebutton.getInputMap();
    if (inputmap != null) {
      // Maps Enter, pressed and released separately, to the same action keys as Space, so Enter
      // toggles the button the way Space does; if Space has no entry, get returns null and Enter
      // gets null too.
      inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), 
                   inputmap.get(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false)));
      inputmap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), 
                   inputmap.get(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true)));
    }
    togglebutton.addKeyListener(this);
    // Any item change on a toggle button closes the drop-down through itemStateChanged.
    togglebutton.addItemListener(this);
  }

  public void unregisterToggleButtons(JToggleButton togglebutton) {
    togglebutton.removeKeyListener(this);
    togglebutton.removeItemListener(this);
  }

  /**
   * Besides the three listeners, this replaces the grid's default input handler and key handler;
   * unregisterColorGrid removes only the listeners, so both handlers stay on the grid.
   */
  public void registerColorGrid(ColorGrid colorgrid) {
    colorgrid.addKeyListener(this);
    colorgrid.addFocusListener(this);
    colorgrid.addPropertyChangeListener(this);
    CellInputHandler cellinputhandler =
                colorgrid.getDefaultInputHandler();
    // The previous default handler is passed to the wrapper, and the wrapper's mouseReleased goes
    // through super before it closes the drop-down.
    colorgrid.setDefaultInputHandler(
                new ColorGridInputHandler(cellinputhandler));
    // Every registered grid gets the same static handler instance, which keeps no per-grid fields.
    colorgrid.setGridKeyHandler(_getWrappingColorGridKeyHandler());
  }

  public void unregisterColorGrid(ColorGrid colorgrid) {
    colorgrid.removeKeyListener(this);
    colorgrid.removeFocusListener(this);
    colorgrid.removePropertyChangeListener(this);
  }

  public void registerCustomButton(JButton jbutton) {
    jbutton.addKeyListener(this);
  }

  public void unregisterCustomButton(JButton jbutton) {
    jbutton.removeKeyListener(this);
  }

  public boolean showColorPalettePane(ColorPalettePane colorpalettepane) {
    colorpalettepane.addPropertyChangeListener(this);
    // Both flags are cleared before the dialog is shown, so only changes the pane fires during
    // this dialog count; propertyChange sets them for colorPalette and selectedColor events.
    _customPaletteDirty = false;
    _selectedColorDirty = false;
    _colorChoice.__setCustomDialogVisible(true);
    _colorChoice.__setDropDownVisible(false);
    // A result of 1 counts as accepted; any other value takes the cancel branch.
    int result = ColorPalettePane.showDialog(_colorChoice, colorpalettepane);
    boolean accepted = result == 1;
    if (accepted) {
      _colorChoice.requestFocus();
      _colorChoice.__setCustomDialogVisible(false);
      // On accept, listeners of popupVisible get a TRUE to FALSE change here; on cancel none is
      // fired and the drop-down is shown again instead.
      _colorChoice.firePropertyChange("popupVisible", Boolean.TRUE, Boolean.FALSE);
      if (_customPaletteDirty) {
        TwoDModel twodmodel = _colorChoice.getCustomColorPalette();
        // Copies into the model the choice already holds, so the model object stays the same. The
        // event then passes null as old value, because a change whose old and new values are the
        // same non-null object is not delivered by PropertyChangeSupport.
        ColorPickerUtils.copyModel(colorpalettepane.getCustomColorPalette(), twodmodel);
        _colorChoice.firePropertyChange("customColorPalette", null,
                                        twodmodel);
      }
      if (_selectedColorDirty) {
        Color color = colorpalettepane.getSelectedColor();
        // Reached only if the pane fired selectedColor while the dialog was up; otherwise the
        // choice keeps its color even though the dialog was accepted.
        _colorChoice.setSelectedColor(color);
      }
    } else {
      _colorChoice.__setDropDownVisible(true);
      _colorChoice.__setCustomDialogVisible(false);
      // On cancel, focus returns to the custom button inside the reopened drop-down rather than to
      // the choice.
      _setFocusOnCustomButton();
    }
    // Runs on both branches, so the pane only reports to this listener while its dialog is
    // showing.
    colorpalettepane.removePropertyChangeListener(this);
    return accepted;
  }

  /**
   * Same dialog flow as showColorPalettePane but with no dirty tracking: nothing is copied from
   * the custom pane into the choice here.
   */
  public boolean showCustomColorPane(CustomColorPane customcolorpane) {
    _colorChoice.__setCustomDialogVisible(true);
    _colorChoice.__setDropDownVisible(false);
    int result = CustomColorPane.showDialog(_colorChoice, customcolorpane);
    boolean accepted = result == 1;
    if (accepted) {
      _colorChoice.requestFocus();
      _colorChoice.__setCustomDialogVisible(false);
      _colorChoice.firePropertyChange("popupVisible", Boolean.TRUE, Boolean.FALSE);
    } else {
      _colorChoice.__setDropDownVisible(true);
      _colorChoice.__setCustomDialogVisible(false);
      _setFocusOnCustomButton();
    }
    return accepted;
  }

  // MouseListener implementation
  
  public void mousePressed(MouseEvent mouseevent) {
    // A left press inside the choice toggles the drop-down; consuming it keeps the press from
    // being handled again by later mouse listeners.
    if (mouseevent.getComponent() == _colorChoice && !mouseevent.isConsumed() &&
        _colorChoice.isEnabled() && SwingUtilities.isLeftMouseButton(mouseevent) &&
        _colorChoice.contains(mouseevent.getX(), mouseevent.getY())) {
      _colorChoice.__setDropDownVisible(!_colorChoice.__isDropDownVisible());
      mouseevent.consume();
    }
  }

  public void mouseReleased(MouseEvent mouseevent) {
    // A release is consumed while the drop-down is open when grid dispatch is disallowed, or when
    // it lands on a grid cell whose input handler consumed it. The short-circuit means the grid is
    // not consulted when dispatch is disallowed.
    if (mouseevent.getComponent() == _colorChoice && 
        _colorChoice.isEnabled() && !mouseevent.isConsumed() &&
        _colorChoice.__isDropDownVisible() && 
        (!_colorChoice.__canDispatchMouseEventToGrid() || _dispatchMouseEventToGrid(mouseevent))) {
      mouseevent.consume();
    }
  }

  public void mouseDragged(MouseEvent mouseevent) {
    // Dragging from the choice over the open drop-down moves the grid focus cell under the
    // pointer, so press, drag and release picks a color in one gesture.
    if (mouseevent.getComponent() == _colorChoice && 
        _colorChoice.isEnabled() && !mouseevent.isConsumed() &&
        _colorChoice.__isDropDownVisible() && 
        _dispatchMouseEventToGrid(mouseevent)) {
      mouseevent.consume();
    }
  }

  // KeyListener implementation
  
  public void keyPressed(KeyEvent keyevent) {
    // Works in stages: a few keys open, close or move focus first, and if none of them applies
    // while the drop-down is open, the event goes through a chain of grid and binding handlers.
    Component component = keyevent.getComponent();
    if (!component.isEnabled()) {
      return;
    }
    int modifiers = keyevent.getModifiers();
    int keyCode = keyevent.getKeyCode();
    boolean handled = false;
    // The cases are the AWT key codes VK_TAB (9), VK_ESCAPE (27), VK_SPACE (32), VK_UP (38) and
    // VK_DOWN (40).
    switch (keyCode) {
    case 9:
      // While open, Tab and Shift+Tab cycle through the picker pane's focus list instead of
      // leaving the control; with Meta held or the drop-down closed, Tab is left alone.
      if (!keyevent.isMetaDown() && _colorChoice.__isDropDownVisible()) {
        handled = _transferFocus(component, !keyevent.isShiftDown());
        break;
      }
      break;

    case 27:
      // Escape with no modifiers only closes the drop-down; it never opens it.
      if (modifiers == 0 && _colorChoice.__isDropDownVisible()) {
        _colorChoice.__setDropDownVisible(false);
        handled = true;
      }
      break;

    case 32:
      // Space opens the drop-down only when pressed on the choice itself; Space on a grid falls
      // through to the grid chain below, where the cell handler selects the color.
      if (modifiers == 0 && component == _colorChoice && 
          !_colorChoice.__isDropDownVisible()) {
        _colorChoice.__setDropDownVisible(true);
        handled = true;
      }
      break;

    case 38:
    case 40:
      // The equality test means Alt alone: Alt+Shift+Down, for example, does not toggle.
      if (modifiers == KeyEvent.ALT_MASK) {
        _colorChoice.__setDropDownVisible(!_colorChoice.__isDropDownVisible());
        handled = true;
      }
      break;
    }
    // Each later step runs only if the earlier ones left the key unhandled: the grid's cell and
    // key handlers, the component's WHEN_FOCUSED bindings, retargeting to the standard grid for
    // keys on the choice, and finally WHEN_IN_FOCUSED_WINDOW bindings of the pane's direct
    // children.
    if (!handled && _colorChoice.__isDropDownVisible()) {
      if (component instanceof ColorGrid) {
        ColorGrid colorgrid = (ColorGrid)component;
        handled = _handleKeyEventInGrid(colorgrid, keyevent);
      }
      KeyStroke keystroke = KeyStroke.getKeyStrokeForEvent(keyevent);
      if (!handled) {
        handled = _processKeyBinding((JComponent)component, 
                                     keystroke, keyevent, 
                                     JComponent.WHEN_FOCUSED);
      }
      ColorPickerPane colorpickerpane = _colorChoice.__getColorPickerPane();
      if (!handled && component == _colorChoice) {
        // Keys pressed on the choice are copied into a new event whose source is the standard
        // grid, so the arrow keys move that grid's focus cell while the choice stays the event
        // source.
        handled = _dispatchKeyEventToGrid(colorpickerpane.__getStandardGrid(), 
                                          keyevent);
      }
      if (!handled) {
        handled = _processWindowBinding(colorpickerpane, keystroke, keyevent);
      }
    }
    // Every press is consumed while the drop-down is open, handled or not. JComponent runs key
    // bindings only for unconsumed events after its key listeners, so the bindings already tried
    // above do not run a second time.
    if (handled || _colorChoice.__isDropDownVisible()) {
      keyevent.consume();
    }
  }

  public void keyReleased(KeyEvent keyevent) {
    Component component = keyevent.getComponent();
    // Same key as _LABELED_BY_PROPERTY; the label stored under it receives this listener via
    // propertyChange.
    Object labeledBy = _colorChoice.getClientProperty("labeledBy");
    if (component == labeledBy) {
      // Modifier value 8 is ALT_MASK: Alt plus the label's displayed mnemonic opens the drop-down,
      // and a key code of 0 (VK_UNDEFINED) is accepted as well.
      if (!keyevent.isConsumed() && keyevent.getModifiers() == 8 && 
          _colorChoice.isShowing() && _colorChoice.isEnabled()) {
        int keyCode = keyevent.getKeyCode();
        if (keyCode == 0 || keyCode == ((JLabel)component).getDisplayedMnemonic()) {
          _colorChoice.__setDropDownVisible(true);
        }
      }
    } else {
      if (_colorChoice.__isDropDownVisible()) {
        KeyStroke keystroke = KeyStroke.getKeyStrokeForEvent(keyevent);
        // Release events go only through bindings, not through the grid handlers, which act on
        // presses.
        boolean handled = _processKeyBinding((JComponent)component, 
                                             keystroke, keyevent, 
                                             JComponent.WHEN_FOCUSED);
        if(!handled)
          _processWindowBinding(_colorChoice.__getColorPickerPane(), keystroke, keyevent);
        keyevent.consume();
      }
    }
  }

  public void keyTyped(KeyEvent keyevent) {
     // do nothing
  }
  
  // FocusListener implementation

  public void focusGained(FocusEvent focusevent) {
    // Only grids and the choice deliver focus events here. A grid scrolls its focus cell into
    // view, or, when it has none, the first visible cell; passing -1 asks for the first visible
    // index, and the code treats -1 as none visible.
    Component component = focusevent.getComponent();
    if (component instanceof ColorGrid) {
      ColorGrid colorgrid = (ColorGrid)component;
      Cell cell = colorgrid.getFocusCell();
      if (cell == null) {
        int column = colorgrid.getNextVisibleColumn(-1);
        int row = colorgrid.getNextVisibleRow(-1);
        if (column != -1 && row != -1) {
          colorgrid.scrollCellIntoView(column, row);
        }
      } else {
        colorgrid.scrollCellIntoView(cell.column, cell.row);
      }
    }
  }

  /**
   * Notifies the input handler of the standard grid's focus cell that
   * focus was lost.  This only happens when the following conditions
   * are true:<br>
   *    the color choice is the component losing focus<br>
   *    the popup is visible<br>
   *    focus does not move to the standard grid
   */
  public void focusLost(FocusEvent focusevent) {
     if (focusevent.getComponent() == _colorChoice) {
       if (_colorChoice.__isDropDownVisible()) {
         ColorGrid grid = _colorChoice.__getColorPickerPane().__getStandardGrid();
         // A null first argument to the handler means it receives no event object, only the grid
         // and cell.
         Component newfocus = FocusUtils.getOppositeComponent(focusevent);
         if (newfocus != grid) {
            Cell focuscell = grid.getFocusCell();
            if (focuscell != null) {
               grid.getColumnCellInputHandler(focuscell.column).
                    focusLost(null, grid, focuscell.column, focuscell.row);
            }              
         }
       }
     }
   }

  // ItemListener implementation

  public void itemStateChanged(ItemEvent itemevent) {
    // Only toggle buttons deliver item events here, and both selection and deselection close the
    // drop-down.
    _colorChoice.__setDropDownVisible(false);
  }
  
  // PropertyChangeListener implementation

  public void propertyChange(PropertyChangeEvent propertychangeevent) {
    Object source = propertychangeevent.getSource();
    String type = propertychangeevent.getPropertyName();
    Object oldValue = propertychangeevent.getOldValue();
    Object newValue = propertychangeevent.getNewValue();

    if (source instanceof ColorPickerPane) {
      // From the picker pane, only these five names are forwarded, re-fired from the choice with
      // the pane's old and new values; any other name leaves type null and is dropped.
      type = null;
      if ("automaticSelected".equals(propertychangeevent.getPropertyName()))
        type = "automaticSelected";
      else if ("customColorPalette".equals(propertychangeevent.getPropertyName()))
        type = "customColorPalette";
      else if ("defaultSelected".equals(propertychangeevent.getPropertyName()))
        type = "defaultSelected";
      else if ("selectedColor".equals(propertychangeevent.getPropertyName()))
        type = "selectedColor";
      else if ("customColorNames".equals(propertychangeevent.getPropertyName()))
        type = "customColorNames";
      if (type != null)
        _colorChoice.firePropertyChange(type, oldValue, newValue);
    } else if (source instanceof ColorPalettePane) {
      // Palette pane events only mark state; showColorPalettePane reads the actual values from the
      // pane after an accepted dialog.
      if ("colorPalette".equals(type)) {
        _customPaletteDirty = true;
      } else if ("selectedColor".equals(type)) {
        _selectedColorDirty = true;
      }
    } else if (source instanceof ColorGrid) {
      ColorGrid colorgrid = (ColorGrid)source;
      // Custom grids are ignored. For the standard grid, a new focus cell while the choice has
      // focus and the drop-down is open produces an accessible event with the name of that cell's
      // color, so moving through the grid from the choice is announced.
      if (!colorgrid.isCustomGrid()) {
        if ("focusCell".equals(type) && _colorChoice.hasFocus() && 
            _colorChoice.__isDropDownVisible()) {
          Cell cell = (Cell)propertychangeevent.getNewValue();
          if (cell != null) {
            TwoDModel twodmodel = colorgrid.getModel();
            // The cast requires the grid model to hold Color objects; other data would throw
            // ClassCastException.
            Color color = (Color)twodmodel.getData(cell.column, cell.row);
            String message = colorgrid.getAccessibleName(cell.column, cell.row, color);
            _colorChoice.__fireAccessibleEvent(message);
          }
        }               
      }
    } else if (source == _colorChoice) {
      if ("labeledBy".equals(type)) {
        // Moves this key listener from the old label to the new one, so keyReleased hears the
        // mnemonic of whichever label currently describes the choice.
        if (oldValue instanceof JLabel) {
          ((JLabel)oldValue).removeKeyListener(this);
        }
        if (newValue instanceof JLabel) {
          ((JLabel)newValue).addKeyListener(this);
        }
      } 
      else if ("popupVisible".equals(type)) {
      
        if (Boolean.TRUE.equals(newValue)) {
          // Without the newer focus APIs this always runs; with them, only when the choice can
          // take focus.
          if (!FocusUtils.areNewFocusAPIsAvailable() ||
              FocusUtils.isFocusable(_colorChoice)) {

            ColorGrid colorgrid = _colorChoice.__getColorPickerPane().__getStandardGrid();
            Cell cell = colorgrid.getFocusCell();
            // With no focus cell yet, the first visible cell gets focus and is scrolled to.
            // Otherwise the existing cell's handler is told focus was gained, since the cell keeps
            // its position from an earlier opening.
            if (cell == null) {
              int column = colorgrid.getNextVisibleColumn(-1);
              int row = colorgrid.getNextVisibleRow(-1);
              if (column != -1 && row != -1) {
                colorgrid.requestFocus(column, row, null);
                colorgrid.scrollCellIntoView(column, row);
              }
            } else {
              colorgrid.getColumnCellInputHandler(cell.column).focusGained(null, colorgrid, cell.column, cell.row);
              colorgrid.scrollCellIntoView(cell.column, cell.row);
            }
          }
        } 
      }
    }
  }

  // Internal CellInputHandler for the color grid
  private class ColorGridInputHandler extends ProxyInputHandler {

    /**
     * Wraps the grid's previous default handler and changes three inputs: presses, releases and
     * Space/Enter key presses.
     */
    public ColorGridInputHandler(CellInputHandler cellinputhandler) {
      super(cellinputhandler);
    }

    public void mousePressed(MouseEvent e, Grid grid, int column, int row) {
      // Presses go to the shared null handler instead of the wrapped one, so a cell is acted on at
      // release rather than at press.
      CellInputHandler cellinputhandler = 
                NullInputHandler.getCellInputHandler();
      cellinputhandler.mousePressed(e, grid, column, row);
    }

    public void mouseReleased(MouseEvent e, Grid grid, int column, int row) {
      super.mouseReleased(e, grid, column, row);
      if (e.isConsumed()) {
        // A consumed release means the click was handled by the grid,
        // so close the drop down.
        _colorChoice.__setDropDownVisible(false);
      }
    }

    public void keyPressed(KeyEvent keyevent, Grid grid, int column, int row ) {
      int modifiers = keyevent.getModifiers();
      int keycode = keyevent.getKeyCode();
      // Space or Enter with no modifiers selects the cell's color and closes the drop-down. Other
      // keys are neither consumed nor passed to the wrapped handler, so _handleKeyEventInGrid
      // moves on to the grid key handler.
      if (modifiers == 0 && 
         (keycode == KeyEvent.VK_SPACE || keycode == KeyEvent.VK_ENTER)) {
        ((ColorGrid)grid).__setSelectedColor(column, row);
        _colorChoice.__setDropDownVisible(false);
        keyevent.consume();
      }
    }
  }
  
  // Internal class to handle wrap around navigation for the color grid
  private static class WrappingColorGridKeyHandler extends StandardGridKeyHandler {
    protected Cell enter(Grid grid, Cell cell, KeyEvent keyevent, 
                         boolean flag) {

      // Keyboard navigation keeps the current cell and does not fire
      // the grid action.
      return cell;
    }

    /**
     * Moves one visible column left in the same row and wraps to the last visible column. With all
     * 8 columns visible, cell (0,3) gets -1 from getPreviousVisibleColumn(0), then
     * getPreviousVisibleColumn(8) gives 7, so the result is (7,3). With no cell it starts at the
     * bottom-right visible cell.
     */
    protected Cell left(Grid grid, Cell cell, KeyEvent keyevent) {
      int column = -1;
      int row = -1;
      if (cell == null) {
        row = grid.getPreviousVisibleRow(grid.getRowCount());
        column = grid.getPreviousVisibleColumn(grid.getColumnCount());
      } else {
        row = cell.row;
        column = grid.getPreviousVisibleColumn(cell.column);
        if (column == -1) {
          column = grid.getPreviousVisibleColumn(grid.getColumnCount());
        }
      }
      // When no visible cell exists the old cell, possibly null, is returned unchanged.
      if (column != -1 && row != -1) {
        return new Cell(column, row);
      } else {
        return cell;
      }
    }

    /**
     * Mirror of left: with 8 visible columns, (7,3) wraps to (0,3) because getNextVisibleColumn(7)
     * gives -1 and getNextVisibleColumn(-1) gives 0. With no cell it starts at the top-left
     * visible cell.
     */
    protected Cell right(Grid grid, Cell cell, KeyEvent keyevent) {
      int column = -1;
      int row = -1;
      if (cell == null) {
        row = grid.getNextVisibleRow(-1);
        column = grid.getNextVisibleColumn(-1);
      } else {
        row = cell.row;
        column = grid.getNextVisibleColumn(cell.column);
        if (column == -1) {
          column = grid.getNextVisibleColumn(-1);
        }
      }
      if (column != -1 && row != -1) {
        return new Cell(column, row);
      } else {
        return cell;
      }
    }

    /**
     * Wraps inside the same column: in a grid of 5 visible rows, cell (2,0) moves to (2,4). With
     * no cell it starts at the bottom-right visible cell.
     */
    protected Cell up(Grid grid, Cell cell, KeyEvent keyevent) {
      int column = -1;
      int row = -1;
      if (cell == null) {
        column = grid.getPreviousVisibleColumn(grid.getColumnCount());
        row    = grid.getPreviousVisibleRow(grid.getRowCount());
      } else {
        column = cell.column;
        row    = grid.getPreviousVisibleRow(cell.row);
        if (row == -1) {
          row = grid.getPreviousVisibleRow(grid.getRowCount());
        }
      }
      if (column != -1 && row != -1) {
        return new Cell(column, row);
      } else {
        return cell;
      }
    }

    /**
     * Mirror of up: (2,4) in 5 visible rows wraps to (2,0).
     */
    protected Cell down(Grid grid, Cell cell, KeyEvent keyevent) {
      int column = -1;
      int row = -1;
      if (cell == null) {
        column = grid.getNextVisibleColumn(-1);
        row = grid.getNextVisibleRow(-1);
      } else {
        column = cell.column;
        row = grid.getNextVisibleRow(cell.row);
        if (row == -1) {
          row = grid.getNextVisibleRow(-1);
        }
      }
      if (column != -1 && row != -1) {
        return new Cell(column, row);
      } else {
        return cell;
      }
    }

    /**
     * Page keys move by one row, exactly like the arrow keys.
     */
    protected Cell pageUp(Grid grid, Cell cell, KeyEvent keyevent) {
      return up(grid, cell, keyevent);
    }

    protected Cell pageDown(Grid grid, Cell cell, KeyEvent keyevent) {
      return down(grid, cell, keyevent);
    }

    protected Cell home(Grid grid, Cell cell, KeyEvent keyevent) {
      // Unlike the arrow methods there is no -1 check here, so a grid with no visible cell yields
      // a Cell holding -1 values; end behaves the same way.
      return new Cell(grid.getNextVisibleColumn(-1),
                      grid.getNextVisibleRow(-1));
    }

    protected Cell end(Grid grid, Cell cell, KeyEvent keyevent) {
      return new Cell(grid.getPreviousVisibleColumn(grid.getColumnCount()),
                      grid.getPreviousVisibleRow(grid.getRowCount()));
    }
  }

  // Process actions associated with WHEN_FOCUSED and WHEN_IN_FOCUSED_WINDOW
  // key bindings.
  private static boolean _processKeyBinding(JComponent component, 
                                            KeyStroke    keystroke, 
                                            KeyEvent     keyevent,
                                            int          condition) {
    boolean handled = false;
    // Follows the JComponent lookup chain: input map for the condition, action key, action map,
    // action. SwingUtilities.notifyAction returns false for a disabled action, so handled is true
    // only when an action actually ran.
    if (component.isEnabled() && component.isVisible()) {
      InputMap inputmap = component.getInputMap(condition);
      if (inputmap != null) {
        Object actionKey = inputmap.get(keystroke);
        if (actionKey != null) {
          ActionMap actionmap = component.getActionMap();
          if (actionmap != null) {
            Action action = actionmap.get(actionKey);
            if (action != null) {
              handled = SwingUtilities.notifyAction(action, keystroke, 
                         keyevent, component, keyevent.getModifiers());
            }
          }
        }
      }
    }
    return handled;
  }

  // Process actions associated with WHEN_IN_FOCUSED_WINDOW keybindings
  private static boolean _processWindowBinding(Container contcomp,
                                               KeyStroke    keystroke, 
                                               KeyEvent     keyevent) {
      Component[] children = null;
      // Only direct children of the container are checked, in getComponents order, and the first
      // child whose binding fires stops the search.
      children = contcomp.getComponents();
      for (int i = 0; i<children.length; ++i) {
         boolean consumed = false;
         if (children[i] instanceof JComponent) {
            consumed = _processKeyBinding((JComponent)children[i], 
                                         keystroke, keyevent, 
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (consumed) {
              return true;
            }
         }
      }
      return false;
  }

  // Process event using the grid's cell input handler followed by the
  // grid key handler
  private static final boolean _handleKeyEventInGrid(ColorGrid grid, 
                                                     KeyEvent keyevent) {
      Cell cell = grid.getFocusCell();
      if (cell != null) {
         CellInputHandler handler = 
              grid.getColumnCellInputHandler(cell.column);
         // The cell handler runs before the grid key handler, so Space and Enter select a color
         // before any navigation handling can see them.
         handler.keyPressed(keyevent, grid, cell.column, cell.row);
      }
      // Nothing in this method consumes the event itself; "handled" means a handler consumed it.
      if (keyevent.isConsumed()) {
          return true;
      }
      GridKeyHandler handler = grid.getGridKeyHandler();
      if (handler != null) {
          handler.handleKeyEvent(grid, keyevent);
      }
      return keyevent.isConsumed();
   }

   private static boolean _handleMouseEventInGrid(
                             Component component, 
                             MouseEvent mouseevent, 
                             ColorGrid colorgrid) {
      // Converts the point from the event source to the grid, then to canvas space, then to cell
      // space. For example, canvas point (45,30) in a column starting at 40 and a row starting at
      // 24 reaches the cell handler as (5,6).
      Point p = SwingUtilities.convertPoint(component,
                                   mouseevent.getX(),
                                   mouseevent.getY(),
                                   colorgrid);
      // Points outside the grid, or on no column or row, return false so the caller can try the
      // other grid.
      if (!colorgrid.contains(p.x, p.y)) {
         return false;
      }
      Point p2 = colorgrid.convertOuterToCanvas(p.x, p.y);
      int newcolumn = colorgrid.getColumnAt(p2.x);
      int newrow = colorgrid.getRowAt(p2.y);
      if (newcolumn == -1 || newrow == -1) {
         return false;
      }

      CellInputHandler cellinputhandler = 
           colorgrid.getColumnCellInputHandler(newcolumn);

      int id = mouseevent.getID();
      switch (id) {
      case MouseEvent.MOUSE_DRAGGED:
        // A drag only moves the focus cell and always counts as handled.
        colorgrid.requestFocus(newcolumn, newrow, null);
        return true;
                
      case MouseEvent.MOUSE_RELEASED:
        p2.translate(-colorgrid.getColumnPosition(newcolumn), 
                     -colorgrid.getRowPosition(newrow));
        // The copy has the grid as source and cell-relative coordinates, so the cell handler sees
        // the event as if it had happened on the grid; its consumed state is read from the copy,
        // not the original.
        MouseEvent mouseevent1 = 
             new MouseEvent(colorgrid, id, 
                            mouseevent.getWhen(), 
                            mouseevent.getModifiers(), 
                            p2.x, p2.y, 
                            mouseevent.getClickCount(), 
                            mouseevent.isPopupTrigger() 
                            );
        cellinputhandler.mouseReleased(mouseevent1, colorgrid, 
                                       newcolumn, newrow);
        return mouseevent1.isConsumed(); 
      default:
        return false;
      }
   }
   
  // Register key bindings and listeners on the ColorChoice
  private void _registerColorChoice() {
    ColorChoice colorchoice = _colorChoice;
    KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
    // Enter and Space, pressed and released, are mapped to the action key "none" in WHEN_FOCUSED,
    // so lookups for these keys find that key rather than any binding inherited from a parent map;
    // Space is opened by keyPressed instead.
    colorchoice.getInputMap(JComponent.WHEN_FOCUSED).put(keystroke, "none");
    keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    colorchoice.getInputMap(JComponent.WHEN_FOCUSED).put(keystroke, "none");
    keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true);
    colorchoice.getInputMap(JComponent.WHEN_FOCUSED).put(keystroke, "none");
    keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);
    colorchoice.getInputMap(JComponent.WHEN_FOCUSED).put(keystroke, "none");
    colorchoice.addKeyListener(this);
    colorchoice.addMouseListener(this);
    colorchoice.addMouseMotionListener(this);
    colorchoice.addFocusListener(this);
    colorchoice.addPropertyChangeListener(this);
  }

  private void _setFocusOnCustomButton() {
    ColorPickerPane cpp = _colorChoice.__getColorPickerPane();
    final JButton b = cpp.__getCustomButton();
    
    // With the newer focus APIs the request is queued on the event thread, so it runs after the
    // current event finishes and after the caller has shown the drop-down again.
    if (FocusUtils.areNewFocusAPIsAvailable()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          b.requestFocus();
        }
      });
    } else {
      b.requestFocus();
    }    
  }

  // Private methods handling events

  // retarget the key event to the grid and dispatch it
  private boolean _dispatchKeyEventToGrid(ColorGrid grid, KeyEvent event) {
    // The copy keeps id, time, modifiers, key code and char but has the grid as source; consuming
    // it does not consume the original, which keyPressed consumes anyway while the drop-down is
    // open.
    KeyEvent keyevent2 = new KeyEvent(grid,
                                      event.getID(), 
                                      event.getWhen(),
                                      event.getModifiers(),
                                      event.getKeyCode(),
                                      event.getKeyChar());
    return _handleKeyEventInGrid(grid, keyevent2);
  }

  // convert and dispatch mouse event to grid by translating to value 
  // relative to the color grid, dispatch mouse event.
  private boolean _dispatchMouseEventToGrid(MouseEvent event) {
    boolean handled = false;
    int x = event.getX();
    int y = event.getY();
    ColorPickerPane colorpickerpane = _colorChoice.__getColorPickerPane();
    ColorGrid colorgrid = colorpickerpane.__getStandardGrid();
    JViewport jviewport = null;
    Container parent;
    // Walks up from the standard grid, stopping at the picker pane, to find the nearest viewport
    // holding it.
    for (parent = colorgrid.getParent(); 
         parent != null && parent != colorpickerpane; 
         parent = ((Component)(parent)).getParent()) {
      if (parent instanceof JViewport) {
        jviewport = (JViewport)parent;
        break;
      }
    }
    if (jviewport != null) {
      Point p = SwingUtilities.convertPoint(_colorChoice, x, y, jviewport);
      // A point outside that viewport's visible area is rejected before either grid is tried; the
      // check uses the standard grid's viewport for the custom grid too.
      if (!jviewport.contains(p.x, p.y)) {
        return false;
      }
    }
    handled = _handleMouseEventInGrid(_colorChoice, event, colorgrid);
    // The custom grid is tried only when the standard grid did not handle the event.
    if (!handled) {
      colorgrid = colorpickerpane.__getCustomGrid();
      handled = _handleMouseEventInGrid(_colorChoice, event, colorgrid);
    }
    return handled;
  }

  private boolean _transferFocus(Component component, boolean forward) {
    ColorPickerPane colorpickerpane = _colorChoice.__getColorPickerPane();
    List list = colorpickerpane.__getFocusCycle();
    int newindex;
    int index;
    int size = list.size();
    if (size > 0) {
      newindex = -1;
      // The choice stands in for the standard grid's place in the cycle, so Tab on the choice
      // moves to the entry after the grid.
      if (component == _colorChoice)
        component = colorpickerpane.__getStandardGrid();
      index = list.indexOf(component);
      if (index != -1) {
        if (forward) {
          // The index wraps at both ends: with 4 entries, forward from index 3 goes to 0 and
          // backward from index 0 goes to 3.
          newindex = (index != size - 1) ? (index + 1) : 0;
        } else {
          newindex = (index != 0) ? (index - 1) : (size - 1);
        }
      }
      // A component that is not in the cycle leaves newindex at -1, so false is returned and Tab
      // counts as unhandled.
      if (newindex != -1) {
        component = (Component)list.get(newindex);
        component.requestFocus();
        return true;
      }
    }
    return false;
  }
  
  /**
   * Set by the constructor and cleared by unregisterColorChoice.
   */
  private ColorChoice _colorChoice;
  /**
   * The two flags are set only by palette pane events while showColorPalettePane's dialog is up.
   */
  private boolean     _customPaletteDirty;
  private boolean     _selectedColorDirty;  
  
  private static final String _LABELED_BY_PROPERTY   = "labeledBy";

  /**
   * Created by the first grid registration and then shared by every grid.
   */
  private static GridKeyHandler _sColorGridKeyHandler = null;
   
  private static GridKeyHandler _getWrappingColorGridKeyHandler() {
    if (_sColorGridKeyHandler == null) {
      _sColorGridKeyHandler = new WrappingColorGridKeyHandler();
    }
    return _sColorGridKeyHandler;
  }  
}
