/*
 * Holds one attribute comparison of variable, operator and value, and renders it as an OGC filter
 * element. getAsWFSxml gives an indented form with ogc: tags and an optional prefix on the
 * property name. getAsWFSstring gives a compact unprefixed form. Both match the operator text
 * ignoring case, upper-case the attribute name and escape it and the value for XML. Missing parts
 * or an unknown operator yield an empty string. isOperator accepts the same literals.
 */
package oracle.sdovis.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * comparison operator used in filter WFS. It
 * has variable, operator, and value to form a
 * sentence like Name = 'are'.
 *
 */
public class ComparisonOperator {
   /**
    * Operator literals, compared ignoring case by both rendering methods and by isOperator.
    */
   public static String isEqualTo_OP = "=";
   public static String notEqual_OP = "!=";
   public static String notEqual2_OP = "<>";
   public static String lessThan_OP = "<";
   public static String greaterThan_OP = ">";
   public static String lessThanOrEqual_OP = "<=";
   public static String greaterThanOrEqual_OP = ">=";
   public static String like_OP = "like";

   public static String isNull_OP = "is null";
   public static String isNotNull_OP = "is not null";

   /**
    * All three stay null until set; rendering gives an empty string while variable or operator is
    * null.
    */
   private String variable = null;
   private String operator = null;
   private String value = null;

  /**
   * constructor
  */
  public ComparisonOperator (){
  }

  /**
   * constructor
   * @param variable attribute in feature collection
   * @param operator OP literal, which can be =, >, >=, <, <=, !=, <>, like, is null, is not null
   * @param value the value for attribute <code>variable</code> to compare
   */

  public ComparisonOperator(String variable, String operator, String value){
        this.variable = variable;
        this.operator = operator;
        this.value = value;
  }

  /**
   * gets attribute <code>variable</code>
   * @return variable
   */
  public String getVariable(){
        return this.variable;
  }

 /**
   * sets attribute  <code>variable</code>
   * @param variable variable associated with this comparion operator
  */
  public void setVariable(String variable){
        this.variable = variable;
  }

 /**
  *  gets the operator
  * @return operator
  */
  public String getOperator(){
        return this.operator;
  }

  /**
   * sets operator
   * @param op operator to be used
   */
  public void setOperator(String op){
        // A null operator is ignored, and the previous operator is kept.
        if(op == null){
                return;
        }
        this.operator = op;


        // Choosing is not null also sets value to the text null, so rendering passes its value
        // check and writes a Literal of null.
        if(operator.equalsIgnoreCase("is not null")){
          this.value = "null";
        }
  }

  /**
   * gets value
   * @return the value
   */
  public String getValue(){
        return this.value;
  }

  /**
   * sets value
   */
  public void setValue(String aValue){
        this.value = aValue;
  }

  /**
   * returns the operator statement in the form of
   * an WFS xml chunk
   */
  public String getAsWFSxml(int indent, String ns, String namespace){
    // With variable or operator null, value null for any operator but "is null", or an unknown
    // operator, nothing is written.
    if (variable == null || operator == null || (value == null && !operator.equalsIgnoreCase(isNull_OP))){
        return "";
    }

    // One space per indent level, put before every emitted line; an indent of 0 or less gives
    // none.
    String indentStr = "";
    for (int i=0; i < indent; i++){
      indentStr += " ";
    }

    String prefix = "";
    // A blank or whitespace-only namespace gives no prefix; for example, namespace " app " gives
    // "app:".
    if (namespace != null && namespace.trim().length() > 0){
      prefix = namespace.trim()+":";
    }

    StringBuffer sbuf = null;
    String type = null;

    if(operator.equalsIgnoreCase(isEqualTo_OP)){
        type = "PropertyIsEqualTo";
    }else if(operator.equalsIgnoreCase(notEqual_OP)){
        type = "PropertyIsNotEqualTo";
    }else if(operator.equalsIgnoreCase(notEqual2_OP)){
        type = "PropertyIsNotEqualTo";
    }else if(operator.equalsIgnoreCase(lessThan_OP)){
        type = "PropertyIsLessThan";
    }else if(operator.equalsIgnoreCase(greaterThan_OP)){
        type = "PropertyIsGreaterThan";
    }else if(operator.equalsIgnoreCase(lessThanOrEqual_OP)){
        type = "PropertyIsLessThanOrEqualTo";
    }else if(operator.equalsIgnoreCase(greaterThanOrEqual_OP)){
        type = "PropertyIsGreaterThanOrEqualTo";
    }else if(operator.equalsIgnoreCase(like_OP)){
        type = "PropertyIsLike";
    }else if(operator.equalsIgnoreCase(isNull_OP)){
        type = "PropertyIsNull";
    }else if(operator.equalsIgnoreCase(isNotNull_OP)){
        // is not null has no element of its own; it becomes PropertyIsNotEqualTo with the held
        // value, which setOperator sets to the text null.
        type = "PropertyIsNotEqualTo";
    }else{
        return "";
    }

    String t = prefix+ns;
    // The prefix goes on the property name; for example, namespace app and variable road give
    // app:ROAD.
    String vname = prefix + this.variable.toUpperCase();

    sbuf = null;
    sbuf = new StringBuffer(indentStr + "<ogc:"+type+">\n");
    sbuf.append(indentStr+  "  <ogc:PropertyName>" + StringEscapeUtils.escapeXml(vname) + "</ogc:PropertyName>\n");

    // PropertyIsNull carries only the property name; every other type also gets a Literal with the
    // escaped value.
    if (type.equals("PropertyIsNull") == false){
        sbuf.append(indentStr + "  <ogc:Literal>" + StringEscapeUtils.escapeXml(value) + "</ogc:Literal>\n");
    }
    sbuf.append(indentStr + "</ogc:"+type+">\n");

    return sbuf.toString();
  }

