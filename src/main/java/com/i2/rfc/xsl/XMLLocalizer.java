package com.i2.rfc.xsl;

import com.i2.rfc.utils.UIPropertyManager;
import com.allavan.rfc.exception.RFCRuntimeException;
import com.allavan.rfc.formatting.RFCLocale;
import com.allavan.rfc.utils.CustomObjectType;
import com.allavan.rfc.utils.CustomPropertyBean;
import com.sun.xml.parser.DtdEventListener;
import com.sun.xml.parser.LexicalEventListener;
import com.sun.xml.parser.Resolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** *This class reads a .xsl or a .xml file, replaces the custom labels in it with their localized values
 *for a given locale and organization, and writes the result to an output file.
 */

public class XMLLocalizer implements DocumentHandler, LexicalEventListener, DtdEventListener, ErrorHandler {
	
	// used to keep track of the current locale for which we are translating
	RFCLocale myLocale;
	
	// used to keep track of the current org for which we are translating
	String myOrg;
	
	// true if we are processing a rw:sentence element
	boolean inSentence = false;

	// used to store the msgid attribute of a rw:sentence element
	String sentenceMsgId = null;
	
	// true if we are processing a rw:param element
	boolean inParam = false;
	
	// true if we are processing a rw:label element
	boolean inLabel = false;
	
	// true if we are processing a CDATA section
	boolean inCDATA = false;
	
	// true if the start tag of an element has been emitted
	// but not yet closed with ">"
	boolean tagStarted = false;
	
	// used to store the msgid attribute of a rw:label element
	String labelMsgId = null;
	
	// used to store the type attribute of the xml element
	String msgType = null;
	
	// used to store the current output buffer while inside a rw:param
	StringBuffer savedBuffer = null;
	
	// holds characters read while a start tag is still open
	StringBuffer tagBuffer = null;
	
	// List of rw:params found nested inside a localized string
	LinkedList paramList = null;

	/**
	 * Passed on when localizing included or imported stylesheets.
	 */
	CustomObjectType xslType = CustomObjectType.XSL;
		
	//keep track of where we are in the document being parsed
	Locator xmlLocator = null;
	
	// All the output will go into this buffer
	StringBuffer outbuf = null;

	// if > 0, then we are inside an entity and no output is generated
	int inEntity = 0;
	
	// Keep track of previous start tag
	String prevTag = null;

	//Parser class name passed on when localizing included stylesheets
	String xmlParserClass = null;
	
	/**
	 * Controls the XML declaration, escaping of text, and whether rw:removetag tags are kept.
	 */
	boolean isXML = true;
	
	/**
	 * Read once, when the instance is created.
	 */
	public boolean checkLocalization = UIPropertyManager.isLocalizationToBeChecked();
		
	/** *XMLLocalizer constructor.
	 * @param loc	The RFCLocale to translate into.
	 */

	public XMLLocalizer(RFCLocale loc) {
		myLocale = loc;
		myOrg = loc.getOrg();
		tagBuffer = new StringBuffer();
	}
	
	/**
	 * XMLLocalizer constructor.
	 * @param	loc	The RFCLocale to translate into.
	 * @param	xmlParser The name of the xml parser class to be loaded by the xml driver
	 */
	public XMLLocalizer(RFCLocale loc, String xmlParser) {
		this(loc);
		// Used only when localizing included stylesheets.
		xmlParserClass = xmlParser;
	}
	
	/**
	 * XMLLocalizer constructor.
	 * @param	loc	The RFCLocale to translate into.
	 * @param	xmlParser The name of the xml parser class to be loaded by the xml driver
	 * @param	isXMLFlag a flag to generate xml instruction
	 */
	public XMLLocalizer(RFCLocale loc, String xmlParser, boolean isXMLFlag) {
		this(loc);
		xmlParserClass = xmlParser;
		isXML = isXMLFlag;
	}
	
	public void setXslType(CustomObjectType type){xslType = type;}
	public CustomObjectType getXslType(){return xslType;}
    

	/** *This method does all the real work for enriching a .xsl or a .xml file. The result of translation
	 *is written to the output file.
	 *@param fileName	The full path of the input file name.
	 *@param fileOutName	The full path of the output file name.
	 */
	public void localizeXML(String fileName, String fileOutName){
		// A new buffer per call, so each output file holds only its own document.
		outbuf = new StringBuffer("");
		prevTag = "";
		parseXML(new File(fileName));

		// Reached only after a successful parse, since parseXML throws on any failure, and in that
		// case no output file is written.
		try {
			//save the outbuf to file
			FileOutputStream outStream = new FileOutputStream(fileOutName);
			// UTF8 matches the encoding named in the declaration emitted by startDocument.
			OutputStreamWriter out = new OutputStreamWriter(outStream,"UTF8");
			out.write(outbuf.toString());
			out.flush();
			out.close();
			outStream.close();
		} catch (FileNotFoundException err) {  
			System.err.println("Could not write file " + fileOutName + ": " + err.getMessage());
		} catch (UnsupportedEncodingException err){	 
			System.err.println("Could not write file: UTF8 not supported: " + err.getMessage() );
		} catch (IOException err) {
			System.err.println("Could not write into file " + fileOutName + ": " + err.getMessage());
		}
	}
	
