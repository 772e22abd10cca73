/*
 * Lets the user pick a locale code from an editable combo box and shows that locale's display name
 * below it. The constructor fills the list from the given locales or a built-in set, puts a
 * "default" entry first so combo index i maps to locales[i - 1], and preselects the entry matching
 * the current code. Selection changes refresh the read-only name field, and getLanguageAndCountry
 * returns the chosen or typed code, with null standing for the default.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;

/*
  * This is the panel for entering language and country information
  * for the application:Map Builder
  *
  * It is a UI helper class for gathering localization info.
  *
  */
public class LocalePanel extends JPanel {
				private static final Logger log = 
								LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

				private GridBagLayout gridBagLayout2 = new GridBagLayout();
				private JLabel langctrybLabel = new JLabel();
				private JLabel langctrynLabel = new JLabel();
				private JComboBox langctryBox = new JComboBox();
				private JTextField langctryTxt = new JTextField();
				/**
				 * Locales backing the combo entries after "default"; set in the constructor and
				 * not changed afterwards.
				 */
				private Locale[] locales = null;

				/**
					* Constructs a new LocalePanel object.
					*
					* @param locals   the Locale array. (<b>null or zero length</b> of array
					*                 means the built-in predefined 26 locales)
					* @param currentCode   the current chosen locale code. (like: en)
					*                 null means default
					*/
				public LocalePanel(Locale[] locals, String currentCode) {
								// A null or empty array falls back to the built-in list, so an
								// empty array is never kept.
								if (locals != null && locals.length > 0)
												locales = locals;
								else
												buildPredefinedLocales();

								// By default, you can select the default language code. 
								langctryBox.addItem("default");

								if (locales != null) {
												int selIndex = 0;
												for (int k = 0; k < locales.length; k++) {
																// Codes are the language, plus "-" and the country
																// when a country is set: Locale("pt", "BR") gives
																// "pt-BR", Locale("de") gives "de".
																String item = locales[k].getLanguage();
																if (locales[k].getCountry() != null &&
																				locales[k].getCountry().trim().length() > 0)
																				item += "-" + locales[k].getCountry();
																// Matching ignores case, so "PT-br" selects "pt-BR"
																// at combo index 17 (k = 16 plus 1 for "default");
																// if several entries match, the last one wins.
																if (currentCode != null &&
																				currentCode.equalsIgnoreCase(item))
																				selIndex = k + 1;

																langctryBox.addItem(item);
												}
												// The action listener is only attached later in
												// jbInit, so this selection fires no event and the
												// name field has to be filled by hand here.
												langctryBox.setSelectedIndex(selIndex);
												if (selIndex > 0)
																langctryTxt.setText(locales[selIndex - 1].getDisplayName());
												else {
																// An unknown current code is appended after the
																// locale entries and selected; its index lies past
																// locales.length, so the name handler shows empty
																// text for it.
																if (currentCode != null) {
																				langctryBox.addItem(currentCode);
																				langctryBox.setSelectedItem(currentCode);
																}
												}
								}

								try {
												jbInit();
								} catch (Exception e) {
												e.printStackTrace();
								}
				}

				/**
					* Internal UI init method.
					*
					* @throws Exception
					*/
				private void jbInit() throws Exception {
								this.setLayout(gridBagLayout2);
								this.setSize(new Dimension(284, 95));

								langctrybLabel.setText(MessagesBundle.getMessage("Label_locale_code"));
								langctrynLabel.setText(MessagesBundle.getMessage("Label_locale_name"));
								langctryBox.addActionListener(new ActionListener() {
												public void actionPerformed(ActionEvent e) {
																langctryBox_actionPerformed(e);
												}
								});
								// Editable so the user can type a code that is not in the list.
								langctryBox.setEditable(true);
								langctryTxt.setEditable(false);
        
								this.add(langctrybLabel,
																new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.NONE,
																																				new Insets(10, 10, 0, 10), 0, 0));
								this.add(langctrynLabel,
																new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.NONE,
																																				new Insets(10, 10, 0, 10), 0, 0));
								this.add(langctryBox,
																new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.HORIZONTAL,
																																				new Insets(10, 5, 0, 10), 0, 0));
								this.add(langctryTxt,
																new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
																																				GridBagConstraints.NORTHWEST,
																																				GridBagConstraints.HORIZONTAL,
																																				new Insets(10, 5, 0, 10), 0, 0));
				}

				/**
					* Retrieve the input language and country combination string.
					*
					* @return the selected code, or null for the default
					*/
				public String getLanguageAndCountry() {
								if (locales == null || locales.length == 0)
												return null;

								// The item is returned as shown, including text typed into the
								// editable box, without checking it against the locale list;
								// "default" in any letter case maps to null.
								String item = langctryBox.getSelectedItem().toString();
								if (item.equalsIgnoreCase("default"))
												item = null;

								return item;
				}

  
				private void langctryBox_actionPerformed(ActionEvent e) {
								if (locales == null || locales.length == 0)
												return;
								// Index 0 is "default" and a typed value not in the list reports
								// -1; both, like an appended current code past the end, clear the
								// name, while index 1 shows the display name of locales[0] in the
								// JVM's default locale.
								int index = langctryBox.getSelectedIndex();
								if (index < 1 || index > locales.length)
												langctryTxt.setText("");
								else
												langctryTxt.setText(locales[index - 1].getDisplayName());
				}

  
				/**
					* Predefined 26 locales
					*
					*/
				private void buildPredefinedLocales() {
								// Fixed order of the built-in list, which is also the combo order;
								// only pt-BR, zh-CN and zh-TW carry a country, the rest are
								// language only.
								locales = new Locale[26];
								locales[0] = new Locale("ar");
								locales[1] = new Locale("cs");
								locales[2] = new Locale("da");
								locales[3] = new Locale("de");
								locales[4] = new Locale("el");
								locales[5] = new Locale("es");
								locales[6] = new Locale("fi");
								locales[7] = new Locale("fr");
								locales[8] = new Locale("hu");
								locales[9] = new Locale("it");
								locales[10] = new Locale("iw");
								locales[11] = new Locale("ja");
								locales[12] = new Locale("ko");
								locales[13] = new Locale("nl");
								locales[14] = new Locale("no");
								locales[15] = new Locale("pl");
								locales[16] = new Locale("pt", "BR");
								locales[17] = new Locale("pt");
								locales[18] = new Locale("ro");
								locales[19] = new Locale("ru");
								locales[20] = new Locale("sk");
								locales[21] = new Locale("sv");
								locales[22] = new Locale("th");
								locales[23] = new Locale("tr");
								locales[24] = new Locale("zh", "CN");
								locales[25] = new Locale("zh", "TW");
				}
}
