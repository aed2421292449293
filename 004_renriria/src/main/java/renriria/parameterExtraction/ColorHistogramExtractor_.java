package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

public class ColorHistogramExtractor_ extends ParameterExtractor_ {
	private int _intervalo;
	
	public ColorHistogramExtractor_() {
		super();
	}

	public int setup(String _arg0, ImagePlus _imp) {
		this.imp = _imp;

		return DOES_8G | DOES_8C | DOES_16 | DOES_32 | DOES_RGB;
	}

	public void onCreate() {
		setIntervalo(1);
	}
	
	public int getIntervalo() {
		return _intervalo;
	}
	
	public void setIntervalo(int _intervalo) {
		this._intervalo = _intervalo;
	}

	public void extractFeatures(ImagePlus _imp) {
		ImageProcessor ip = _imp.getProcessor();
		if (!(ip.getPixels() instanceof int[]))
			ip = ip.convertToRGB();
		
		// The int[] cast holds only for RGB images, whose pixels are packed ints, so other types are converted first.
		int[] pixels = (int[])ip.getPixels();
		int w = _imp.getWidth(); 
		int h = _imp.getHeight();
		int intervalo = getIntervalo();

		// For example, an intervalo of 3 gives 85 groups per channel. This must match
		// adjustExtractor.
		int max_range = 256/intervalo;
		
		Rectangle r;
		
		// ImageJ returns null when no ROI is set, so the whole image is used.
		try {
			r = _imp.getRoi().getBoundingRect();
		}catch(NullPointerException npe){
			r = new Rectangle(w,h);
		} 
		
		int[][] histogram = getHistogram(w,pixels,r,intervalo);
		
		for(int i = 0; i < 3; i++)
			for(int j = 0; j < max_range; j++)
		addFeatureValue("Histogram"+i+j, histogram[i][j]);
	}

	public void adjustExtractor() {
		int max_range = 256/getIntervalo();
		
		this.availableFeatures = new String[3 * max_range];
		
		this.requiredFeatures = null;
		
		int j = 0;
		for (int i = 0; i < 3; i++)
			for (int k = 0; k < max_range; k++) {
				this.availableFeatures[j] = "Histogram"+i+k;
				j++;
			}
		this.requiredFeatures = this.availableFeatures.clone();
		
	}

	public void drawParameters(ImageProcessor _ip) {
	}

	/**
	 * Calcula o histograma RGB dos pixels dentro do retângulo e o agrupa em intervalos.
	 * @param width largura do processador da imagem
	 * @param pixels array de pixels do objeto
	 * @param r retângulo
	 * @param intervalo tamanho de cada intervalo
	 * @return o histograma agrupado, um vetor por canal
	 */
	public int[][] getHistogram(int width, int[] pixels, Rectangle r, double intervalo) {
	    int i = 0, j = 0;
	    int max_value = 0;

        int[][] his = new int[3][256];

	    for(i=r.y; i < r.y+r.height; i++) {
	        // Pixels are stored row-major, so a row starts at i*width. r.x is added to start at
	        // the rectangle's left edge.
	        int p = i*width+r.x;
	        for(j=r.x; j < r.x+r.width; j++)
	        {
	            int k = pixels[p++];

				// Splits a packed 0xRRGGBB int into its three 8-bit channels.
				int red   = (k & 0xff0000)>>16;
				int green = (k & 0xff00)>>8;
				int blue = k &0xff;
				
				his[0][red]++;
				his[1][green]++;
				his[2][blue]++;
	        }
	    }
	    

	    
	    //Agrupa o histograma em intervalos de tamanho x.
	    int x = (int)intervalo;
	    max_value = 256/x;
	    int chist[][] = new int[3][256];
	    int chist_intervalo[][] = new int[3][max_value];
	    
	    int vetor[] = new int[max_value]; 
	    for(int f = 0; f < max_value; f++)
	    	vetor[f] = 0;
	    
	    //Limite superior de cada intervalo
	    for(int u = 0;u < vetor.length;u++)
	    {
	      // Upper bounds (exclusive) of the groups. For example, x = 64 gives 64, 128, 192 and 256.
	      vetor[u] = (u + 1) * x;
	    }
	    
	    for (i = 0; i < chist_intervalo.length; i++) {
	        for (j = 0; j < chist_intervalo[i].length; j++) {
	            chist_intervalo[i][j] = 0;
	        }
	    }
	    
	    int z = 0;
	    for (i = 0; i < his.length; i++) {
	        for (j = 0; j < his[i].length; j++) {
	            // Each nonzero count is placed by its intensity j. For example, with x = 64 the
	            // count of intensity 100 is added to group 1. The last group takes every count that
	            // no earlier group took.
	            if (his[i][j] != 0) {                                 
	                    for (int g = 0; g <chist_intervalo[i].length; g++) {
	                            if (g == 0) {
	                                    if ((j >= 0) && j < vetor[g]) {        
	                                    chist_intervalo[i][g] = chist_intervalo[i][g]+ his[i][j];
	                                    // Moving g past the end leaves the group loop once the
	                                    // count has been placed.
	                                    g = chist_intervalo[i].length + 1;
	                                }
	                            }else if(g == chist_intervalo[i].length - 1){
	                            	chist_intervalo[i][g] = chist_intervalo[i][g]+ his[i][j];
	                                g = chist_intervalo[i].length + 1;
	                            }else{
	                                    if ((j >= vetor[g - 1])
	                                              && (j < vetor[g])) {                              
	                                            chist_intervalo[i][g] = chist_intervalo[i][g]+ his[i][j];
	                                            g = chist_intervalo[i].length + 1;
	                                    }   
	                            }
	                    }
	                    
	                   }
	           }
	    }
	    
	    return chist_intervalo;
	 }
}
