package oracle.bali.ewt.grid;

import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import oracle.bali.ewt.selection.Cell;
import oracle.bali.ewt.selection.TwoDSelection;

/**
 * Stateless key handler shared through getGridKeyHandler(); each navigation method returns the
 * target cell, and handleKeyEvent applies it to the selection, focus and scroll position.
 */
public class StandardGridKeyHandler implements GridKeyHandler {
  protected StandardGridKeyHandler() {
  }


  /**
   * Handle invocation of a key binding.
   * <p>The cursor movement that is associated with each of these key bindings
   * should act just like a normal mouse click when performed on a cell outside
   * of a selection. On the other hand, each of these actions, when
   * invoked on a currently selected cell, should leave the selection intact
   * and just move the focus cell.</p>
   * <p>Note: the following key strokes are currently "hard-coded" into this
   * implementation:<br>
   * KEY_PRESSED ENTER --> Move focus & selection Down(without shift modifier) or Up (with shift modifier)<br>
   * KEY_PRESSED CTRL-SPACE --> Toggle selection of the current focused cell.<br>
   * KEY_PRESSED ANY-UP-ARROW --> Move focus & selection Up within the canvas <br>
   * KEY_PRESSED ANY-DOWN-ARROW --> Move focus & selection Down within the canvas <br>
   * KEY_PRESSED ANY-LEFT-ARROW --> Move focus & selection Left within the canvas <br>
   * KEY_PRESSED ANY-RIGHT-ARROW --> Move focus & selection Right within the canvas <br>
   * KEY_PRESSED ANY-PAGE-UP --> Move focus & selection Up within the canvas by one page <br>
   * KEY_PRESSED ANY-PAGE-DOWN --> Move focus & selection Down within the canvas by one page <br>
   * KEY_PRESSED ANY-HOME --> Move focus & selection to first row visible row<br>
   * KEY_PRESSED ANY-END --> Move focus & selection to last row visible row<br>
   * <br>Each of the arrow keys has two behaviors: Move focus or extend current
   * contiguous selection.</p>
   * @param grid The grid invoking the action.
   * @param event The key event for the action.
   */
  public void handleKeyEvent(
    
    Grid grid, 
    KeyEvent  event) {

    // Don't handle key events with an ALT modifier.  This key tends to be used for keyboard
    // shortcuts and other accelerator keys.
    if (event.isAltDown()) {
        // The event is left unconsumed, so ALT keystrokes still reach menus and other accelerator
        // handlers.
        return;
    }


    // Remember some constants and defaults so we don't have to use
    // the get/set accessors a lot.
    GridSelectionManager  selectionManager = grid.getGridSelectionManager();

    // Remember the current cell state
    Cell  focusCell = grid.getFocusCell();

    // Clear default state before override
    Cell  newFocusCell = null;
    // The anchor is read before any change; a shift move builds its range between this anchor and
    // the new focus cell.
    Cell  anchorCell = grid.getAnchorCell();
    // Set only for CTRL-SPACE; it lets an unmoved focus cell through the "no change" check below,
    // so the toggle still runs.
    boolean  copyOldFocusCell = false;
    // Should the canvas be scrolled after the selection change?
    boolean  scroll = true;

    // Remember if the control key was pressed
    boolean  controlKeyDown = event.isControlDown();

    // Remember if the shift key was pressed
    boolean  shiftKeyDown = event.isShiftDown();

    // Act on the key event
    if (event.getID() == KeyEvent.KEY_PRESSED) {
      // Handle each key stroke node
      switch ( event.getKeyCode() ) {
      case KeyEvent.VK_LEFT:
        newFocusCell = left(grid, 
                            focusCell, 
                            event);
        break;

      case KeyEvent.VK_RIGHT:
        newFocusCell = right(grid, focusCell, event);
        break;

      case KeyEvent.VK_UP:
        newFocusCell = up(grid, 
                          focusCell, 
                   event);
        break;

      case KeyEvent.VK_DOWN:
        newFocusCell = down(grid, focusCell, event);
        break;

      case KeyEvent.VK_PAGE_UP:
        // pageUp returns null when focusCell is null and there is no row above, and the
        // scroll below is then skipped.
        newFocusCell = pageUp(grid, focusCell, event);
        
        // Scroll so that the new focus row is the last row on screen.
        if (newFocusCell != null) {
          grid.setLastRowOnScreen(newFocusCell.row);
        }

        // Consume the event so scroll panes don't also try to scroll
        event.consume();
        
        //set the flag to not scroll which would otherwise result in the 
        //canvas and header getting out of sync
        scroll = false;
        break;

      case KeyEvent.VK_PAGE_DOWN:
        // pageDown can also return a null focusCell when nothing has focus, so the scroll is
        // skipped here too.
        newFocusCell = pageDown(grid, focusCell, event);
        
        // Scroll so that the new focus row is the first row on screen.
        if (newFocusCell != null) {
          grid.setFirstRowOnScreen(newFocusCell.row);
        }

        // Consume the event so scroll panes don't also try to scroll
        event.consume();
        
        //set the flag to not scroll which would otherwise result in the 
        //canvas and header getting out of sync
        scroll = false;
        break;

      case KeyEvent.VK_HOME:
        newFocusCell = home(grid, focusCell, event);
        break;

      case KeyEvent.VK_END:
        newFocusCell = end(grid, focusCell, event);
        break;

      //  trap cases where the user hits an enter key
      case KeyEvent.VK_ENTER:
        newFocusCell = enter(grid, 
                     focusCell, 
                     event,
                     shiftKeyDown);
        break;

      //  trap cases where the user hits a control-space keystroke
      case KeyEvent.VK_SPACE:
        // Plain SPACE leaves newFocusCell null, so the method returns early and the event stays
        // unconsumed.
        if (event.isControlDown() && (focusCell != null)) {
          copyOldFocusCell = true;

          newFocusCell = focusCell;
        }
        break;
      }
    }

    // If we had a hit *and* it is different than what is currently
    // selected (or it is a control-space toggle), then reset the selection.
    if (!copyOldFocusCell && ((newFocusCell == null) || ((focusCell != null) && (newFocusCell.column == focusCell.column) && (newFocusCell.row == focusCell.row)))) {
      // No target, or a target equal to the current focus, ends handling here. The arrow methods
      // have already consumed the event, so the keystroke still never reaches an enclosing scroll
      // pane.
      return ;
    }

    // We are handling this event
    event.consume();

    // Bracket the upcoming changes so we don't get a bunch of paints
    grid.freezeRepaints();

    // Under a veto'able change listener, setSelection() may throw an 
    // exception.
    try {

      // CTRL-SPACE toggles only the focus cell and moves the anchor there, while leaving the rest
      // of the selection as it is.
      if (copyOldFocusCell) {
        Cell  selectionCell = newFocusCell;

        TwoDSelection  newSelection = new TwoDSelection(null, null, 
                                                        selectionCell);

        if (selectionManager.getSelection().containsCell(selectionCell)) {
          selectionManager.removeSelection(newSelection);
        }
        else {
          selectionManager.addSelection(newSelection);
        }

        // Remember the new anchor cell for extending selections
        grid.setAnchorCell(selectionCell.column, selectionCell.row);
      }
      // Should we shift-select from the anchor cell?
      else if (shiftKeyDown && (anchorCell != null)) {
        // SHIFT extends the range from the anchor to the new cell. The anchor is kept, so repeated
        // shift moves keep growing or shrinking the range from the same corner.
        TwoDSelection  newSelection = 
          grid.getModelRangeSelection(newFocusCell.column, newFocusCell.row, 
                                      anchorCell.column, anchorCell.row);

        // Add to the current selection?
        if (controlKeyDown) {
          // CTRL+SHIFT adds the range to the existing selection instead of replacing it.
          selectionManager.addSelection(newSelection);
        }
        // Select relative to the anchor cell?
        else {
          // Replace the selection
          selectionManager.setSelection(newSelection, newFocusCell);
        }
      }
      // Just change selections?
      else if (!controlKeyDown) {
        // A plain move (no CTRL) replaces the whole selection with the new cell, and that cell
        // becomes the new anchor. A CTRL move without SHIFT falls through to here without changing
        // the selection, so only focus moves.
        TwoDSelection  newSelection = new TwoDSelection(null, null, 
                                                        newFocusCell);

        // Transfer the selection
        selectionManager.setSelection(newSelection, newFocusCell);

        // Remember the new anchor cell for extending selections
        grid.setAnchorCell(newFocusCell.column, newFocusCell.row);
      }

      // Move the focus to the new cell.
      grid.requestFocus(newFocusCell.column, 
                        newFocusCell.row, 
                        event);
    }
    catch (PropertyVetoException se) {
      // The selection change was vetoed; ignore it.
    }
    finally {
      // Allow any pending changes to repaint
      grid.unfreezeRepaints();
    }


    // Runs even after a vetoed selection change, so the new cell is still brought into view. Page
    // keys skip this step because they have already set the visible row themselves.
    if (scroll) {
      grid.scrollCellIntoView(newFocusCell.column, newFocusCell.row);
    }
  }
  
