/*
 * Appends tag-wrapped values to a file named at construction, one "<tag>value</tag>" line per
 * store call, opening and closing the file each time.
 */
package renriria.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ConfigArffControl
{

	private PrintWriter saida;

	private String fileName;

	private FileWriter writer;

	public ConfigArffControl(String fileName)
	{
		this.fileName = fileName;
	}

	public boolean store(String tag, String value)
	{
		try
		{
			writer = new FileWriter(new File(fileName), true);
			saida = new PrintWriter(writer, true);
			saida.println("<" + tag + ">" + value + "</" + tag + ">");
			saida.close();
			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// true is returned even when writing raised an IOException, which is only printed.
		return true;
	}

}
