/*
 * Wizard page that wraps a single MCTilesInfoPanel and, on validation, checks the tile storage
 * directory and the tile dimensions that panel reports. The constructor lays the inner panel out
 * to fill this page. wizardValidatePage then reads the storage directory, width and height in that
 * order. On the first failure it shows a warning dialog and cancels the event, so at most one
 * message appears per attempt. getTilesInfoPanel hands out the same inner panel instance so
 * callers can read the entered values.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCTilesInfoPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MCPanelFour extends JPanel implements WizardValidateListener
{

    /**
     * Created once with this page and never replaced, so the panel laid out in jbInit, the one
     * validated and the one returned by getTilesInfoPanel are the same object.
     */
    private MCTilesInfoPanel tilesPanel = new MCTilesInfoPanel();


 //---- constructor
  public MCPanelFour()
  {
    try
    {
        // Any exception from building the layout is printed and swallowed, so construction still
        // completes.
        jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(438, 167));
    // Grid cell 0,0 with weights 1.0 and BOTH fill makes the inner panel take all free space,
    // leaving a 5 pixel margin on each side.
    this.add(this.tilesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                                                     GridBagConstraints.CENTER, 
                                                     GridBagConstraints.BOTH, 
                                                     new Insets(5, 5, 5, 5), 
                                                     0, 0));
  }
  

    /**
     * Rejects the page by casting the event to Cancelable and cancelling it; the return after each
     * cancel keeps later checks from running or showing a second dialog.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        // Verify storage location
        
        String storageLoc = tilesPanel.getTileStorage();
        // Whitespace-only input fails the same way as null, because the value is trimmed before
        // its length is tested.
        if(storageLoc==null || storageLoc.trim().length()<1) {
            JOptionPane.showMessageDialog(this,  "Undefined tile storage directory.",
                MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;            
        }

        // verify tile width
        
        int tileWidth = tilesPanel.getTileWidth();
        // Zero and negative widths are rejected, so 1 is the smallest accepted width; the height
        // check below uses the same rule.
        if(tileWidth <1) {
            JOptionPane.showMessageDialog(this,  "Tile width must be positive.",
                MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
            
        }
                
        // verify tile height
        
        int tileHeig = tilesPanel.getTileHeight();
        if(tileHeig <1) {
            JOptionPane.showMessageDialog(this,  "Tile height must be positive.",
                MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
            
        }          
    }    

    public MCTilesInfoPanel getTilesInfoPanel()
    {
        return tilesPanel;
    }
}