  /**
     * Enter Key Binding : User has hit the enter key.
   * <p>Moves to the cell below the current cell or if shift is
   * pressed  to the cell above.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
   * @param shiftKeyDown false = Move down a cell, true = Move up a cell.
     * @return The cell where focus should be located.  
   * Returns focusCell if no move should occur.
   */

  protected Cell enter(
    final Grid  grid, 
    final Cell  focusCell, 
    final KeyEvent  event,
    boolean shiftKeyDown) {  
    // Commit any pending editors...
    grid.commitCellEdit();

    // Move either down or up based on shift key.
    if (shiftKeyDown) {
        // Commit happens before the move, so the edited value is stored against the cell that was
        // being edited.
        return up(grid, focusCell, event);
    }
    else {
        return down(grid, focusCell, event);
    }
  }

  /**
     * Move left Key Binding : User has hit the left arrow key.
   * <p>
   * Moves to the next visible column on the left,
   * skipping over any hidden columns.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  Returns 
   * focusCell if no move should occur.
   */

  protected Cell left(
    final Grid  grid, 
    final Cell  focusCell, 
            final KeyEvent  event) {
    // Don't let this propagate up to scrollpane
    event.consume();

    // With no focus, an arrow key lands on the first visible row and column. A grid with no
    // visible column gives -1, and the unchanged (null) focus is then returned.
    int  newRowIndex;
    int  newColumnIndex;

    // If nothing selected, select first visible row and visible column
    if (focusCell == null) {
      newRowIndex = grid.getNextVisibleRow(-1);
      newColumnIndex = grid.getNextVisibleColumn(-1);
    }
    else {
      newRowIndex = focusCell.row;
      // getPreviousVisibleColumn returns -1 at the leftmost visible column; the check below then
      // keeps the focus where it is.
      newColumnIndex = grid.getPreviousVisibleColumn(focusCell.column);
    }

    // Don't let things spin out of control
    if (newColumnIndex == -1) {
      return focusCell;
    }
    else {
      return new Cell(newColumnIndex, newRowIndex);
    }
  }


