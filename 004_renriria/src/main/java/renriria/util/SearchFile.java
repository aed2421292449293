/*
 * Locates a named file or directory by walking the tree below the working directory, and
 * optionally the home directory, and by looking inside each .jar or .zip it meets. find first asks
 * ConfigControl for a path cached under "baseDirectory_fileName" and uses it if it still exists;
 * otherwise it runs search and caches what getPathFile builds. The recursive walkers pass results
 * through the findOK, fileSearch and pathURL fields, so getDirectory, getPathFile and getListFiles
 * read whatever the last find or search left there.
 */
package renriria.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import renriria.core.ConfigControl;

public class SearchFile
{
	/**
	 * Set by any walker on a match; it ends the remaining loops and recursion.
	 */
	private boolean findOK = false;

	/**
	 * When true, search falls back to user.home once and then clears the flag.
	 */
	private boolean searchFull = false;

	private boolean isFile = false;

	/**
	 * When true, getPathFile prefixes plain directory paths with "file:".
	 */
	private boolean isURL = true;

	private String fileName;

	private String pathURL;

	private String baseDirectory;

	private String fileSeparator = System.getProperty("file.separator");

	private File fileSearch = null;

	/**
	 * Filled by findAllFiles; entries from earlier getListFiles calls on the same instance stay in
	 * it.
	 */
	private Vector listFiles = new Vector();

	private String extension = null;

	private String frameName = "SearchFile";

	private ConfigControl configControl = null;

	public SearchFile(boolean searchFull, boolean isURL)
	{
		this.searchFull = searchFull;
		this.isURL = isURL;
		configControl = new ConfigControl(frameName);
	}

	/**
	 * Reports whether subStr occurs in str; an empty subStr is found at index 0, so an empty
	 * baseDirectory matches every path.
	 */
	public boolean contains(String str, String subStr)
	{
		int findPos = str.indexOf(subStr);
		int endPos = subStr.length();
		if ((findPos < 0) || (!str.substring(findPos, findPos + endPos).equals(subStr)))
			return false;
		return true;
	}

	private File findFile(File dir)
	{
		int depth = 0;
		File[] children = dir.listFiles();
		if (children == null)
		{
			return dir;
		}
		for (int i = 0; i < children.length; i++)
		{
			// A hit needs the exact name plus baseDirectory somewhere in the child's or the
			// parent's path, e.g. "conf.xml" with "res" matches /app/res/conf.xml.
			if (((contains(children[i].getPath(), baseDirectory)) || (contains(dir.getPath(), baseDirectory)))
					&& children[i].getName().equals(fileName))
			{
				findOK = true;
				fileSearch = children[i];
				break;
			}
			if (children[i].getName().endsWith(".jar"))
			{
				try
				{
					// Archives are scanned wherever they lie, and the scan's return value, null
					// when nothing matched, replaces fileSearch.
					fileSearch = findJAR(children[i]);
				}
				catch (Exception e)
				{
					System.out.println("Erro ao acessar o arquivo " + children[i].getName());
				}
			}
			else if (children[i].getName().endsWith(".zip"))
			{
				try
				{
					fileSearch = findZIP(children[i]);
				}
				catch (Exception e)
				{
					System.out.println("Erro ao acessar o arquivo " + children[i].getName());
				}
			}
			// The recursive result is ignored; a deeper hit comes back through fileSearch and
			// findOK, which also ends this loop.
			if ((children[i].isDirectory()) && (!findOK))
				findFile(children[i]);
			if (findOK)
				break;

		}
		return fileSearch;
	}

	/**
	 * Recurses into every subdirectory, adding each entry whose name ends with extension to
	 * listFiles; archives are scanned only when extension is null.
	 */
	private File findAllFiles(File dir)
	{
		int depth = 0;
		File[] children = dir.listFiles();
		if (children == null)
			return fileSearch;
		for (int i = 0; i < children.length; i++)
		{
			// An index of 1 means baseDirectory starts right after the leading separator, as "res"
			// in "/res/a.png"; when both paths are like that, the child is not collected.
			if ((children[i].getPath().indexOf(baseDirectory) == 1) && (dir.getPath().indexOf(baseDirectory) == 1))
			{
				if (findOK)
					break;
			}
			else
			{
				if (extension != null)
				{
					if (children[i].getName().endsWith(extension))
						listFiles.addElement(children[i]);
				}
				else if (children[i].getName().endsWith(".jar"))
				{
					try
					{
						fileSearch = findJAR(children[i]);
					}
					catch (Exception e)
					{
						System.out.println("Erro ao acessar o arquivo " + children[i].getName());
					}
				}
				else if (children[i].getName().endsWith(".zip"))
				{
					try
					{
						fileSearch = findZIP(children[i]);
					}
					catch (Exception e)
					{
						System.out.println("Erro ao acessar o arquivo " + children[i].getName());
					}
				}
			}
			if (children[i].isDirectory())
				findAllFiles(children[i]);
		}
		return fileSearch;
	}

	private File findJAR(File dir) throws IOException
	{
		Enumeration list = new JarFile(dir.getPath()).entries();
		JarEntry entry;
		File fileJar = null;
		while (list.hasMoreElements())
		{
			entry = (JarEntry) list.nextElement();
			// Entries match by name suffix, and their full name must contain baseDirectory
			// anywhere.
			if (((entry + "").indexOf(baseDirectory) != -1) && (entry.getName().endsWith(fileName)))
			{
				findOK = true;
				// URL.getPath drops the "jar:" scheme, leaving "file:<jar>!/<entry>" as the File
				// path; getPathFile adds "jar:" back when it sees "jar!".
				pathURL = "jar:file:" + dir.getPath() + "!" + fileSeparator + entry.getName();
				fileJar = new File(new URL(pathURL).getPath());
				break;
			}
		}
		return fileJar;
	}

