/*
 * Segments a packed 3-byte-per-pixel image with a per-pixel mixture of m Gaussians over the R and
 * G bytes, steered by a fixed three-part skin model in normalised RG. The constructor seeds every
 * pixel's mixture from the first frame. run then makes two raster passes: the first sorts, adapts
 * and renormalises each mixture, and the second smooths the mask flags by neighbour votes and
 * writes one byte per pixel into resultimage. The private helpers take no pixel arguments; they
 * read the cursor fields pixelX, pixelY, pixelOffset, gridX and gridY, which each loop sets before
 * calling them.
 */
package renriria.segmentation.misturaGaussiana;

public class CMistura {
	private CGaussiana mgaussianas[][];
	private CGaussiana pelenrg;
	private int h;
	private int w;
	private double limiar;
	private double aprendizado;
	/**
	 * m mixture components of d dimensions per pixel, with gp and dp the same for the skin model;
	 * mfundo is how many top-ranked weights definirFundo sums.
	 */
	private int m;
	private int gp;
	private int d;
	private int dp;
	private int mfundo;
	private double limiarmatch;

	private byte[] tempimage;

	private byte[] resultimage;

	int gridX, gridY;

	int pixelOffset, pixelY, pixelX;

	public CMistura(){
	}

	/**
	 * tempimage must hold w*h*3 bytes in rows packed with no padding; offset pixelX*3 + pixelY*w*3
	 * locates a pixel, and bytes +2 and +1 are read as R and G.
	 */
	public CMistura(int w, int h, byte[] tempimage){

		m = 5;
		d = 2;
		this.w = w;
		this.h = h;
		gridX = 0;
		gridY = 0;

		mgaussianas = new CGaussiana[w][h];
		resultimage = new byte[w*h];

		System.out.println("m = " + m);
		for(int x = 0; x<w; x++){
			for(int y = 0; y<h; y++){
				mgaussianas[x][y] = new CGaussiana(m, d);
			}
		}

		padraoRG();

		this.tempimage = tempimage;

		for(pixelY=0; pixelY<this.h; pixelY++){

			for(pixelX = 0; pixelX<this.w; pixelX++){
				pixelOffset = pixelX*3;
				gridX = pixelX;
				gridY = pixelY;
				iniRG(); 

				iniVarianciaRG();
				iniPeso();

				// Each pixel's learning rate starts at 0.60, and the first adaptar call clamps it
				// to 0.4 whether it goes up or down.
				mgaussianas[gridX][gridY].aprendizado = aprendizado;
				mgaussianas[gridX][gridY].seg = false;
			}
		}
		definirPeleNRG();
	}

	public void run(byte[] tempimage, byte[] background, byte[] foreground) {

		this.tempimage = tempimage;

		for(pixelY = 0; pixelY<h; pixelY++){
			for(pixelX = 0; pixelX<w; pixelX++){
				pixelOffset = pixelX*3;
				gridX = pixelX;
				gridY = pixelY;
				analisaPixel();
			}
		}

		// The second pass starts only after every mixture is updated; neighbours above and to the
		// left already hold flags smoothed in this pass, so changes spread along the scan.
		for(pixelY = 0; pixelY<h; pixelY++){
			for(pixelX = 0; pixelX<w; pixelX++){
				pixelOffset = pixelX*3;
				gridX = pixelX;
				gridY = pixelY;
				// viziFalse needs at least five clear neighbours and viziTrue at least four set
				// ones, and viziFalse changes only the current pixel, so with eight neighbours at
				// most one of them can fire.
				viziFalse();
				viziTrue();
				definirCorPixel();
			}
		}

		tempimage = resultimage;

	}

	private void getRG(double a[]){
		int width = w * 3;
		a[0] = (double)(tempimage[pixelOffset+2+pixelY*width]&0xff);
		a[1] = (double)(tempimage[pixelOffset+1+pixelY*width]&0xff);
	}

