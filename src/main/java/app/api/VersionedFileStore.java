// Stand-in type for a dead library copy (StaleFileCleaner): files stored under a version.
package app.api;

import java.io.File;
import java.util.ArrayList;

public final class VersionedFileStore {

    public interface VersionSource {
        int currentVersion();
    }

    public VersionSource versionSource;

    public ArrayList<File> listFiles() {
        return new ArrayList<>();
    }

    public static int readVersion(File file, boolean strict) {
        return 0;
    }

    public static void deleteFile(File file) {
    }
}
