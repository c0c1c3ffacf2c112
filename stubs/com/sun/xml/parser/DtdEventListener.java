/*
 * Stand-in for the DTD event interface of Sun's Project X parser, which no registry serves.
 * The JDK's SAX parser that XMLLocalizer gets from JAXP delivers no such events: DOCTYPE
 * declarations do not reach XMLLocalizer at all.
 */
package com.sun.xml.parser;

public interface DtdEventListener {
}
