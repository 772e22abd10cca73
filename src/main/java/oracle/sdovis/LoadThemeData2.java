/*
 * Performs the same loading as LoadThemeData as a Runnable: prepareData, then postPreparation,
 * with the same error reporting and the same finally block. For tile requests on vector themes,
 * the constructor also chooses the theme's window buffer by whether it renders labels. It writes
 * that choice into the theme's windowBuffer and replaces the given query window with the context's
 * extended window for that buffer.
 */
package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.theme.VectorThemeDefinition;

public class LoadThemeData2 implements Runnable {
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
	Theme mTheme = null;
	Rectangle2D mQueryWin = null;
	VisContext vc = null;
	long reqTimeout = 0;
	Exception exception = null;
	
	public LoadThemeData2(Theme mTheme, Rectangle2D mQueryWin, VisContext vc)
	{
		this.mTheme = mTheme;
		this.mQueryWin = mQueryWin;
		this.vc = vc;
        
        // This branch writes windowBuffer on the shared Theme object, and the query window passed
        // in is discarded.
        if(vc.isTileRequest() && mTheme.getDefinition() instanceof VectorThemeDefinition) {
            // label themes get a different query window buffer than other vector themes
            boolean isTextTheme = isLabelTheme(mTheme, vc);
            if(isTextTheme) {
                mTheme.windowBuffer = VisContext.BUFFER_LABEL_THEME;
            } else {
                mTheme.windowBuffer = VisContext.BUFFER_VECTOR_THEME;
            }
            this.mQueryWin = vc.getExtendedQueryWindow(mTheme.windowBuffer); 
        }
        
		if((mTheme instanceof WMSMapTheme) ||
          (mTheme instanceof MapCacheTheme)) {
			// Only WMS and map cache themes read a request timeout; all others keep 0.
			reqTimeout = mTheme.getDecorator().getRequestTimeout();
		}
		else
			reqTimeout = 0;
	}

	public void run()
	{
      log.finer("LoadThemeData2 running thread: " + Thread.currentThread().getName());
		try{
			mTheme.prepareData(mQueryWin, vc);
			mTheme.postPreparation(vc);
		}catch(OutOfMemoryError e){
      // Running out of memory is reported to the context as a DataException that carries the error
      // message.
      log.severe("Out of memory error while preparing " + mTheme.getName() + " : " + e.getMessage());
			if(vc!=null)
				vc.setDataException(new DataException(e.getMessage()));
			return;
		}catch(DataException e){
      // User aborts are logged at FINEST only and are neither stored nor passed to the context.
      if(e.isAbortedByUser()){
        log.log(Level.FINEST, "Theme " + mTheme.getName() + " is aborted per user's request.", e);
			}else{	
        exception = e;
				if(vc!=null)
					vc.setDataException(e);
        log.log(Level.SEVERE, "Exception fetching data for theme " + mTheme.getName() + ".", e);
			}
			return;
		}finally{
			try{
				// The decorator is marked prepared on every path, and errors in doing so are
				// ignored.
				mTheme.getDecorator().setPrepared(true);
			}catch(Exception e){					
			};
			mTheme = null;
			vc = null;
		}
	}

    private boolean isLabelTheme(Theme theme, VisContext vc) {
        // Returns true at the first match and false when there are no styles. A style of model
        // type 5 matches on its own. Type 2, whether direct or in any bucket of a BucketStyle,
        // matches only when the theme has a text label present.
        String[] styles = theme.getRenderingStyles();
        if(styles == null) return false;

        for(int i=0; i<styles.length; i++){
            // Names are resolved against the theme's data source, and names that do not resolve
            // are skipped.
            Style style = MapMaker.getStyleWithName(styles[i], theme.getDataSourceName(), vc);
            if(style != null){
                if(style.getModel().getType() == 5){
                    return true;
                }else if (theme.isTextLabelPresent()){
                    if(style.getModel().getType() == 2){
                        return true;
                    }else if(style instanceof BucketStyle){
                        BucketStyle bStyle = (BucketStyle)style;
                        for(int j=0; j<bStyle.getNumBuckets(); j++){
                            Bucket b = bStyle.getBucket(j);
                            Style rStyle = (Style)b.getRenderStyle();
                            // A bucket without a render style object falls back to a lookup by its
                            // render style name; a bucket still unresolved is skipped.
                            if(rStyle == null){
                                rStyle = MapMaker.getStyleWithName(b.getRenderStyleName(), theme.getDataSourceName(), vc);                                
                            }
                            if(rStyle != null){
                                if(rStyle.getModel().getType() == 2){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
         return false;
    }
}
