/*
 * Tests Assert's file checks against real files made in a JUnit temporary directory: isFile takes
 * a File or a path and rejects a missing file or a directory, while isFileURL takes a URL object
 * or string and reports non-file and malformed URLs with fixed messages.
 */
package com.g1.spring.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssertTest {

    @TempDir
    File m_dir;

    /**
     * Creates a.txt; the assertion fails if it already exists, so each test calls this once.
     */
    private File existingFile() throws IOException {
        File file = new File(m_dir, "a.txt");
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    void isFile() throws IOException {
        File file = existingFile();
        Assert.isFile(file);
        Assert.isFile(file.getPath());
        assertThrows(IllegalArgumentException.class, () -> Assert.isFile(new File(m_dir, "missing")));
        // A directory exists but is not a file, so it is rejected.
        assertThrows(IllegalArgumentException.class, () -> Assert.isFile(m_dir.getPath()));
    }

    @Test
    void isFileURL() throws IOException {
        File file = existingFile();
        Assert.isFileURL(file.toURI().toURL());
        Assert.isFileURL(file.toURI().toString());
        // toURI encodes the space as %20, so this checks that isFileURL still finds the file.
        File spaced = new File(m_dir, "a b.txt");
        assertTrue(spaced.createNewFile());
        Assert.isFileURL(spaced.toURI().toURL());
        assertEquals("The URL 'http://example.org/a.txt' is not a 'file' URL",
                assertThrows(IllegalArgumentException.class, () -> Assert.isFileURL("http://example.org/a.txt")).getMessage());
        assertEquals("URL 'no url' is malformed", assertThrows(IllegalArgumentException.class, () -> Assert.isFileURL("no url")).getMessage());
    }
}
