package oracle.sdovis.util;

import java.util.ArrayList;

/**
 * A logical operator (AND, OR) over comparison and logical operators, written out as a WFS
 * filter in the manner of ComparisonOperator.
 */
public class LogicalOperator {
  private String logicalOperator = null;
  private ArrayList elements = new ArrayList();

  public LogicalOperator(String op){
    this.logicalOperator = op;
  }

  public String getLogicalOperator(){
    return logicalOperator;
  }

  public ArrayList getElements(){
    return elements;
  }

  /**
   * Adds a ComparisonOperator or LogicalOperator; null is not added.
   */
  public void addElement(Object element){
    if (element != null){
      elements.add(element);
    }
  }

  // The WFS name of the operator ("And", "Or"), or null for any other keyword.
  private String getWFSName(){
    if (logicalOperator == null){
      return null;
    }
    if (logicalOperator.equalsIgnoreCase("and")){
      return "And";
    }
    if (logicalOperator.equalsIgnoreCase("or")){
      return "Or";
    }
    return null;
  }

  /**
   * returns the operator and its elements in the form of an WFS xml chunk
   */
  public String getAsWFSxml(int indent, String ns, String namespace){
    String type = getWFSName();
    if (type == null || elements.size() == 0){
      return "";
    }
    String indentStr = "";
    for (int i=0; i < indent; i++){
      indentStr += " ";
    }
    StringBuffer sbuf = new StringBuffer(indentStr + "<ogc:" + type + ">\n");
    for (int i=0; i < elements.size(); i++){
      Object e = elements.get(i);
      if (e instanceof LogicalOperator){
        sbuf.append(((LogicalOperator)e).getAsWFSxml(indent + 2, ns, namespace));
      }else if (e instanceof ComparisonOperator){
        sbuf.append(((ComparisonOperator)e).getAsWFSxml(indent + 2, ns, namespace));
      }
    }
    sbuf.append(indentStr + "</ogc:" + type + ">\n");
    return sbuf.toString();
  }

  /**
   * returns the operator and its elements as a string.
   */
  public String getAsWFSstring(){
    String type = getWFSName();
    if (type == null || elements.size() == 0){
      return "";
    }
    StringBuffer sbuf = new StringBuffer("<" + type + ">");
    for (int i=0; i < elements.size(); i++){
      Object e = elements.get(i);
      if (e instanceof LogicalOperator){
        sbuf.append(((LogicalOperator)e).getAsWFSstring());
      }else if (e instanceof ComparisonOperator){
        sbuf.append(((ComparisonOperator)e).getAsWFSstring());
      }
    }
    sbuf.append("</" + type + ">");
    return sbuf.toString();
  }
}