  /**
     * Move right Key Binding : User has hit the right arrow key.
   * <p>
   * Moves to the next visible column on the right,
   * skipping over any hidden columns.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  Returns 
   * focusCell if no move should occur.
   */
  protected Cell right(
    final Grid  grid, 
    final Cell  focusCell, 
            final KeyEvent  event) {
    // Don't let this propagate up to scrollpane
    event.consume();

    int  newRowIndex;
    int  newColumnIndex;

    // If nothing selected, select first visible row and visible column
    if (focusCell == null) {
      newRowIndex = grid.getNextVisibleRow(-1);
      newColumnIndex = grid.getNextVisibleColumn(-1);
    }
    else {
      newRowIndex = focusCell.row;
      // -1 past the rightmost visible column keeps the current focus.
      newColumnIndex = grid.getNextVisibleColumn(focusCell.column);
    }

    // Don't let things spin out of control
    if (newColumnIndex == -1) {
      return focusCell;
    }
    else {
      return new Cell(newColumnIndex, newRowIndex);
    }
  }

  /**
     * Move up Key Binding : User has hit the up arrow key.
   * <p>
   * Moves to the next visible row above the current focus cell,
   * skipping over any hidden rows.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  
   * Returns focusCell if no move should occur.
   */

  protected Cell up(
    final Grid  grid, 
    final Cell  focusCell, 
    final KeyEvent  event) {  
    // prevent up arrow from scrolling scrollpane
    event.consume();

    int  newRowIndex;
    int  newColumnIndex;

    // If nothing selected, select first visible row and visible column
    if (focusCell == null) {
      newRowIndex = grid.getNextVisibleRow(-1);
      newColumnIndex = grid.getNextVisibleColumn(-1);
    }
    else {
      // -1 above the first visible row keeps the current focus.
      newRowIndex = grid.getPreviousVisibleRow(focusCell.row);
      newColumnIndex = focusCell.column;
    }

    // Don't let things spin out of control
    if (newRowIndex == -1) {
      return focusCell;
    }
    else {
      return new Cell(newColumnIndex, newRowIndex);
    }
  }

