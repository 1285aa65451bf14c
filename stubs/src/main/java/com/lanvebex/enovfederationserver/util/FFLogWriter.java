package com.lanvebex.enovfederationserver.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

/**
 * Stand-in for the federation server's FFLogWriter (outside code that can't be had): writes log
 * lines to a file, to standard error, to a given writer, or nowhere.
 */
public class FFLogWriter {

    private PrintWriter writer;

    /**
     * Appends to the named file; an empty name writes to standard error.
     */
    public FFLogWriter(String fileName) {
        try {
            writer = fileName.length() == 0 ? new PrintWriter(new OutputStreamWriter(System.err), true)
                    : new PrintWriter(new FileWriter(fileName, true), true);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes to that writer; null writes nowhere.
     */
    public FFLogWriter(PrintWriter writer) {
        this.writer = writer;
    }

    public void println(String line) {
        if (writer != null) {
            writer.println(line);
            writer.flush();
        }
    }

    public void println(Object object) {
        println(String.valueOf(object));
    }

    public PrintWriter getWriter() {
        return writer;
    }
}