	/**
	 * Parse the input file.
	 * @param input	the file to be parsed.
	 **/
	private void parseXML( File input) {
		try {
			InputSource fileRef = Resolver.createInputSource( input);
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// The SAX1 Parser is used because this class implements the SAX1 DocumentHandler.
			Parser xmlParser = parser.getParser();
			
			xmlParser.setDocumentHandler(this);
			xmlParser.setErrorHandler(this);
					
			// Parse the XML document 
			xmlParser.parse(fileRef);
		} catch(SAXParseException err) {
			System.err.println("Unknown Error :" + err.getMessage());
			throw new RFCRuntimeException(1002, new Object[] { input.getPath() }, err);
		} catch (SAXException e) {
			System.err.println("Unknown Error :" + e.getMessage());
			throw new RFCRuntimeException(1002, new Object[] { input.getPath() }, e);
		}  catch (Exception e) {
			System.err.println("Unknown Error :" + e.getMessage());
			throw new RFCRuntimeException(1002, new Object[] { input.getPath() }, e);
		}
	}
	
	/** *DocumentHandler interface method called by the parser once before processing any other methods. 
	 *@param	locator	An object that can return the location of any SAX document event.	 */	
	public void setDocumentLocator(Locator locator)	{
		xmlLocator = locator;
	}

	/** *DocumentHandler interface method called once at the beginning of the document. 
	 *@throws org.xml.sax.SAXException		  */
	public void startDocument() throws SAXException {
		if (isXML)
			emit("<?xml version='1.0' encoding='UTF-8'?>\n");
	}

	/** *DocumentHandler interface method is called at the end of the document.
	 *@throws org.xml.sax.SAXException		  */
	public void endDocument() throws SAXException {
		emit("\n");
		xmlLocator = null;
	}


	/** *Utility method used to return the value of an attribute ignoring case
	 *@param attrs 
	 *@param attrName 
	 *@return attribute value		  */
	private String getAttrValue(AttributeList attrs, String attrName) {
		// The name match ignores case and the first match wins. The result is null when attrs is
		// null or the attribute is absent.
		if (attrs != null) {
			for (int i=0; i<attrs.getLength(); ++i) {
				if (attrs.getName(i).compareToIgnoreCase(attrName) == 0 ) {
					return attrs.getValue(i);
				}
			}
		}
		return null;
	}
	
	/** *Utility method that closes the pending start tag and emits the characters buffered meanwhile
	 *		  */
	private void closeTag() {
		// The ">" of a start tag is held back so that rw:attr children can still add attributes.
		// Text read in the meantime waits in tagBuffer and is written after the ">".
		if (!tagStarted) 
			return;			
		tagStarted = false;
		emit(">");
		emit(tagBuffer.toString());
		tagBuffer.setLength(0);
	}
	
