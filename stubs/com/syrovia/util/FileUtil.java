/*
 * Stand-in for the maker's utility library (com.syrovia.util), which no registry serves:
 * only the member that this project calls.
 */
package com.syrovia.util;

import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

    /**
     * Reads the whole file in the given encoding.
     */
    public static String File2String(String path, String encoding) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), encoding);
    }
}
