package oracle.sdovis.util;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;

/**
 * Parses a simple SQL-like condition, e.g. "a = 'x' AND (b < 3 OR b > 9)", into a tree of
 * ComparisonOperator and LogicalOperator objects, and renders it as WFS XML or as a query string.
 */
public class WhereClause
{
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

  // the root operator. e.g. "dbm_name = 'Cat'" or 
  // "dbm_name = 'Cat' AND dbn_length < 7". Operator type could either be
  // ComparisonOperator of LogicalOperator
  private Object rootOperator = null;

  public Object getRootOperator() {
    return rootOperator;
  }


 /**
  * Returns the query condition in wfs xml format
  *
  * @param startingIndent  starting indent space
  * @param fts             feature type attribute name
  * @param nsTag           namespace tag
  * @return   xml formatted query condition string
  */
  public String getAsWFSxml(int startingIndent, String fts, String nsTag)
  {
    if (fts == null)
      return "";

    if (rootOperator == null)
      return "";

    String whereStr = "";

    if (rootOperator instanceof LogicalOperator) {
      LogicalOperator lo = (LogicalOperator)rootOperator;
      // The root's output is indented two spaces deeper than the starting indent given by the
      // caller.
      whereStr += lo.getAsWFSxml(startingIndent + 2, fts, nsTag);
    }
    else if (rootOperator instanceof ComparisonOperator) {
      ComparisonOperator co = (ComparisonOperator)rootOperator;
      whereStr += co.getAsWFSxml(startingIndent + 2, fts, nsTag);
    }

    return whereStr;
  }


 /**
  * Returns the query condition in wfs query string format.
  *
  * @return   query condition string
  */
  public String getAsWFSstring()
  {
    if (rootOperator == null)
      return "";

    String whereStr = "";

    if (rootOperator instanceof LogicalOperator) {
      LogicalOperator lo = (LogicalOperator)rootOperator;
      whereStr += lo.getAsWFSstring();
    }
    else if (rootOperator instanceof ComparisonOperator) {
      ComparisonOperator co = (ComparisonOperator)rootOperator;
      whereStr += co.getAsWFSstring();
    }

    return whereStr;
  }


 /**
  * Parses the query condition and fills the object's rootOperator member with
  * either ComparisonOperator or LogicalOperator type. It handles when at least
  * one logical operator exists (AND, OR) and other rules.
  *
  * @param whereClause    query condition
  * @return               the root operator, or null if parsing failed
  */
  public Object parse(String whereClause)
  {
    // Cleared first so that a failed parse never leaves an earlier tree behind.
    rootOperator = null;

    if (whereClause == null) {
      log.warning("Query condition is null.");
      return null;
    }

    // fragments shouln't have parenthesis
    String[] fragments = getExpressions(whereClause);

    if (fragments == null || fragments.length == 0) {
      log.warning("Unable to get query condition fragments.");
      return null;
    }

    // Mark the include/exclude flag for a fragment and the operator on its left
    // true indicates INCLUDE
    boolean include = false;

    // adjacentChecked - an adjacent fragment or itself was checked for given
    // logic operator.
    boolean adjacentChecked = true;

    // Fragment processing
    Object fragmentObject;
    // include tells the next fragment whether it starts with a connecting logical keyword. It
    // becomes true after a comparison or a complete operator, and false when a fragment ends with
    // a dangling operator.
    for (int i = 0; i < fragments.length; i++)
    {
      if (fragments[i].trim().length() == 0)
        continue;
      fragmentObject = parseFragment(fragments[i], include);
      if (fragmentObject == null) {
        rootOperator = null;
        log.warning("Unable to parse fragment: " + fragments[i]);
        return null;
      }

      if (fragmentObject instanceof LogicalOperator)
      {
        LogicalOperator opObj = (LogicalOperator)fragmentObject;

        // If first object is type of logical operator. E.g.
        // "(dbm_perimeter > 18 OR dbm_perimeter < 8) AND dbn_length > 7"
        if (rootOperator == null) {
          // A first fragment such as "a = 1 AND" ends in its own operator. The next fragment then
          // begins with a variable rather than a keyword, so it is parsed with include false.
          if (fragments[i].trim().toLowerCase().endsWith(" " + 
		       opObj.getLogicalOperator().toLowerCase()))
            include = false;
          else
            include = true;
          rootOperator = fragmentObject;
        }
        else
        {
          // the next fragment is included only if the current fragment
          // operator has elements and the fragment does not end with its operator
          if (opObj.getElements().size() == 0 || fragments[i].trim().toLowerCase().endsWith(" " +
               opObj.getLogicalOperator().toLowerCase()))
            include = false;
          else
            include = true;

          // If the root is a single comparison, it becomes an element of the
          // current operator
          if (rootOperator instanceof ComparisonOperator) {
            // A lone comparison root is wrapped, so "a = 1" followed by "AND b = 2" becomes AND(b
            // = 2, a = 1); the element order follows the parse, not the text.
            opObj.addElement(rootOperator);
            rootOperator = opObj;
          }
          // If the operator type belongs to the first operation.
          // e.g. to convert for AND...AND...OR...OR into "((<-- AND <-- OR) <-- OR) <-- OR"
          else if (adjacentChecked) {
            opObj.addElement(rootOperator);
            rootOperator = opObj;
            adjacentChecked = false;
          }
          // in other scenarios, opObj must be thrown away and its elements should
          // be added to rootOperator
          // e.g. to convert for AND...AND...OR...OR into "(<-- AND <-- OR <-- OR"
          else {
            int len = opObj.getElements().size();
            for (int j=0; j<len; j++)
              ((LogicalOperator)rootOperator).addElement
                  (opObj.getElements().get(j));
          }
        }
      }
      // ComparisonOperator type
      else
      {
        if (rootOperator == null)
          rootOperator = fragmentObject;
        else
          // Add the comparison to the root logical operator
          ((LogicalOperator)rootOperator).addElement(fragmentObject);

        include = true;
      }
    } // end of for loop

    return rootOperator;
  }


