package oracle.mapviewer.builder.style;

import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * This class is used to manage the styles for a Map Viewer application.
 *
 */
public class StyleManager {

    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);    

    /**
     * The data source to load styles from.
     */
    private String masterDataSourceName = null;

    /**
     * the connection name to Map Viewer
     */
    private String connectionName = null;

    /**
     * the user names that has ALL_SDO_STYLES and ALL_SDO_THEMES
     */
    private String[] allSDOUserNames = null;

    /**
     * A hashtable that maps user name to UserStyles that will hold the style list.
     */
    private Hashtable userStyles = null;

    private AllStyleTable stylesTable = null;
    
    /**
     * The instance of the style dependency manager.
     */
    private StyleDependencyManager styleDependencies = null;
    
    /**
     * Creates a new StyleManager.
     * @param dsrcName the data source to load styles from.
     */
    public StyleManager (String dsrcName) {
      // Both constructors start the user table and dependency manager before setMasterDataSource
      // runs, because that call only reads the data source name and never touches userStyles.
      this.userStyles = new Hashtable(3);
      this.styleDependencies = new StyleDependencyManager();
      this.connectionName = dsrcName;
      setMasterDataSource(dsrcName);
    }

    /**
     * The data source that styles are read from and the connection name handed to each new
     * UserStyles may differ here; the single-argument constructor uses one name for both.
     */
    public StyleManager (String dsrcName, String connName) {
      this.userStyles = new Hashtable(3);
      this.styleDependencies = new StyleDependencyManager();
      this.connectionName = connName;
      setMasterDataSource(dsrcName);
    }

    public AllStyleTable getStyleTable() {
      return this.stylesTable;
    }
   /**
     * Gets the data source to load styles from.
     * @return The data source to load styles from.
     */
    public String getMasterDataSourceName () {
      return this.masterDataSourceName;
    }

    /**
     * Sets the data source to load styles from.
     * @param dsrcName the data source to load styles from.
     * @return <b>true</b> if the data source is successfully set, <b>false</b> otherwise.
     */
    public boolean setMasterDataSource (String dsrcName) {
      if(dsrcName == null) return false;

      // Setting the same data source again, ignoring case, returns true without rebuilding
      // stylesTable or reloading the user names.
      if(this.masterDataSourceName != null 
         && this.masterDataSourceName.equalsIgnoreCase(dsrcName)) return true;

   
      this.masterDataSourceName = dsrcName;

      // stylesTable is cleared first so that a failed AllStyleTable construction leaves null
      // rather than the table of the previous data source.
      this.stylesTable = null;
      try {
        this.stylesTable = new AllStyleTable(dsrcName, "ALL_SDO_STYLES");
      }
      catch(Exception ex) {
        log.warning("Unable to start ALL_SDO_STYLES table instance");
        this.stylesTable = null;
      }
     
     
      // get all users with ALL_SDO_STYLES and ALL_SDO_THEMES
      this.allSDOUserNames = Methods.getAllSDOStyleUserNames(dsrcName);

      // The result is true even when stylesTable could not be built; only a null name returns
      // false.
      return true;
    }

    /**
     * Gets the connection name to Map Viewer.
     * @return the connection Connection name to Map Viewer
     */
    public String getConnectionName() {
      return this.connectionName;
    }
    

    /**
     * Gets the names of those users who have ALL_SDO_STYLES and ALL_SDO_THEMES
     * @return the user names that has ALL_SDO_STYLES and ALL_SDO_THEMES
     */
    public String[] getAllSDOUserNames() {
      return this.allSDOUserNames;
    }
    
    public void addAllSDOUser(String user) {
      if(user == null) return;

      // Names are stored upper-cased and compared ignoring case, so adding "scott" after "SCOTT"
      // changes nothing.
      if(this.allSDOUserNames == null) {
        this.allSDOUserNames = new String[1];
        this.allSDOUserNames[0] = user.toUpperCase();
        return;
      }

      for(int i=0; i<this.allSDOUserNames.length; i++) {
        if(user.equalsIgnoreCase(this.allSDOUserNames[i])) return;
      }

      // The array grows by one per new user, so each add copies every existing entry.
      String tempNames[] = new String[this.allSDOUserNames.length + 1];
      for(int i=0; i<this.allSDOUserNames.length; i++) {
        tempNames[i] =  this.allSDOUserNames[i];
      }
      tempNames[allSDOUserNames.length]=user.toUpperCase();
      this.allSDOUserNames = tempNames;
    }

    /**
     * Gets the hashtable of user name and styles.
     * @return The hashtable of user name and styles.
     */
    public Hashtable getUserStyles () {
      return this.userStyles;
    }

    /**
     * Gets the UserStyles of a user name.
     * @param user the user name.
     * @return the UserStyles of a user name.
     */
    public UserStyles getUserStyles (String user) {
      // Keys in userStyles are always upper-cased user names; a null user throws
      // NullPointerException here.
      return (UserStyles) this.userStyles.get(user.toUpperCase());
    }

    public Style getStyle(String styleName) {
      if(styleName == null) return null;

      // A qualified name is "OWNER:STYLE", split at the first colon; "MDSYS:C.RED" gives owner
      // "MDSYS" and style "C.RED". A name with no colon returns null.
      int idx = styleName.indexOf(':');
      if(idx == -1) return null;

      String owner = styleName.substring(0, idx);
      String sname = styleName.substring(idx+1, styleName.length());
      // getUserStyle does not recurse back here, because sname is searched for a colon again and,
      // for a name with two colons, would loop between the two methods.
      return getUserStyle(owner, sname);
    }

    /**
     * Deletes all styles under this StyleManager.
     */
    public void clear() {
      this.userStyles.clear();
    }

    /**
     * Creates a new UserStyles in this StyleManager.
     * @param user the user name.
     * @return the new UserStyles inside this StyleManager.
     */
    public UserStyles createUserStyles(String user) {
      //create a new UserStyles
      UserStyles usty = (UserStyles) this.userStyles.get(user.toUpperCase());
      // An existing entry is returned as is, so repeated calls never replace a loaded style set.
      if(usty != null) return usty;

      usty = new UserStyles(this.connectionName, user);
      this.userStyles.put(user.toUpperCase(), usty);
      return usty;
    }

    /**
     * Adds a UserStyles to this StyleManager.
     * @param user the UserStyles to add.
     */
    public void addUserStyles(UserStyles user) {
      this.userStyles.put(user.getUserName().toUpperCase(), user);
    }

    /**
     * Gets a style of a user.
     * @param user the user name.
     * @param styleName the name of the style.
     * @return the style, or <b>null</b> if it is not found.
     */
    public Style getUserStyle(String user, String styleName) {
      if(user == null || styleName == null) return null;

      // A style name that already carries an owner prefix wins over the user argument.
      if(styleName.indexOf(":") >= 0)
        return getStyle(styleName);
        
      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return null;

      // Style names are looked up upper-cased, matching the keys written during loading.
      return usersty.getStyle(styleName.toUpperCase());
    }

    /**
     * Deletes a UserStyles.
     * @param user the user name.
     * @return <b>true</b> if the UserStyles is successfully deleted, <b>false</b> otherwise.
     */
    public boolean deleteUserStyles(String user) {
      if(user == null) return false;

      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return false;

      this.userStyles.remove(user.toUpperCase());
      // Dependencies are removed with the name as passed in, while the table entry is removed
      // upper-cased.
      this.styleDependencies.removeTargetDependenciesForUser(user);
      this.styleDependencies.removeBaseDependenciesForUser(user);
      return true;
    }

    /**
     * Load styles of a user from a data source.
     * @param userName the user name.
     * @return <b>true</b> if styles are successfully loaded, <b>false</b> otherwise.
     */
    public boolean loadStyles(String userName, String type) {
      //check params validity
      if(userName == null || this.masterDataSourceName == null) {
        log.severe("Unable to load styles. Data source and user names must not be null.");
        return false;
      }

       String query = null;
       // With no type, rows come ordered by type so that all rows of one type are contiguous; the
       // per-type status tracking below relies on that grouping.
       if(type==null)
         query = "select * from all_sdo_styles where owner = :1 order by type desc, name asc";
       else
         query = "select * from all_sdo_styles where owner = :1 and type = :2 order by name";
         
        log.info("Query to load Sytles: "+query+
	 		" (user- "+userName.toUpperCase()+"), " +
			"(type- "+type+")");

      UserStyles user = (UserStyles) this.userStyles.get(userName.toUpperCase());
      if(user == null) {
        user = createUserStyles(userName.toUpperCase());
      }

      String dsrc = this.masterDataSourceName;
      Connection conn = null;
      PreparedStatement st = null;
      ResultSet rs = null;

      try {

        log.info("Loading styles for user: "+userName+" ...");

        AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dsrc);
        conn = adb.getConnection();
        st = conn.prepareStatement(query);
        st.setString(1, userName.toUpperCase());
        if(type!=null)
          st.setString(2, type.toUpperCase());
        // The load status is set to 2 only after the query succeeds, so a failing query leaves the
        // previous status unchanged.
        rs = st.executeQuery();

        // load status: 2 = loading, 3 = loaded
        if(type==null)
          user.setStyleLoadStatus(UserStyles.LOAD_STATUS_LOADING);
        else
          user.setStyleLoadStatus(type, UserStyles.LOAD_STATUS_LOADING);

        String lastType = null;

        // load all visible styles
        while(rs.next()) {

          String mName = rs.getString("NAME");
          String typeName = rs.getString("TYPE");
          
          if(lastType == null) {
            lastType = typeName;
          }
          // When the type changes between rows, the finished type is marked 3; the last type gets
          // no per-type 3, only the overall status set after the loop.
          if(lastType.equalsIgnoreCase(typeName) == false) {
            user.setStyleLoadStatus(lastType, UserStyles.LOAD_STATUS_LOADED);
            lastType = typeName;
          }

          //get style type
          int mType = 0; //NULL
          // Type names map to the numeric codes StyleFactory expects; rows of any other type are
          // skipped without a status change.
          if(typeName.equalsIgnoreCase("AREA"))
            mType = 4;
          else if(typeName.equalsIgnoreCase("COLOR"))
            mType = 1;
          else if(typeName.equalsIgnoreCase("LINE"))
            mType = 3;
          else if(typeName.equalsIgnoreCase("MARKER"))
            mType = 2;
          else if(typeName.equalsIgnoreCase("TEXT"))
            mType = 5;
          else if(typeName.equalsIgnoreCase("ADVANCED"))
            mType = 9;
          else if(typeName.equalsIgnoreCase("TTF"))
            mType = 99;
          else continue;

          String mDescription = rs.getString("DESCRIPTION");

          CLOB mCLOBSVG = (CLOB) rs.getObject("DEFINITION");
          BLOB mBLOBImage = (BLOB) rs.getObject("IMAGE");

          StringBuffer mSVGData = null;
          byte[] mImageData = null;

          try {
            // A null DEFINITION throws NullPointerException here, not SQLException, and that
            // aborts the whole load through the outer catch.
            mSVGData = new StringBuffer(mCLOBSVG.getSubString((long)1, (int)mCLOBSVG.length()));
          }
          catch(SQLException e) {
            mSVGData = null;
          }

          // Images of four bytes or fewer are treated as absent and mImageData stays null.
          if(mBLOBImage != null && mBLOBImage.length() > 4) {
            try {
              mImageData = mBLOBImage.getBytes(1, (int)mBLOBImage.length());
            }
            catch(SQLException e) {
              mImageData = null;
            }
          }

          //create a stle
          Style si = null;

          if(mType!=99) {
            log.finest("Creating style "+mName+" ......");

            // If getSubString failed, mSVGData is null and this call throws, ending the load with
            // false.
            si = StyleFactory.createStyleObject(mType, mSVGData.toString(), mImageData);

            if(si != null) {
              // set style name and description
              StyleModel model = si.getModel();
              model.setDescription(mDescription);
  
              //update style dependencies
              updateStyleDependencies(userName, mName, si);
  
              //put the style into the user style cache
              StyleCache sc = user.getStyleCache();
              // Each style is cached under both its bare name and "OWNER:NAME", so references from
              // this user and from other users' styles both resolve.
              sc.put(mName.toUpperCase(), si);
              sc.put(userName.toUpperCase() + ":" + mName.toUpperCase(), si);
  
              //resolve the others if possible
              si.resolveStyles(sc, null);

              ImageIcon icon = createImageIcon(si, 80, 32);

              //add the style to the UserStyle
              user.addStyle(mName, si, icon);

              log.finest("done.");
            }
            else {
              log.finest("failed.");
            }
          }
          else {
            log.finest("Creating Truetype font "+mName+" ......");
            //font case
            TruetypeFont ttf = new TruetypeFont();
            ttf.setName(mName);
            ttf.setDescription(mDescription);
            ttf.setFontData(mImageData);

            Font font = null;

            try {
              // A TTF row without image data makes ByteArrayInputStream throw; the DataException
              // is caught by the outer catch, so the method returns false.
              ByteArrayInputStream bais = new ByteArrayInputStream(mImageData);
              font = Font.createFont(Font.TRUETYPE_FONT, bais);
              ttf.setFont(font);

              user.addTTFont(mName, ttf);

              log.finest("done.");
            }
            catch(Exception e) {
              e.printStackTrace(System.err);
              throw new DataException(e.getCause());
            }
          }
          
        }

        if(type==null)
          user.setStyleLoadStatus(UserStyles.LOAD_STATUS_LOADED);
        else
          user.setStyleLoadStatus(type, UserStyles.LOAD_STATUS_LOADED);
          

        log.info("End of user styles loading.");
      }
      catch(Exception ex) {
        log.severe("Exception in loadStyles: "+ex.getMessage());
        return false;
      }
      finally {
        //close all resources
        if (rs != null) {
          try {
            rs.close ();
          } catch (Exception ignore) {}
          }

        if (st != null) {
          try {
            st.close ();
          } catch (Exception ignore) {}
          }

        if (conn != null) {
          try {
            conn.close ();
          } catch (Exception ignore) {}
          }
      }

      return true;
    }

    /**
     * Creates an image icon for a style.
     * @param sty the style to draw.
     * @param width the icon width.
     * @param height the icon height.
     * @return the image icon for the style.
     */
    public static ImageIcon createImageIcon(Style sty, int width, int height) {

      //null style
      if(sty == null) return null;

      StyleModel model = sty.getModel();

      //advanced styles get a taller icon
      if(model.getType() == 9)
        height = height*4;

      Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

      java.awt.Graphics2D g2 = (java.awt.Graphics2D)
          img.getGraphics();

      // square is the shorter side, so markers are drawn square: 80x32 gives a 28x28 marker inside
      // a 2-pixel margin.
      int square = (width<height)?width:height;

      //clear the canvas
      g2.setColor(java.awt.Color.white);
      g2.fillRect(0, 0, width, height);

      //prepare the rectangle
      Rectangle2D.Double rect = new Rectangle2D.Double();

      try {
        if(model.getType() == 5) {
          //a text style
          StyleText stytxt = (StyleText) sty;
          // The multiline alignment hint is saved so the temporary left alignment used for 16x16
          // icons can be restored on the shared model.
          Object align = ((TextStyleModel)stytxt.getModel()).getLabelingHint(
              LabelingHints.KEY_MULTILINE_TEXT_ALIGN);

          if(width==16 && height==16)
            ((TextStyleModel)stytxt.getModel()).setLabelingHint(
                LabelingHints.KEY_MULTILINE_TEXT_ALIGN,
                LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT);

          // Text is drawn with its baseline at three quarters of the height, 24 pixels for a
          // 32-pixel icon.
          stytxt.drawString(g2, 0f, height*0.75f, 0d, "Hello World!", stytxt.convertToPixelSize(null));

          ((TextStyleModel)stytxt.getModel()).setLabelingHint(
              LabelingHints.KEY_MULTILINE_TEXT_ALIGN, align);
        } else if (model.getType() == 2) {
          //single marker
          double sq = square - 4;
          rect.setRect(2, 2, sq, sq);
          sty.apply(null, g2, rect, sty.convertToPixelSize(null));
        } else if (model.getType() == 9){
          //advanced
          rect.setRect(2, 2, width - 4, height - 4);
          sty.apply(null, g2, rect, sty.convertToPixelSize(null));
        } else if (model.getType() == 3) {
          //line
          rect.setRect(0, 0, width, height);
          sty.apply(null, g2, rect, sty.convertToPixelSize(null));
        } else {
          //area fill
          rect.setRect(2, 2, width - 4, height - 4);

          sty.apply(null, g2, rect, sty.convertToPixelSize(null));
        }
      }
      catch(Exception e) {
        //do nothing
      }

      g2.dispose();

      return new ImageIcon(img);
    }

    private void addStyleToUser(String userName, String styleName, Style sty) {
      UserStyles usersty = getUserStyles(userName);
      if(usersty == null) {
        usersty = createUserStyles(userName.toUpperCase());
      }
      ImageIcon icon = createImageIcon(sty, 80, 32);
      usersty.addStyle(styleName, sty, icon);
    }

    /**
     * Adds a style to a user. The style will be empty until it is edited and saved.
     * @param userName the user name.
     * @param styleName the style name.
     * @param type the style type.
     * @return <b>true</b> if the style is successfully added, <b>false</b> otherwise.
     */
    public boolean addStyle(String userName, String styleName, String type) {
      if(userName == null || styleName == null) return false;

      UserStyles user = (UserStyles) this.userStyles.get(userName.toUpperCase());
      if(user == null) {
        user = createUserStyles(userName.toUpperCase());
      }
      user.addStyleName(styleName, type);
      return true;
    }

    /**
     * Adds a font to a user.
     * @param userName the user name.
     * @param styleName the style name.
     * @param ttf The font to be added
     * @return <b>true</b> if the style is successfully added, <b>false</b> otherwise.
     */
    public boolean addTTFont(String userName, String styleName, TruetypeFont ttf) {
      if(userName == null || styleName == null) return false;

      UserStyles user = (UserStyles) this.userStyles.get(userName.toUpperCase());
      if(user == null) {
        user = createUserStyles(userName.toUpperCase());
      }
      user.addTTFont(styleName, ttf);
      return true;
    }

    /**
     * Adds a style to the style manager.
     */
    public boolean addStyle(String userName, String styleName, Style si) {
      if(userName == null || styleName == null || si == null) return false;

      UserStyles user = (UserStyles) this.userStyles.get(userName.toUpperCase());
      if(user == null) {
        user = createUserStyles(userName.toUpperCase());
      }

      // Dependencies are recorded before the icon is drawn; unlike the loading path, the style is
      // not put into the style cache here.
      updateStyleDependencies(userName, styleName, si);

      ImageIcon icon = null;

      //create an image buffer for the icon
      icon = createImageIcon(si, 80, 32);

      //add the style to the UserStyle
      user.addStyle(styleName, si, icon);

      return true;
    }

    /**
     * Adds a style to the style manager.
     */
    public boolean addStyle(String userName, String styleName, String styleType,
        String xmlDefinition, byte[] image) {
      if(userName == null || styleName == null || styleType == null ||
          xmlDefinition == null) return false;

      //get style type
      int mType = 0; //NULL

      // An unknown type leaves the code at 0 and is still passed to StyleFactory; a null style
      // result returns false.
      if(styleType.equalsIgnoreCase("AREA"))
        mType = 4;
      else if(styleType.equalsIgnoreCase("COLOR"))
        mType = 1;
      else if(styleType.equalsIgnoreCase("LINE"))
        mType = 3;
      else if(styleType.equalsIgnoreCase("MARKER"))
        mType = 2;
      else if(styleType.equalsIgnoreCase("TEXT"))
        mType = 5;
      else if(styleType.equalsIgnoreCase("ADVANCED"))
        mType = 9;

      Style si = StyleFactory.createStyleObject(mType, xmlDefinition, image);
      if(si == null) return false;

      UserStyles user = (UserStyles) this.userStyles.get(userName.toUpperCase());
      if(user == null) {
        user = createUserStyles(userName.toUpperCase());
      }

      //put the style into the user style cache
      StyleCache sc = user.getStyleCache();

      // Only the bare upper-cased name is cached here, not the "OWNER:NAME" key written when
      // loading.
      sc.put(styleName.toUpperCase(), si);

      //update style dependencies
      updateStyleDependencies(userName, styleName, si);

      //resolve the others if possible
      if(si instanceof StyleArea || si instanceof AdvancedStyle)
        si.resolveStyles(sc, null);

      ImageIcon icon = null;

      //create an image buffer for the icon
      icon = createImageIcon(si, 80, 32);

      //add the style to the UserStyle
      user.addStyle(styleName, si, icon);

      return true;
    }

    /**
     * Updates a style and its image icon.
     * @param user the name of the user who owns the style.
     * @param styleName the name of the style.
     * @param newStyle the new style's render style.
     * @return <b>true</b> if the style is successfully updated, <b>false</b> otherwise.
     */
    public boolean updateStyle(String user, String styleName, Style newStyle) {
      if(user == null || styleName == null || newStyle == null) return false;

      UserStyles usersty = getUserStyles(user);
      if(usersty == null) return false;

      ImageIcon icon = createImageIcon(newStyle, 80, 32);

      // Dependencies are updated only when the UserStyles accepted the change.
      if(usersty.updateStyle(styleName, newStyle, icon) == false) return false;
      updateStyleDependencies(user, styleName, newStyle);

      String style = user+":"+ styleName;

      return true;
    }

    public boolean updateStyleIcon(String user, String styleName, Style si)
    {
        if (user == null || styleName == null || si == null) 
          return false;

        UserStyles usersty = getUserStyles(user);
        if (usersty == null)
          return false;
        ImageIcon icon = createImageIcon(si, 80, 32);
        // Unlike updateStyle, the result of updateStyle is ignored and no dependencies are
        // touched.
        usersty.updateStyle(styleName, si, icon);
        return true;
    }

    public void deleteUserStyle(String user, String styleName) {
      if(user == null || styleName == null) return;

      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return;

      //delete the style
      usersty.deleteStyle(styleName);

      //remove the dependeices
      String stylename = user.toUpperCase() + ":" + styleName.toUpperCase();
      // Only the dependencies this style has on others are removed; entries naming it as a base
      // are kept.
      this.styleDependencies.removeAllDependenciesForTargetStyle(stylename);
    }

    /**
     * Add the style "on-edit" to all users styles in style cache, such that all styles under current UserStyles
     * as well as styles which refer to it (conservatively) will be re-composed by resolveStyle
     */
    public boolean styleOnEdit(String user, String styleName, Style style) {
      if(user == null || styleName == null || style == null) return false;

      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return false;

      StyleCache dbcache = usersty.getStyleCache();
      if(dbcache == null) return false;

      //add "on-edit" to the style cache of current UserStyles
      if(usersty.addToStyleEditedList(styleName, style) == false) return false;

      //add "on-edit" to the cache of other UserStyles
      Enumeration e = this.userStyles.elements();
      UserStyles usty = null;

      // it is guaranteed that usersty is in the e, however,
      // to make the code clear, I check the name of UserStyles
      while(e.hasMoreElements()) {
        usty = (UserStyles) e.nextElement();
        if(usty.getUserName().equalsIgnoreCase(user)==false)
          usty.addToStyleEditedList(user+":"+styleName, style);
      }

      //now all styles in the cache associated with style has been resolved.
      return materializeStyles(user, styleName, style);
    }


    /**
     * Re-compose a style by resolving all styles refer to it
     */
    public boolean materializeStyles(String user, String styleName, Style style) {
      if(user == null || styleName == null || style == null) return false;

      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return false;

      StyleCache dbcache = usersty.getStyleCache();
      if(dbcache == null) return false;

      // Below two things need to be done
      // 1. Resolve styles referred by current modified style
      // 2. Resolve styles refers to current modified style

      // No.1 is done by resolveStyle method defined in each Style classes.

      // Now let's look at No.2.
      String name = user + ":" + styleName;
      Vector styDepend = this.styleDependencies.getBaseStyleDependencies(name.toUpperCase());

      if(styDepend != null) {
          // These styles in stydepend refer to the modified style style (current style).
          // resolve below composer BaseStyle
        for(int i=0; i<styDepend.size(); i++) {
          StyleDependency stydp = (StyleDependency) styDepend.get(i);

          String targetName = stydp.getTargetStyle();
          int idx = targetName.indexOf(':');
          String owner = targetName.substring(0, idx);
          String sname = targetName.substring(idx+1, targetName.length());

          // Targets owned by the same user are looked up by bare name, others by the full
          // qualified name, matching the two kinds of cache keys.
          if (owner.equalsIgnoreCase(user)) {

            Style sty = dbcache.get(sname);
            if(sty != null) {
              sty.resolveStyles(dbcache, null);
          }
          } else {

            Style sty = dbcache.get(targetName);
            if(sty != null) {
              sty.resolveStyles(dbcache, null);
            }

          }
        }
      }

      // for Markder and area styles, remove its existing sub-style before re-compose
      // also remove all entries that refer it in the dependency table, such that they can be resolved

      StyleModel model = style.getModel();

      // 9 = advanced, 4 = area
      if(model.getType()==9 || model.getType()==4) {
        // Bucket render styles are cleared so resolveStyles below fetches fresh copies from the
        // cache rather than keeping the stale ones.
        if(style instanceof VariableMarkerStyle) {
          ((VariableMarkerStyle) style).setBaseMarkerStyle(null);

          VariableMarkerStyleModel bean = (VariableMarkerStyleModel)model;
          BucketSeries buckets = bean.getBucketSeries();

          // delete all styles refer by the buckets here
          for( int i=0 ; i<buckets.size() ; i++ ) {
            Bucket sb = buckets.getBucket(i);
            sb.setRenderStyle(null);
            sb.setRenderStyleName(null);
          }
        }
        else if (style instanceof VariablePieChartStyle) {
          VariablePieChartStyleModel bean = (VariablePieChartStyleModel)model;
          BucketSeries buckets = bean.getBucketSeries();

        // delete all styles refer by the buckets here
          for( int i=0 ; i<buckets.size() ; i++ ) {
            Bucket sb = buckets.getBucket(i);
            sb.setRenderStyle(null);
            sb.setRenderStyleName(null);
          }
        }

        // resolve its sub style
        style.resolveStyles(dbcache, null);

        // update dependency list for this style
        updateStyleDependencies(user, styleName, style);
      }

          return true;
    }

    public boolean updateStyleDependencies(String userName,
                                           String styleName,
                                           Style si) {
      if(userName == null || styleName == null || si == null) return false;

      // The order of checks matters when a class fits more than one branch: only the first
      // matching branch records dependencies.
      if(si instanceof VariableMarkerStyle) {
        VariableMarkerStyle vms = (VariableMarkerStyle) si;
        updateVariableMarkerDependencies(userName, styleName, vms);
      }
      else if(si instanceof BucketStyle) {
        BucketStyle bs = (BucketStyle) si;
        updateBucketStyleDependencies(userName, styleName, bs);
      }
      else if(si instanceof StyleArea) {
        StyleArea as = (StyleArea) si;
        updateStyleAreaDependencies(userName, styleName, as);
      }
      else if (si instanceof DotDensityStyle) {
        DotDensityStyle dd = (DotDensityStyle) si;
        updateDotDensityStyleDependencies(userName, styleName, dd);
      }

      return true;
    }



    /**
     * Updates the dependencies of a BucketStyle to the style manager's
     * dipendency manager.
     * @param styleName the name of the style.
     * @param bs the BucketStyle to be updated.
     * @return <b>true</b> if the dependencies of the BucketStyle is updated, <b>false</b> otherwise.
     */
    private boolean updateBucketStyleDependencies(String userName, String styleName,
                                                 BucketStyle bs) {

      if(userName == null || styleName == null || bs == null) return false;

      String name = null;
      String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();


      //first remove the all the styles that this style depends on
      this.styleDependencies.removeAllDependenciesForTargetStyle(stylename);

      if(bs.getNumBuckets() == 0) return false;

      BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();

      //create the dependencies of this BucketStyle on RenderStyles
      for(int i=0; i<bs.getNumBuckets(); i++) {

        name = bktseries.getBucket(i).getRenderStyleName();
        if(name!= null) {
          // A name with no colon, or starting with one, gets this user as owner; the prefix keeps
          // the given case while the target is upper-cased.
          if(name.indexOf(':')<=0)
            name = userName + ":" + name;
          //create a dependency
          this.styleDependencies.addDependency(name, stylename, i);
        }

        name = bktseries.getBucket(i).getLabelStyleName();
        if(name!= null) {
          if(name.indexOf(':')<=0)
            name = userName + ":" + name;
          //create a dependency
          this.styleDependencies.addDependency(name, stylename, -1);
        }
      }

      String defaultStyleName = bs.getDefaultStyleName();
      if(defaultStyleName!= null) {
        if(defaultStyleName.indexOf(':')<=0)
          defaultStyleName = userName + ":" + defaultStyleName;

        this.styleDependencies.addDependency(defaultStyleName, stylename, -1);
      }
      return true;
    }

    /**
     * Updates the dependencies of a VariableMarkerStyle to the style manager's
     * dipendency manager.
     * @param styleName the name of the style.
     * @param vms the VariableMarkerStyle to be updated.
     * @return <b>true</b> if the dependencies of the VariableMarkerStyle is updated, <b>false</b> otherwise.
     */
    private boolean updateVariableMarkerDependencies(String userName, String styleName,
                                                    VariableMarkerStyle vms) {

      if(userName == null || styleName == null || vms == null) return false;

      String basemarker = null;
      String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();


      //first remove the all the styles that this style depends on
      this.styleDependencies.removeAllDependenciesForTargetStyle(stylename);


      //create dependency with the base marker style
      basemarker = vms.getBaseMarkerName();

      // Without a base marker, old dependencies are already gone and false is returned.
      if(basemarker == null) return false;

      if(basemarker.indexOf(':')<=0)
        basemarker = userName + ":" + basemarker;

      this.styleDependencies.addDependency(basemarker, stylename, -1);

      return true;
    }


    /**
     * Updates the dependencies of a StyleArea to the style manager's
     * dipendency manager.
     * @param styleName the name of the style.
     * @param sa the StyleArea to be updated.
     * @return <b>true</b> if the dependencies of the StyleArea is updated, <b>false</b> otherwise.
     */
    private boolean updateStyleAreaDependencies(String userName, String styleName,
                                                StyleArea sa) {
      if(userName == null || styleName == null || sa == null) return false;

      String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();

      //first remove the all the styles that this style depends on
      this.styleDependencies.removeAllDependenciesForTargetStyle(stylename);

      //create dependencies with its components
      String lineStyleName = ((AreaStyleModel)sa.getModel()).getBorderStyleName();

      if(lineStyleName != null) {
        if(lineStyleName.indexOf(':')<=0)
          lineStyleName = userName + ":" + lineStyleName;

        this.styleDependencies.addDependency(lineStyleName, stylename, -1);
      }

      return true;

    }

    private boolean updateDotDensityStyleDependencies(
        String userName, String styleName, DotDensityStyle dd) {
      if(userName == null || styleName == null || dd == null) return false;

      String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();
      //first remove the all the styles that this style depends on
      this.styleDependencies.removeAllDependenciesForTargetStyle(stylename);

      String markerStyleName = ((DotDensityStyleModel)dd.getModel()).getMarkerStyleName();
      if(markerStyleName != null) {
        if (markerStyleName.indexOf(':')<=0)
          markerStyleName = userName + ":" + markerStyleName;

        this.styleDependencies.addDependency(markerStyleName, stylename, -1);
      }
      return true;
    }

    public boolean addToUserStyleEditedList(String user, String styleName,
                                            Style style) {
      if(user == null || styleName == null || style == null) return false;

      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return false;

      if(usersty.addToStyleEditedList(styleName, style) == false) return false;
      return true;
    }

    public boolean removeFromUserStyleEditedList(String user, String styleName) {
      if(user == null || styleName == null) return false;

      UserStyles usersty = (UserStyles) this.userStyles.get(user.toUpperCase());
      if(usersty == null) return false;

      if(usersty.removeFromStyleEditedList(styleName) == false) return false;
      return true;
    }

    public boolean removeFromAllUsersStyleEditedList(String baseUser, String styleName) {
      if(baseUser == null || styleName == null) return false;

      //remove "on-edit" to the cache of other UserStyles
      UserStyles baseusersty = (UserStyles) this.userStyles.get(baseUser.toUpperCase());
      if(baseusersty == null) return false;

      Enumeration e = this.userStyles.elements();
      UserStyles usty = null;

      while(e.hasMoreElements()) {
        usty = (UserStyles) e.nextElement();
        // The base user's own list holds the bare name while other users hold the qualified one,
        // mirroring styleOnEdit.
        if(usty.getUserName().equalsIgnoreCase(baseUser) == false)
          usty.removeFromStyleEditedList(baseUser+":"+styleName);
        else usty.removeFromStyleEditedList(styleName);
      }

      //now all styles in the cache associated with style has been resolved.
      Style style = baseusersty.getStyle(styleName);
      // The style is fetched after the edited entries are cleared, so materialization uses the
      // stored version rather than the edited copy.
      if (style == null) return false;

      return materializeStyles(baseUser, styleName, style);
    }
}
