/*
 * Stand-in for the lexical event interface of Sun's Project X parser, which no registry serves.
 * The JDK's SAX parser that XMLLocalizer gets from JAXP delivers no such events: comments are
 * dropped, and CDATA sections reach XMLLocalizer as plain (escaped) text.
 */
package com.sun.xml.parser;

public interface LexicalEventListener {
}
