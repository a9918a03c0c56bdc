package com.g1.spring.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.util.ResourceUtils;

/**
 * Additional assertions. <br>
 */
public class Assert extends org.springframework.util.Assert {

    /**
     * A missing path and a path naming a directory both fail here.
     */
    public static void isFile(String stFilePath) {
        isFile(new File(stFilePath));
    }

    public static void isFile(File file) {
        isTrue(file.isFile(), "The path '" + file + "' does not represent an existing file");
    }

    public static void isFileURL(String stURL) {
        try {
            isFileURL(new URL(stURL));
        } catch (MalformedURLException ex) {
            // The checked exception becomes IllegalArgumentException, the same type the inherited
            // assertions throw.
            throw new IllegalArgumentException("URL '" + stURL + "' is malformed");
        }
    }

    public static void isFileURL(URL url) {
        isTrue("file".equals(url.getProtocol()), "The URL '" + url + "' is not a 'file' URL");
        // The protocol is checked first, so a non-file URL fails with that message before any file
        // lookup.
        try {
            // The path is decoded, so an escaped character such as %20 names the file it stands for.
            isFile(ResourceUtils.getFile(url));
        } catch (FileNotFoundException ex) {
            // Not reached: ResourceUtils throws it only for a non-file URL, checked above.
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

}