  /**
     * Move down Key Binding : User has hit the down arrow key.
   * <p>
   * Moves to the next visible row below the current focus cell,
   * skipping over any hidden rows.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  
   * Returns focusCell if no move should occur.
   */

  protected Cell down(
    final Grid  grid, 
    final Cell  focusCell, 
    final KeyEvent  event) {  
    // prevent down arrow from scrolling scrollpane
    event.consume();

    int  newRowIndex;
    int  newColumnIndex;

    // If nothing selected, select first visible row and visible column
    if (focusCell == null) {
      newRowIndex = grid.getNextVisibleRow(-1);
      newColumnIndex = grid.getNextVisibleColumn(-1);
    }
    else {
      // -1 past the last visible row keeps the current focus.
      newRowIndex = grid.getNextVisibleRow(focusCell.row);
      newColumnIndex = focusCell.column;
    }

    // Don't let things spin out of control
    if (newRowIndex == -1) {
      return focusCell;
    }
    else {
      return new Cell(newColumnIndex, newRowIndex);
    }
  }

  /**
     * Move pageUp Key Binding : User has hit the page up key.
   * <p>
   * If the top row is already selected the focus will stay on the 
   * top row. This binding does not scroll the grid itself
   * but rather positions the focus on the row that should become
   * the last row on screen after paging up.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  Returns focusCell if
   * no move should occur.
   */
  protected Cell pageUp(
    final Grid  grid, 
    final Cell  focusCell, 
    final KeyEvent  event) {  // consume to prevent passing along
    // prevent pageup from scrolling scroll pane
    event.consume();

    int  newRowIndex;
    int  newColumnIndex;

    // If nothing selected, select first visible row and visible column
    if (focusCell == null) {
      newRowIndex = grid.getNextVisibleRow(-1);
      newColumnIndex = grid.getNextVisibleColumn(-1);
    }
    else {
      newRowIndex = focusCell.row;
      newColumnIndex = focusCell.column;
    }

    // Don't let things spin out of control
    if (newRowIndex <= 0) {
      
      // Row 0, or no visible row when nothing had focus, means there is nothing above, so the
      // focus stays put.
      return focusCell;
    }
    else {

        //Now we want to jump up to the following:
        //1. - The row just above the top of the view
        //or
        //2. - If that row is already completely visible move one 
        //row further up
        //or
        //3. - If we are at origin select first visible row 
        
        if(-grid.getCanvasOriginY() == 0){
            // The view is already scrolled to the top, so the first visible row is the target.
            int firstVisibleRow = grid.getNextVisibleRow(-1);
            return new Cell(newColumnIndex, firstVisibleRow);
        }
        
        //Where is the top of the view?
        int startingY = -grid.getCanvasOriginY();
        
        //Negative when the view is less than one page from the top
        int remainder = -grid.getCanvasOriginY() - grid.getInnerHeight();
    
        //The row just above the top of the view
        int startRow = grid.getRowAt(startingY - 1);
        // Less than one page scrolled (remainder < 0): the target becomes the row at the bottom of
        // the first page, and bump is set if that row is cut off at the bottom. Example:
        // innerHeight 100 with rows of 30 gives the row covering y=99, which spans 90..120, so
        // bump is true.
        boolean bump = false;
        if(remainder < 0){
        	startRow = grid.getRowAt(grid.getInnerHeight() - 1);
        	if((grid.getRowPosition(startRow) + grid.getRowHeight(startRow)) > grid.getInnerHeight()){
        		bump = true;
        	}
        }
        //Are we already at a row boundary ?
        //The last row on screen is at the last pixel Y,
        //grid.getInnerHeight() - 1, not last pixel Y + 1
        if(!bump){
        		// If the row above the view is the same row that sits at the bottom of the view,
        		// paging there would show nothing new, so the target moves one row higher.
        		bump = (grid.getRowAt(- grid.getCanvasOriginY() + grid.getInnerHeight() - 1) == startRow);
        }
        
        //Move up one row 
        if(bump){
    
          //This will produce -1 if there is no previous visible row,
          //in which case we stay on the current row
          int prevRow = grid.getPreviousVisibleRow(startRow);
          // No visible row above it, so the target stays on startRow.
          if(prevRow != -1){
              startRow = prevRow;
          }
        }
        
        // The caller makes this row the last row on screen.
        return new Cell(newColumnIndex, startRow);
    }
      
  }


