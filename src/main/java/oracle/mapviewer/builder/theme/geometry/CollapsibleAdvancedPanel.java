/*
 * A TitledPane whose title is an Advanced button that expands and collapses the pane. It starts
 * collapsed, showing an empty filler label. Each click swaps the content between the filler and
 * the panel given to setContentPane, and switches the button icon to match.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.resource.icon.Icons;

public class CollapsibleAdvancedPanel
    extends TitledPane
{
    private JPanel contentPanel = null;
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * The icons are static, so all instances share the same two images.
     */
    private static ImageIcon upIcon = Icons.getIcon("up16.png");
    private static ImageIcon downIcon = Icons.getIcon("down16.png");
    private JButton jButton_advanced = new JButton("Advanced", downIcon);
    private JLabel jLabel_filler = new JLabel("");
    /**
     * True while the filler is shown; this is the starting state.
     */
    boolean collapsed = true;

    public CollapsibleAdvancedPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        this.setSize(new Dimension(459, 141));
        jButton_advanced.setToolTipText("expand or collapse advanced properties panel");
        jButton_advanced.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButton_advanced_actionPerformed(e);
            }
        });
        setTitle(jButton_advanced);
        setContent(jLabel_filler);
    }

    /**
     * Only stores the panel; it is shown on the next click that expands the pane.
     */
    public void setContentPane(JPanel panel)
    {
        contentPanel = panel;
    }

    public JPanel getContentPane()
    {
        return contentPanel;
    }

    private void jButton_advanced_actionPerformed(ActionEvent e)
    {
        // With no content panel set, a click leaves the collapsed flag set and shows the
        // filler, so the icon and flag stay in step.
        if (collapsed && contentPanel != null)
        {
            jButton_advanced.setIcon(upIcon);
            setContent(contentPanel);
        }
        else
        {
            jButton_advanced.setIcon(downIcon);
            setContent(jLabel_filler);
        }
        // The content has just been swapped, so revalidate makes the layout update to the new
        // content.
        revalidate();
        // With a panel set, collapsed true becomes false after expanding; collapsed false always
        // becomes true after collapsing.
        collapsed = !(collapsed && contentPanel != null);
    }
}
