/*
 * Provides a titled Swing panel of twelve toggle buttons that pick the current geometry edit
 * operation, keeping that choice in the action field and passing it to the inherited editEvent
 * through setEditOperation. Each button's private handler does nothing on a repeat click. It
 * refuses a switch while editEvent reports an edit in progress, and isEditing then puts the
 * previous button back. Otherwise it records and selects the new operation. A thirteenth button,
 * clearButton, is in the same ButtonGroup but never added to the layout, so selecting it deselects
 * every visible button. setButtonsForSelectedFeature enables only the buttons that fit the
 * selected feature's geometry type, then tries to keep the operation chosen before the call.
 */
package oracle.mapviewer.builder.control.edit;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

import oracle.mapviewer.builder.control.edit.events.GeometryEditEvent;
import oracle.spatial.edit.model.AbstractFeature;
import oracle.spatial.edit.model.geometry.GeometryFeature;
import oracle.spatial.edit.util.JGeometryUtil;
import oracle.spatial.geometry.JGeometry;

public class EditGeometryPanel extends EditSpatialPanel {
	/**
	 * Public aliases of the GeometryEditEvent operation names; the same strings are stored in
	 * action, sent to editEvent and matched, ignoring case, by addActionListener4Button.
	 */
	public static final String ADDPOINT = GeometryEditEvent.ADD_POINT;
	public static final String REMOVEPOINT = GeometryEditEvent.REMOVE_POINT;
	public static final String MOVEPOINT = GeometryEditEvent.MOVE_POINT;
	public static final String ADDLINE = GeometryEditEvent.ADD_LINE;
	public static final String REMOVELINE = GeometryEditEvent.REMOVE_LINE;
	public static final String ADDPOLYGON = GeometryEditEvent.ADD_POLYGON;
	public static final String REMOVEPOLYGON = GeometryEditEvent.REMOVE_POLYGON;
	public static final String ADDVERTEX = GeometryEditEvent.ADD_VERTEX;
	public static final String REMOVEVERTEX = GeometryEditEvent.REMOVE_VERTEX;
	public static final String MOVEVERTEX = GeometryEditEvent.MOVE_VERTEX;
	public static final String ADDVOIDPOLYGON = GeometryEditEvent.ADD_VOID_POLYGON;
	public static final String REMOVEVOIDPOLYGON = GeometryEditEvent.REMOVE_VOID_POLYGON;

	/**
	 * Operation currently selected, one of the constants above, or null when none is; set by the
	 * handlers, cleared by clearToggleButtons and restored by setButtonsForSelectedFeature.
	 */
	private String action = null;
	
	private JToggleButton addPointButton = new JToggleButton();
	private JToggleButton removePointButton = new JToggleButton();
	private JToggleButton movePointButton = new JToggleButton();
	private JToggleButton addLineButton = new JToggleButton();
	private JToggleButton removeLineButton = new JToggleButton();
	private JToggleButton addPolygonButton = new JToggleButton();
	private JToggleButton removePolygonButton = new JToggleButton();
	private JToggleButton addvoidPolygonButton = new JToggleButton();
	private JToggleButton removevoidPolygonButton = new JToggleButton();
	private JToggleButton addVertexButton = new JToggleButton();
	private JToggleButton removeVertexButton = new JToggleButton();
	private JToggleButton moveVertexButton = new JToggleButton();
	/**
	 * Holds all thirteen buttons so at most one is selected at a time; selecting any one deselects
	 * the rest.
	 */
	private ButtonGroup buttons = new ButtonGroup();
	/**
	 * Never placed in the grid, so selecting it is how the panel shows no visible button as
	 * selected.
	 */
	private JToggleButton clearButton = new JToggleButton();