	/** *DocumentHandler interface method that is called at the beginning of each element.
	 *@param tag 
	 *@param attrs 
	 *@throws org.xml.sax.SAXException		  */
	public void startElement( String tag,  AttributeList attrs) throws SAXException {
		boolean getMsgId = false;
		String msgId = null;
		String localizedInclude = null;
		prevTag = tag;
		/**** if we are inside an entity, we ignore the definition inside it ****/
		if (inEntity > 0) return;


		/**** a rw:attr inside an open start tag becomes a localized attribute ****/
		if (tag.equalsIgnoreCase("rw:attr") && tagStarted) {
			String attrName = getAttrValue( attrs, "name");
			msgId = getAttrValue( attrs, "msgid");
			String attrType = getAttrValue(attrs, "type");
			CustomObjectType cattrtype = CustomObjectType.LABELS;
			if(attrType != null) {
				cattrtype = CustomObjectType.findFromType(attrType);
				// Labels and attributes may not use a usermsg type. Unknown or usermsg types fall
				// back to LABELS, which is the reverse of the rule for sentences.
				if(cattrtype == null || cattrtype.getDirName().indexOf("usermsg") != -1) 
					cattrtype = CustomObjectType.LABELS;
			}
			String localizedValue = CustomPropertyBean.getCustomValue(myLocale, myOrg, cattrtype, msgId, null);
			emit(" ");
			emit(attrName);
			emit("=\"");
			emit(localizedValue);
			emit("\"");
			return;
		}


		if (tag.equalsIgnoreCase("xsl:import") || tag.equalsIgnoreCase("xsl:include")) {
			String xslInclude = getAttrValue( attrs, "href");
			int index = xslInclude.lastIndexOf("\\");
			if(index >= 0)
				xslInclude = xslInclude.substring(index+1);
			index = xslInclude.lastIndexOf("/");
			if(index >= 0)
				xslInclude = xslInclude.substring(index+1);
			// If the included stylesheet cannot be localized, localizedInclude stays null and the
			// original href is copied unchanged.
			try {
				localizedInclude = XSLUtils.getLocalizedXSLFile(xslInclude, myLocale, myOrg, xslType, xmlParserClass);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**** Output the current open tag if it has not been output ****/
		closeTag();

		
		/**** Check to see if we are in localization processing, and if so process and return ****/
		/**** if current tag is a localizable string ****/
		if (tag.equalsIgnoreCase("rw:label")) {
			getMsgId = true;
			inLabel = true;
		} else if (tag.equalsIgnoreCase("rw:sentence")) {
			getMsgId = true;
			paramList = new LinkedList();
			inSentence = true;
		} else if (tag.equalsIgnoreCase("rw:param")) {
			inParam = true;
			savedBuffer = outbuf;
			outbuf = new StringBuffer();
			return;

		}

		/**** for rw:label and rw:sentence start tag, get the msgid from attribute ****/
		/**** and save it in global variable, we shall process the element at the end tag ****/
		if (getMsgId) {
			msgId = getAttrValue( attrs, "msgid");
			
			if (inSentence) {
				sentenceMsgId = msgId;
			} else {
				labelMsgId = msgId;
			} // end else
			
			// A single msgType is shared by labels and sentences. It is read back at the matching
			// end tag.
			msgType = getAttrValue( attrs, "type");
			return;
		}
		
		/**** when the output is not XML, remove the rw:removetag tags ****/
		if(!isXML) {
			if (tag.equalsIgnoreCase("rw:removetag")) {
				return;
			}			
		}
		
		/**** this element is not relevant for localization, so we reproduce it ****/
		/**** and all its attributes in the output buffer ****/
		emit("<");
		emit(tag);
		
		if (attrs != null) {
			for(int i=0; i<attrs.getLength(); ++i) {
				emit( " ");
				String name = attrs.getName(i);
				// If we are processing an include/import element, we check to see if
				// the href attribute can be replaced with a localized version of it
				if (( tag.equalsIgnoreCase( "xsl:import")
					|| tag.equalsIgnoreCase( "xsl:include")) 
				&& name.equalsIgnoreCase( "href") 
				&& localizedInclude != null) {
					emit(name + "=\"" + escapeString(localizedInclude) + "\"");
				} 
				else { // otherwise we just copy the attribute
					emit(name + "=\"" + escapeString(attrs.getValue(i)) + "\"");
				}
			} // end for
		}	
		
		// Leaves the ">" pending. It is written by closeTag on the next child, comment, PI, CDATA,
		// entity or end tag.
		tagStarted = true;
	}

	/** *DocumentHandler interface method, called at the end of every element.
	 *@param name 
	 *@throws org.xml.sax.SAXException		  */
	public void endElement(String name) throws SAXException {

		if (inEntity > 0) return;
		
		if (name.equalsIgnoreCase("rw:attr") ) {
			return;
		}
		
		closeTag();
		
		String localizedString = null;
		CustomObjectType ctype = null;	
		
		if (name.equalsIgnoreCase("rw:label")) {
			inLabel = false;
			
			ctype = CustomObjectType.LABELS;
			if (msgType != null) {
				ctype = CustomObjectType.findFromType(msgType);
				if(ctype == null || ctype.getDirName().indexOf("usermsg") != -1) 
					ctype = CustomObjectType.LABELS;
			}
			
			localizedString = CustomPropertyBean.getCustomValue(myLocale, myOrg, ctype , labelMsgId, null);
			
			// With checkLocalization on, localized labels are marked with a trailing "*".
			if (checkLocalization && ctype == CustomObjectType.LABELS)
				emit(localizedString+"*");
			else
				emit(localizedString);
			return;
		}
		
		if (name.equalsIgnoreCase( "rw:sentence")) {
			ctype = CustomObjectType.USERMSG;
			if (msgType != null) {
				ctype = CustomObjectType.findFromType(msgType);
				// Sentences accept only usermsg types. Anything else falls back to USERMSG.
				if(ctype == null || ctype.getDirName().indexOf("usermsg") == -1) 
					ctype = CustomObjectType.USERMSG;
			}

			inSentence = false;
			// The parameters passed are the StringBuffers collected from the nested rw:param
			// elements.
			localizedString = CustomPropertyBean.getCustomValue(myLocale, myOrg, ctype, sentenceMsgId, paramList.toArray());

			if (checkLocalization) {
				// With checkLocalization on, the last "}" and the two characters before it are cut
				// off and a starred ending is appended. For example, "x";\n} becomes "x" +
				// "*";\n};. The value must contain a "}" at index 2 or later, otherwise substring
				// throws.
				int indx = localizedString.lastIndexOf("}");
				localizedString = localizedString.substring(0,indx - 2);
				localizedString = localizedString + " + \"*\";\n};";
			}
			emit(localizedString);
			return;
		}

		// Restores the buffer saved at the matching start tag and keeps the parameter's content.
		// Parameters are kept in document order.
		if (name.equalsIgnoreCase( "rw:param")) {
			inParam = false;
			paramList.add(outbuf);
			outbuf = savedBuffer;
			savedBuffer = null;
			return;
		}
		
		if (!isXML)
			if (name.equalsIgnoreCase("rw:removetag")) {
				return;
			}
			
		/**** this element is not relevant for localization, so we reproduce it ****/
		emit("</");
		emit(name);
		emit(">");
	}

	/** *DocumentHandler interface method, called for character data.
	 *@param buf 
	 *@param offset 
	 *@param len 
	 *@throws org.xml.sax.SAXException		  */
	public void characters(char[] buf, int offset, int len) throws SAXException {
		
		if (inEntity > 0) return;

		// if we are currently processing a rw:sentence
		// element, we ignore all characters that are not inside
		// a nested rw:param tag
		if (inSentence & !inParam) return;

		// write the characters
		String s = new String(buf,offset,len);
		
		// characters outside CDATA sections are escaped when writing XML
		if (!inCDATA && isXML) 
			s = escapeString(s); 
		// Text arriving before the start tag is closed must not land ahead of later rw:attr
		// attributes, so it is buffered until closeTag.
		if (tagStarted)
			tagBuffer.append(s);
		else
			emit(s);
	}
	
	/** *DocumentHandler interface method, called for whitespace.	  
	 *@param buf 
	 *@param offset 
	 *@param len		  */
	public void ignorableWhitespace(char[] buf, int offset, int len) {

		if (inEntity > 0) return;
		
		// if we are currently processing a rw:sentence
		// element, we ignore all whitespace that is not inside
		// a nested rw:param tag
		if (inSentence & !inParam) return;

		// output the whitespace as is
		String s = new String(buf,offset,len);
		emit(s);
	}

	/** *DocumentHandler interface method, called for processing instructions.
	 *@param target 
	 *@param data 
	 *@throws org.xml.sax.SAXException		  */
	public void processingInstruction(String target, String data)
		throws SAXException {

		/**** if we are inside an entity, we ignore the definition inside it ****/
		if (inEntity > 0) return;
			
		
		closeTag();
		
		emit("<?");
		emit(target);
		emit(" ");
		emit(data);
		emit("?>");
	}	

  /** *ErrorHandler interface method.
     *Warning. 
	*/
	public void warning(SAXParseException exception)
	throws SAXException  {
	  // Warnings and recoverable errors are only logged. Nothing is thrown here.
	  System.err.println("Parsing warning: "+exception.getMessage()+" at line "+exception.getLineNumber()+" col. "+exception.getColumnNumber());
	}

	/** *ErrorHandler interface method.
	 *Recoverable error. 
	 * */
	public void error(SAXParseException exception)
	throws SAXException  {
	  System.err.println("Parsing error: "+exception.getMessage()+" at line "+exception.getLineNumber()+" col. "+exception.getColumnNumber());
	}

		
    /** *ErrorHandler interface method.
     *Non-recoverable error. 
     * */
	public void fatalError(SAXParseException exception)
	throws SAXException {
	  System.err.println("Fatal parsing error: "+exception.getMessage()+" at line "+exception.getLineNumber()+" col. "+exception.getColumnNumber());
	}

	
	/** *LexicalEventListener interface method that is called for comments
	 *@param text 
	 */		
	public void comment(String text) {
		if (inEntity > 0) return;

		// if we are currently processing a rw:sentence
		// element, we ignore all comments that are not inside
		// a nested rw:param tag
		if (inSentence & !inParam) return;
		
		closeTag();

		// output the comment as is
		emit("<!--");
		emit(text);
		emit("-->");
	}

	
	/** *LexicalEventListener interface method that is called for CDATA sections.
	 */	
	public void startCDATA() {
		
		if (inEntity > 0) return;
		
		closeTag();

		emit("<![CDATA[");
		inCDATA = true;
	}

	
	/** *LexicalEventListener interface method that is called for the end of CDATA sections.
	 */		
	public void endCDATA() {

		if (inEntity > 0) return;

		emit("]]>");
		inCDATA = false;
	}

	/** *LexicalEventListener interface method that is called for the beginning of parsed entities
	 *@param name 
	 */
	public void startParsedEntity(String name) {
		// Only top level entities are emitted, not nested ones
		if (inEntity == 0) {
			closeTag();
			emit("&");
			emit(name);
			emit(";");
		}
		inEntity++;
	}
	
	/** *LexicalEventListener interface method that is called for the end of parsed entities
	 *@param name 
	 *@param included
	 */
	public void endParsedEntity(String name, boolean included) {
		// Every startParsedEntity has a matching end, so the counter goes back to 0 after the
		// outermost entity.
		inEntity--;
	}

    /** 
     * DTD event listener interface method for when start of the DTD
     * is encountered in the document.
     *@param rootname 
     */
	public void startDtd(String rootname) {
		if (inEntity > 0) return;
		
		emit("<!DOCTYPE ");
		emit(rootname);
		emit(" ");
	}

	/** 
	 * DTD event listener interface method for when end of the DTD
	 * is encountered in the document.
	 */
	public void endDtd() {
		if (inEntity > 0) return;
		emit(">");
	}
	/** 
	 * DTD event listener interface method for when an
	 * externally-defined (PUBLIC or SYSTEM) DTD is found
	 *@param publicId Public identifier for the external DTD
	 *@param systemId System identifier for the external DTD
	 */

	public void externalDtdDecl(String publicId, String systemId) {

		// A public identifier takes precedence over a system identifier, and when both are empty
		// nothing is written.
		if (publicId.length() > 0) {
			emit("PUBLIC \"");
			emit(publicId);
			emit("\" \"");
			emit(systemId);
			emit("\" ");
		} else if (systemId.length() > 0) {
			emit("SYSTEM \"");
			emit(systemId);
			emit("\" ");
		}
	}

	/** 
	 * DTD event listener interface method called during parsing
	 * when start of internal DTD subset is encountered.
	 * @param internalSubset Unparsed string of characters that contain the
	 *	 raw information from the internal DTD subset
	 */
	public void internalDtdDecl(String internalSubset) {
		emit("[");
		emit(internalSubset);
		emit("] ");
	}

	/**
	 * DTD event listener interface method called when an attribute is declared in a DTD
	 *@param elementName Element type to which this attribute belongs
	 *@param attributeName Name of the attribute
	 *@param attributeType Type of the attribute
	 *@param options List of possible values for the attribute, or null
	 *@param defaultValue
	 *@param isFixed
	 *@param isRequired
	 */
	public void attributeDecl(String elementName, String attributeName, String attributeType, 
															String[] options, String defaultValue, boolean isFixed, boolean isRequired) {
	}
	
	
	public void elementDecl(String name, String contentModel) {
	}

	public void externalEntityDecl(String name, String publicId, String systemId) {
	}

	public void internalEntityDecl(String name, String value) {
	}

	public void notationDecl(String name, String publicId, String systemId) {
	}

	public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName) {
	}

    /**
     * All output goes through here into outbuf, which is temporarily replaced while inside
     * rw:param.
     */
    private void emit(String s) 
    {
    	outbuf.append(s);
    }
    
    /**
     * Modify the input string so that any XML characters are properly escaped
     */
    private String escapeString(final String source)
    {
        // For example, a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. A non-breaking space is
        // written as the numeric reference &#160;.
        StringBuffer sBuf= new StringBuffer(source.length());
        for (int i= 0; i < source.length(); i++)
        {
            final char ch= source.charAt(i);

            if (ch == '>')
            {
                sBuf.append ("&gt;");
            }
            else if (ch == '<')
            {
                sBuf.append ("&lt;");
            }
            else if (ch == '&')
            {
                sBuf.append ("&amp;");
            }
            else if (ch == '\"')
            {
                sBuf.append ("&quot;");
            }
            else if (ch == '\'')
            {
                sBuf.append ("&apos;");
            }
            else if (ch == '\u00A0') {
                sBuf.append ("&#160;");
            }
            else            
                sBuf.append (ch);
        }
        return sBuf.toString();
    }

}