  /**
   * returns the operator statement as a string.
   */
  public String getAsWFSstring(){

    // Same checks and mapping as getAsWFSxml, but with no indentation, line breaks, ogc: or
    // prefix.
    if (this.variable == null || this.operator == null || (this.value == null && !operator.equalsIgnoreCase(isNull_OP))){
        return "";
    }

    StringBuffer sbuf = null;
    String type = null;

    if(operator.equalsIgnoreCase(isEqualTo_OP)){
        type = "PropertyIsEqualTo";
    }else if(operator.equalsIgnoreCase(notEqual_OP)){
        type = "PropertyIsNotEqualTo";
    }else if(operator.equalsIgnoreCase(notEqual2_OP)){
        type = "PropertyIsNotEqualTo";
    }else if(operator.equalsIgnoreCase(lessThan_OP)){
        type = "PropertyIsLessThan";
    }else if(operator.equalsIgnoreCase(greaterThan_OP)){
        type = "PropertyIsGreaterThan";
    }else if(operator.equalsIgnoreCase(lessThanOrEqual_OP)){
        type = "PropertyIsLessThanOrEqualTo";
    }else if(operator.equalsIgnoreCase(greaterThanOrEqual_OP)){
        type = "PropertyIsGreaterThanOrEqualTo";
    }else if(operator.equalsIgnoreCase(like_OP)){
        type = "PropertyIsLike";
    }else if(operator.equalsIgnoreCase(isNull_OP)){
        type = "PropertyIsNull";
    }else if(operator.equalsIgnoreCase(isNotNull_OP)){
        type = "PropertyIsNotEqualTo";
    }else{
        return "";
    }

    // For example, variable name, operator = and value a&b give a PropertyIsEqualTo element
    // holding NAME and a&amp;b.
    String vname = this.variable.toUpperCase();

    sbuf = null;
    sbuf = new StringBuffer("<" + type +">");
    sbuf.append("<PropertyName>" + StringEscapeUtils.escapeXml(vname) + "</PropertyName>");

    if (type.equals("PropertyIsNull") == false){
        sbuf.append("<Literal>" + StringEscapeUtils.escapeXml(value) + "</Literal>");
    }
    sbuf.append("</" + type + ">");

    return sbuf.toString();

  }

  /**
   * True only for the ten literals above, ignoring case; null gives false.
   */
  public static boolean isOperator(String op){
    if(op == null){
                return false;
        }

    if(op.equalsIgnoreCase(isEqualTo_OP)){
        return true;
    }else if(op.equalsIgnoreCase(notEqual_OP)){
        return true;
    }else if(op.equalsIgnoreCase(notEqual2_OP)){
        return true;
    }else if(op.equalsIgnoreCase(lessThan_OP)){
        return true;
    }else if(op.equalsIgnoreCase(greaterThan_OP)){
        return true;
    }else if(op.equalsIgnoreCase(lessThanOrEqual_OP)){
        return true;
    }else if(op.equalsIgnoreCase(greaterThanOrEqual_OP)){
        return true;
    }else if(op.equalsIgnoreCase(like_OP)){
        return true;
    }else if(op.equalsIgnoreCase(isNull_OP)){
        return true;
    }else if(op.equalsIgnoreCase(isNotNull_OP)){
        return true;
    }else{
        return false;
    }
  }
}
