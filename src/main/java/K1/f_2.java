/*
 * Stores reports as UTF-8 text files: static helpers write, read and list files, and the instance
 * methods list and delete entries of reportsDir, which must be set before getReports runs.
 */
package K1;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Crashlytics CrashlyticsReportPersistence: the event counter, the open-sessions folder, the
 * reports folder, the settings controller, and i the report encoder.
 */
public final class f_2 {
    public static final I1.h_2 i = I1.h_2.INSTANCE;
    public final AtomicInteger eventCounter = new AtomicInteger();
    public File openSessionsDir;
    public File reportsDir;
    public Object settingsController;

    public static void writeTextFile(File file, String text) throws IOException {
        // Files.write with no options creates the file or truncates an existing one.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readTextFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static List getFilesInDirectory(File folder, FilenameFilter filter) {
        File[] files = folder.listFiles(filter);
        // listFiles gives null when the folder is missing or is not a directory; an empty mutable
        // list is returned instead.
        return files == null ? new ArrayList() : new ArrayList(Arrays.asList(files));
    }

    public static void recursiveDelete(File file) {
        file.delete();
    }

    /** The reports waiting to be sent. */
    public final ArrayList getReports() {
        // A null filter lists every entry; the cast holds because getFilesInDirectory returns an
        // ArrayList on both paths.
        return (ArrayList) getFilesInDirectory(reportsDir, null);
    }

    /** Deletes the named report. */
    public final void deleteReport(String name) {
        new File(reportsDir, name).delete();
    }
}