 /**
  * Parses a fragment with no parenthesis and fills a LogicalOperator or a
  * ComparisonOperator.
  *
  * @param fragment         query condition fragment without parenthesis
  * @param previousIncluded true if the fragment starts with a logical operator
  * @return               ComparisonOperator or LogicalOperator object.
  *                       If all fails, returns NULL.
  */
  private Object parseFragment(String fragment, boolean previousIncluded)
  {
    if (fragment == null)
      return null;

    if (fragment.indexOf("(") > -1 || fragment.indexOf(")") > -1) {
      log.info("Fragment expression can not have parenthesis.");
      return null;
    }

    // expecting indicates the next part that needs to be parsed
    boolean expectingVariable = true;
    boolean expectingValue = false;
    boolean expectingOperator = false;
    boolean expectingLogical = false;

    // If the parseFragment() is called with an included fragment then this 
    // implies a logical operator.  Thus Expecting logical operator set to TRUE.
    if (previousIncluded) {
      expectingVariable = false;
      expectingLogical = true ;
    }

    // logOp is the next logical operator expected
    String logOp = null;

    ComparisonOperator co = null;
    LogicalOperator lo = null;

    // Trim empty lines in the expression
    String[] fragParts = fragment.split("\\s");
    fragParts = cleanStringArray(fragParts);

    for (int i = 0; i<fragParts.length; i++) {
		
      if (expectingVariable) { 
		  
        co = new ComparisonOperator();
        co.setVariable(fragParts[i]);
        expectingVariable = false;
        expectingOperator = true;
  
          // Each comparison after the first is attached to the operator as soon as its variable is
          // read, before its operator and value are filled in.
          if (lo != null)
            lo.addElement(co);
          
      } 
      else if (expectingOperator) {

        // check if the token is a comparison operator.
        if (!ComparisonOperator.isOperator(fragParts[i])) {
          log.info("Expecting comparison operator, not: " + fragParts[i]);
          return null;
        }
        co.setOperator(fragParts[i]);
        expectingOperator = false;
        expectingValue = true;
      } 
      else if (expectingValue) {

        // Value is enclosed by single quotes
        if (fragParts[i].startsWith("'") && fragParts[i].endsWith("'"))
          co.setValue(fragParts[i].substring(1, fragParts[i].length() - 1));
        else
          co.setValue(fragParts[i]);
          
        expectingValue = false;
        expectingLogical = true;
      } 
      else if (expectingLogical) {
        if (logOp == null) {
          if (lo == null) {
            // The operator is created from the first keyword seen. A leading keyword
            // (previousIncluded) yields an operator without the preceding comparison, and co is
            // still null there.
            lo = new LogicalOperator(fragParts[i]);
            lo.addElement(co);
          }
          logOp = fragParts[i];
        } 
        else if (!logOp.equalsIgnoreCase(fragParts[i])) {
          log.info("Use parenthesis to separate different logic operators.");
          return null;
        }
        
        expectingLogical = false;
        expectingVariable = true;
      }
    }

    // Return the logical operator if there is one, else the comparison
    if (lo == null && co == null)
      return null;
    else if (lo != null)
      return lo;
    else
      return co;
  }


