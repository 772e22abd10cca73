package oracle.bali.ewt.grid;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.UIResource;
import javax.swing.text.JTextComponent;

import oracle.bali.ewt.selection.Cell;
import oracle.bali.ewt.util.FocusUtils;

/**
 * Cell input handler that edits cell text in one shared JTextField. A typed key, BACK_SPACE or
 * DELETE is stored in _initText so that the next startEdit can seed the field with it.
 */
public class TextFieldInputHandler extends CellInputHandler
{
  public final JTextField getJTextField()
  {
    // getEditControl ignores its arguments, so null and -1 are only placeholders here.
    return (JTextField) getEditControl(null, -1, -1);
  }
  
  /**
   * Just sets the editor's UI.
   */
  public void updateUI()
  {
    if (_textField != null)
      SwingUtilities.updateComponentTreeUI(_textField);
  }

  /**
   * When the grid gains focus, we'll start the cell editor
   * if a MouseEvent caused the focus shift.
   */
  public void focusGained(
    AWTEvent focusEvent, 
    Grid grid,
    int columnIndex,
    int rowIndex)
  {
    if (focusEvent instanceof MouseEvent)
      grid.startCellEdit(columnIndex, rowIndex);
  }
    
  /**
   * Start editing the cell if it already has the focus and the
   * left mouse button was pressed.
   */
  public void mousePressed(
     MouseEvent  mouseEvent,
     Grid        grid,
     int         itemX,
     int         itemY )
  {
    super.mousePressed(
      mouseEvent,
      grid ,
      itemX,
      itemY );

    Cell focusCell = grid.getFocusCell();
    if ((focusCell != null)
         && (focusCell.column == itemX)
         && (focusCell.row == itemY)
         && SwingUtilities.isLeftMouseButton(mouseEvent))
    {
      grid.startCellEdit(itemX, itemY);
    }
  }
  
    public void keyPressed(
                    KeyEvent event,
                    Grid grid,
                    int columnIndex,
                    int rowIndex)
    {
      super.keyPressed(event, grid, columnIndex, rowIndex);

      // With the newer focus APIs, DELETE is left to the base handler; this branch applies only
      // when they are absent.
      if (FocusUtils.areNewFocusAPIsAvailable() == false)
      {
        // Delete key support when the new focus APIs are unavailable.
        if (event.getKeyCode() == KeyEvent.VK_DELETE)
        {
          JTextField textField = getJTextField();
          if (textField.isEditable())
            _initText = "";
          // Editing starts even when the field is read-only; in that case _initText stays null, so
          // the cell value is shown unchanged.
          grid.startCellEdit(columnIndex, rowIndex);
          event.consume();
        }
      }
    }
  
  /**
   * Called when a key is typed.
   */
  public void keyTyped(
    KeyEvent event,
    Grid grid,
    int columnIndex,
    int rowIndex)
  {
    super.keyTyped(event, grid, columnIndex, rowIndex);
    JTextField textField = getJTextField();
    if (textField.isEditable())
    {
      char keyChar = event.getKeyChar();
      // BACK_SPACE and DELETE start an empty edit; any other typed character replaces the cell
      // text with that character.
      if (keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE)
        _initText = "";
      else
        _initText = String.valueOf(keyChar);
    }
    else
    {
      // A read-only field shows the whole value selected instead of taking the typed key.
      textField.selectAll();
    }

    // Consume the keystroke so it is not processed any further.
    event.consume();
  }

  /**
   * Returns the cell editor - creates the one shared editor on first
   * use, and returns it.
   */
  public synchronized Component getEditControl(
                    Grid grid,
                    int columnIndex,
                    int rowIndex)
  {
    if (_textField == null)
    {
      _textField = createTextField();
      _initTextField(_textField);
      // Synchronized so that two threads calling at once cannot create two fields.
      _addKeyListener(_textField);
    }
    
    return _textField;
  }

  /**
   * Returns true if the value has changed
   */
  public boolean isDirty(
    Grid grid,
    int columnIndex,
    int rowIndex)
  {
    return _dirty;
  }  

  /**
   * Updates the cell editor with a particular value
   */
  public void startEdit(
                 Grid grid,
                 int columnIndex,
                 int rowIndex,
                 Object value )
  {
    JTextComponent textField = getJTextField();
    if (_initText == null)
    {
      // Plain start, with no typed key: the field shows the cell value and selects all of it, so
      // typing replaces it.
      textField.setText((String) value);
      
      if (value != null)
      {
        textField.selectAll();
      }
      _dirty = false;
    }
    else if ("".equals(_initText))
    {
      textField.setText(_initText);
      // A cleared edit counts as a change even though the document listener may not fire.
      _dirty = true;
    }
    else
    {
      textField.setText(_initText);
      String text = textField.getText();
      // Rejected initial character, for example a document filter dropped it: fall back to the
      // cell value and drop the pending key.
      if ((text == null) || "".equals(text))
      {
        textField.setText((String) value);
        if (value != null)
          textField.selectAll();
        _initText = null;
        _dirty = false;
      }
    }
  }  
    