	private File findZIP(File dir) throws IOException
	{
		Enumeration list = new ZipFile(dir.getPath()).entries();
		ZipEntry entry;
		File fileZip = null;
		while (list.hasMoreElements())
		{
			entry = (ZipEntry) list.nextElement();
			if (((entry + "").indexOf(baseDirectory) != -1) && (entry.getName().endsWith(fileName)))
			{
				findOK = true;
				// The zip form is kept verbatim as a File path; getPathFile recognises it by
				// "zip!".
				pathURL = "zip:file:" + dir.getPath() + "!" + fileSeparator + entry.getName();
				fileZip = new File(pathURL);
				break;
			}
		}
		return fileZip;
	}

	public File find(String baseDirectory, String fileName)
	{
		// The cache key joins both arguments, e.g. "res_conf.xml"; savePath skips a null path, so
		// a failed search is not cached.
		String pathFind = getPathSave(baseDirectory + "_" + fileName);
		if (pathFind != null && fileExists(pathFind))
		{
			this.fileName = fileName;
			fileSearch = new File(pathFind);
		}
		else
		{
			search(baseDirectory, fileName);
			savePath(baseDirectory + "_" + fileName, getPathFile());
		}
		return fileSearch;
	}

	public boolean fileExists(String filename)
	{
		File f = null;
		// Cached directory paths carry the "file:" prefix from getPathFile, which has to be
		// removed before asking the file system.
		if (filename.startsWith("file:"))
		{
			filename = filename.substring("file:".length(), filename.length());
			f = new File(filename);

		}
		else
		{
			f = new File(filename);
		}
		if (f.exists())
			return true;
		else
			return false;

	}

	public void search(String baseDirectory, String fileName)
	{
		this.baseDirectory = baseDirectory;
		findOK = false;
		fileSearch = null;
		this.fileName = fileName;

		String pathBase = System.getProperty("user.dir");
		fileSearch = findFile(new File(pathBase));

		// Clearing searchFull means later searches on the same instance walk only user.dir.
		if ((fileSearch == null) && searchFull)
		{
			searchFull = false;
			String pathBase2 = System.getProperty("user.home");
			fileSearch = findFile(new File(pathBase2));
		}
	}

	public File getDirectory()
	{
		try
		{
			if (fileSearch == null)
				return null;
			else
				return fileSearch.getParentFile();
		}
		catch (Exception e)
		{
			System.out.println("Erro ao pegar o diretorio do arquivo " + fileName);
			return null;
		}
	}

	/**
	 * Archive hits become "jar:file:..." or a zip path with a trailing separator. A fileName
	 * without a dot counts as a directory and gets a trailing separator, e.g. "images" found at
	 * /home/u/app/images yields "file:/home/u/app/images/" when isURL is set.
	 */
	public String getPathFile()
	{
		String nameFile = null;
		try
		{
			if (fileSearch == null)
				return null;
			if (fileSearch.getPath().indexOf("jar!") > 0)
				nameFile = "jar:" + fileSearch.getPath();
			else if (fileSearch.getPath().indexOf("zip!") > 0)
				nameFile = fileSearch.getPath() + fileSeparator;
			else if (!isFile())
			{
				if (!fileSearch.getPath().startsWith("file:") && isURL)
					nameFile = "file:" + fileSearch.getPath() + fileSeparator;
				else
					nameFile = fileSearch.getPath() + fileSeparator;
			}
			else
				nameFile = fileSearch.getPath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return nameFile;
	}

	public boolean isFile()
	{
		// A dot after the first character marks a file, so ".config" is treated as a directory.
		if (fileName.indexOf(".") > 0)
			return true;
		else
			return false;
	}

	/**
	 * The root is the fileSearch left by a previous find or search; without one, only what
	 * listFiles already holds is returned.
	 */
	public File[] getListFiles(String baseDirectory, String extension) throws IOException
	{
		this.extension = extension;
		this.baseDirectory = baseDirectory;
		File[] files;
		if (fileSearch != null)
			findAllFiles(fileSearch);
		files = new File[listFiles.size()];
		for (int i = 0; i < listFiles.size(); i++)
			files[i] = (File) listFiles.get(i);
		return files;
	}

	public void savePath(String name, String path)
	{
		if (configControl != null && path != null)
		{
			configControl.store(frameName, name, path);
			configControl.saveFeatures();
		}
	}

	public String getPathSave(String name)
	{
		if (configControl != null)
			return configControl.getValue(frameName, name);
		else
			return null;
	}

	public static void main(String param[]) throws IOException
	{
		SearchFile search = new SearchFile(false, true);
		if (param.length == 0)
			System.out
					.println("Digite no formato java SearchFile [arquivo a ser buscado] ou [caminho para iniciar a busca] e [arquivo a ser buscado]");
		else if (param.length == 1)
		{
			// With one argument the base directory is empty, so the first file of that name found
			// anywhere matches.
			File file = search.find("", param[0]);
			if (file != null)
				System.out.println("\n-" + file + " -\n" + search.getDirectory() + "\n" + search.getPathFile());
		}
		else
		{
			search.find(param[0], param[1]);
			System.out.println(search.getPathFile());
		}
	}
}
