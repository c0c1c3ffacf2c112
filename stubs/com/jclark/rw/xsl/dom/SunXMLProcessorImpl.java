/*
 * Stand-in for James Clark's XT DOM processor, which no registry serves:
 * it loads a document with the JDK's own parser (JAXP).
 */
package com.jclark.rw.xsl.dom;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SunXMLProcessorImpl {

    public Document load(InputSource input) throws IOException, SAXException, ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
    }
}
