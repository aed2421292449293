package renriria.parameterSelection;

import Jama.Matrix;

import ij.IJ;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import weka.core.Instances;

/**
 * Writes projected rows as ARFF and then reads the file back.
 */
public class UpdaterFLDA {
	/** Output file name */
	public String fileName = "";
	public String classValue = "1";
	public String arffRelationName;
	
	public String arffClasses;
	/** True if we need to create a new file */
	static boolean needToCreateFile = true;
	/** Stream for writing to file */
	static PrintWriter pw = null;
	/** Total instances writen */
	static int totalInstances = 0;
	/** Stop the program */
	static boolean stopRequested = false;
	/** Already running a count */
	static boolean updating = false;
	
	public Instances update(Instances instances, List newValues, List classValues, int quantidadeAtributos, String urlOutFile){

		this.fileName = urlOutFile;
		Instances instances2 = null;

 		String lineSeparator = System.getProperty("line.separator");

		// this is a fresh start
		this.needToCreateFile = true;

		String[] attributeHeadings = new String[quantidadeAtributos];
		for(int i=0; i<attributeHeadings.length; i++){
			attributeHeadings[i] = "atrib" + (i+1);
		}
		
		/**
		 * Pegar classes x,y,z
		 */
		FuncDiscriminat fd = new FuncDiscriminat();
		List grupos = fd.getGrupos(instances);
		String clas = "";
		// Joins the labels with commas and no trailing comma, for example a,b,c.
		for(int i=0; i<grupos.size(); i++){
			System.out.println();
			if(i != grupos.size()-1){
				clas += (String)grupos.get(i) + ",";
			}else{
				clas += (String)grupos.get(i);
			}
		}
		
		// Check if file exists. If it exists, the data is appended to it
		// instead of writing a new header.
		if(needToCreateFile) // if we haven't yet confirmed file existance
		{
			try
			{
				// check if file exists
				FileInputStream fstream = new FileInputStream(fileName);
				// The constructor throws when the file can't be opened, so reaching this line
				// means it exists.
				if(fstream != null) // file exists?
				{
					// close inputstream; we have confirmed existance
					needToCreateFile = false;
					fstream.close();
				}
			}
			catch (IOException e) 
			{	// file is doesn't exists;
				// we will attempt to create it later 
			}

			try
			{
				//create empty pw
				pw = null;
				// open file in append mode
				FileOutputStream fstream = new FileOutputStream(fileName, true);
				BufferedOutputStream bstream = new BufferedOutputStream(fstream);
				pw = new PrintWriter(bstream);
				//				 create empty file if necessary
				if(needToCreateFile)
				{
					// file doesn't exist yet. Create it by writing the arff header;
					// modify the arff file header to indicate the attributes
					pw.print("@relation fisher_"+quantidadeAtributos+lineSeparator+lineSeparator);
					for(int i=0; i<attributeHeadings.length; i++){
						pw.print("@attribute " + attributeHeadings[i] + " real" + lineSeparator);
					}
					pw.print("@attribute class {" + clas + "}" + lineSeparator);
					// write the data as specified in arff file syntax
					pw.print("@data" + lineSeparator + lineSeparator);
					System.out.println("ta escrendo");
				}

				//calcular os dados inserido na nova matriz de saida 
				//e escrever cada linha
				for(int i=0; i<newValues.size(); i++){
					Matrix m = (Matrix)newValues.get(i);
					for(int j=0; j<m.getColumnDimension(); j++){
						pw.print(m.get(0, j) + " ");
					}
					// Row i of newValues is paired with label i of classValues.
					pw.print(((String)classValues.get(i)) + lineSeparator);
				}
				pw.flush();
				System.out.println("Classes =" + clas);
			}
			catch (IOException e) {
				IJ.write(""+e);
				return null;
			}
		}

		FileReader fr = null;
		// A failed read is swallowed and null is returned. Null is also returned when writing
		// fails.
		try
		{
			fr = new FileReader(fileName);
			instances2 = new Instances(fr);				
		}catch(Exception e){}
		return instances2;
	}
}
