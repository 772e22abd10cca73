package oracle.mapviewer.builder.style;

import java.util.EventListener;

/**
 * Listener that style editors accept through addStyleChangeListener and
 * deleteStyleChangeListener.
 */
public interface StyleChangeListener extends EventListener
{
}
