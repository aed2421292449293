/*
 * Copies one file into a one-entry ZIP archive, and extracts the first entry of an archive back to
 * a plain file, working from path strings. unzip positions the stream on the first entry and
 * passes it to callUnzip, which streams bytes until that entry ends. zip reads the source through
 * a buffer held in instance fields.
 */
package renriria.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CompressZip
{
	private int LENGTH_BUFFER = 2048;

	/**
	 * Byte count of the latest read in zip, kept in a field between calls.
	 */
	private int cont;

	private byte dados[] = new byte[LENGTH_BUFFER];

	public File unzip(String fileIn, String fileOut) throws IOException
	{
		BufferedInputStream bufferedIn = new BufferedInputStream(new FileInputStream(fileIn));
		ZipInputStream zipIn = new ZipInputStream(bufferedIn);
		// Only one entry is opened, and reading stops at the end of the current entry, so later
		// entries are never extracted.
		zipIn.getNextEntry();
		File fileResp = callUnzip(zipIn, fileOut);
		zipIn.close();
		return fileResp;
	}

	protected File callUnzip(ZipInputStream zipIn, String fileOut) throws IOException
	{
		int n;
		int i = 0;
		FileOutputStream out = new FileOutputStream(fileOut);
		byte[] buff = new byte[512];
		while ((n = zipIn.read(buff)) != -1)
			out.write(buff, 0, n);
		out.close();
		return new File(fileOut);
	}

	public File zip(String fileIn, String fileOut)
	{
		try
		{
			FileOutputStream zipFile = new FileOutputStream(fileOut);
			ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(zipFile));
			File zipIn = new File(fileIn);
			FileInputStream bufferedIn = new FileInputStream(zipIn);
			BufferedInputStream origin = new BufferedInputStream(bufferedIn, LENGTH_BUFFER);
			// The entry name is fileIn exactly as passed, so any directory part of that path is
			// stored inside the archive.
			ZipEntry zipEntry = new ZipEntry(fileIn);
			zipOut.putNextEntry(zipEntry);
			while ((cont = origin.read(dados, 0, LENGTH_BUFFER)) != -1)
				zipOut.write(dados, 0, cont);
			origin.close();
			zipOut.close();
			return new File(fileOut);
		}
		catch (Exception e)
		{
			// Any failure while opening or writing is printed and reported as a null result
			// instead of an exception.
			e.printStackTrace();
			return null;
		}
	}
}
