/*
 * Parses one page element of an XML configuration into a name, a stylesheet source and an ordered
 * array of handler source/function pairs. The method and method-object arrays are not read from
 * XML; they stay null until a caller sets them.
 */
package com.i2.webdriver.rwadmin.pages;

import java.lang.reflect.Method;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A wrapper class for representing a page configuration
 */
class PageInfo {
   private  String name;
   private String stylesheet;
   private PageInfoObject[] handlerList;
   /**
    * Null until setMethods is called.
    */
   private Method[] methodList = null;
   private String[] methodObjList = null;

    public PageInfo(String name, Element pageElem) {
        this.name = name;
        // Only the first stylesheet element and its first source child are used; the value is the
        // text of that child's first node.
        Element stylesheetElem = (Element)pageElem.getElementsByTagName("stylesheet").item(0);
        this.stylesheet = stylesheetElem.getElementsByTagName("source").item(0).getFirstChild().getNodeValue();

        NodeList handlerGroup = pageElem.getElementsByTagName("handlers");
        Vector handlerVector = new Vector();

        // With no handlers element the loop is skipped, leaving handlerList as an empty array
        // rather than null.
        if (handlerGroup.getLength() >= 1) {
            NodeList objects = ((Element)handlerGroup.item(0)).getElementsByTagName("handler");

            for (int i = 0; i < objects.getLength(); i++) {
                Element childElem = (Element)objects.item(i);
                String source = childElem.getElementsByTagName("source").item(0).getFirstChild().getNodeValue();
                String function = childElem.getElementsByTagName("function").item(0).getFirstChild().getNodeValue();
                handlerVector.add(new PageInfoObject(source, function));
            }
        }
        // Handlers keep the document order in which their elements were found.
        this.handlerList = (PageInfoObject[])handlerVector.toArray(new PageInfoObject[handlerVector.size()]);
    }

    public String getName() {
        return this.name;
    }

    public String getStyleSheet() {
        return this.stylesheet;
    }

    public PageInfoObject[] getHandlers() {
        return this.handlerList;
    }

    public Method[] getMethods() {
        return methodList;
    }

    public String[] getMethodObjs() {
        return methodObjList;
    }

    public void setMethods(Method[] m) {
        methodList = m;
    }

    public void setMethodObjs(String[] s) {
        methodObjList = s;
    }

}
