/*
 * Stacks the given editor above an action panel built for that same editor, with the editor taking
 * most of the vertical space.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class MainEditorPanel 
    extends JPanel
{
    private EditorPanel editPane = new EditorPanel();
    private ActionPanel actionPane = new ActionPanel(null);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public MainEditorPanel(EditorPanel editor) 
    {
	editPane = editor;
	actionPane = new ActionPanel(editor);
	try {
	    jbInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception 
    {
	this.setLayout(gridBagLayout1);
	this.setSize(new Dimension(480, 407));
	this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	editPane.setMinimumSize(new Dimension(200, 200));

	// Vertical weights of 0.8 and 0.2 split extra height four to one between the editor in row 0
	// and this panel in row 1, which stretches only horizontally.
	this.add(actionPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.2
						    , GridBagConstraints.SOUTH
						    , GridBagConstraints.HORIZONTAL, 
						    new Insets(0, 0, 2, 1), 5, 5));
	this.add(editPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.8, 
						  GridBagConstraints.NORTHWEST
						  , GridBagConstraints.BOTH, 
						  new Insets(0, 0, 0, 1), 0, 0));
    }
}
