package com.i2.webdriver.rwadmin.pages;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Accumulates page output as XML text. Content goes to strBuf, while messages and errors are kept
 * apart and appended after it. Callers must balance start and end tags themselves; nothing checks
 * this.
 */
public class XMLData {

    public static final int STRING=   1;
    public static final int DATE=     2;
    public static final int LABEL=    3;
    public static final int GROUP_LABEL=4;

    public static final String CLOSE_TAG = ">";
    public static final String OPEN_TAG = "<";
    public static final String BEGIN_END_TAG = "</";

    private StringBuffer strBuf=null;
    private StringBuffer msgBuf=null;
    private StringBuffer errBuf=null;
    private StringBuffer doctypeBuf=null;
    private String orgName = null;
    protected Locale m_locale = Locale.ENGLISH;
    protected boolean m_bGeneratePageDataTag = true;
    /**
     * Decided once per class load, by whether the config.i2.EscapeCharacters bundle can be found.
     */
    protected static boolean m_bEscapeCharacters;
    protected static ResourceBundle m_escapeCharactersBundle;

    static{
        // set up the escape character resource bundle if needed
        // we determine if we need the characters back on
        // the inclusion of the escape properties file
        try{
            m_escapeCharactersBundle = ResourceBundle.getBundle("config.i2.EscapeCharacters");
            m_bEscapeCharacters = true;
        }
        catch (MissingResourceException e){
            m_bEscapeCharacters = false;
        }
    }

    public XMLData()
    {
        strBuf= new StringBuffer("<?xml version=\"1.0\"?><pageData>");
        msgBuf= new StringBuffer();
        errBuf= new StringBuffer();
    }

    public XMLData(Locale locale)
    {
        this();
        m_locale = locale;
    }

    /**
     * Do we automatically generate a <pageData> tag when toString() is called?
     */
    public XMLData(boolean generatePageDataTag)
    {
        // With false, no prolog or root is written, and toString returns only the content, so
        // messages and errors are never emitted.
        strBuf = new StringBuffer(generatePageDataTag ? "<?xml version=\"1.0\"?><pageData>" : "");
        msgBuf = new StringBuffer();
        errBuf = new StringBuffer();
        doctypeBuf = new StringBuffer();

        m_bGeneratePageDataTag = generatePageDataTag;
    }

    /**
     * gets the escaped value, or null is there isn't one.
    */
    private String getEscapeStringFromBundle(String source){
        // Returns null when the bundle has no key for the text. Only called while
        // m_bEscapeCharacters is true.
        String escapedChar = null;
        try{
            escapedChar = m_escapeCharactersBundle.getString(source);
        }
        catch (MissingResourceException e){
            // not an error, nothing to escape
        }
        return escapedChar;
    }

    /**
     * Escapes the five XML special characters, no-break space and '#'. CR and CRLF both become one
     * &#10;. Non-whitespace control characters are dropped unless the bundle maps them. Any other
     * single character may then be replaced by the bundle. A null source throws
     * NullPointerException.
     */
    private String escapeString(String source){
        StringBuffer sBuf = new StringBuffer();
        // we'll go letter by letter, escaping those characters as needed
        for (int i = 0; i < source.length(); i++){
            // get the char
            char srcChar = source.charAt(i);
            if (srcChar == '>'){
                sBuf.append("&gt;");
                continue;
            }
            else if (srcChar == '<'){
                sBuf.append("&lt;");
                continue;
            }
            else if (srcChar == '&'){
                sBuf.append("&amp;");
                continue;
            }
            else if (srcChar == '"'){
                sBuf.append("&quot;");
                continue;
            }
            else if (srcChar == '\''){
                sBuf.append("&apos;");
                continue;
            }
            else if (srcChar == '\u00A0'){    //do nbsp;
                sBuf.append("&#160;");
                continue;
            }
            else if (srcChar == '#'){    //do #;
                sBuf.append("&#35;");
                continue;
            }
            else if (srcChar == '\r') {
                sBuf.append("&#10;");
                if ((i+1 < source.length()) && 
                    (source.charAt(i+1) == '\n')) {
                    i++;
                }
                continue;
            }
            else if ( (Character.getType(srcChar) == Character.CONTROL) &&
                      !Character.isWhitespace(srcChar) ) {
                // Just eat the char here, unless the bundle supplies an escape for it.
                if (m_bEscapeCharacters) {
                    String escapedControl = getEscapeStringFromBundle(srcChar + "");
                    if (escapedControl != null)
                        sBuf.append(escapedControl);
                }
                continue;
            }

            // Bundle keys are single characters. The fixed escapes above take precedence over
            // bundle entries.
            if (m_bEscapeCharacters){
                // query for the source char string
                String escapedChar = getEscapeStringFromBundle(srcChar + "");
                // if the query returns a result, use it
                if ( null != escapedChar){
                    sBuf.append(escapedChar);
                    continue;
                }
            }
            sBuf.append(srcChar);

        }
        return sBuf.toString();
    }

