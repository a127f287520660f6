package com.valbevio.drinkwater.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exception text for logs.
 */
public class ExceptionUtils {

    public static String getStackTraceAsString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
