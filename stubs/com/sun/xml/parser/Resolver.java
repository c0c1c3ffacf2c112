/*
 * Stand-in for the resolver of Sun's Project X parser, which no registry serves.
 */
package com.sun.xml.parser;

import java.io.File;
import java.io.IOException;

import org.xml.sax.InputSource;

public class Resolver {

    /**
     * @return an input source whose system id is the file's URL
     */
    public static InputSource createInputSource(File file) throws IOException {
        return new InputSource(file.toURI().toURL().toString());
    }
}
