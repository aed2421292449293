/*
 * Wraps a BufferedReader over a file for character or line reading, reporting failures on standard
 * error instead of throwing. The static open methods build the reader and return null when opening
 * fails, so callers only get opened instances; read and readLine set the eof flag once the stream
 * ends, and close releases the file.
 */
package renriria.util.textFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class TextFileReader {
	private BufferedReader fileReader		= null;
	private boolean eof;
	private boolean opened;
	private String path						= null;
	
	private TextFileReader(File fileToRead){
		opened = false;
		// Starts as not opened and at end of file, so a failed open leaves eof true.
		eof = true;
		
		try{
			fileReader = new BufferedReader(new FileReader(fileToRead));
			path = fileToRead.getPath();
			opened = true;
			eof = false;
		} catch (Exception e) {
			System.err.println("Erro ao abrir o arquivo " + fileToRead.getPath() + "." );
		}
	}
	
	public static TextFileReader open(String fileName){
		TextFileReader textReader = new TextFileReader(new File(fileName));
		
		if(textReader.opened)
			return textReader;
		else
			return null;
	}
	
	public static TextFileReader open(File fileName){
		TextFileReader textReader = new TextFileReader(fileName);
		
		if(textReader.opened)
			return textReader;
		else
			return null;
	}	
	
	public boolean eof(){
		return eof;
	}
	
	public boolean isOpened(){
		return opened;
	}
	
	public int read(){
		int character = -1;
		
		if(!opened)
			return character;
		
		try{
			character = fileReader.read();
			// Only the end of the stream sets eof; a read error leaves it unchanged and still
			// returns -1.
			if(character == -1)
				eof = true;
		}catch(Exception e){
			System.err.println("Erro ao ler linha do arquivo " + path + "." );
		}
		
		return character;
	}
	
	public String readLine(){
		String line = null;
		
		if(!opened)
			return line;
		
		try{
			line = fileReader.readLine();
			// As with read, an IOException returns null without setting eof, so callers looping on
			// eof must also check for null.
			if(line == null)
				eof = true;
		}catch(Exception e){
			System.err.println("Erro ao ler linha do arquivo " + path + "." );
		}
		
		return line;
	}
	
	public boolean close(){
		if(!opened)
			return false;

		try{
			fileReader.close();
			return true;
		}catch(Exception e){
			System.err.println("Erro ao fechar o arquivo " + path + "." );
			return false;
		}
	}
	
	public String getPath(){
		return path;
	}
}