	// red and green normalised by the square root of the channel sum
	private void getNRG(double a[]){
		int width = w * 3;
		// Example: R 140, G 100, B 18 sum to 258 and n is about 16.06, giving (87.16, 62.26). An
		// all-zero pixel gives 0/0, which is NaN and fails every comparison in matchingPeleNRG.
		double n = Math.sqrt((double)((tempimage[pixelOffset+2+pixelY*width]&0xff)+(tempimage[pixelOffset+1+pixelY*width]&0xff)+(tempimage[pixelOffset+pixelY*width]&0xff)));
		a[0] = (((double)(tempimage[pixelOffset+2+pixelY*width]&0xff)/n)*10);
		a[1] = (((double)(tempimage[pixelOffset+1+pixelY*width]&0xff)/n)*10);
	}

	/**
	 * Three skin components, each a mean pair and a per-axis half-width in normalised RG units,
	 * stored from index g*dp.
	 */
	private void definirPeleNRG(){
		gp = 3;
		dp = 2; 
		pelenrg = new CGaussiana(gp, dp);
		pelenrg.media[0] = 56.69;
		pelenrg.media[1] = 39.91;
		pelenrg.variancia[0] = 7.17; 
		pelenrg.variancia[1] = 4.21; 
		pelenrg.media[2] = 87.15;
		pelenrg.media[3] = 62.00;
		pelenrg.variancia[2] = 6.89; 
		pelenrg.variancia[3] = 1.10; 
		pelenrg.media[4] = 85.26;
		pelenrg.media[5] = 69.34;
		pelenrg.variancia[4] = 3.29; 
		pelenrg.variancia[5] = 2.541; 
	}

	/**
	 * True when, for some skin component, both normalised coordinates lie strictly within its
	 * half-widths of its mean; R 140, G 100, B 18 matches component 1 with differences 0.01 and
	 * 0.26 against 6.89 and 1.10.
	 */
	private boolean matchingPeleNRG(){	
		double[] diferenca = new double[dp];
		int indice = 0;
		double[] vROn = new double[dp];
		
		getNRG(vROn);
		
		for(int g=0; g<gp; g++){
			indice = g*dp;
			for(int m=0; m<2; m++){
				diferenca[m] = pelenrg.media[indice++] - vROn[m];
				if(diferenca[m] < 0){
					diferenca[m] *= -1;
				}
			}
			indice = g*dp;
			if(diferenca[0] < pelenrg.variancia[indice] && diferenca[1] < pelenrg.variancia[indice+1]){
				return true;
			}
		}
		return false;
	}

	private void padraoRG(){
		// limiar is the weight sum definirFundo compares against, and limiarmatch is the scaled
		// distance below which a component matches.
		aprendizado = 0.60;
		limiar = 0.8;
		limiarmatch = 7;
		mfundo = m-1;
	}

	private void iniRG(){
		int width = w * 3;
		double R = (double)(tempimage[pixelOffset+2+pixelY*width]&0xff);
		double G = (double)(tempimage[pixelOffset+1+pixelY*width]&0xff);
		// Java evaluates the index t++ before the right side, so each pair uses the advanced t:
		// component k starts at (R+6k+3, G+6k+3). For R 100 and G 50, component 0 is (103, 53) and
		// component 4 is (127, 77).
		for(int t=0; t<m*d; t++){
			mgaussianas[gridX][gridY].media[t++] = R+ (3*t); 
			mgaussianas[gridX][gridY].media[t] = G+ (3*t); 
		}
	}

	/**
	 * The weights sum to 1.0 and, with the variances below, give ratios 0.08, 0.045, 0.033, 0.015
	 * and 0.007, already in ordenar's order.
	 */
	private void iniPeso(){
		 mgaussianas[gridX][gridY].peso[0] = 0.40;
		 mgaussianas[gridX][gridY].peso[1] = 0.25;
		 mgaussianas[gridX][gridY].peso[2] = 0.20;
		 mgaussianas[gridX][gridY].peso[3] = 0.10;
		 mgaussianas[gridX][gridY].peso[4] = 0.05;
	}

