/*
 * Accepts file names ending in a dot plus the extension given at construction.
 */
package prirevio.util;

import java.io.File;
import java.io.FilenameFilter;

public class FilterFiles implements FilenameFilter
{
	String extension;

	public FilterFiles(String extension)
	{
	  this.extension = extension;
	}

	public boolean accept(File dir, String name)
	{
	  return name.endsWith("."+extension);
	}
}
