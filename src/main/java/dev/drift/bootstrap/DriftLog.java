package dev.drift.bootstrap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The client's log: every line goes to logs/drift.log under the working directory and to the console. */
public final class DriftLog {
    private static final Path FILE = Paths.get("logs", "drift.log");
    private static PrintWriter writer;

    private DriftLog() {
    }

    public static void info(String message) {
        write("INFO", message, null);
    }

    public static void error(String message, Throwable failure) {
        write("ERROR", message, failure);
    }

    private static synchronized void write(String level, String message, Throwable failure) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date())
            + " [" + Thread.currentThread().getName() + "] " + level + " " + message;
        PrintWriter out = open();
        if (out != null) {
            out.println(line);
            if (failure != null) {
                failure.printStackTrace(out);
            }
            out.flush();
        }
        System.out.println("[FLUO] " + line);
        if (failure != null) {
            failure.printStackTrace(System.out);
        }
    }

    private static PrintWriter open() {
        if (writer == null) {
            try {
                Files.createDirectories(FILE.toAbsolutePath().getParent());
                Writer file = new OutputStreamWriter(
                    new FileOutputStream(FILE.toFile(), true), StandardCharsets.UTF_8);
                writer = new PrintWriter(file);
            } catch (IOException failure) {
                System.err.println("[FLUO] Cannot open " + FILE + ": " + failure);
            }
        }
        return writer;
    }
}
