package ch.soltarex.xml;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wrapper around kXML2 for writing and parsing XML documents.
 */
public class XmlDocument {

    private boolean rootOpened; // is the root element already opened?
    private Document document; // for parsing
    private static boolean useUnicodeEscapes;
    private KXmlSerializer serializer; // for generating an XML document
    private ByteArrayOutputStream buffer;
    private StringBuffer escapeBuffer; // for unicode escapes in writeElement

    static {
        // Any u-encoding value above 0 turns escapes on. A missing or non-numeric value counts as
        // 0. getProjectConfig() must already be set at this point.
        useUnicodeEscapes = ConfigBundle.getProjectConfig().getInt("u-encoding", ConfigKeys.UEncodingValue) > 0;
    }

    /**
     * Writes table.
     * @param tableId database table
     * @param rowId which row? null or empty means write all rows
     * @param wrapInItem if true, wrap each row in an "item" element
     * @param xmlDoc where to put the data
     */
    public static void writeTable(String tableId, String rowId, boolean wrapInItem, XmlDocument xmlDoc) {
        TableHandle table = TableHandle.openKeyed(tableId, rowId);
        table.activate();
        int count = table.getRowCount();
        try {
            // A null or empty rowId writes the plain table element. Otherwise the element carries
            // the id as an attribute.
            if (rowId == null || rowId.length() == 0) {
                xmlDoc.startElement(tableId);
            } else {
                xmlDoc.startElementWithAttribute(tableId, "id", rowId);
            }
            // With no rows, only the start and end tags of the table element are written.
            if (count > 0) {
                String[] columnIds = table.getColumnIds();
                int fieldCount = columnIds.length;
                for (int j = 0; j < count; j++) {
                    table.setRow(j);
                    if (wrapInItem) {
                        xmlDoc.startElement("item");
                    }
                    for (int i = 0; i < fieldCount; i++) {
                        String value = table.getCurrentField(columnIds[i]);
                        // Empty fields are not written, so in the output an empty field cannot be
                        // told apart from an absent one. getCurrentField must not return null.
                        if (value.length() > 0) {
                            xmlDoc.writeElement(columnIds[i], value);
                        }
                    }
                    if (wrapInItem) {
                        xmlDoc.endElement("item");
                    }
                }
            }
            xmlDoc.endElement(tableId);
        } catch (IOException ioe) {
        } finally {
            table.close();
        }
    }

    public Document getDocument() {
        return document;
    }

    public XmlDocument() throws IOException {
        this(true);
    }

    /**
     * Prepare writing into a byte stream. KXmlSerializer has only the Writer as
     * destination. We use Byte- and OutputStreamWriter as internal buffer and
     * converter.
     * @param writeRoot true means: write start tag for root
     * @throws java.io.IOException
     */
    public XmlDocument(boolean writeRoot) throws IOException {
        buffer = new ByteArrayOutputStream();
        // The OutputStreamWriter buffers characters, so the bytes that toString reads may lag
        // behind until the writer is flushed.
        initSerializer(new OutputStreamWriter(buffer), "ISO-8859-1");
        if (writeRoot) {
            // rootOpened makes endDocument close the root. The Writer constructors never open one.
            startRootElement();
        }
    }

    /**
     * Prepare writing into a Writer
     * @param writer destination of the XML output
     * @throws java.io.IOException
     */
    public XmlDocument(Writer writer) throws IOException {
        initSerializer(writer, "ISO-8859-1");
    }

    /**
     * Prepare writing into a Writer and declare encoding
     * @param writer destination of the XML output
     * @param encoding encoding declared in the XML header
     * @throws java.io.IOException
     */
    public XmlDocument(Writer writer, String encoding) throws IOException {
        initSerializer(writer, encoding);
    }

    private void initSerializer(Writer writer, String encoding) throws IOException {
        serializer = new KXmlSerializer();
        serializer.setOutput(writer);
        serializer.startDocument(encoding, ProtocolConstants.TrueBoolean);
        // Puts a line break after the XML declaration.
        serializer.ignorableWhitespace("\n");
    }
    