  /**
   * Move pageDown Key Binding : User has hit the page down key.
   * <p>
   * If the bottom row is already selected the focus will stay on the 
   * bottom row. This binding does not scroll the grid itself
   * but rather positions the focus on the row that should become
   * the first row on screen after paging down.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  
   * Returns focusCell if no move should occur.
   */

  protected Cell pageDown(
    final Grid  grid, 
    final Cell  focusCell, 
            final KeyEvent  event) {  // consume to prevent passing along
    // prevent pagedown from scrolling scroll pane
    event.consume();

    int  newRowIndex;
    int  newColumnIndex;

    // If nothing selected, select first visible row and visible column
    if (focusCell == null) {
      newRowIndex = grid.getNextVisibleRow(-1);
      newColumnIndex = grid.getNextVisibleColumn(-1);
    }
    else {
      newRowIndex = focusCell.row;
      newColumnIndex = focusCell.column;
    }

    // Don't let things spin out of control
    if ((newRowIndex < 0) || newRowIndex == (grid.getRowCount() - 1)) {
      // This also covers the case of no focus with no visible row. The check uses the last model
      // row, so a hidden last row is not caught here and falls through to the Y arithmetic.
      return focusCell;
    }
    else {
        //Now we want to jump down to the following:
        //1. - The row just below the bottom of the view
        //or
        //2. - If that row is the current top row move one 
        //row further down
        //or
        //3. - If we are at the bottom, the last visible row
            
        //Where is the bottom of the view?
        int innerHeight = grid.getInnerHeight();
        // Y of the first pixel below the view, in canvas coordinates; the origin is zero or
        // negative as the view scrolls down.
        int startingY = -grid.getCanvasOriginY() + innerHeight;
    
        //Or where would we be if we did a pageDown
        int pageJumpHeight = startingY + innerHeight;

        //The row just below the bottom of the view
        int newEndRow = grid.getRowAt(startingY);
        
        //Is the Canvas shorter than our new Y ?  
        //Then we want to go towards the bottom row  
        int newEndMaxY = pageJumpHeight;
        int remainder = 0 ;
        boolean bump = false;
        // A full page jump would run past the end of the canvas, so the target is clamped using
        // the space left below the view.
        if(newEndMaxY > grid.getCanvasHeight()){
            
            //We are at the boundary or less
            remainder = grid.getCanvasHeight()  -
                       (-grid.getCanvasOriginY() + innerHeight);
        	// The view already touches the canvas bottom, so the last visible row is the target.
        	// Passing getRowCount() makes the search start past the end.
        	if(remainder == 0){
                int lastVisibleRow = grid.getPreviousVisibleRow(grid.getRowCount());    
    	    	return new Cell(newColumnIndex, lastVisibleRow);
            }
        	
            //Take a step back , we'll be off by some
            newEndMaxY = -grid.getCanvasOriginY() + 
                          remainder ;
       
            //Lets figure out what that row is from YVal
            newEndRow = grid.getRowAt(newEndMaxY);

            //The new end row is cut off at the top
            if(grid.getRowPosition(newEndRow) < 
               ((-grid.getCanvasOriginY()) + remainder)){
                // The clamped row starts above the clamped Y, so it is partly in view already and
                // the target moves to the next row.
                bump = true;
            }        
        }

        //Is the new end row the current first row?
        if(!bump){
            // If the target would become the current top row, paging would not move the view, so
            // the target moves one row lower.
            bump =  (grid.getRowAt(-grid.getCanvasOriginY()) == newEndRow);
        }
            
        //Move down one row 
        if(bump){
        
          int nextVisibleRow = grid.getNextVisibleRow(newEndRow);
                        
          //Stay on the row if there is no next visible row
          if(nextVisibleRow != -1){
                 newEndRow = nextVisibleRow;
          }
        }
        
        // The caller makes this row the first row on screen.
        return new Cell(newColumnIndex, newEndRow);   
    }
  }


