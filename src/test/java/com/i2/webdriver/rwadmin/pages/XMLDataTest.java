/*
 * Checks how XMLData builds page XML as a string and parses it back into a DOM. Tags and text form
 * the body in the order they are added, while messages and errors are gathered and written after
 * it inside result and error elements. Text and attribute values are escaped. The constructor flag
 * decides whether the XML declaration and the pageData root wrap the body.
 */
package com.i2.webdriver.rwadmin.pages;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;
import org.w3c.dom.Document;

public class XMLDataTest {

    @Test
    public void buildsPageDataAndParsesIt() throws Exception {
        XMLData data = new XMLData();
        Hashtable attrs = new Hashtable();
        attrs.put("id", "a\"b");
        // Quotes, apostrophes, ampersands and angle brackets are escaped in both the attribute and
        // the text.
        data.addString("name", "Tom & 'Jerry' <x>", attrs);
        data.addStringArray("list", "item", new String[] { "one", "two" });
        data.addMessage("saved");
        data.addError(new Exception("failed"));
        // An exception with no message is written as its class name, and all errors share one
        // error element.
        data.addError(new NullPointerException());
        data.addStartTag("var");
        // The value is not written; a numbered placeholder takes its place, and
        // getVariableArgValue maps that placeholder back to the value.
        data.addVariableArgString("hidden");
        data.addEndTag("var");

        assertEquals("<?xml version=\"1.0\"?><pageData>"
            + "<name id=\"a&quot;b\">Tom &amp; &apos;Jerry&apos; &lt;x&gt;</name>"
            + "<list><item>one</item><item>two</item></list>"
            + "<var>__VAR__ARG1__VAR__</var>"
            + "<result><message>saved</message></result>"
            + "<error><message>failed</message><message>java.lang.NullPointerException</message></error></pageData>", data.toString());
        assertEquals("hidden", data.getVariableArgValue("__VAR__ARG1__VAR__"));

        Document doc = data.toDocument();
        assertEquals("Tom & 'Jerry' <x>", doc.getElementsByTagName("name").item(0).getTextContent());
        // Index 1, because the message saved comes first in document order.
        assertEquals("failed", doc.getElementsByTagName("message").item(1).getTextContent());
    }

    @Test
    public void pageDataTagFollowsTheConstructorFlag() throws Exception {
        XMLData data = new XMLData(false);
        data.addString("root", "x");
        // Without pageData the message is left out of toString, and the first element becomes the
        // document root.
        data.addMessage("not shown");

        assertEquals("<root>x</root>", data.toString());
        assertEquals("root", data.toDocument().getDocumentElement().getTagName());

        data = new XMLData(true);
        data.addString("root", "x");
        assertEquals("<?xml version=\"1.0\"?><pageData><root>x</root></pageData>", data.toString());
        assertEquals("pageData", data.toDocument().getDocumentElement().getTagName());
    }
}