    /**
     * Tries to parse XML text into an XML Document
     * @param xml to be parsed as XML and read into tree
     */
    public XmlDocument(String xml) {
        try {
            KXmlParser kxp = new KXmlParser();
            // The string is encoded and decoded with the platform default charset on both sides.
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(xml.getBytes()));
            kxp.setInput(reader);
            // If the XML is malformed, document is left null, and the reader is not closed.
            document = new Document();
            document.parse(kxp);
            boolean nonempty = false;
            int childs = document.getChildCount();
            if (childs > 0) {
                for (int i=0; i < childs && !nonempty; i++) {
                    Object child = document.getChild(i);
                    if (child instanceof Element) {
                        nonempty=true;
                    }
                }
            }
            // Input without any element, such as empty text or only whitespace, leaves document
            // null.
            if (!nonempty) {
                document = null;
            }
            reader.close();
        } catch (XmlPullParserException xppe) {
            document = null;
        } catch (IOException ioe) {
        }
    }

    public void startRootElement() throws IOException {
        startElement("root");
        rootOpened = true;
    }

    /**
     * Starts an element tag and sets the next line for all subsequent elements
     * @param name element name
     * @throws java.io.IOException
     */
    public void startElement(String name) throws IOException {
        serializer.startTag("", name);
        // These newlines become text children of the parent element, and getText includes them.
        serializer.text("\n");
    }

    public void startElementWithAttribute(String name, String attribName, String attribValue) throws IOException {
        serializer.startTag("", name);
        serializer.attribute("", attribName, attribValue);
        serializer.text("\n");
    }

    public void endElement(String name) throws IOException {
        serializer.endTag("", name);
        serializer.text("\n");
    }

    public void writeElement(String name, String value) throws IOException {
        serializer.startTag("", name);
        if (!useUnicodeEscapes) {
            serializer.text(value);
        } else {
            // The buffer is reused across calls to avoid reallocating. Its contents are only valid
            // within a single call.
            if (escapeBuffer == null) {
                escapeBuffer = new StringBuffer();
            } else {
                escapeBuffer.setLength(0);
            }
            for (int i = 0, n = value.length(); i < n; i++) {
                int c = value.charAt(i);
                if (c > 127) {
                    escapeBuffer.append("\\u");
                    if (c < 0x10) {
                        escapeBuffer.append('0');
                    }
                    if (c < 0x100) {
                        escapeBuffer.append('0');
                    }
                    if (c < 0x1000) {
                        escapeBuffer.append('0');
                    }
                    escapeBuffer.append(Integer.toHexString(c));
                } else {
                    escapeBuffer.append((char)c);
                }
            }
            serializer.text(escapeBuffer.toString());
        }
        serializer.endTag("", name);
        serializer.text("\n");
    }

    /**
     * Writes character data as an element
     * @param name element name
     * @param value element text, or null for an empty element
     * @throws java.io.IOException
     */
    public void writeCharData(String name, char[] value) throws IOException {
        serializer.startTag("", name);
        if (value != null) {
            // No unicode escaping is done here, unlike in writeElement.
            serializer.text(value, 0, value.length);
        }
        serializer.endTag("", name);
        serializer.text("\n");
    }

    /**
     * Writes the end tag for the root element if it was opened and ends the document
     * @throws java.io.IOException
     */
    public void endDocument() throws IOException {
        if (rootOpened) {
            endElement("root");
        }
        serializer.endDocument();
    }

    public Vector getChildElements(Element element, String name) {
        return getChildElements(element, name, null, null);
    }

    /**
     * Finds child elements of given name with attribute value.
     * @param element parent element to be searched
     * @param name requested element name or null for any name
     * @param attribName requested attribute name or null for any or none
     * @param attribValue requested attribute value to match
     * @return vector with all found child elements (empty vector if none found)
     */
    public Vector getChildElements(Element element, String name, String attribName, String attribValue) {
        Vector elements = new Vector();
        int count = element.getChildCount();
        for (int i = 0; i < count; i++) {
            Object obj = element.getChild(i);
            if (obj instanceof Element) {
                Element child = (Element)obj;
                if (name == null || child.getName().equals(name)) {
                    // When attribName is given, attribValue must be non-null. When attribName is
                    // null, attribValue is ignored.
                    if (attribName == null || attribValue.equals(child.getAttributeValue(null, attribName))) {
                        elements.addElement(child);
                    }
                }
            }
        }
        return elements;
    }

    /**
     * Gets text contents of an element
     * @param element element whose text is read
     * @return text between start and end tag of the given element
     */
    public String getText(Element element) {
        int count = element.getChildCount();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            Object child = element.getChild(i);
            // Only direct text children count. Text inside nested elements is skipped.
            if (child instanceof String) {
                sb.append((String)child);
            }
        }
        return sb.toString();
    }

    /**
     * Dumps the buffer into a string
     * @return contents of buffer as String using platform's default character encoding
     */
    public String toString() {
        // Returns "" for the Writer constructors, which have no buffer. Bytes are decoded with the
        // platform default charset.
        return buffer != null ? buffer.toString() : "";
    }

}