  /**
   * Returns the content string from the edit control.
   */
  public synchronized Object commitEdit(
    Grid grid,
    int columnIndex,
    int rowIndex)
  {
    return getJTextField().getText();
  }

  /**
   * Return a shared TextFieldInputHandler instance.
   * @return The TextFieldInputHandler instance.
   */
  public static CellInputHandler getCellInputHandler()
  {
    // Shared handler and shared field; not synchronized, so racing callers may each build a
    // handler.
    if ( _sInputHandler == null )
    {
      _sInputHandler = createTextFieldInputHandler();
    }
    return _sInputHandler;
  }

  /**
   * Create a new TextFieldInputHandler with its own editor control.
   * @return The newly created TextFieldInputHandler instance.
   */
  public static TextFieldInputHandler createTextFieldInputHandler()
  {
    return new TextFieldInputHandler();
  }

  /**
   * Create a new TextFieldInputHandler using the specified editor control.
   * @param textField the editor control to use.
   * @return The newly created TextFieldInputHandler instance.
   */
  public static TextFieldInputHandler createTextFieldInputHandler(
                           JTextField textField)
  {
    return new TextFieldInputHandler(textField);
  }

  /**
   * Initialize the input handler.
   */
  protected TextFieldInputHandler()
  {
    this(null);
  }

  /**
   * Initialize the input handler with a JTextField.
   */
  protected TextFieldInputHandler(JTextField textField)
  {
    // Initialize generic input handler state.
    super();
    
    // A null text field means a new JTextField will be created
    // lazily -- derived classes can pass in their own editor.
    if (textField != null)
    {
      _textField = textField;
     _initTextField(textField);
     _addKeyListener(textField);
    }
  }

  protected JTextField createTextField()
  {
    return new JTextField();
  }

  /**
   * Initialize the new TextField
   */
  private void _initTextField(JTextField textField)
  {
    // The listener is created once per field; it tracks the dirty state for this handler and
    // handles the caret for the first typed key.
    KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
    Dirty dirty = new Dirty(this);
            
    // Remove "enter" from the key map so that code that listens for "enter"
    // will operate properly when the JTextField gains focus.
    textField.getKeymap().removeKeyStrokeBinding(enter);
    // Every insert or remove marks the handler dirty, including the setText calls in startEdit.
    // The startEdit branches that need a clean state reset _dirty after their setText.
    textField.getDocument().addDocumentListener(dirty);
    
    // remove default border, if any
    if (textField.getBorder() instanceof UIResource)
      textField.setBorder(new EmptyBorder(0, 2, 0, 0));
    
    // Added last so that focus handling runs on a field that is already fully set up.
    textField.addFocusListener(dirty);
  }

  /**
   *  Add a KeyListener so that the cell can never grab the focus on up/down key.
   */
  private void _addKeyListener(JTextField textField)
  {
    // UP and DOWN are consumed in the field, so they cannot move the caret or leave the cell
    // editor through the field's own bindings.
    textField.addKeyListener( new KeyListener(){
      public void keyTyped(java.awt.event.KeyEvent keyEvent) 
       {}

      public void keyPressed(java.awt.event.KeyEvent keyEvent) 
      {
        if ((keyEvent.getKeyCode() == keyEvent.VK_UP)         ||
             (keyEvent.getKeyCode() == keyEvent.VK_DOWN)         )
          keyEvent.consume();
      }

      public void keyReleased(java.awt.event.KeyEvent keyEvent) 
      {
        if ((keyEvent.getKeyCode() == keyEvent.VK_UP)         ||
           (keyEvent.getKeyCode() == keyEvent.VK_DOWN)         )
        keyEvent.consume();
      }
    });
  }
  
  // Marks the handler dirty on document changes and places the caret
  // after a single typed initial character when the field gains focus.
  private static class Dirty extends FocusAdapter 
                               implements DocumentListener
  {
    private Dirty(TextFieldInputHandler handler)
    {
      _handler = handler;
    }

    public void insertUpdate(DocumentEvent event)
    {
      _handler._dirty = true;
    }

    public void removeUpdate(DocumentEvent event)
    {
      _handler._dirty = true;;
    }

    public void changedUpdate(DocumentEvent event)
    {
    }

    public void focusGained(FocusEvent event)
    {
      JTextField field = (JTextField) event.getSource();
      // After the field is seeded with one typed character, the caret goes after that character
      // instead of the whole text being selected, so further typing appends. The pending key is
      // then cleared, so it is used only once.
      if ((_handler._initText != null) && (field.getText().length() == 1))
        field.select(1, 1);
      _handler._initText = null;
    }

    private final TextFieldInputHandler _handler;
  }

  private String _initText = null;
  
  boolean _dirty;
  private JTextField _textField;
  
  private static TextFieldInputHandler _sInputHandler;

}