	private void iniVarianciaRG(){
		// One variance per component, held in the first m slots of the m*d array.
		mgaussianas[gridX][gridY].variancia[0] = 5.0;
		mgaussianas[gridX][gridY].variancia[1] = 5.5;
		mgaussianas[gridX][gridY].variancia[2] = 6.0;
		mgaussianas[gridX][gridY].variancia[3] = 6.5;
		mgaussianas[gridX][gridY].variancia[4] = 7.0;
	}

	private void analisaPixel(){
		// definirFundo runs inside adaptar, so the mask flag is decided from the weights before
		// reNormal scales them.
		ordenar();
		adaptar();
		reNormal();
	}

	// insertion sort of the components by peso/variancia, descending
	private void ordenar(){
		double[] a = new double[m];

		for(int j=0; j < m; j++){
			a[j] = mgaussianas[gridX][gridY].peso[j]/mgaussianas[gridX][gridY].variancia[j];
		}
		// Each swap moves weight, variance, match flag and the d mean values together, so a
		// component stays intact.
		for(int j=1; j<m; j++){
			double dKey = a[j];
			int jj = j-1;
			while(jj >= 0 && a[jj] < dKey){
				a[jj+1] = a[jj];
				double tpeso = mgaussianas[gridX][gridY].peso[jj+1];
				mgaussianas[gridX][gridY].peso[jj+1] = mgaussianas[gridX][gridY].peso[jj];
				mgaussianas[gridX][gridY].peso[jj] = tpeso;
				double tvar = mgaussianas[gridX][gridY].variancia[jj+1];
				mgaussianas[gridX][gridY].variancia[jj+1] = mgaussianas[gridX][gridY].variancia[jj];
				mgaussianas[gridX][gridY].variancia[jj] = tvar;
				boolean tmatch = mgaussianas[gridX][gridY].match[jj+1];
				mgaussianas[gridX][gridY].match[jj+1] = mgaussianas[gridX][gridY].match[jj];
				mgaussianas[gridX][gridY].match[jj] = tmatch;
				int indice  = (jj*d);
				int indice2 = ((jj+1)*d);
				for(int i=0; i < d; i++){
					double temp = mgaussianas[gridX][gridY].media[indice2];
					mgaussianas[gridX][gridY].media[indice2++] = mgaussianas[gridX][gridY].media[indice];
					mgaussianas[gridX][gridY].media[indice++] = temp;
				}
				jj--;
			}
			a[jj+1] = dKey;
		}
	}

	private void adaptar(){
		// Skin pixels lower the per-pixel rate by 0.08 and others raise it, and then it is clamped
		// to [0.16, 0.4].
		if(matchingPeleNRG()){
			mgaussianas[gridX][gridY].aprendizado -= 0.08;
		} else {
			mgaussianas[gridX][gridY].aprendizado += 0.08;
		}

		if(mgaussianas[gridX][gridY].aprendizado > 0.4){
			mgaussianas[gridX][gridY].aprendizado = 0.4;
		} else {

			if(mgaussianas[gridX][gridY].aprendizado < 0.16){
				mgaussianas[gridX][gridY].aprendizado = 0.16;
			}
		}

		// Example: a rate of 0.4 gives rho 0.6, so a matched weight of 0.40 becomes 0.6*0.40+0.4 =
		// 0.64 and an unmatched 0.25 becomes 0.15.
		double rho = 1.0 - mgaussianas[gridX][gridY].aprendizado;
		
		double D = 0;
		double gmatch = 0;
		boolean anyMatch = false;

		double[] vRG = new double[d];
		double[] tmp = new double[d];
		getRG(vRG);


		int indice = 0;
		for(int i = 0; i<m; i++){
			// The match test runs before this component is updated, using the rate already
			// adjusted above.
			matching(i,vRG);
			
			indice = i*d;
			if(mgaussianas[gridX][gridY].match[i] == true){
				int j = 0;
				for(int t = indice; t<indice+d; t++){
					D = mgaussianas[gridX][gridY].media[t];
					// A zero mean is blended from 1.0 instead.
					if(D == 0.0){D = 1.0;}
					
					mgaussianas[gridX][gridY].media[t] = rho*D + mgaussianas[gridX][gridY].aprendizado*vRG[j++];
				}
				
				j = 0;
				for(int t = indice; t<indice+d; t++){
					tmp[j] = mgaussianas[gridX][gridY].media[t] - vRG[j];
					if(tmp[j] < 0){ tmp[j]*=-1; }
					j++;
				}

				double sum = 0;
				for(int ds = 0; ds < d; ds++){
					sum += (tmp[ds]*tmp[ds]);
				}

				// The variance is replaced, not blended: rho times the rate times the squared
				// distance between the new mean and the pixel.
				mgaussianas[gridX][gridY].variancia[i] = rho*mgaussianas[gridX][gridY].aprendizado*sum;

				gmatch = 1;
				anyMatch = true;
			} else {
				gmatch = 0;
			}
			mgaussianas[gridX][gridY].peso[i] = rho*mgaussianas[gridX][gridY].peso[i] + mgaussianas[gridX][gridY].aprendizado*gmatch;
		}

		// no component matched: the last one takes the current pixel
		if(!anyMatch){
			// After ordenar the last slot is the lowest ranked; only its mean is replaced, and its
			// variance stays as it was.
			indice = (d*m)-(d);
			mgaussianas[gridX][gridY].media[indice] = vRG[0];
			mgaussianas[gridX][gridY].media[indice+1] = vRG[1];
			
			ajustaPeso();
			definirFundo();
		} else {
			definirFundo();
		}

	}

