/*
 * Row of six icon buttons that act on a bucket JTable supplied by the owner: insert, delete, move
 * to top, move up, move down and move to bottom. The model type string given to the constructor
 * picks what insert does, and only the variable marker type reaches the table model, by casting it
 * to VariableMarkerTableModel and calling addNewBucket. The buttons are public fields, so the
 * owner can reach them directly, for example to enable or disable them.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.advanced.variablemarker.VariableMarkerTableModel;

public class PanelBucketControl extends JPanel {
	/**
	 * Model type names compared with modelType in the insert handler; only MARKER leads to an
	 * insert.
	 */
	static final String BUCKET = "BucketStyleRange";

	static final String COLLECTION = "BucketStyleCollection";
	
	static final String COLORSCHEME = "ColorSchemeStyle";
	
	static final String MARKER = "VariableMarkerStyle";
	private String modelType = null;
	
	private JTable jTableBuckets = null;

	/**
	 * -1 means no row; only the marker branch assigns it, so for every other model type it stays
	 * -1 and the reselection step is skipped.
	 */
	private int selectedBucket = -1;

	/**
	 * Icon images are loaded as class-path resources found relative to the Icons class.
	 */
	private Icons icons = new Icons();
	private ImageIcon addIcon = new ImageIcon(icons.getClass().getResource(
			"addnew.gif"));
	private ImageIcon delIcon = new ImageIcon(icons.getClass().getResource(
			"deleterec.gif"));
	private ImageIcon topIcon = new ImageIcon(icons.getClass().getResource(
			"firstrec.gif"));
	private ImageIcon upIcon = new ImageIcon(icons.getClass().getResource(
			"prevrec.gif"));
	private ImageIcon downIcon = new ImageIcon(icons.getClass().getResource(
			"nextrec.gif"));
	private ImageIcon endIcon = new ImageIcon(icons.getClass().getResource(
			"lastrec.gif"));

	public JButton jButtonAddNewBucket = new JButton(addIcon);

	public JButton jButtonDeleteBucket = new JButton(delIcon);

	public JButton jButtonMoveTopBucket = new JButton(topIcon);

	public JButton jButtonMoveUpBucket = new JButton(upIcon);

	public JButton jButtonMoveDownBucket = new JButton(downIcon);

	public JButton jButtonMoveBottomBucket = new JButton(endIcon);

	/**
	 * model must not be null because the insert handler calls equals on it, and for MARKER the
	 * table's model must be a VariableMarkerTableModel or the cast fails.
	 */
	public PanelBucketControl(String model, JTable table) {
		try {
			modelType = model;
			jTableBuckets = table;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		int DEFSPWIDTH = 350;
		// One row of six equal cells with 20-pixel horizontal and 5-pixel vertical gaps.
		this.setLayout(new GridLayout(1, 6, 20, 5));
		// Preferred size is 340 by 20 pixels.
		this.setPreferredSize(new Dimension(DEFSPWIDTH - 10, 20));
		this.add(jButtonAddNewBucket);
		jButtonAddNewBucket.setToolTipText("Insert an Empty Row");
		this.add(jButtonDeleteBucket);
		jButtonDeleteBucket.setToolTipText("Delete a Row");
		this.add(jButtonMoveTopBucket);
		jButtonMoveTopBucket.setToolTipText("Move To Top");
		this.add(jButtonMoveUpBucket);
		jButtonMoveUpBucket.setToolTipText("Move Up One Row");
		this.add(jButtonMoveDownBucket);
		jButtonMoveDownBucket.setToolTipText("Move Down One Row");
		this.add(jButtonMoveBottomBucket);
		jButtonMoveBottomBucket.setToolTipText("Move To Bottom");

		jButtonAddNewBucket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddNewBucket_actionPerformed(e);
			}
		});

		jButtonDeleteBucket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonDeleteBucket_actionPerformed(e);
			}
		});

		jButtonMoveTopBucket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonMoveTopBucket_actionPerformed(e);
			}
		});

		jButtonMoveUpBucket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonMoveUpBucket_actionPerformed(e);
			}
		});

		jButtonMoveDownBucket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonMoveDownBucket_actionPerformed(e);
			}
		});

		jButtonMoveBottomBucket.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonMoveBottomBucket_actionPerformed(e);
			}
		});
	}

	/**
	 * Only the marker model inserts a row, placed relative to selectedBucket, which it takes from
	 * the table's selected row. After that, if a row was selected, the selection moves to the row
	 * just below it, which is the inserted one.
	 */
	private void jButtonAddNewBucket_actionPerformed(ActionEvent e) {
		if (modelType.equals(BUCKET) || modelType.equals(COLLECTION)
				|| modelType.equals(COLORSCHEME)) {
			// rows are not inserted for these model types
		} else if (modelType.equals(MARKER)) {
			VariableMarkerTableModel markerRangeBucketModel = (VariableMarkerTableModel) jTableBuckets
					.getModel();
			selectedBucket = jTableBuckets.getSelectedRow();
			markerRangeBucketModel.addNewBucket(selectedBucket);
		}

		// For example, with row 2 selected the selection becomes the interval 3 to 3; with no row
		// selected getSelectedRow gives -1 and the selection is left as it is.
		if (selectedBucket != -1)
			jTableBuckets.setRowSelectionInterval(selectedBucket + 1,
					selectedBucket + 1);
	}

	private void jButtonDeleteBucket_actionPerformed(ActionEvent e) {

	}

	private void jButtonMoveTopBucket_actionPerformed(ActionEvent e) {

	}

	private void jButtonMoveUpBucket_actionPerformed(ActionEvent e) {

	}

	private void jButtonMoveDownBucket_actionPerformed(ActionEvent e) {

	}

	private void jButtonMoveBottomBucket_actionPerformed(ActionEvent e) {

	}

}
