/*
 * Appends labelled feature vectors to an ARFF training file and, when built with a Learner, feeds
 * each one to it as well. Construction sets defaults and opens the file in append mode. It writes
 * the relation, one real attribute per name, a class attribute over 0 and 1, and @data only when
 * the file does not exist yet. Each update writes one data row; removeArff closes and deletes the
 * file, so the next update starts a fresh one with a new header.
 */
package renriria.segmentation.MachineLearning;

import ij.IJ;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class SegmentatorUpdater {

	private String fileName;
	private String arffRelationName;
	private String arffClasses;
	private boolean needToCreateFile;
	private int trainingInstances;
	private Learner learner;
	private PrintWriter pw;	
	private String ls;
	private String[] names;

	public SegmentatorUpdater(String fileName, String arffRelationName, String[] names)	{
		this.names = names;
		this.fileName = fileName;
		create(null);
	}

	public SegmentatorUpdater(Learner learner, String arffRelationName, String[] names)	{
		this.names = names;
		// No file name is given here, so init falls back to segmentationTraining.arff.
		create(learner);
	}

	public void create(Learner learner) {
		needToCreateFile = true;
		pw = null;
		trainingInstances = 0;	
		this.learner = learner;
		ls = System.getProperty("line.separator");
		init();
	}


	public void init() {	
		if (fileName==null) 
			fileName = "segmentationTraining.arff";
		if (arffRelationName==null) 
			arffRelationName = "Segmentator";

		arffClasses = "0,1";

		openArff();
	}


	private void openArff() {
		FileOutputStream fos;
		BufferedOutputStream bos;
		String ls = System.getProperty("line.separator");
		FileInputStream fis = null;

		if (needToCreateFile) {
			// an existing file already has its header
			try {
				// Opening only tests whether the file exists; a missing file throws, the exception
				// is ignored, and needToCreateFile stays true.
				fis = new FileInputStream(fileName);
				if (fis != null) {
					needToCreateFile = false;
					fis.close();
				}
			} catch (IOException e) {
			}

			try {
				pw = null;

				fos = new FileOutputStream(fileName, true);
				bos = new BufferedOutputStream(fos);
				pw = new PrintWriter(bos);

				if (needToCreateFile) {
					pw.print("@relation "+arffRelationName + ls + ls);

					for (int i = 0; i < names.length; i++) {
						pw.print("@attribute " + names[i] + " real" + ls);
					}

					pw.print("@attribute class {"+ arffClasses +"}" + ls);
					pw.print("@data" + ls + ls);

					pw.flush();
					needToCreateFile = false;
				}
			} catch (IOException e) {
				IJ.write("" + e);
				return;
			}
		}
	}

	/**
	 * f must hold names.length values and label must be 0 or 1 to match the header; a row looks
	 * like 0.5 1.2 1, with the label last.
	 */
	public void update(String label, double[] f) {
		if (needToCreateFile) {
			openArff();
		}

		for (int i=0;i<f.length;i++) 
			pw.print(f[i] + " ");

		pw.print(label + ls);
		pw.flush();
		// Counts rows written by this object only; removeArff does not reset it.
		trainingInstances++;

		if (learner!=null) {
			learner.learnInstance(label, f);
		}
	}

	public String getFileName() {
		return fileName;
	}

	public int getInstances() {
		return trainingInstances;
	}	
	
	public void removeArff() {
		String fileName = getFileName();
		if (fileName==null)
			return ;
		File f = new File(fileName);
		if (pw != null)
			pw.close();
		// Makes the next update call openArff, which recreates the file with its header.
		needToCreateFile = true;
		if(f.exists())
			f.delete();
	}
	
}
