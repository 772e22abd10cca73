package oracle.mapviewer.builder.style.marker;

import java.util.EventListener;

/**
 * Listener interface to be implemented by classes that want to be notified
 * when an image has been loaded.
 */
public interface ImageLoadListener extends EventListener {
	/**
	 * Called once an image load finishes; the event carries the details of the loaded image.
	 */
	public void imageLoaded(ImageLoadEvent loadEvent);
}
