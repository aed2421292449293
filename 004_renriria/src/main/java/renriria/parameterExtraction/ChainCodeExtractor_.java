/*
 * Turns the chain code of an image's contour into a histogram of direction codes, grouped into
 * bands of codesInterval codes each. adjustExtractor names one feature per band and
 * extractFeatures fills the same names, so codesInterval must not change between the two calls;
 * the setters ignore changes while isRunning() is true. extractFeatures reduces a copy of the
 * image to a thin edge, reads the codes through SearchNeighborhood and counts how many fall in
 * each band.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.Vector;

import renriria.preProcessing.SearchNeighborhood;

public class ChainCodeExtractor_ extends ParameterExtractor_ {
	//Número total de códigos (Atualmente = 8)
	int numberCodes = 8;
	//Intervalo entre os códigos que formulam os parâmetros da extração
	int codesInterval = 1;
	
	//Valores iniciais e final para agrupar os intervalos.
	int codeInit = 0;
	int codeEnd = numberCodes-1;
	
	//Verifica se a análise será rotacional ou não.
	boolean chainCodeInvariant = true;

	public ChainCodeExtractor_() {
		super();
	}

	public int setup(String _arg0, ImagePlus _imp) {
		this.imp = _imp;
		return ParameterExtractor_.DOES_8G;
	}

	public void onCreate() {
			numberCodes = 8;
			codesInterval = 1;
			chainCodeInvariant = true;
		
	}

	public void adjustExtractor() {
		int codesToUse = getNumberOfIntervalCodes();
		this.availableFeatures = new String[codesToUse];
		this.requiredFeatures = new String[codesToUse];

		//Cada atributo agrupa os códigos de "inicial" até "finalValor"
		int inicial = 0;
		// With codesInterval 3 the loop yields Point 0_2, Point 3_5 and Point 6_7, with the last
		// bound clamped to 7.
		int finalValor = (inicial + (codesInterval-1));
		for(int i = 0; i < codesToUse; i++){
			availableFeatures[i] = "Point " + inicial + "_" + finalValor;
			requiredFeatures[i] = availableFeatures[i];
			inicial = (finalValor + 1);
			finalValor += codesInterval;
			if(finalValor > 7){finalValor = 7;}
		}

	}


	private PolygonRoi createRoiOfPoints(Vector _points) {
		int j = 0;
		// One extra slot closes the polygon by repeating the first point; an empty vector makes
		// firstElement throw.
		int[] xpoints = new int[_points.size() + 1];
		int[] ypoints = new int[_points.size() + 1];

		for (j = 0; j < _points.size(); j++) {
			Point p = (Point) _points.get(j);

			xpoints[j] = p.x;
			ypoints[j] = p.y;
		}

		Point p = (Point) _points.firstElement();

		xpoints[j] = p.x;
		ypoints[j] = p.y;
		return new PolygonRoi(xpoints, ypoints, _points.size() + 1,
				PolygonRoi.TRACED_ROI);
	}
	private int getNumberOfIntervalCodes() {
		// Rounds 8 / codesInterval up, so 3 gives 3 bands and 4 gives 2; a codesInterval of 0
		// throws ArithmeticException.
		if((8 % codesInterval != 0))
			return (8 / codesInterval) + 1;
		else 
			return 8 / codesInterval;
	}
	

	public void extractFeatures(ImagePlus _imp) {
			ImagePlus mask = new ImagePlus("ProcessContour", _imp.getProcessor().duplicate());

			ImageConverter convert = new ImageConverter(mask);
	    	convert.convertToGray8();
	    	
	    	ImageProcessor ip = mask.getProcessor();
	    	ip.autoThreshold();
	    	ip.dilate();
	    	ip.findEdges();
	    	mask.getProcessor().invert();
	    	((ByteProcessor) ip).skeletonize();
	    	
        SearchNeighborhood search = new SearchNeighborhood(mask);
        Vector averageCodes = search.getChainCode(false);
        if(averageCodes == null) return;
        int[] addCode = new int[getNumberOfIntervalCodes()];
        int numberOfPoints = averageCodes.size();

        //Conta quantos códigos caem em cada intervalo
        for (int i = 0; i < numberOfPoints; i++) {
            
            // Each code is read through its string form and must lie from 0 to 7, or the band
            // index can run past the array; for example, code 7 with interval 3 goes to band 2.
            addCode[ Integer.parseInt(averageCodes.get(i)+"") / codesInterval]++;
		}

        int inicial = 0;

		int finalValor = (inicial + (codesInterval-1));
		
		for(int i = 0; i < addCode.length; i++){
			double valorFinal = addCode[i];
			addNewFeatureValue("Point "+ inicial +"_"+ finalValor, valorFinal, allowFeature("Point " + inicial +"_"+finalValor));
			inicial = (finalValor + 1); 
			finalValor += codesInterval; 
			if(finalValor > 7){finalValor = 7;}
		}

	}

	public void drawParameters(ImageProcessor _ip) {
	}

	public void setChainCodeInvariant(boolean chainCodeInvariant) {
		if (isRunning()) return;
		
		this.chainCodeInvariant = chainCodeInvariant;
		
	}

	public boolean getChainCodeInvariant() {
		return chainCodeInvariant;
	}

	public void setCodesInterval(int codesInterval) {
		if (!isRunning())
			this.codesInterval = codesInterval;
		
	}

	public int getCodesInterval() {
		return codesInterval;
	}
	public void setNumberCodes(int numberCodes) {
		if (!isRunning())
			this.numberCodes = numberCodes;
		
	}

	public int getNumberCodes() {
		return numberCodes;
	}
	
}
