/*
 * Collects a class name and a jar file path for a language resource bundle in a two-row form,
 * where the jar path may be typed or picked through a file dialog. The Select button fills the jar
 * field and records the dialog's directory in GlobalContext so the next dialog opens there.
 * Callers read both values back trimmed through getClassName and getJarFile, and the panel itself
 * does not check them.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.util.LogFactory;

/*
 * The UI panel for managing language resources.
 */
public class LanguageResourcesPanel extends JPanel {

				/**
				 * Shared logger, used here only to record the path of a file picked in the dialog.
				 */
				private static final Logger log = 
								LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

				private GridBagLayout gridBagLayout2 = new GridBagLayout();
				private JLabel prvclassLabel = new JLabel();
				private JLabel prvjarLabel = new JLabel();
				private JTextField prvclassTxt = new JTextField();
				private JTextField prvjarTxt = new JTextField();
				/**
				 * Opens the jar file chooser and sits beside the jar field in the second row.
				 */
				private JButton fileButton = new JButton();

				public LanguageResourcesPanel() {
								try {
												jbInit();
								} catch (Exception e) {
												e.printStackTrace();
								}
				}

				/**
				 * Lays out two label and field rows; only the text fields in column 1 get
				 * horizontal weight, so they alone grow when the panel is resized, and the button
				 * occupies column 2 of the jar row only.
				 */
				private void jbInit() throws Exception {
								this.setLayout(gridBagLayout2);
								this.setSize(new Dimension(350, 95));
								prvclassLabel.setText(MessagesBundle.getMessage("Label_class"));
								prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));
								fileButton.setText(MessagesBundle.getMessage("Button_select"));
								fileButton.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent e) {
																fileButton_actionPerformed(e);
												}
								});
								this.add(prvclassLabel,
																new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.NONE,
																																				new Insets(10, 10, 0, 10), 0, 0));
								this.add(prvjarLabel,
																new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.NONE,
																																				new Insets(10, 10, 0, 10), 0, 0));
								this.add(prvclassTxt,
																new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.HORIZONTAL,
																																				new Insets(10, 5, 0, 10), 0, 0));
								this.add(prvjarTxt,
																new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.HORIZONTAL,
																																				new Insets(10, 5, 0, 10), 0, 0));
								this.add(fileButton,
																new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.NONE,
																																				new Insets(10, 5, 0, 10), 0, 0));
				}

				/**
				 * Returns the first character of the localized message for the key; an empty
				 * message makes charAt throw StringIndexOutOfBoundsException.
				 */
				private char getMnemonic(String item) {
								String mnemonic = MessagesBundle.getMessage(item);
								return mnemonic.charAt(0);
				}

				private void fileButton_actionPerformed(ActionEvent e) {
								// Starts in the last directory that any chooser recorded in
								// GlobalContext.
								JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
								String[] filters = { "jar" };
								ExtensionFilter filter = new ExtensionFilter(filters);
								chooser.setFileFilter(filter);
								// The jar filter is preselected, but the all-files choice stays
								// available, so a file with any extension can be returned.
								chooser.setAcceptAllFileFilterUsed(true);
								int returnVal = chooser.showOpenDialog(this);
								// On cancel or error the jar field and the saved directory are
								// left unchanged.
								if (returnVal == JFileChooser.APPROVE_OPTION) {
												log.info("Selected object: " +
																				chooser.getSelectedFile().getPath());
												prvjarTxt.setText(chooser.getSelectedFile().getPath());
												// Saving the current directory lets the next chooser
												// open where this one ended.
												GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
								}
				}
	
				/**
					* Get the user defined class name for the language resource bundle
					* @return the trimmed class name
					*/
				public String getClassName() {
								return prvclassTxt.getText().trim();
				}
   
				/**
					* Retrieve the fully qualified jar file name from the panel.
					* @return the trimmed jar file name
					*/
				public String getJarFile() {
								return prvjarTxt.getText().trim();
				}
}