	/**
	 * When the weights sum above 1, each becomes peso/sum, since peso - (sum-1)*peso/sum =
	 * peso/sum; sums of 1 or less are left alone. Example: a total of 1.25 scales every weight by
	 * 0.8.
	 */
	private void reNormal(){
		double sum = 0;
		double aux = 0;
		for(int t = 0; t<m; t++){
			sum += mgaussianas[gridX][gridY].peso[t];
		}
		if(sum > 1){
			aux = sum-1.0;
			for(int t = 0; t<m; t++){
				double frac = (100.0*mgaussianas[gridX][gridY].peso[t]/sum)/100.0;
				mgaussianas[gridX][gridY].peso[t] -= (aux*frac);
			}
		}

		aux = 0;
	}

	/**
	 * Sums the top mfundo weights, shifted by -0.08 for skin and +0.08 otherwise; above limiar the
	 * flag is cleared. Example: weights 0.64, 0.15, 0.12 and 0.06 sum to 0.97, giving 0.89 or
	 * 1.05, both above 0.8.
	 */
	private void definirFundo(){
		double sum = 0;
		if(matchingPeleNRG()){
			sum -= 0.08;
		} else {
			sum += 0.08;
		}
		for(int t = 0; t<mfundo; t++){
			sum += mgaussianas[gridX][gridY].peso[t];
		}
		if(sum > limiar){
			mgaussianas[gridX][gridY].seg = false;
		} else {
			mgaussianas[gridX][gridY].seg = true;
		}
	}

	private void definirCorPixel(){
		if(mgaussianas[gridX][gridY].seg){
			// Rows are written bottom-up: with h 240, pixelY 0 lands in row 239.
			resultimage[pixelX+((h-1-pixelY)*w)] = (byte)0;
		} else {
			resultimage[pixelX+((h-1-pixelY)*w)] = (byte)255;
		}
	}

	/**
	 * A component matches when sqrt(rho*rate*squared distance) is below limiarmatch; at rate 0.4
	 * the factor is 0.24, so the raw distance must be under about 14.29. Mean (103, 53) against
	 * pixel (100, 50) gives sqrt(0.24*18), about 2.08, which matches.
	 */
	private void matching(int i, double vRG[]){
		double D = 0;
		double sum = 0;
		double rho = 1-mgaussianas[gridX][gridY].aprendizado;

		double[] tmp = new double[d];

		int t = (i*d);

		int j = 0;
		for(int z = t; z<t+d; z++){
			tmp[j] = mgaussianas[gridX][gridY].media[z] - vRG[j++];
		}

		for(int ds = 0; ds < d; ds++){
			sum += (tmp[ds]*tmp[ds]);
		}

		sum = Math.sqrt(rho*mgaussianas[gridX][gridY].aprendizado*sum);
		
		if(sum < limiarmatch){
			mgaussianas[gridX][gridY].match[i] = true;
		} else {
			mgaussianas[gridX][gridY].match[i] = false;
		}
	}