 /**
  * Gets all the expressions without any parenthesis
  *
  * @param whereClause    query condition
  * @return               expressions
  */
  private String[] getExpressions(String whereClause)
  {
    if (whereClause == null)
      return null;

    ArrayList al = new ArrayList();

    // If no parenthesis exist then the string consist of on fragment
    if (whereClause.lastIndexOf("(") == -1)
      al.add(whereClause.trim());
    else
    {
      // Remove parenthesis from around criteria expressions
      boolean foundLetter = false;
      String expression = "";
      char temp;
      for (int i = 0; i < whereClause.length(); i++) {
        temp = whereClause.charAt(i);
        // Every parenthesis closes the current run of text, so "a = 1 AND (b = 2)" gives "a = 1
        // AND " and "b = 2". Whitespace between parentheses can become a fragment of its own.
        if (temp == '(') {
          if (foundLetter) {
            foundLetter = false;
            al.add(expression);
            expression = "";
          }
        }
        else if (temp == ')') {
          if (foundLetter) {
            foundLetter = false;
            al.add(expression);
            expression = "";
          }
        }
        else {
          if (!foundLetter) {
            expression += temp;
            foundLetter = true;
          }
          else
            expression += temp;
        }
      }
      // If the expression is missing a closing parenthesis.
      if (expression.trim().length() > 0)
        al.add(expression);
    }

    // Return new string array containing no parenthesis
    String[] expressions = (String[])al.toArray(new String[al.size()]);
    return expressions;
  }


 /**
  * removes all empty string entries from the input array and combines string
  * entries that are split into multiple because of a space inside a pair of
  * quotes. E.g. Cat Beetle 'Japenese Beetle' becomes: [Cat,Beetle,'Japenese
  * Beetle'].
  *
  * @param strArray tokens of a fragment split at white space
  * @return a cleaned array or null;
  */
  private String[] cleanStringArray(String[] strArray)
  {
    if (strArray == null)
      return null;

    Vector v = new Vector();

    int i = 0;
    while (i < strArray.length)
    {
      // when the string is a white space
      if (strArray[i].trim().length() == 0) {
          i++;
        continue;
      }

      String temp = strArray[i].trim();

      // Work around for combining the mapviewer is null or is not null into 
      // one string.
      if (temp.equalsIgnoreCase("is")) {
        if (i + 1 < strArray.length && strArray[i+1].trim().equalsIgnoreCase("null")) {
          v.add(temp + " null");
          i++;
        }
        else if (i + 2 < strArray.length &&
                 strArray[i+1].trim().equalsIgnoreCase("not") &&
                 strArray[i+2].trim().equalsIgnoreCase("null")) {
          v.add(temp + " not null");
          i += 2;
        }
        else {
          v.add(temp);
          i++;
        }
        continue;
      }

      // A token opening a quote without closing it starts a run that collects tokens up to one
      // ending in a quote. Each gap between tokens adds one space, e.g. 'Japanese Beetle' is
      // rebuilt whole.
      if (temp.startsWith("'") && (temp.length() == 1 || !temp.endsWith("'"))) {
        String val = temp + " ";
        i++;
        
        // this is a problem case
        if (i == strArray.length)
          break;

        temp = strArray[i];
        // The loop stops at a token ending in a quote or at the last token, so it stays within the
        // array.
        while (!temp.endsWith("'") && i < strArray.length - 1) {
          if (temp.length() == 0)
            val += " ";
          else
            val += temp + " ";
          i++;
          temp = strArray[i];
        }
        v.add(val + temp);
      }
      else
        v.add(temp);

      i++;
    } // end of while loop

    if (v.size() == 0)
      return null;

    // Return new string array
    String[] toReturn = (String[])v.toArray(new String[v.size()]);
    return (toReturn);
  }

}