  /**
   * Home Key Binding : User has hit the home key.
   * <p>
   * Moves focus to the topmost visible row in the column of the
   * current focus cell.
   * If the top row is already selected the focus will stay on the 
   * top row.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  
   * Returns focusCell if no move should occur.
   */

  protected Cell home(
    final Grid  grid, 
    final Cell  focusCell, 
    final KeyEvent  event) {  // consume to prevent passing along
    // prevent Home key from scrolling scrollpane
    event.consume();
    // With no focus, Home does nothing, because the null focus is returned unchanged.
    int newRowIndex = grid.getNextVisibleRow(-1);
    if(focusCell == null || (focusCell.row == newRowIndex)){
        return focusCell; 
    }
    else {
        return new Cell(focusCell.column, newRowIndex);   
    }
  }

  /**
   * End Key Binding : User has hit the end key.
   * <p>
   * Moves focus to the last visible row in the column of the
   * current focus cell.
   * If the last row  is already selected the focus will stay on the 
   * last row.
   * </p>
     * @param grid The grid invoking the action.
   * @param focusCell Current cell with focus.
   * @param event The key event for the action.
     * @return The cell where focus should be located.  
   * Returns focusCell if no move should occur.
   */
  protected Cell end(
    final Grid  grid, 
    final Cell  focusCell, 
    final KeyEvent  event) {  // consume to prevent passing along
    // prevent End key from scrolling scroll pane
    event.consume();

    // getRowCount() is used as an index one past the end, so the search covers every row back to
    // the last visible one.
    int  newRowIndex = grid.getPreviousVisibleRow(grid.getRowCount());
    if(focusCell == null || (focusCell.row == newRowIndex)){
      return focusCell;
    }
    else{  
        return new Cell(focusCell.column, newRowIndex);       
    }
  }


  /**
   * Return a shared StandardGridKeyHandler instance.
   * @return The StandardGridKeyHandler instance.
   */
  public static GridKeyHandler getGridKeyHandler() {
    // Lazy and unsynchronized, so two threads calling at once may each create an instance. That is
    // harmless, because the handler holds no state.
    if ( _sManager == null ) {
      _sManager = new StandardGridKeyHandler();
    }

    return _sManager;
  }
  

  // The shared instance.
  private static StandardGridKeyHandler _sManager;
  
}