	/**
	 * Moves 0.04 in total between the four top weights and the last one, toward the last for skin
	 * pixels and away from it otherwise; the sum does not change.
	 */
	private void ajustaPeso(){
		double aux = 0.01; 
		if(matchingPeleNRG()){
			for(int t = 0; t<mfundo; t++){
				mgaussianas[gridX][gridY].peso[t] -= aux;
			}
			mgaussianas[gridX][gridY].peso[m-1] += 4*aux;
		} else {
			for(int t = 0; t<mfundo; t++){
				mgaussianas[gridX][gridY].peso[t] += aux;
			}
			mgaussianas[gridX][gridY].peso[m-1] -= 4*aux;
		}
	}


	/**
	 * Clears the flag when more than four neighbours are clear, checking after four, six and eight
	 * of them so it can stop early.
	 */
	private boolean viziFalse(){
		int num = 0;
		int lim = 4;
		if(gridX-1>0 && gridY-1>0){
			if(!mgaussianas[gridX-1][gridY-1].seg){
				num++;
			}
		}
		if(gridY-1>0){
			if(!mgaussianas[gridX][gridY-1].seg){
				num++;
			}
		}

		if(gridX+1<w && gridY-1>0){
			if(!mgaussianas[gridX+1][gridY-1].seg){
				num++;
			}
		}

		if(gridX-1>0){
			if(!mgaussianas[gridX-1][gridY].seg){
				num++;
			}
		}
		
		if(num > lim){
			mgaussianas[gridX][gridY].seg = false;
			return true;
		}

		if(gridX+1<w){
			if(!mgaussianas[gridX+1][gridY].seg){
				num++;
			}
		}
		if(gridX-1>0 && gridY+1<h){
			if(!mgaussianas[gridX-1][gridY+1].seg){
				num++;
			}
		}
		if(num > lim){
			mgaussianas[gridX][gridY].seg = false;
			return true;
		}
		if(gridY+1<h){
			if(!mgaussianas[gridX][gridY+1].seg){
				num++;
			}
		}
		if(gridX+1<w && gridY+1<h){
			if(!mgaussianas[gridX+1][gridY+1].seg){
				num++;
			}
		}
		if(num > lim){
			mgaussianas[gridX][gridY].seg = false;
			return true;
		}

		return false;
	}

	/**
	 * Sets the flag when more than three neighbours are set, checking after three, six and eight
	 * of them.
	 */
	private boolean viziTrue(){
		int num = 0;
		int lim = 3;
		if(gridX-1>0 && gridY-1>0){
			if(mgaussianas[gridX-1][gridY-1].seg){
				num++;
			}
		}
		if(gridY-1>0){
			if(mgaussianas[gridX][gridY-1].seg){
				num++;
			}
		}
		if(gridX+1<w && gridY-1>0){
			if(mgaussianas[gridX+1][gridY-1].seg){
				num++;
			}
		}
		if(num > lim){
			mgaussianas[gridX][gridY].seg = true;
			return true;
		}
		if(gridX-1>0){
			if(mgaussianas[gridX-1][gridY].seg){
				num++;
			}
		}
		if(gridX+1<w){
			if(mgaussianas[gridX+1][gridY].seg){
				num++;
			}
		}
		if(gridX-1>0 && gridY+1<h){
			if(mgaussianas[gridX-1][gridY+1].seg){
				num++;
			}
		}
		if(num > lim){
			mgaussianas[gridX][gridY].seg = true;
			return true;
		}
		if(gridY+1<h){
			if(mgaussianas[gridX][gridY+1].seg){
				num++;
			}
		}
		if(gridX+1<w && gridY+1<h){
			if(mgaussianas[gridX+1][gridY+1].seg){
				num++;
			}
		}
		if(num > lim){
			mgaussianas[gridX][gridY].seg = true;
			return true;
		}
		return false;
	}
}
