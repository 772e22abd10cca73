/*
 * Builds a one-row tool bar with a run button and four toggle tools (zoom in, zoom out, pan,
 * identify), of which at most one is active at a time. The active tool is kept in action as one of
 * the public string constants, which callers read through getCurrentAction; null means no tool is
 * active. The zoom and pan tools start disabled. The run button enables them after asking the
 * DrawPanel to run, when a DrawPanel has been set. The identify button also starts disabled, and
 * nothing in this class enables it.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import oracle.mapviewer.builder.resource.icon.Icons;

public class ToolPanel extends JPanel
{
	private JButton drawButton = new JButton();
	private ImageIcon imageZoomIn = null;
	private ImageIcon imageZoomOut = null;
	private ImageIcon imagePan = null;
	private ImageIcon imageRun = null;
	private ImageIcon imageId = null;
	private JToggleButton zinButton = new JToggleButton();
	private JToggleButton zoutButton = new JToggleButton();
	private JToggleButton panButton = new JToggleButton();
	private JToggleButton idButton = new JToggleButton();
	private JSeparator JSeparator = new JSeparator();
	/**
	 * These strings serve both as the buttons' action commands and as the values held in action,
	 * so compare them with equals.
	 */
	public static final String ZOOMIN   = "zoomin";
	public static final String ZOOMOUT  = "zoomout";
	public static final String PAN      = "pan";
	public static final String IDENTIFY = "identify";
	/**
	 * Name of the active tool, or null when none is active; only the toggle handlers change it.
	 */
	private String action = null;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private DrawPanel drawPane = null;
	private MapRequestPanel mreqPane = null;

	//
	// Constructor, loads the button icons and builds the tool bar
	//
	public ToolPanel()
	{
		imageZoomIn = Icons.getIcon("zoomin.gif");
		imageZoomOut = Icons.getIcon("zoomout.gif");
		imagePan = Icons.getIcon("pan.gif");
		imageRun = Icons.getIcon("mdtrun.gif");
		imageId = Icons.getIcon("identify.gif");
		try
		{
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//
	// User Interface definitions goes here.
	//
	private void jbInit() throws Exception
	{
		this.setLayout( gridBagLayout1 );
		this.setSize( new Dimension(287, 43));
		// A parent layout sizes this bar from the preferred size, not from the size set just
		// above.
		setPreferredSize(new Dimension(260, 40));
		JSeparator.setOrientation(SwingConstants.VERTICAL);
		//
		// Create buttons,
		//   initializes the draw, zoom in, zoom out, and pan button

		this.add(
				JSeparator,
				new GridBagConstraints(
						1, 0, 1, 1, 1.0, 1.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH,
								new Insets(0, 0, 2, 0),
								3, 30));
		this.add(
				idButton,
				new GridBagConstraints(
						5, 0, 1, 1, 0.0,
								0.0, GridBagConstraints.NORTHEAST,
								GridBagConstraints.NONE,
								new Insets(5, 10, 0, 10),
								0, 0));
		// The pan cell has weightx 5.0 and the separator 1.0, so extra width is split 5 to 1
		// between them, which keeps the identify button at the far right. Cells are placed by
		// gridx (draw 0, separator 1, zoom in 2, zoom out 3, pan 4, identify 5), not by the order
		// of the add calls.
		this.add(
				panButton,
				new GridBagConstraints(
						4, 0, 1, 1, 5.0, 5.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(5, 5, 0, 25),
								0, 0));
		this.add(
				zoutButton,
				new GridBagConstraints(
						3, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(5, 5, 0, 0),
								0, 0));
		this.add(
				zinButton,
				new GridBagConstraints(
						2, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(5, 10, 0, 0),
								0, 0));
		this.add(
				drawButton,
				new GridBagConstraints(
						0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(5, 10, 0, 20),
								0, 0));

		zinButton.setToolTipText("Zoom In");
		zinButton.setIcon(imageZoomIn);
		zinButton.setActionCommand(ZOOMIN);
		zinButton.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				zinButton_actionPerformed(e);
			}
		}
		);

		zoutButton.setToolTipText("Zoom Out");
		zoutButton.setIcon(imageZoomOut);
		zoutButton.setActionCommand(ZOOMOUT);
		zoutButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						zoutButton_actionPerformed(e);
					}
				}
				);

		panButton.setToolTipText("Pan");
		panButton.setIcon(imagePan);
		panButton.setActionCommand(PAN);
		panButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						panButton_actionPerformed(e);
					}
				}
				);

		idButton.setToolTipText("Identify a feature");
		idButton.setIcon(imageId);
		idButton.setActionCommand(IDENTIFY);
		idButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						idButton_actionPerformed(e);
					}
				}
				);
		
		drawButton.setToolTipText("Show map request");
		drawButton.setIcon(imageRun);
		drawButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						drawButton_actionPerformed(e);
					}
				}
				);

		//
		// Set the button icons
		drawButton.setIcon(imageRun);
		zinButton.setIcon(imageZoomIn);
		zoutButton.setIcon(imageZoomOut);
		panButton.setIcon(imagePan);
		idButton.setIcon(imageId);

		//
		// Disable the zoom in, zoom out, and pan at the constructor
		setNaviButtonsEnabled(false);
		idButton.setEnabled(false); // disable this button
	}
	
	public String getCurrentAction()
	{
		return action;
	}
	
	public void setDrawPanel( DrawPanel dpane )
	{
		drawPane = dpane;
	}
	
	public void setMapRequestPanel( MapRequestPanel rpane )
	{
		mreqPane = rpane;
	}
	
	public DrawPanel getDrawPanel()
	{
		return drawPane;
	}

	/**
	 * Enables the zoom and pan tools even when no DrawPanel has been set.
	 */
	private void drawButton_actionPerformed(ActionEvent e)
	{
		if( drawPane != null )
		{
			drawPane.run();
		}
		setNaviButtonsEnabled(true);
	}
	
	/**
	 * Each toggle handler works the same way. It first clears every toggle, because the click has
	 * already flipped the clicked button. It then either switches the tool off, when it was
	 * already active, or selects its button and makes it the active tool. For example, with PAN
	 * active, clicking zoom in gives ZOOMIN with only that button selected, and clicking zoom in
	 * again gives null with nothing selected.
	 */
	private void zinButton_actionPerformed(ActionEvent e)
	{
		System.out.println("ZIN button pressed");
		setAllButtons(false);
		// True only when this tool is already active; when no tool is active, the else branch
		// runs.
		if(action != null && (action == null || action.equals(ZOOMIN)))
		{
			action = null;
		}
		else
		{
			zinButton.setSelected(true);
			action = ZOOMIN;
		}
		System.out.println("Current action: " + action);
	}
	
	private void zoutButton_actionPerformed(ActionEvent e)
	{
		setAllButtons(false);
		if(action != null && (action == null || action.equals(ZOOMOUT)))
		{
			action = null;
		}
		else
		{
			action = ZOOMOUT;
			zoutButton.setSelected(true);
		}
	}
	
	private void panButton_actionPerformed(ActionEvent e)
	{
		setAllButtons(false);
		if(action != null && (action == null || action.equals(PAN)))
		{
			action = null;
		}
		else
		{
			panButton.setSelected(true);
			action = PAN;
		}
	}
	
	private void idButton_actionPerformed(ActionEvent e)
	{
		setAllButtons(false);
		if(action != null && (action == null || action.equals(IDENTIFY)))
		{
			action = null;
		}
		else
		{
			action = IDENTIFY;
			idButton.setSelected(true);
		}
	}
	
	private void setAllButtons(boolean status)
	{
		zinButton.setSelected(status);
		zoutButton.setSelected(status);
		panButton.setSelected(status);
		idButton.setSelected(status);
	}
	
	/**
	 * Leaves the identify button alone, since its enabled state is set separately.
	 */
	public void setNaviButtonsEnabled( boolean v )
	{
		zinButton.setEnabled( v );
		zoutButton.setEnabled( v );
		panButton.setEnabled( v );
	}

}
