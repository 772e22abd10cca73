/*
 * Lays out a form describing a database connection: a name, a connection type with a single Oracle
 * JDBC choice, a username with a role choice, a password with a Save Password option, then an
 * embedded OracleJDBCInfoPanel, a Test Connection button and a multi-line text area. The
 * constructor calls initComponents once, which creates every widget and positions it with the
 * jdesktop GroupLayout. Three listeners route Enter in the username field, toggles of the checkbox
 * and picks in the connection type box to private handler methods.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DBConnectionEditor extends JPanel {

    /**
     * Options of the role combo box, in this order; DefaultComboBoxModel selects the first entry
     * at start.
     */
    private static String[] ROLES = new String[]{"", "SYSDBA", "SYSOPER"};
    
    private JButton jButton1;
    private JCheckBox jCheckBox1;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;//combo box for user roles
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    /**
     * Typed as JPanel but holds an OracleJDBCInfoPanel, placed full width below the separator.
     */
    private JPanel jPanel_connPorps;
    private JPasswordField jPasswordField1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextArea jTextArea1;
    /**
     * Connection name field, on the first row beside jLabel1.
     */
    private JTextField jTextField1;
    /**
     * Username field, on the row with jLabel3, the role label and the role combo box.
     */
    private JTextField jTextField3;

    public DBConnectionEditor() {
        initComponents();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTextField1 = new JTextField();
        jTextField3 = new JTextField();
        jComboBox1 = new JComboBox();
        jLabel5 = new JLabel();
        jPasswordField1 = new JPasswordField();
        jCheckBox1 = new JCheckBox();
        jComboBox2 = new JComboBox();
        jSeparator1 = new JSeparator();
        jPanel_connPorps = new OracleJDBCInfoPanel();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();

        setPreferredSize(new Dimension(560, 480));

        jLabel1.setText("Connection Name:");

        jLabel2.setText("Connection Type:");

        jLabel3.setText("Username:");

        jLabel4.setText("Password:");

        jTextField3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField3ActionPerformed(evt);
            }
        });

        // With a single entry, the type combo box starts on that entry and offers no other.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] {
                    "Oracle (JDBC)"
                }));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel5.setText("Role:");

        // The password field opens empty.
        jPasswordField1.setText("");

        jCheckBox1.setText("Save Password");
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jComboBox2.setModel(new DefaultComboBoxModel(ROLES));

        // Replaces the embedded panel's layout with one holding only an empty gap, giving it a
        // preferred size of 512 by 160 that can shrink to 0 or grow to Short.MAX_VALUE.
        GroupLayout jPanel_connPorpsLayout = new GroupLayout(jPanel_connPorps);
        jPanel_connPorps.setLayout(jPanel_connPorpsLayout);
        jPanel_connPorpsLayout.setHorizontalGroup(jPanel_connPorpsLayout.createParallelGroup(GroupLayout.LEADING).add(0, 512, Short.MAX_VALUE));
        jPanel_connPorpsLayout.setVerticalGroup(jPanel_connPorpsLayout.createParallelGroup(GroupLayout.LEADING).add(0, 160, Short.MAX_VALUE));

        jButton1.setText("Test Connection");

        // Twenty columns by four rows set the text area's preferred size; the scroll pane adds
        // scrollbars when the text grows past it.
        jTextArea1.setColumns(20);
        jTextArea1.setRows(4);
        jScrollPane1.setViewportView(jTextArea1);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the four labels form one column; the password and username fields share a
        // non-resizable group, so both are stretched to one width, with the role label and combo
        // box beside the username and the checkbox beside the password; the type box and name
        // field share another such group; the embedded panel, separator and text area span the
        // full width, and the button stays at 135 pixels.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel_connPorps, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabel1).add(jLabel2).add(jLabel3).add(jLabel4)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING, false).add(jPasswordField1).add(jTextField3, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)).add(layout.createParallelGroup(GroupLayout.TRAILING).add(layout.createSequentialGroup().add(16, 16, 16).add(jLabel5).addPreferredGap(LayoutStyle.UNRELATED).add(jComboBox2, 0, 169, Short.MAX_VALUE)).add(layout.createSequentialGroup().add(18, 18, 18).add(jCheckBox1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)))).add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, jComboBox1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, jTextField1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)))).add(jButton1, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE).add(GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 512, Short.MAX_VALUE)).addContainerGap()));
        // Vertically each label row is baseline-aligned; the separator is fixed at 10 pixels, the
        // embedded panel keeps its preferred height, an 18 pixel gap comes before the button, and
        // the text area's scroll pane takes whatever height remains.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel1).add(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel3).add(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel5)).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jCheckBox1)).addPreferredGap(LayoutStyle.UNRELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel_connPorps, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(jButton1).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1).addContainerGap()));
    }

    /**
     * Called when Enter is pressed in the username field.
     */
    private void jTextField3ActionPerformed(ActionEvent evt) {

    }

    /**
     * Called each time the Save Password box is toggled.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {

    }

    /**
     * Called when a connection type is chosen in the type combo box.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {

    }


}
