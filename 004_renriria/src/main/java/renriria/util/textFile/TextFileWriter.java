/*
 * Writes text to a file through a FileWriter, overwriting by default or appending when asked, and
 * reports failures on standard error as false returns instead of exceptions. The constructors are
 * private and the static open methods return null when the file cannot be opened, so every
 * instance a caller holds is opened; writeln adds a newline and goes through write.
 */
package renriria.util.textFile;

import java.io.File;
import java.io.FileWriter;

public class TextFileWriter {
	private FileWriter fileWriter = null;
	private String path = null;
	private boolean opened = false;
	
	private TextFileWriter(String path){
		// Without the append flag the file is truncated on open.
		this(path, false);
	}
	
	private TextFileWriter(String path, boolean append){
		try{
			fileWriter = new FileWriter(path,append);
			this.path = path;
			opened = true;
		}catch(Exception e){
			System.err.println("Erro ao abrir arquivo '" + path + "'");
		}
	}
	
	private TextFileWriter(File file){
		try{
			fileWriter = new FileWriter(file);
			this.path = file.getPath();
			opened = true;
		}catch(Exception e){
			System.err.println("Erro ao abrir arquivo '" + file.getPath() + "'");
		}
	}

	public static TextFileWriter open(String path){
		return open(path, false);
	}
	
	public static TextFileWriter open(String path, boolean append){
		TextFileWriter writer = new TextFileWriter(path,append);
		
		if(writer.opened)
			return writer;
		else
			return null;
	}
	
	public static TextFileWriter open(File file){
		TextFileWriter writer = new TextFileWriter(file);
		
		if(writer.opened)
			return writer;
		else
			return null;
	}
	
	public String getPath(){
		return this.path;
	}
	
	public boolean isOpened(){
		return this.opened;
	}
	
	public boolean writeln(){
		return writeln("");
	}
	
	public boolean writeln(String line){
		// Uses "\n" as the line end on every platform, so writeln() alone writes a single newline
		// character.
		return write(line+"\n");
	}
	
	public boolean write(String str){
		if(!opened)
			return false;
		try{
			fileWriter.write(str.toCharArray());
		}catch(Exception e){
			System.err.println("Falha ao escrever no arquivo!");
			return false;
		}
		return true;
	}
	
	/**
	 * Does not clear opened, so a later write fails inside FileWriter and returns false through
	 * the catch.
	 */
	public boolean close(){
		try{
			fileWriter.close();
		}catch(Exception e){
			System.err.println("Erro ao fechar o arquivo!");
			return false;
		}
		return true;
	}
}