	public EditGeometryPanel() {
		try {
			// An exception from building the components is printed and swallowed, so construction
			// still completes.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the grouping, labels, tooltips, listeners and grid placement; only the constructor
	 * calls it.
	 */
	private void jbInit() {
		setLayout(new GridBagLayout());
		setSize(new Dimension(338, 138));
		setBorder(BorderFactory.createTitledBorder("Geometry"));
		buttons.add(addPointButton);
		buttons.add(removePointButton);
		buttons.add(movePointButton);
		buttons.add(addLineButton);
		buttons.add(removeLineButton);
		buttons.add(addPolygonButton);
		buttons.add(removePolygonButton);
		buttons.add(addvoidPolygonButton);
		buttons.add(removevoidPolygonButton);
		buttons.add(addVertexButton);
		buttons.add(removeVertexButton);
		buttons.add(moveVertexButton);
		// Grouping clearButton with the others is what lets clearToggleButtons and isEditing
		// deselect every visible button by selecting it.
		buttons.add(clearButton);

		addPointButton.setText("Add PT");
		addPointButton.setToolTipText("Add point element");
		// Each listener below only forwards to the matching private handler, where the selection
		// rules live.
		addPointButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addPointButton_actionPerformed(e);
					}
				});
		removePointButton.setText("Rem PT");
		removePointButton.setToolTipText("Remove point element");
		removePointButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						removePointButton_actionPerformed(e);
					}
				});
		movePointButton.setText("Move PT");
		movePointButton.setToolTipText("Move point element");
		movePointButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				movePointButton_actionPerformed(e);
			}
		});
		addLineButton.setText("Add Line");
		addLineButton.setToolTipText("Add line element");
		addLineButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addLineButton_actionPerformed(e);
			}
		});
		removeLineButton.setText("Rem Line");
		removeLineButton.setToolTipText("Remove line element");
		removeLineButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeLineButton_actionPerformed(e);
			}
		});
		addPolygonButton.setText("Add Poly");
		addPolygonButton.setToolTipText("Add polygon element");
		addPolygonButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addPolygonButton_actionPerformed(e);
					}
				});
		removePolygonButton.setText("Rem Poly");
		removePolygonButton.setToolTipText("Remove polygon element");
		removePolygonButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						removePolygonButton_actionPerformed(e);
					}
				});
		addvoidPolygonButton.setText("Add Void");
		addvoidPolygonButton.setToolTipText("Add void polygon to polygon element");
		addvoidPolygonButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addvoidPolygonButton_actionPerformed(e);
					}
				});
		removevoidPolygonButton.setText("Rem Void");
		removevoidPolygonButton
				.setToolTipText("Remove void polygon from polygon element");
		removevoidPolygonButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						removevoidPolygonButton_actionPerformed(e);
					}
				});
		addVertexButton.setText("Add VTX");
		addVertexButton.setToolTipText("Add vertex to line or polygon boundary");
		addVertexButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addVertexButton_actionPerformed(e);
			}
		});
		removeVertexButton.setText("Rem VTX");
		removeVertexButton
				.setToolTipText("Remove vertex from line or polygon boundary");
		removeVertexButton
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						removeVertexButton_actionPerformed(e);
					}
				});
		moveVertexButton.setText("Move VTX");
		moveVertexButton.setToolTipText("Move vertex of line or polygon boundary");
		moveVertexButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveVertexButton_actionPerformed(e);
			}
		});

		// Grid rows: vertex buttons in row 0, point buttons in row 1, line buttons in row 2,
		// polygon and void buttons in row 3; rows 1 to 3 get a 5-pixel top inset, and no cell
		// stretches since every weight is 0.0 and fill is NONE.
		add(addPointButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(removePointButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(movePointButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(addLineButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(removeLineButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(addPolygonButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(removePolygonButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		add(addvoidPolygonButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));
		// Only the polygon row reaches column 3, so it is the widest row.
		add(removevoidPolygonButton, new GridBagConstraints(3, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		// Added last but shown first: gridy 0 puts the vertex buttons above the point row, with no
		// top inset.
		add(addVertexButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		add(removeVertexButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		add(moveVertexButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
	}

	/**
	 * Pattern shared by all twelve handlers: a click on the operation already active changes
	 * nothing, a click during an edit is refused, otherwise the clicked operation becomes current.
	 */
	private void addPointButton_actionPerformed(ActionEvent e) {
		// The ButtonGroup has already selected the clicked button, which is the active one here,
		// so there is nothing to revert.
		if(action != null && action.equals(ADDPOINT))
			return;
		
		// Refused because an edit is in progress; isEditing has already moved the selection back
		// from this button to the previous one.
		if(isEditing(ADDPOINT))
			return;
		
		if(action == null || (action != null && !action.equals(ADDPOINT))) {
			// action is recorded before editEvent is told, so getCurrentAction agrees with what
			// editEvent receives; with editEvent null only the panel state changes.
			action = ADDPOINT;
			addPointButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(ADDPOINT);
		}
	}

	/**
	 * Same sequence as the add-point handler, for moving a point; setButtonsForSelectedFeature
	 * disables this button for line and polygon geometries.
	 */
	private void movePointButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(MOVEPOINT))
			return;
		
		if(isEditing(MOVEPOINT))
			return;
		
		if(action == null || (action != null && !action.equals(MOVEPOINT))) {
			action = MOVEPOINT;
			movePointButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(MOVEPOINT);
		}
	}

	/**
	 * Same sequence for adding a line; add-line stays enabled for every geometry type that
	 * setButtonsForSelectedFeature handles.
	 */
	private void addLineButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(ADDLINE))
			return;
		
		if(isEditing(ADDLINE))
			return;
		
		if(action == null || (action != null && !action.equals(ADDLINE))) {
			action = ADDLINE;
			addLineButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(ADDLINE);
		}
	}

	/**
	 * Same sequence for adding a polygon, also never disabled by the geometry-type rules.
	 */
	private void addPolygonButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(ADDPOLYGON))
			return;
		
		if(isEditing(ADDPOLYGON))
			return;
		
		if(action == null || (action != null && !action.equals(ADDPOLYGON))) {
			action = ADDPOLYGON;
			addPolygonButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(ADDPOLYGON);
		}
	}

	/**
	 * setButtonsForSelectedFeature turns this button off for point and line geometries and for
	 * collections without a polygon.
	 */
	private void addvoidPolygonButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(ADDVOIDPOLYGON))
			return;
		
		if(isEditing(ADDVOIDPOLYGON))
			return;
		
		if(action == null || (action != null && !action.equals(ADDVOIDPOLYGON))) {
			action = ADDVOIDPOLYGON;
			addvoidPolygonButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(ADDVOIDPOLYGON);
		}
	}

	/**
	 * setButtonsForSelectedFeature turns the three vertex buttons off for point geometries and for
	 * collections holding neither a line nor a polygon.
	 */
	private void addVertexButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(ADDVERTEX))
			return;
		
		if(isEditing(ADDVERTEX))
			return;
		
		if(action == null || (action != null && !action.equals(ADDVERTEX))) {
			action = ADDVERTEX;
			addVertexButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(ADDVERTEX);
		}
	}

	/**
	 * Same sequence for removing a vertex, under the same enabling rules as adding one.
	 */
	private void removeVertexButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(REMOVEVERTEX))
			return;
		
		if(isEditing(REMOVEVERTEX))
			return;
		
		if(action == null || (action != null && !action.equals(REMOVEVERTEX))) {
			action = REMOVEVERTEX;
			removeVertexButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(REMOVEVERTEX);
		}
	}

	/**
	 * Same sequence for moving a vertex, under the same enabling rules as the other vertex
	 * buttons.
	 */
	private void moveVertexButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(MOVEVERTEX))
			return;
		
		if(isEditing(MOVEVERTEX))
			return;
		
		if(action == null || (action != null && !action.equals(MOVEVERTEX))) {
			action = MOVEVERTEX;
			moveVertexButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(MOVEVERTEX);
		}
	}

	/**
	 * setButtonsForSelectedFeature disables this for a single point (GTYPE_POINT) and keeps it for
	 * a multipoint.
	 */
	private void removePointButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(REMOVEPOINT))
			return;
		
		if(isEditing(REMOVEPOINT))
			return;
		
		if(action == null || (action != null && !action.equals(REMOVEPOINT))) {
			action = REMOVEPOINT;
			removePointButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(REMOVEPOINT);
		}
	}

	/**
	 * Disabled by setButtonsForSelectedFeature for a single curve and kept for a multicurve.
	 */
	private void removeLineButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(REMOVELINE))
			return;
		
		if(isEditing(REMOVELINE))
			return;
		
		if(action == null || (action != null && !action.equals(REMOVELINE))) {
			action = REMOVELINE;
			removeLineButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(REMOVELINE);
		}
	}

	/**
	 * Disabled by setButtonsForSelectedFeature for a single polygon and kept for a multipolygon.
	 */
	private void removePolygonButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(REMOVEPOLYGON))
			return;
		
		if(isEditing(REMOVEPOLYGON))
			return;
		
		if(action == null || (action != null && !action.equals(REMOVEPOLYGON))) {
			action = REMOVEPOLYGON;
			removePolygonButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(REMOVEPOLYGON);
		}
	}

	/**
	 * For polygon types and collections, enabled only when JGeometryUtil.hasVoidPolygon finds a
	 * void to remove.
	 */
	private void removevoidPolygonButton_actionPerformed(ActionEvent e) {
		if(action != null && action.equals(REMOVEVOIDPOLYGON))
			return;
		
		if(isEditing(REMOVEVOIDPOLYGON))
			return;
		
		if(action == null || (action != null && !action.equals(REMOVEVOIDPOLYGON))) {
			action = REMOVEVOIDPOLYGON;
			removevoidPolygonButton.setSelected(true);
			if (editEvent != null)
				editEvent.setEditOperation(REMOVEVOIDPOLYGON);
		}
	}
	
	@Override
	public String getCurrentAction() {
		// Null when no operation is selected, such as after clearToggleButtons or resetButtons.
		return action;
	}

	@Override
	public void addActionListener4Button(String button, ActionListener al) {
		// A null name or listener is ignored without any message.
		if(button == null || al == null)
			return;
		
		// Matching ignores case. The listener is added alongside the button's own handler, not in
		// its place, so the handler's guards still run on each click.
		if(ADDPOINT.equalsIgnoreCase(button)) {
			addPointButton.addActionListener(al);
		} else if(REMOVEPOINT.equalsIgnoreCase(button)) {
			removePointButton.addActionListener(al);
		} else if(MOVEPOINT.equalsIgnoreCase(button)) {
			movePointButton.addActionListener(al);
		} else if(ADDLINE.equalsIgnoreCase(button)) {
			addLineButton.addActionListener(al);
		} else if(REMOVELINE.equalsIgnoreCase(button)) {
			removeLineButton.addActionListener(al);
		} else if(ADDPOLYGON.equalsIgnoreCase(button)) {
			addPolygonButton.addActionListener(al);
		} else if(ADDVOIDPOLYGON.equalsIgnoreCase(button)) {
			addvoidPolygonButton.addActionListener(al);
		} else if(REMOVEPOLYGON.equalsIgnoreCase(button)) {
			removePolygonButton.addActionListener(al);
		} else if(REMOVEVOIDPOLYGON.equalsIgnoreCase(button)) {
			removevoidPolygonButton.addActionListener(al);
		} else if(ADDVERTEX.equalsIgnoreCase(button)) {
			addVertexButton.addActionListener(al);
		} else if(REMOVEVERTEX.equalsIgnoreCase(button)) {
			removeVertexButton.addActionListener(al);
		} else if(MOVEVERTEX.equalsIgnoreCase(button)) {
			moveVertexButton.addActionListener(al);
		} else
			System.err.println("invalid button named specified.");
	}

	@Override
	public void addActionListenerToAllButtons(ActionListener al) {
		if(al == null)
			return;
		
		// clearButton is not included; only the twelve visible buttons get the listener.
		addPointButton.addActionListener(al);
		removePointButton.addActionListener(al);
		movePointButton.addActionListener(al);
		addLineButton.addActionListener(al);
		removeLineButton.addActionListener(al);
		addPolygonButton.addActionListener(al);
		removePolygonButton.addActionListener(al);
		addvoidPolygonButton.addActionListener(al);
		removevoidPolygonButton.addActionListener(al);
		addVertexButton.addActionListener(al);
		removeVertexButton.addActionListener(al);
		moveVertexButton.addActionListener(al);
	}

	@Override
	public void setButtonEnabled(String button, boolean enable) {
	}

	@Override
	public void clearToggleButtons() {
		// Selecting the hidden clearButton deselects all visible buttons through the ButtonGroup;
		// editEvent then gets null as its operation.
		clearButton.setSelected(true);
		action = null;
		if (editEvent != null)
			editEvent.setEditOperation(null);
	}

	@Override
	public void setButtonsEnabled(boolean v) {
		// Changes only enabled state, not selection or action, so a disabled button can still show
		// as selected.
		addPointButton.setEnabled(v);
		removePointButton.setEnabled(v);
		movePointButton.setEnabled(v);
		addLineButton.setEnabled(v);
		removeLineButton.setEnabled(v);
		addPolygonButton.setEnabled(v);
		removePolygonButton.setEnabled(v);
		addvoidPolygonButton.setEnabled(v);
		removevoidPolygonButton.setEnabled(v);
		addVertexButton.setEnabled(v);
		removeVertexButton.setEnabled(v);
		moveVertexButton.setEnabled(v);
	}

	@Override
	public void resetButtons() {
		// Clearing first resets action and editEvent before the buttons are disabled.
		clearToggleButtons();
		setButtonsEnabled(false);
	}

	/**
	 * Used by setButtonsForSelectedFeature for geometries that have no line or polygon boundary.
	 */
	public void setVertexButtonsEnabled(boolean v) {
		addVertexButton.setEnabled(v);
		removeVertexButton.setEnabled(v);
		moveVertexButton.setEnabled(v);
	}

	/**
	 * Turns add-void and remove-void on or off together; setButtonsForSelectedFeature may then
	 * turn remove-void back off alone.
	 */
	public void setVoidPolygonButtonsEnabled(boolean v) {
		addvoidPolygonButton.setEnabled(v);	
		removevoidPolygonButton.setEnabled(v);
	}

	@Override
	public void setButtonsForSelectedFeature(AbstractFeature feat) {
		// Saved because clearToggleButtons below sets action to null.
		String currentAction = action;		
		// Any other feature type, or null, clears the selection and disables every button.
		if(feat != null && feat instanceof GeometryFeature) {
			clearToggleButtons();
			JGeometry geom = ((GeometryFeature) feat).getGeometry();
			// With no geometry every button is disabled and the saved action is lost, because the
			// return skips the restore step.
			if(geom == null) {
				setButtonsEnabled(false);
				return;
			}
			
			int gtype = geom.getType();
			// Everything is enabled first and then narrowed by type; a gtype matching none of the
			// branches below leaves all twelve enabled.
			setButtonsEnabled(true);			
			// Disable the buttons that do not apply to the geometry type
			if(gtype == JGeometry.GTYPE_POINT || gtype == JGeometry.GTYPE_MULTIPOINT) {
				// Points: vertex, void, remove-polygon and remove-line buttons go off;
				// remove-point stays only for a multipoint, and the add-line and add-polygon
				// buttons stay on.
				setVertexButtonsEnabled(false);
				setVoidPolygonButtonsEnabled(false);
				removePolygonButton.setEnabled(false);
				removeLineButton.setEnabled(false);
				if(gtype == JGeometry.GTYPE_POINT)
					removePointButton.setEnabled(false);
			} else if(gtype == JGeometry.GTYPE_CURVE || gtype == JGeometry.GTYPE_MULTICURVE) {
				// Example: a single line leaves add point, add line, add polygon and the three
				// vertex buttons enabled; a multicurve also keeps remove-line.
				removePointButton.setEnabled(false);
				movePointButton.setEnabled(false);
				removePolygonButton.setEnabled(false);
				setVoidPolygonButtonsEnabled(false);
				if(gtype == JGeometry.GTYPE_CURVE)
					removeLineButton.setEnabled(false);
			} else if(gtype == JGeometry.GTYPE_POLYGON || gtype == JGeometry.GTYPE_MULTIPOLYGON) {
				// Polygons keep add-void; remove-void needs an existing void, and remove-polygon
				// needs a multipolygon.
				removePointButton.setEnabled(false);
				movePointButton.setEnabled(false);
				removeLineButton.setEnabled(false);
				if(!JGeometryUtil.hasVoidPolygon(geom))
					removevoidPolygonButton.setEnabled(false);
				if(gtype == JGeometry.GTYPE_POLYGON)
					removePolygonButton.setEnabled(false);
			} else if(gtype == JGeometry.GTYPE_COLLECTION) {
				// Check all children geometries
				if(!JGeometryUtil.hasPoint(geom)) {
					// Collections: each button depends on which member kinds JGeometryUtil finds
					// in the geometry.
					removePointButton.setEnabled(false);
					movePointButton.setEnabled(false);
				}
				if(!JGeometryUtil.hasLine(geom)) {
					removeLineButton.setEnabled(false);
					// Vertex buttons go off only when the collection has neither lines nor
					// polygons, the two kinds the vertex tooltips name.
					if(!JGeometryUtil.hasPolygon(geom))
						setVertexButtonsEnabled(false);
				}
				if(!JGeometryUtil.hasPolygon(geom)) {
					removePolygonButton.setEnabled(false);
					setVoidPolygonButtonsEnabled(false);
				} else {
					// Check for void polygons
					if(!JGeometryUtil.hasVoidPolygon(geom))
						removevoidPolygonButton.setEnabled(false);
				}
			}
		
			// Restore the previous action if its button is still enabled
			if(currentAction != null) {
				// The saved action is restored and sent to editEvent before its button is checked,
				// so editEvent may receive it and then null from the else branch below.
				action = currentAction;
				if (editEvent != null)
					editEvent.setEditOperation(action);
				
				// Example: REMOVELINE saved and a single curve selected leaves removeLineButton
				// disabled, so no branch matches and the else drops the action.
				if(currentAction.equals(ADDPOINT) && addPointButton.isEnabled())
					addPointButton.setSelected(true);
				else if(currentAction.equals(REMOVEPOINT) && removePointButton.isEnabled())
					removePointButton.setSelected(true);
				else if(currentAction.equals(MOVEPOINT) && movePointButton.isEnabled())
					movePointButton.setSelected(true);
				else if(currentAction.equals(ADDLINE) && addLineButton.isEnabled())
					addLineButton.setSelected(true);
				else if(currentAction.equals(REMOVELINE) && removeLineButton.isEnabled())
					removeLineButton.setSelected(true);
				else if(currentAction.equals(ADDPOLYGON) && addPolygonButton.isEnabled())
					addPolygonButton.setSelected(true);
				else if(currentAction.equals(REMOVEPOLYGON) && removePolygonButton.isEnabled())
					removePolygonButton.setSelected(true);
				else if(currentAction.equals(ADDVOIDPOLYGON) && addvoidPolygonButton.isEnabled())
					addvoidPolygonButton.setSelected(true);
				else if(currentAction.equals(REMOVEVOIDPOLYGON) && removevoidPolygonButton.isEnabled())
					removevoidPolygonButton.setSelected(true);
				else if(currentAction.equals(ADDVERTEX) && addVertexButton.isEnabled())
					addVertexButton.setSelected(true);
				else if(currentAction.equals(REMOVEVERTEX) && removeVertexButton.isEnabled())
					removeVertexButton.setSelected(true);
				else if(currentAction.equals(MOVEVERTEX) && moveVertexButton.isEnabled())
					moveVertexButton.setSelected(true);
				else {
					// As after clearToggleButtons, clearButton stays selected, so no visible
					// button shows as selected.
					action = null;
					if (editEvent != null)
						editEvent.setEditOperation(action);
				}
			}		
		} else {
			clearToggleButtons();
			setButtonsEnabled(false);
		}
	}

	@Override
	public void setButtonsForNewOperation() {
		// Only the three add buttons stay usable; action and the current selection are left as
		// they were.
		setButtonsEnabled(false);
		addPointButton.setEnabled(true);
		addLineButton.setEnabled(true);
		addPolygonButton.setEnabled(true);
	}

	// Check if editing is in progress
	// If it is, then revert button 'selection' to what it
	// previously was('action')
	private boolean isEditing(String actionEv) {
		// Without editEvent, or with no edit in progress, the caller may switch operations.
		if(editEvent == null || !editEvent.isEditing())
			return false;

		// If trying to specify a different operation, then
		// refuse and keep the current operation selected.
		if(action == null || (action != null && !action.equals(actionEv))) {
			// Clear buttons
			clearButton.setSelected(true);

			// Reselect the previous action's button; if action was null, clearButton stays
			// selected and no visible button shows as selected.
			if(action != null) {
				if(action.equals(ADDPOINT))
					addPointButton.setSelected(true);
				else if(action.equals(REMOVEPOINT))
					removePointButton.setSelected(true);
				else if(action.equals(MOVEPOINT))
					movePointButton.setSelected(true);
				else if(action.equals(ADDLINE))
					addLineButton.setSelected(true);
				else if(action.equals(REMOVELINE))
					removeLineButton.setSelected(true);
				else if(action.equals(ADDPOLYGON))
					addPolygonButton.setSelected(true);
				else if(action.equals(REMOVEPOLYGON))
					removePolygonButton.setSelected(true);
				else if(action.equals(ADDVOIDPOLYGON))
					addvoidPolygonButton.setSelected(true);
				else if(action.equals(REMOVEVOIDPOLYGON))
					removevoidPolygonButton.setSelected(true);
				else if(action.equals(ADDVERTEX))
					addVertexButton.setSelected(true);
				else if(action.equals(REMOVEVERTEX))
					removeVertexButton.setSelected(true);
				else if(action.equals(MOVEVERTEX))
					moveVertexButton.setSelected(true);
			}
		}
		// True whenever an edit is in progress, even when actionEv already equals action, so the
		// caller keeps the current operation.
		return true;
	}
}
