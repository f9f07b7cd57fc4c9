/*
 * Splits file paths into file name, base name and extension, treating both forward slash and
 * backslash as separators on any platform.
 */
package unnamed;

import java.io.File;

public class PathUtils {
    public static final char UNIX_SEPARATOR = '/';
    public static final char WINDOWS_SEPARATOR = '\\';
    public static final char SYSTEM_SEPARATOR = File.separatorChar;
    public static final char EXTENSION_SEPARATOR = '.';

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            int index = indexOfExtension(filename);
            return index == -1 ? filename : filename.substring(0, index);
        }
    }

    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            int index = indexOfExtension(filename);
            // A missing extension gives an empty string, not null: "f.txt" gives "txt", while "f"
            // and "f." both give "".
            return index == -1 ? "" : filename.substring(index + 1);
        }
    }

    public static String getBaseName(String filename) {
        return removeExtension(getFileName(filename));
    }

    public static String getFileName(String filename) {
        if (filename == null) {
            return null;
        } else {
            // With no separator the index is -1, so substring(0) returns the whole string.
            int index = indexOfLastSeparator(filename);
            return filename.substring(index + 1);
        }
    }

    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        } else {
            // Character 46 is '.'. A dot before the last separator is not an extension: for
            // "a.b/c" the dot at 1 precedes the slash at 3, giving -1, while "dir/f.txt" gives 5.
            int extensionPos = filename.lastIndexOf(46);
            int lastSeparator = indexOfLastSeparator(filename);
            return lastSeparator > extensionPos ? -1 : extensionPos;
        }
    }

    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        } else {
            // 47 and 92 are the character codes of forward slash and backslash.
            int lastUnixPos = filename.lastIndexOf(47);
            int lastWindowsPos = filename.lastIndexOf(92);
            return Math.max(lastUnixPos, lastWindowsPos);
        }
    }

    public static boolean isWindows() {
        // True when File.separatorChar is a backslash.
        return SYSTEM_SEPARATOR == 92;
    }
}
