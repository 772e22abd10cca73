/*
 * Loads one theme's data on its own thread: run calls prepareData for the query window, then
 * postPreparation. Failures go to the VisContext, and the decorator is marked prepared in every
 * case.
 */
package oracle.sdovis;

import java.awt.geom.Rectangle2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/** Loads a theme's data within its own thread.
  */
public class LoadThemeData extends Thread
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
	Theme mTheme = null;
	Rectangle2D mQueryWin = null;
	VisContext vc = null;
	long reqTimeout = 0;
	Exception exception = null;
	
	public LoadThemeData(Theme mt, Rectangle2D mqw, VisContext vc)
	{
		mTheme = mt;
		mQueryWin = mqw;
		this.vc = vc;
		if((mt instanceof WMSMapTheme) ||
          (mt instanceof MapCacheTheme)) {
			// Only WMS and map cache themes read a request timeout; all others keep 0.
			reqTimeout = mt.getDecorator().getRequestTimeout();
		}
		else
			reqTimeout = 0;
	}

	public void run()
	{
    log.finer("LoadThemeData running thread: " + Thread.currentThread().getName());
		try{
			mTheme.prepareData(mQueryWin, vc);
			mTheme.postPreparation(vc);
		}catch(OutOfMemoryError om){
      // Running out of memory is reported to the context as a DataException that carries the error
      // message.
      log.severe("Out of memory error while preparing " + mTheme.getName() + " : " + om.getMessage());
			if(vc!=null)
				vc.setDataException(new DataException(om.getMessage()));
			return;
		}catch(DataException de){
      // User aborts are logged at FINEST only and are neither stored nor passed to the context.
      if(de.isAbortedByUser()){
        log.log(Level.FINEST, "Theme " + mTheme.getName() + " is aborted per user's request.", de);
			}else{	
        exception = de;
				if(vc!=null)
					vc.setDataException(de);
        log.log(Level.SEVERE, "Exception fetching data for theme " + mTheme.getName() + ".", de);
			}
			return;
		}finally{
			try{
				// This runs after success, after both caught errors and after any unchecked
				// exception. Errors here are ignored, and clearing the fields drops the thread's
				// references to the theme and the context.
				mTheme.getDecorator().setPrepared(true);
			}catch(Exception npe){};
			mTheme = null;
			vc = null;
		}
	}
}
