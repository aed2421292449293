package renriria.util.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filtro de arquivos de acordo com a extensão passada no construtor 
 * 
 */
public class FilterFiles implements FilenameFilter{

	String extension = null;
	
	/*
	 * Cria um novo filtro de arquivos de acordo com a extensão passada
	 * @param extension é a extensão a ser filtrada, no formato "txt"
	 */
	public FilterFiles(String extension){
		this.extension = extension;		
	}
		
	public boolean accept(File dir, String name){		
		// With "txt", "a.txt" is accepted and "atxt" is not.
		return name.endsWith("."+extension);		
	}
}
