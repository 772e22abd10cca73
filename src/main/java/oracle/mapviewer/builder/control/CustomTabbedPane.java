package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.plaf.TabbedPaneUI;

/**
 * Tabbed pane with a close icon per tab and a tooltip list kept parallel to the tabs: index i in
 * toolTips belongs to tab i.
 */
public class CustomTabbedPane extends JTabbedPane {
    private int overTabIndex = -1;
    private boolean closeAllItems=false;
    private CloseTabPaneUI paneUI;
    private Vector toolTips = new Vector();

    /**
     * create a closeable Tabbed Pane with defult tabLayoutPolicy,
     * SCROLL_TAB_LAYOUT
     */
    public CustomTabbedPane() {
        // The overrides below ignore later calls, so the superclass methods are called here to set
        // the scroll policy and custom UI once.
        super.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        this.paneUI = new CustomTabPaneUI();
        super.setUI(this.paneUI);
    }

    /**
     * get current pane UI
     * @return paneUI
     */
    public CloseTabPaneUI getPaneUI() {
        return this.paneUI;
    }

    /**
     * get the index of the tab over which the cursor is
     * currently positioned
     */
    public int getOverTabIndex() {
        return this.overTabIndex;
    }

    /**
     * tests whether a close tab is enabled or not
     */
    public boolean isCloseEnabled() {
        return this.paneUI.isCloseEnabled();
    }

    /**
     * set tab layout policy
     */
    public void setTabLayoutPolicy(int tabLayoutPolicy) {
        // nothing to do
    }

    /**
     * set tab placement
     */
    public void setTabPlacement(int tabPlacement) {
        // nothing to do
    }

    /**
     * set pane UI
     */
    public void setUI(TabbedPaneUI ui) {
        // nothing to do
    }

    /**
     * enable or diable close icon
     */
    public void setCloseIcon(boolean b) {
        this.paneUI.setCloseIcon(b);
    }

    /**
     * close listeners related methods
     */
    public synchronized void addCloseListener(CloseListener l) {
        listenerList.add(CloseListener.class, l);
    }

    public synchronized void removeCloseListener(CloseListener l) {
        listenerList.remove(CloseListener.class, l);
    }

    /**
     * Records the tab index before notifying, so listeners can read it through getOverTabIndex.
     */
    public void fireCloseTabEvent(MouseEvent e, int overTabIndex) {
        this.overTabIndex = overTabIndex;
        EventListener[] closeListeners = getListeners(CloseListener.class);
        for (int i = 0; i < closeListeners.length; i++) {
            ((CloseListener)closeListeners[i]).closeOperation(e, closeAllItems);
        }
    }

    public boolean getCloseAllItems() {
        return closeAllItems;
    }
    
    public void setCloseAllItems(boolean flag) {
        this.closeAllItems = flag;
    }

    /**
     * get all tab tooltips
     * @return Vector
     */
    public Vector getToolTips() {
        return toolTips;
    }

    /**
     * Relies on toolTips matching the tab count; tabs added through other addTab or insertTab
     * overloads would throw it out of step.
     */
    public String getToolTipAt(int index) {


        if (index >= 0 && index < this.getTabCount()) {
            return (String)this.toolTips.get(index);
        }
        else

            return null;
    }

    public void addTab(String title, Icon icon, Component component, String tip) {

        // A null tip is stored as an empty string so every tab keeps one entry in the list.
        String toolTip = "";
        if (tip != null)
            toolTip = tip;
        super.addTab(title, icon, component, tip);
        this.toolTips.add(toolTip);
    }
    
    /**
     * remove all tabs and tooltip items
     */
    public void removeAll(){
        super.removeAll();
        this.toolTips.clear();
    }
    
    /**
     * remove the tab and tooltip at the specified index
     * @param index remove tab index
     */
    public void removeTabAt(int index){
        // Out-of-range indexes are ignored instead of throwing, and the tooltip entry is removed
        // with the tab to keep both lists aligned.
        if(index>-1 && index<getTabCount()){
            super.removeTabAt(index);
            this.toolTips.removeElementAt(index);
        }
    }
    
    /**
     * get reference to component with specified title
     * @param title title of tab
     */
    public Component getComponent(String title){
        // Titles are matched ignoring case, and the first match wins when titles repeat.
        if(this.getTabCount()<1 || title==null)
            return null;
        for(int i=0;i<this.getTabCount();i++){
            String titleAt = this.getTitleAt(i);
            if(titleAt!=null && titleAt.equalsIgnoreCase(title))
                return this.getComponentAt(i);
        }
        return null;
        
    }
    
    /**
     * set selected tab to the tab with given tile
     * @param title title of the tab
     * @return true if the tab exists, otherwise return false
     */
    public boolean setSelectedComponent(String title){
        if(this.getTabCount()<1 || title==null)
            return false;
        for(int i=0;i<this.getTabCount();i++){
            String titleAt = this.getTitleAt(i);
            if(titleAt!=null && titleAt.equalsIgnoreCase(title)){
                Component comp = this.getComponentAt(i);
                // Calls the inherited Component overload, not this String overload.
                this.setSelectedComponent(comp);
                return true;
            }
        }
        return false;
    }
    
    /**
     * scroll the tab area to the tab at the given index
     * @param index tab index
     */
    public void scrollToSelectedIndex(int index){
        // Out-of-range indexes are ignored.
        if(index>=0 && index<getTabCount())
            this.paneUI.scrollToSelectedIndex(index);
      else
            return;
    }
}
