/*
 * Checks that UIPropertyManager.reset makes the getters read the properties file again. The test
 * appends a debug-mode entry to the classpath copy of UIProperties.properties, resets, and expects
 * debug mode to be on. It then writes back the saved bytes and resets again, so later tests read
 * the original values.
 */
package com.i2.rfc.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

public class UIPropertyManagerTest {

    @Test
    public void resetReadsTheChangedProperties() throws Exception {
        // File(URI) needs a file: URI, so the resource must lie on disk rather than inside a jar.
        File file = new File(UIPropertyManager.class.getResource("/config/i2/UIProperties.properties").toURI());
        byte[] saved = Files.readAllBytes(file.toPath());
        try {
            assertFalse(UIPropertyManager.getDebugMode());
            Files.write(file.toPath(), "\nUIPropertyManager.debugmode=true\n".getBytes(StandardCharsets.ISO_8859_1),
                StandardOpenOption.APPEND);
            UIPropertyManager.reset();
            assertTrue(UIPropertyManager.getDebugMode());
        } finally {
            Files.write(file.toPath(), saved);
            UIPropertyManager.reset();
        }
    }
}