    private String getNullString(String s)
    {
       return s==null ? "" : s;
    }

    /**
     * Add an error message
     */
    public void addError(Exception e)
    {
        // Falls back to toString when there is no message, so a message element is always added.
        String message=e.getMessage();
        if (message == null) message = e.toString();

        errBuf.append("<message>").append(escapeString(message)).append("</message>");
    }

    /**
     * A null message is ignored here, whereas addMessage throws on null.
     */
    public void addError(String msg)
    {
        if(msg!=null) {
            errBuf.append("<message>").append(escapeString(msg)).append("</message>");
        }
    }


    /**
     * Add a message. Message should be localizable, for instance by pulling hte value out
     * of a resource bundle
     */
    public void addMessage(String msg)
    {
        msgBuf.append("<message>").append(escapeString(msg)).append("</message>");
    }


    /**
     * This one takes a string
    */
    public void addString(String name, String value){
        addString(name, value, null);
    }

    /**
     * This one adds the string element, but also adds attributes with names and values
     * passed in via a hashtable.
     * Make sure the key and value are strings.
    */
    public void addString(String name, String value, Hashtable attrs)
    {
        // Element and attribute names are written unescaped; only values are escaped. Attribute
        // order follows Hashtable enumeration, not insertion order.
        strBuf.append("<").append(name);

        if (attrs != null) {
            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String n = (String) e.nextElement();
                String v = (String) attrs.get(n);
                strBuf.append(" ").append(n).append("=\"").append(escapeString(v)).append("\"");
            }
        }
        strBuf.append(">").append(escapeString(value)).append("</").append(name).append(">");
    }

    /**
     * The value and attribute values are inserted verbatim, so they must already be well-formed
     * XML.
     */
    public void addxmlString(String name, String value, Hashtable attrs)
    {
        strBuf.append("<").append(name);

        if (attrs != null) {
            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String n = (String) e.nextElement();
                String v = (String) attrs.get(n);
                strBuf.append(" ").append(n).append("=\"").append(v).append("\"");
            }
        }
        strBuf.append(">").append(value).append("</").append(name).append(">");
    }

    /**
     * add an array of strings
     */
    public void addStringArray(String listTag, String itemTag, String[] values){
        // values must be non-null; each item is escaped.
        addStartTag(listTag);
        for (int i = 0; i < values.length; i++){
            addString(itemTag, values[i]);
        }
        addEndTag(listTag);
    }

    /**
     * add an enumeration of strings
     */
    public void addStringEnum(String listTag, String itemTag, Enumeration values){
        addStartTag(listTag);
        while (values.hasMoreElements()){
            addString(itemTag, (String)values.nextElement());
        }
        addEndTag(listTag);
    }

    public void addString(String string)
    {
        strBuf.append(escapeString(string));
    }

    /**
     * Add an XML string.  Escape it if escape is true.
    */
    public void addString(String string, boolean escape)
    {
        if (escape){
            strBuf.append(escapeString(string));
        }
        else{
            strBuf.append(string);
        }
    }

    /**
     * Writes a placeholder such as __VAR__ARG1__VAR__ in place of the value. The value is kept in
     * _varArgTable and is recovered with getVariableArgValue.
     */
    public void addVariableArgString(String string) {
        String argName = getNextAvailableArgName();
        _varArgTable.put(argName, string);
        strBuf.append(escapeString(argName));
    }

    public void addxmlString(String name, String value)
    {
        strBuf.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
    }




    public void addStringSelected(String name, String value)
    {
        strBuf.append("<").append(name).append(" selected='selected'>").append(escapeString(value)).append("</").append(name).append(">");
    }

    public void addStartTag(String tagName)
    {
        addStartTag(tagName, null);
    }

    /**
     * Adds the tag and the passed-in attribs
    */
    public void addStartTag(String tagName, Hashtable attrs)
    {
        strBuf.append("<").append(tagName);

        if (attrs != null) {
            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = (String) attrs.get(name);
                strBuf.append(" ").append(name).append("=\"").append(escapeString(value)).append("\"");
            }
        }

        strBuf.append(">");
    }

    public void addStartTag(String tagName, Hashtable attrs, Hashtable varAttrs)
    {
        strBuf.append("<").append(tagName);

        if (attrs != null) {
            Enumeration e = attrs.keys();
            while (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                String value = (String) attrs.get(name);
                strBuf.append(" ").append(name).append("=\"").append(escapeString(value)).append("\"");
            }
        }

        // Each variable attribute gets its own placeholder as its written value; the real value
        // lives only in _varArgTable.
        if (varAttrs != null) {
            Enumeration e = varAttrs.keys();
            while (e.hasMoreElements()) {
                String name = (String)e.nextElement();
                String value = (String)varAttrs.get(name);
                String argName = getNextAvailableArgName();

                _varArgTable.put(argName, value);
                strBuf.append(" ").append(name).append("=\"").append(escapeString(argName)).append("\"");
            }
        }

        strBuf.append(">");
    }

    public void addEndTag(String tagName)
    {
        strBuf.append("</").append(tagName).append(">");
    }

    /**
     * This is intended to format a whole document up with all additional info.  It will
     * suppress the automatic tag generation when instantiated through the special constructor.
     */
    public String toString()
    {
        if (!m_bGeneratePageDataTag) {
            return strBuf.toString();
        }

        StringBuffer retVal = new StringBuffer();
        retVal.append(strBuf.toString());

        // Messages and errors follow all content, just before the root closes, and only when
        // non-empty.
        if (msgBuf.length() > 0) {
            retVal.append("<result>").append(msgBuf).append("</result>");
        }

        if (errBuf.length() > 0) {
            retVal.append("<error>").append(errBuf).append("</error>");
        }

        return retVal.append("</pageData>").toString();
    }

    /**
    * Return a Document object based on this XMLData
    */
    public Document toDocument() throws Exception
    {

        // Builds the same text as toString and parses it, so unbalanced tags make this throw.
        DocumentBuilderFactory dfactory = DocumentBuilderFactory.newInstance();
        // external entities are never resolved while parsing the generated data
        dfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
System.out.println(" got the DocumentBuilderFactory IN XMLDATA:"+dfactory.toString());
        DocumentBuilder docBuilder = dfactory.newDocumentBuilder();
        if (!m_bGeneratePageDataTag) {
            return docBuilder.parse(
                new InputSource(new StringReader (strBuf.toString()))
            );
        }

        StringBuffer retVal = new StringBuffer();
        retVal.append(strBuf.toString());

        if (msgBuf.length() > 0) {
            retVal.append("<result>").append(msgBuf).append("</result>");
        }

        if (errBuf.length() > 0) {
            retVal.append("<error>").append(errBuf).append("</error>");
        }

        retVal.append("</pageData>");
        return docBuilder.parse(
                new InputSource(new StringReader (retVal.toString()))
            );
    }

    /** Given an arg name (like "__VAR__ARG1__VAR__") this method returns the value originally assigned to that arg */
    public String getVariableArgValue(String argName) {
        return (String)_varArgTable.get(argName);
    }

    private String getNextAvailableArgName() {
        // The counter is per instance and is 1 on first use, so placeholder names are unique only
        // within one XMLData.
        _varArgCounter++;
        return VARARG_DELIMITER + "ARG" + _varArgCounter + VARARG_DELIMITER;
    }


    /** placeholder string as a prefix and suffix for varargs */
    public static final String VARARG_DELIMITER = "__VAR__";

    int _varArgCounter = 0;
    /**
     * Maps placeholder names to their original values.
     */
    Hashtable _varArgTable = new Hashtable();
}
