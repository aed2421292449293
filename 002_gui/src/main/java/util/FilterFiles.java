/*
 * A java.io.FilenameFilter with one extension string per instance; File.list and File.listFiles
 * call accept once per directory entry and keep entries for which it returns true.
 */
package util;

import java.io.File;
import java.io.FilenameFilter;

public class FilterFiles implements FilenameFilter{
    String extension;

    public FilterFiles(String extension) {
        throw new Error("Unresolved compilation problem: \n\tThe declared package \"prirevio.util\" does not match the expected package \"util\"\n");
    }

    @Override
    public boolean accept(File dir, String name) {
        throw new Error("Unresolved compilation problem: \n");
    }

}
