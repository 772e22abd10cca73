/*
 * Converts between a database annotation-text object and an in-memory AnnotationText holding an
 * optional envelope geometry and an array of AnnotationTextElement. The database form is an outer
 * STRUCT of the envelope plus a wrapper STRUCT whose single attribute is an ARRAY of element
 * STRUCTs. load reads each element's text, location, leader line and an XML string that JAXB
 * unmarshals into TextAttributesType, and store builds the same shape back, marshalling the
 * attributes to XML. A failed XML conversion is logged and only drops that element's attributes;
 * the rest of the element is kept.
 */
package oracle.sdovis.text;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.text.jaxb.TextAttributesType;
import oracle.sdovis.util.StringOutputStream;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.CHAR;
import oracle.sql.CharacterSet;
import oracle.sql.Datum;
import oracle.sql.STRUCT;
import oracle.sql.StructDescriptor;

public class AnnotationText {
  /**
   * Used only to report attribute XML that could not be unmarshalled or marshalled.
   */
  private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);
  /**
   * An optional envelope for the annotation
   */
  JGeometry envelope = null;

  /**
   * The annotation text elements
   */
  AnnotationTextElement[] elements = null;

  /**
   * Returns null for a null struct; if the wrapper or its array is null, the result keeps its
   * envelope but has null elements.
   */
  public static final AnnotationText load(STRUCT st) throws SQLException {
    if (st == null) {
      return null;
    }
    AnnotationText text = new AnnotationText();

    Datum[] attrs = st.getOracleAttributes();
    STRUCT envStruct = (STRUCT) attrs[0];

    if (envStruct != null) {
      text.envelope = JGeometry.load(envStruct);
    }
    STRUCT elemArrayStruct = (STRUCT) attrs[1];
    if (elemArrayStruct == null) {
      return text;
    }
    // element array:
    Datum[] elementStructs = null;
    // The wrapper struct's first attribute is the ARRAY of element structs.
    Datum[] temp = elemArrayStruct.getOracleAttributes();
    if (temp != null) {
      ARRAY at = (ARRAY) temp[0];
      if (at != null) {
        elementStructs = at.getOracleArray();
      }
    }
    if (elementStructs == null) {
      return text;
    }

    // The JAXB context and unmarshaller are created lazily, on the first element that has
    // attributes, and reused for the rest of the loop.
    JAXBContext jc = null;
    Unmarshaller unmarshaller = null;
    Vector vec = new Vector();
    for (int i = 0; i < elementStructs.length; i++) {
      STRUCT elem = (STRUCT) elementStructs[i];
      // Element attributes are read by position: 0 text, 1 location, 2 leader line, 3 attribute
      // XML. A struct with no attributes is skipped, so three database elements with a null middle
      // one yield two elements, while logged indexes still count database positions.
      temp = elem.getOracleAttributes();
      if (temp == null) {
        continue;
      }

      AnnotationTextElement textElement = new AnnotationTextElement();
      if (temp[0] != null) {
        textElement.setValue(temp[0].stringValue());
      }
      if (temp[1] != null) {
        textElement.setLocation(JGeometry.load((STRUCT) temp[1]));
      }
      if (temp[2] != null) {
        textElement.setLeaderLine(JGeometry.load((STRUCT) temp[2]));
      }
      if (temp[3] != null) {
        // text attributes, unmarshal the xml string:
        try {
          if (jc == null) {
            jc = JAXBContext.newInstance("oracle.sdovis.text.jaxb");
            unmarshaller = jc.createUnmarshaller();

          }
          StringBuffer buf = new StringBuffer(temp[3].stringValue());
          Reader reader = new StringReader(buf.toString());
          // parse without DTDs or external entities
          XMLInputFactory xif = XMLInputFactory.newInstance();
          xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
          xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
          XMLStreamReader source = xif.createXMLStreamReader(reader);

          // The result is a JAXBElement because TextAttributesType has no root-element annotation
          // and is known only through the registry's textAttributes declaration, so getValue
          // unwraps it.
          JAXBElement je =
            (JAXBElement) unmarshaller.unmarshal(source);
          textElement.setAttributes((TextAttributesType) je.getValue());
        } catch (Exception e) {
          log.severe(e.getMessage());
          log.info("Attributes for text element " + i +
                                " are ignored.");
        }
      }
      vec.add(textElement);
    }
    // The Vector overload turns an empty collection into null elements.
    text.setElements(vec);
    return text;
  }

  /**
   * extra is used only when it has exactly four entries in the order getDBDescriptors returns; any
   * other array, or null, makes every call look all four descriptors up on conn.
   */
  public STRUCT store(Connection conn, Object[] extra) throws SQLException {
    StructDescriptor sd_annotText = null;
    StructDescriptor sd_textElemArray = null;
    ArrayDescriptor ad_annotElemArray = null;
    StructDescriptor sd_annotTextElem = null;

    if (extra != null && extra.length == 4) {
      sd_annotText = (StructDescriptor) extra[0];
      sd_textElemArray = (StructDescriptor) extra[1];
      ad_annotElemArray = (ArrayDescriptor) extra[2];
      sd_annotTextElem = (StructDescriptor) extra[3];
    } else {
      sd_annotText =
          StructDescriptor.createDescriptor("MDSYS.ST_ANNOTATION_TEXT", conn);
      sd_textElemArray =
          StructDescriptor.createDescriptor("MDSYS.ST_ANNOTATIONTEXTELEMENT_ARRAY", conn);
      ad_annotElemArray =
          ArrayDescriptor.createDescriptor("MDSYS.ST_ANNOT_TEXTELEMENT_ARRAY",
                                           conn);
      sd_annotTextElem =
          StructDescriptor.createDescriptor("MDSYS.ST_ANNOTATIONTEXTELEMENT",
                                            conn);
    }

    // Reached, for example, when a caller's four-entry array contains a null.
    if (sd_annotText == null || sd_textElemArray == null ||
        ad_annotElemArray == null ||
        sd_annotTextElem == null) {
      throw new SQLException("st_annotation_text descriptors are not defined.");
    }

    STRUCT envStruct = null;
    if (envelope != null) {
      envStruct = JGeometry.store(envelope, conn);
    }

    STRUCT elemArray = null;
    STRUCT[] textElems = null;
    // With null or empty elements, textElems stays null and that null is what the ARRAY below is
    // built from.
    if (elements != null && elements.length > 0) {
      JAXBContext jc = null;
      Marshaller marshaller = null;
      // marshal the text attributes to string:
      textElems = new STRUCT[elements.length];
      // One character set object is shared by every CHAR built in this loop.
      CharacterSet charSet = CharacterSet.make(-1);
      for (int i = 0; i < elements.length; i++) {
        CHAR text = null;
        if (elements[i].getValue() != null) {
          text = new CHAR(elements[i].getValue(), charSet);
        }
      
        STRUCT location = null;
        if (elements[i].getLocation() != null) {
          location = JGeometry.store(elements[i].getLocation(), conn);
        }
       
        STRUCT leaderLine = null;
        if (elements[i].getLeaderLine() != null) {
          leaderLine = JGeometry.store(elements[i].getLeaderLine(), conn);
        }
        
          
        CHAR attributes = null;
        if (elements[i].getAttributes() != null) {
          // marshal the attributes object:
          try {
            // The marshaller is created once per store call, on the first element with attributes,
            // with indented output.
            if (jc == null) {
              jc = JAXBContext.newInstance("oracle.sdovis.text.jaxb");
              marshaller = jc.createMarshaller();
              marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
                                     new Boolean(true));
            }
            StringOutputStream sos = new StringOutputStream(null);
            // The root is named textAttributes in the empty namespace (QName turns a null
            // namespace into an empty one), matching the registry declaration that load unmarshals
            // against.
            marshaller.marshal(new JAXBElement(new QName(null,
                                                         "textAttributes"),
                                               TextAttributesType.class,
                                               elements[i].getAttributes()),
                               sos);
            attributes = new CHAR(sos.getString(), charSet);
          } catch (Exception e) {
            log.severe(e.getMessage());
            log.info("Unable to marshal attributes for text element " + i +
                                  ". Assigning null.");
          }
        }
        // The value order must match the positions load reads: text, location, leader line,
        // attributes.
        textElems[i] =
            new STRUCT(sd_annotTextElem, conn, new Object[] { text, location,
                                                              leaderLine,
                                                              attributes });
      }
    }
    ARRAY annotTextElArray =
      new ARRAY(ad_annotElemArray, conn, textElems);
    elemArray =
        new STRUCT(sd_textElemArray, conn, new Object[] { annotTextElArray });

    // Envelope first, then the element wrapper, mirroring attributes 0 and 1 read by load.
    return new STRUCT(sd_annotText, conn, new Object[] { envStruct, elemArray });
  }

  /**
   * Returns null for a null connection; otherwise four descriptors in the order store expects in
   * its extra argument, so callers can build them once and reuse them across many store calls.
   */
  public static Object[] getDBDescriptors(Connection conn) throws SQLException {
    if (conn == null) {
      return null;
    }
    Object[] descs = new Object[4];
    descs[0] =
        StructDescriptor.createDescriptor("MDSYS.ST_ANNOTATION_TEXT", conn);
    descs[1] =
        StructDescriptor.createDescriptor("MDSYS.ST_ANNOTATIONTEXTELEMENT_ARRAY",
                                          conn);
    descs[2] =
        ArrayDescriptor.createDescriptor("MDSYS.ST_ANNOT_TEXTELEMENT_ARRAY",
                                         conn);
    descs[3] =
        StructDescriptor.createDescriptor("MDSYS.ST_ANNOTATIONTEXTELEMENT",
                                          conn);
    return descs;
  }

  public AnnotationTextElement[] getElements() {
    return elements;
  }

  public void setElements(AnnotationTextElement[] elements) {
    this.elements = elements;
  }
  
  /**
   * Null or empty input leaves elements null, so this path never stores an empty array; toArray
   * throws ArrayStoreException if an entry is not an AnnotationTextElement.
   */
  public void setElements(Vector elementVector) {
    if(elementVector != null && elementVector.size() != 0) {
      this.elements = 
        (AnnotationTextElement[])elementVector.toArray(new AnnotationTextElement[elementVector.size()]);
    }
    else {
      this.elements = null;
    }
  }

  public JGeometry getEnvelope() {
    return envelope;
  }

  public void setEnvelope(JGeometry envelope) {
    this.envelope = envelope;
  }
}
