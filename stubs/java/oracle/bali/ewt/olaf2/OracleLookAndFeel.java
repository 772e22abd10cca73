/* Stand-in for the Swing toolkit's oracle.bali.ewt.olaf2.OracleLookAndFeel: the JGoodies Plastic look and feel with the blue Oracle theme and the olaf2 button, check box, list and formatted field delegates. */
package oracle.bali.ewt.olaf2;

import javax.swing.UIDefaults;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;

public class OracleLookAndFeel extends PlasticLookAndFeel
{
  public OracleLookAndFeel()
  {
    setPlasticTheme(new OracleBlueTheme());
  }

  public String getID()
  {
    return "Oracle";
  }

  public String getName()
  {
    return "Oracle";
  }

  public String getDescription()
  {
    return "The Oracle look and feel";
  }

  protected void initClassDefaults(UIDefaults table)
  {
    super.initClassDefaults(table);
    String pkg = "oracle.bali.ewt.olaf2.";
    table.putDefaults(new Object[] {
                        "ButtonUI", pkg + "OracleButtonUI",
                        "CheckBoxUI", pkg + "OracleCheckBoxUI",
                        "ListUI", pkg + "OracleListUI",
                        "FormattedTextFieldUI", pkg + "OracleFormattedTextFieldUI",
                      });
  }
}
