/*
 * A Swing panel for naming, describing and saving a TrueType symbol font. It holds a name field, a
 * description field and a TTFontViewer that shows the glyphs and keeps the raw font bytes.
 * setTTFont fills the fields and the viewer from a TruetypeFont, and getCurrentTTFont builds a
 * fresh TruetypeFont from the fields and the viewer's font panel. updateDB writes that font to the
 * data source given by setDataSource, and the editability of the name field decides between insert
 * and update. Typing in either field sets the modified flag and notifies the registered change
 * listeners.
 */
package oracle.mapviewer.builder.truetypefont;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;

public class TTFontEditor
  extends JPanel
{
  private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER );

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextFieldName = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private TTFontViewer tTFontViewer1 = new TTFontViewer();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * Must be set before updateDB; while it is null, updateDB prints an error and returns null.
   */
  private String dataSource = null;
  private StyleManager styleMgr = null;
  /**
   * Set by typing or Enter in either field, and cleared only by setModified or a successful
   * updateDB.
   */
  boolean modified = false;
  /**
   * Holds the last font passed to setTTFont or built by getCurrentTTFont; updateDB rebuilds it and
   * then reads from it.
   */
  private TruetypeFont ttf = null;
  /**
   * Only recorded here; the fields themselves are switched by enableAll.
   */
  private boolean editable = false;
  /**
   * Holds ChangeListener objects in registration order.
   */
  private Vector changeListeners = new Vector();
  
  public TTFontEditor(StyleManager stymgr)
  {
    super();
    styleMgr = stymgr;
    try
    {
      // If layout setup throws, the stack trace is printed and the panel is still constructed.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Fills in default text and enables both fields. The name field's editable state is left alone,
   * and a new JTextField starts editable, so updateDB treats this font as new and inserts it.
   */
  public void beginNewTTF() 
  {
    setName("New_Truetype_Font");
    setDescription("A Truetype font containing map symbols.");
    setEditable( true );
  }
  
  /**
   * Replaces the ttf field on every call. The name is upper-cased, so "arrows" is stored as
   * "ARROWS". The bytes come from the font panel and stay null if no font file was loaded.
   */
  public TruetypeFont getCurrentTTFont()
  {
    ttf = new TruetypeFont();
    ttf.setName(jTextFieldName.getText().toUpperCase());
    ttf.setDescription(jTextField1.getText());
    ttf.setFontData(tTFontViewer1.getFontPanel().getFontData());
    return ttf;
  }
  
  public String getTTFontName() 
  {
    return jTextFieldName.getText();
  }
  
  /**
   * Uses the name field's editability as the stored or new marker: an editable name means a font
   * not yet in the data source. setNameEditable(false) or a successful save marks the font as
   * stored.
   */
  public boolean isDBstyle()
  {
    if(jTextFieldName.isEditable())
      return false;
    
    return true;
  }

  public TruetypeFont updateDB()
  {
    if(dataSource == null) {
      System.out.println( "Error in UpdateDB: data source name is null.");
      return null;
    }
    // Rebuilds ttf from the current fields; the steps below read from that field.
    getCurrentTTFont();
    boolean isDBstyle = isDBstyle(); // check if it is a new style
    // check for a valid name
    String ttfname = ttf.getName().trim().toUpperCase();
    if ((ttfname == null) || (ttfname.length() < 1))
    {
      System.out.println("Error in UpdateDB: TTF font name is null.");
      return null;
    }
    String desc = ttf.getDescription().trim();
    boolean update = false;

    // name is valid: insert a new font or update the existing one in the DB
    Util.breakDownDataSrc( dataSource );
    // The XML definition is passed to the write together with the raw font bytes.
    String definition = ttf.toXMLString();

    // A new font is inserted with type "TTF". On success the name is locked, so later saves take
    // the update branch.
    if(!isDBstyle)
    {
      update = Methods.insertStyle( dataSource, ttfname, "TTF", desc, definition, ttf.getFontData());
      if(update)
        jTextFieldName.setEditable( false );
    }
    else
      update = Methods.updateStyle( dataSource, ttfname, "TTF", desc, definition, ttf.getFontData());
    
    // On success the modified flag is cleared, the normalised name is written back to the field
    // and the field is locked. On failure null is returned and the modified flag keeps its value.
    if(update) {
      log.info("Write of " + ttfname + " definition was successful.");
      setModified( false );
      jTextFieldName.setText( ttfname );
      jTextFieldName.setEditable( false );  
      return ttf;
    } else {
      log.info("Write of " + ttfname + " definition was not successful.");
      return null;
    }
  }
  
  /**
   * Overrides Component.setName, so it sets the visible name field rather than the component's own
   * name; getName mirrors this.
   */
  public void setName(String name)
  {
    jTextFieldName.setText(name);
  }
  
  public String getName()
  {
    return jTextFieldName.getText();
  }
  
  public void setDescription(String desc)
  {
    jTextField1.setText(desc);
  }
  
  public String getDescription()
  {
    return jTextField1.getText();
  }
  
  /**
   * f must not be null. The fields and the viewer are filled from it and the modified flag is left
   * unchanged.
   */
  public void setTTFont(TruetypeFont f)
  {
    ttf = f;
    tTFontViewer1.setTTFont(f.getFont());
    tTFontViewer1.getFontPanel().setFontData( f.getFontData() );
    jTextFieldName.setText(ttf.getName());
    jTextField1.setText(ttf.getDescription());
  }
  /**
   * Loads the font and its bytes from a file path; the name and description fields are left as
   * they are.
   */
  public void setTTFont(String file)
  {
    tTFontViewer1.setTTFont( file );
  }

  /**
   * Grid rows: name at row 0, description at row 1, and the viewer at row 2 spanning both columns
   * and taking all the extra space.
   */
  private void jbInit() throws Exception
  {
    this.setSize( new Dimension( 494, 428 ) );
    this.setLayout( gridBagLayout1 );
    jLabel1.setText( MessagesBundle.getMessage("Label_name") );
    jLabel2.setText( MessagesBundle.getMessage("Label_description") );
    this.add( tTFontViewer1, new GridBagConstraints( 0, 2, 2, 1, 1,
            1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets( 10, 10, 10, 10 ), 0, 0 ) );
    this.add( jTextField1, new GridBagConstraints( 1, 1, 1, 1, .5,
            0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets( 5, 10, 10, 10 ), 0, 0 ) );
    this.add( jLabel2, new GridBagConstraints( 0, 1, 1, 1, 0,
            0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets( 5, 10, 10, 0 ), 0, 0 ) );
    this.add( jTextFieldName, new GridBagConstraints( 1, 0, 1, 1,
            .5, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL,
            new Insets( 10, 10, 5, 10 ), 0, 0 ) );
    this.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets( 10, 10, 5, 0 ), 0, 0 ) );
    
    // keyTyped fires once per character entered, so each keystroke marks the editor modified and
    // notifies listeners. Keys that produce no character, such as the arrow keys, do not fire it.
    jTextFieldName.addKeyListener( new KeyListener()
    {
      public void keyPressed( KeyEvent e )
      {
      }

      public void keyReleased( KeyEvent e )
      {
      }

      public void keyTyped( KeyEvent e )
      {
        modified = true;
        fireStateChanged();
      }
    } );
    // Enter marks the editor modified but does not notify listeners.
    jTextFieldName.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jTextFieldName_actionPerformed( e );
      }
    } );
    jTextField1.addKeyListener( new KeyListener()
    {
      public void keyPressed( KeyEvent e )
      {
      }

      public void keyReleased( KeyEvent e )
      {
      }

      public void keyTyped( KeyEvent e )
      {
        modified = true;
        fireStateChanged();
      }
    } );
    jTextField1.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        jTextField1_actionPerformed( e );
      }
    } );  
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public String getDataSource() {
    return dataSource;
  }


  public void enableAll(boolean v)
  {
    this.jTextFieldName.setEnabled( v );
    this.jTextField1.setEnabled( v );
  }
  
  /**
   * Also records the flag. It does not touch the name field's editable state, so isDBstyle is
   * unaffected.
   */
  public void setEditable( boolean v )
  {
    enableAll(v);
    this.editable = v;
  }
  
  public boolean isEditable()
  {
    return this.editable;
  }

  public boolean isModified() {
    return modified;
  }

  public void setModified(boolean v)
  {
    modified = v;
  }


  private void jTextFieldName_actionPerformed( ActionEvent e )
  {
    this.modified = true;
  }


  private void jTextField1_actionPerformed( ActionEvent e )
  {
    this.modified = true;
  }
  
  /**
   * Passing false marks the font as already stored, so updateDB updates instead of inserting.
   */
  public void setNameEditable(boolean v)
  {
    jTextFieldName.setEditable(v);
  }
  
  /**
   * Null is ignored. The same listener added twice is kept twice and is notified twice.
   */
  public void addChangeListener(ChangeListener c )
  {
    if( c != null )
    {
      this.changeListeners.add( c );
    }
  }
  
  // The state has been changed, let the listeners know
  public void fireStateChanged()
  {
    // Works on an array copy, so a listener that adds or removes listeners does not change the
    // current pass. Listeners are called in registration order on the calling thread.
    ChangeEvent e = new ChangeEvent( this );
    ChangeListener[] listeners = (ChangeListener[])this.changeListeners.toArray( new ChangeListener[this.changeListeners.size()] );
    if( listeners != null )
    {
      for( int i = 0; i < listeners.length; i++ )
      {
        listeners[i].stateChanged( e );
      }
    }
  }
  
  public void removeChangeListeners()
  {
    this.changeListeners.clear();
  }

  /**
   * Get the current ChangeListeners
   * @return a ChangeListener[], or NULL
   */
  public ChangeListener[] getChangeListeners()
  {
    // Returns null rather than an empty array when no listener is registered.
    if( this.changeListeners.size() < 1 )
    {
      return null;
    }
    return (ChangeListener[])this.changeListeners.toArray( new ChangeListener[this.changeListeners.size()] );
  }
}
