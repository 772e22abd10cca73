/*
 * Callback invoked to close tabs, with a flag asking to close all items.
 */
package oracle.mapviewer.builder.control;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * close tab listener
 */
public interface CloseListener extends EventListener {
    public void closeOperation(MouseEvent e, boolean closeAllItems);
}
