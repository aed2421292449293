/*
 * Learns a target color from a fixed window of the incoming frames and then marks pixels whose
 * color lies close to it. extractSamples projects each sampled window pixel into a two-channel
 * space (an RGB pair or an HSB pair, scaled by 255), stores it in values and adds it to the sums
 * in muValues. At the start of the next call, a frame whose nn reached N is copied into a Nodo and
 * queued, up to totalFrames deep. segment runs estimateParameters whenever estimated is false,
 * turning the queued samples into a center per channel (median, mean or most frequent value) plus
 * a standard deviation. It then keeps the pixels that lie within stdMult deviations on both
 * channels and inside the ROI.
 */
package renriria.segmentation;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.LinkedList;

import renriria.util.sort.MergeSort;

public class ColorBasedSegmentator extends Segmentator {

	/**
	 * Number of projected channels; every per-channel array and loop is sized by it, and project2D
	 * fills exactly two entries.
	 */
	int dimension = 2;

	/**
	 * Window position and size as fractions of the image; with the defaults on a 640x480 image the
	 * window starts at x 320, y 336 and is 64 wide and 48 high.
	 */
	double sampleWindowX = .5;
	double sampleWindowY = .7;
	double sampleWindowW = .1;
	double sampleWindowH = .1;
	/**
	 * Selects the center estimate in estimateParameters: 0 median, 1 mean, 2 most frequent value;
	 * any other value leaves muValues holding the raw sums.
	 */
	int statistic;
	/**
	 * Half-width of the accepted band in standard deviations; mu 100 and sigma 10 with 2.2 accept
	 * 78 to 122.
	 */
	double stdMult = 2.2;
	Rectangle targetSampleWindow = null;
	/**
	 * Serves as a running sum while samples are collected and as the estimated center after
	 * estimateParameters.
	 */
	double muValues[] = new double[dimension];
	double sigmaValues[] = new double[dimension];
	int N; // tamanho da amostra

	/**
	 * nn counts samples written into values for the current frame, and a frame is queued only when
	 * it reached N; quantityFrames counts completed frames so that only every frameRate-th one is
	 * queued.
	 */
	int nn = 0;
	int quantityFrames = 0;
	

	/**
	 * Per-channel samples of the current frame, sized [dimension][N] and reallocated whenever
	 * initSampleWindow recomputes N.
	 */
	int[][] values;

	// 1 = Red + Green
	// 2 = Red + Blue
	// 3 = Green + Blue
	// 4 = HUE + Saturation (default)
	// 5 = HUE + Brightness
	// 6 = Saturation + Brightness
	int which2DSpace = 4;

	private boolean estimated = false;
	int imageWidth;
	int imageHeight;

	private int amostragemEspacialX = 1;
	private int amostragemEspacialY = 1;
	/**
	 * Recent frames' samples, oldest first, trimmed to totalFrames in collectFrame.
	 */
	LinkedList<Nodo> queue = new LinkedList<renriria.segmentation.ColorBasedSegmentator.Nodo>();
	private int totalFrames = 1;
	private int frameRate = 1;
	

	public int getStatistic() {
		return statistic;
	}

	public void setStatistic(int statistic) {
		this.statistic = statistic;
	}

	@Override
	public void segment(byte[] bufferRGB, int[] bufferMono, int w, int h) {
		segment(bufferRGB, null, bufferMono, w, h);
	}

	@Override
	public void segment(byte[] bufferRGB, byte[] bufferSaidaRGB,
			int[] bufferMono, int w, int h) {
		imageWidth = w;
		imageHeight = h;

		int offset2 = imageWidth * 3;

		// extractSamples clears estimated on every call, so parameters are estimated again on the
		// first segment call after each sampled frame.
		if (!estimated) {
			estimateParameters();
			estimated = true;
		}

		// Without a ROI a full-frame one is created, so only the color test decides.
		if (roi == null) {
			System.out.println("Roi nula");
			roi = new Roi(0, 0, w, h);
		}

		for (int y = 0; y < imageHeight; y++) {
			for (int x = 0; x < imageWidth; x++) {
				int offset = x * 3;
				// pixels armazenados na ordem BGR
				int r = bufferRGB[offset + 2 + y * offset2] & 0xFF;
				int g = bufferRGB[offset + 1 + y * offset2] & 0xFF;
				int b = bufferRGB[offset + y * offset2] & 0xFF;

				// Row y of the RGB buffer maps to row h-1-y of the mono image, and the ROI is
				// tested in those mono coordinates.
				if ((isTargetColor(r, g, b)) && roi.contains(x, h - 1 - y)) {
					// When targetPixelColor equals getInvalidColor(), the pixel's own color value
					// is written instead of a fixed marker.
					if (targetPixelColor == getInvalidColor())
						bufferMono[x + (h - 1 - y) * w] = getColorValue(r, g, b);
					else
						bufferMono[x + (h - 1 - y) * w] = targetPixelColor;

				} else {
					bufferMono[x + (h - 1 - y) * w] = remainingPixelColor;
				}

				// Copying RGB is optional here, whereas extractSamples always writes its output
				// buffer.
				if (bufferSaidaRGB != null) {
					bufferSaidaRGB[offset + y * offset2] = bufferRGB[offset + y
							* offset2];
					bufferSaidaRGB[offset + 1 + y * offset2] = bufferRGB[offset
							+ 1 + y * offset2];
					bufferSaidaRGB[offset + 2 + y * offset2] = bufferRGB[offset
							+ 2 + y * offset2];
				}
			}
		}
	}

	/**
	 * Adds each queued frame's stored sums into muValues; run right after clearing, this leaves
	 * the sum over all queued samples, which case 1 divides by total.
	 */
	private void calculateParameters() {
		for (int i = 0; i < queue.size(); i++) {
			Nodo n = queue.get(i);
			for (int j = 0; j < dimension; j++) {
				muValues[j] += n.muValues[j];
			}
		}
	}

	void estimateParameters() {

		@SuppressWarnings("unchecked")
		LinkedList<Integer>[] v = new LinkedList[dimension];
		// Sample count over the queue, e.g. N 3072 with 3 queued frames gives 9216; with an empty
		// queue totalFrames is used as the frame count.
		int total = N * (queue.isEmpty() ? totalFrames : queue.size());
		int[] aux = new int[total];
		// Clearing before calculateParameters drops the current frame's partial sums so that only
		// queued frames count; it also resets estimated, which segment sets again after this
		// returns.
		clearSamplesAndParameters();

		calculateParameters();
		switch (statistic) {
		case 0:
			// estatistica de ordem (mediana)
			int m;

			// e.g. total 5 gives index 2 and total 4 gives index 3.
			if (total % 2 == 0) {
				m = total / 2 + 1;
			} else {
				m = total / 2;
			}
			for (int i = 0; i < dimension; i++) {
				v[i] = new LinkedList<Integer>();
			}
			// Gathers every queued sample into one list per channel; j % dimension is simply j
			// here because j < dimension.
			for (int i = 0; i < queue.size(); i++) {
				Nodo n = queue.get(i);
				for (int j = 0; j < dimension; j++) {
					for (int k = 0; k < n.values[0].length; k++) {
						v[j % dimension].add(n.values[j][k]);
					}
				}
			}
			for (int i = 0; i < dimension; i++) {
				for (int j = 0; j < v[i % dimension].size(); j++) {
					// Entries of aux beyond the list size stay 0 and are sorted along with the
					// rest.
					aux[j] = Integer.parseInt(v[i % dimension].get(j)
							.toString());
				}
				MergeSort a = new MergeSort(aux);
				int[] aux2 = a.orderAndReturn();
				muValues[i] = aux2[m]; // mediana
				// A fresh zeroed buffer for the next channel.
				aux = new int[total];
			}
			break;

		case 1:
			// media
			for (int i = 0; i < dimension; i++) {
				// Mean = summed frame sums / (N*queued frames); with N=100 and 3 queued frames, a sum
				// of 45000 gives 150.
				muValues[i] = muValues[i] / total;
			}
			break;
		case 2:
			// valor majoritario
			for (int i = 0; i < dimension; i++) {
				v[i] = new LinkedList<Integer>();
			}

			for (int a = 0; a < queue.size(); a++) {
				Nodo n = queue.get(a);
				for (int i = 0; i < dimension; i++) {
					for (int j = 0; j < n.values[0].length; j++) {
						v[i % dimension].add(n.values[i][j]);
					}
				}
			}
			for (int i = 0; i < dimension; i++) {
				for (int j = 0; j < v[i % dimension].size(); j++) {
					aux[j] = Integer.parseInt(v[i % dimension].get(j)
							.toString());
				}
				MergeSort a = new MergeSort(aux);
				int[] aux2 = a.orderAndReturn();
				// Sorting leaves the counts unchanged, so the result is the lowest most frequent
				// value.
				int max = searchMajority(aux2);

				muValues[i] = max;
				aux = new int[total];
			}
			break;
		default:
			break;
		}
		
		// Sums squared deviations from the chosen center over all queued samples; each Nodo must
		// hold N samples per channel, which is why the window and spatial-sampling setters empty
		// the queue when they recompute N.
		for (int a = 0; a < queue.size(); a++) {
			Nodo n = queue.get(a);
			// calculo do sigma
			for (int i = 0; i < dimension; i++) {
				for (int j = 0; j < N; j++) {
					sigmaValues[i] += Math.pow((n.values[i][j] - muValues[i]),
							2);
				}
			}
		}
		for (int i = 0; i < dimension; i++) {
			// Divides by total - 1, giving the sample standard deviation.
			sigmaValues[i] = Math.sqrt(sigmaValues[i] / (total - 1));
		}
	}

	/**
	 * Counts each value (0..255*255) and returns the most frequent one; on a tie, the lowest
	 * value wins because only a strictly larger count replaces it.
	 */
	private int searchMajority(int[] values) {
		// For which2DSpace 1 to 3 a sample is a raw channel times 255, up to 65025, which this
		// table covers; HSB samples stay within 0..255.
		int[] maks = new int[255 * 255 + 1];
		int cont = -1;
		int pos = 0;
		for (int i = 0; i < values.length; i++) {
			maks[values[i]]++;
		}
		for (int i = 0; i < maks.length; i++) {
			if (maks[i] > cont) {
				cont = maks[i];
				pos = i;
			}
		}

		return pos;
	}

	/**
	 * Both projected channels, scaled by 255 like the samples, must fall inside mu ±
	 * stdMult·sigma; a single channel outside the band rejects the pixel.
	 */
	boolean isTargetColor(int r, int g, int b) {
		// projecao
		double vt[] = this.project2D(r, g, b);

		boolean ok = true;

		for (int i = 0; i < dimension; i++) {
			double alfa = muValues[i] - stdMult * sigmaValues[i];
			double beta = muValues[i] + stdMult * sigmaValues[i];

			if ((vt[i] * 255 < alfa) || (vt[i] * 255 > beta)) {
				ok = false;
			}
		}

		return ok;
	}

	public void extractSamples(ImagePlus imp, Roi rr) {
	}

	@Override
	public void extractSamples(byte[] bufferRGB, byte[] bufferSaidaRGB,
			int[] bufferMono, int w, int h) {
		imageWidth = w;
		imageHeight = h;

		// The window is built from the size of the first frame seen.
		if (targetSampleWindow == null || targetSampleWindow.isEmpty()) {
			initSampleWindow(imageWidth, imageHeight);
		}

		int offset2 = imageWidth * 3;

		// The previous frame is queued only if it filled all N samples, and only on every
		// frameRate-th such frame; this must run before clearSamplesAndParameters, which zeroes
		// values and the sums being copied.
		if(nn == N){
			if(quantityFrames % frameRate==0){
				collectFrame();
			}
			quantityFrames ++;
		}
		
		clearSamplesAndParameters();

		for (int y = 0; y < imageHeight; y++) {
			for (int x = 0; x < imageWidth; x++) {
				int offset = x * 3;
				// pixels armazenados na ordem BGR
				int red = bufferRGB[offset + 2 + y * offset2] & 0xFF;
				int green = bufferRGB[offset + 1 + y * offset2] & 0xFF;
				int blue = bufferRGB[offset + y * offset2] & 0xFF;

				// Only window pixels on the spatial grid are sampled, matching how
				// initSampleWindow counts N, so nn stays within values.
				if ((targetSampleWindow.contains(x, y)) && (x%amostragemEspacialX==0 && y%amostragemEspacialY==0)) {
					collectSample(red, green, blue);
					// escurece a janela de amostragem na saida
					int ctr = 30;
					bufferSaidaRGB[offset + y * offset2] = (byte) (bufferRGB[offset + y
							* offset2] - ctr);
					bufferSaidaRGB[offset + 1 + y * offset2] = (byte) (bufferRGB[offset
							+ 1 + y * offset2] - ctr);
					bufferSaidaRGB[offset + 2 + y * offset2] = (byte) (bufferRGB[offset
							+ 2 + y * offset2] - ctr);
					bufferMono[x + (imageHeight - 1 - y) * w] = getColorValue(
							red, green, blue) + ctr;
				} else {
					bufferSaidaRGB[offset + y * offset2] = bufferRGB[offset + y
							* offset2];
					bufferSaidaRGB[offset + 1 + y * offset2] = bufferRGB[offset
							+ 1 + y * offset2];
					bufferSaidaRGB[offset + 2 + y * offset2] = bufferRGB[offset
							+ 2 + y * offset2];
					bufferMono[x + (imageHeight - 1 - y) * w] = getColorValue(
							red, green, blue);
				}
			}
		}
	}


	/**
	 * Copies the arrays because clearSamplesAndParameters zeroes the originals right after this
	 * call.
	 */
	private void collectFrame() {
		Nodo n = new Nodo();
		n.muValues = new double[dimension];
		n.values = new int[dimension][N];
		
		
		for (int j = 0; j < dimension; j++) {
			for (int k = 0; k < N; k++) {
				n.values[j][k] = values[j][k];
			}
		}
		for (int j = 0; j < dimension; j++) {
			n.muValues[j] = muValues[j];
		}
		
		// Once the queue is full, the oldest frame is dropped before the new one is added.
		if (queue.size() >= totalFrames){
			queue.removeFirst();
		}
			queue.addLast(n);

	}

	void initSampleWindow() {
		initSampleWindow(imageWidth, imageHeight);
	}

	void initSampleWindow(int imageWidth, int imageHeight) {
		targetSampleWindow = new Rectangle((int) (imageWidth * sampleWindowX),
				(int) (imageHeight * sampleWindowY),
				(int) (imageWidth * sampleWindowW),
				(int) (imageHeight * sampleWindowH));

		// Only the pixels kept by the spatial sampling are counted, as extractSamples collects them.
		N = 0;
		// e.g. a 64x48 window starting at x 320 with amostragemEspacialX 2 keeps 32 columns, so N
		// is 1536.
		for (int y = targetSampleWindow.y; y < targetSampleWindow.y + targetSampleWindow.height; y++)
			for (int x = targetSampleWindow.x; x < targetSampleWindow.x + targetSampleWindow.width; x++)
				if (x % amostragemEspacialX == 0 && y % amostragemEspacialY == 0)
					N++;
		values = new int[dimension][N];
	}

	/**
	 * Resets the current frame's samples, sums and the estimated flag; the queue is left
	 * untouched.
	 */
	void clearSamplesAndParameters() {
		nn = 0;
		estimated = false;
		for (int i = 0; i < dimension; i++) {
			muValues[i] = 0;
			sigmaValues[i] = 0;
			for (int j = 0; j < N; j++) {
				values[i][j] = 0;
			}
		}
	}

	/**
	 * Color.RGBtoHSB returns components in 0..1, while modes 1 to 3 return raw 0..255 channels;
	 * callers multiply both by 255. Values above 6 select saturation+brightness, and values below
	 * 1 select green+blue.
	 */
	double[] project2D(int r, int g, int b) {
		double vt[] = new double[dimension]; // vetor projetado e sera usado nos
												// calculos posteriores

		if (which2DSpace >= 4) {
			float[] hsb = Color.RGBtoHSB(r, g, b, new float[3]);

			if (which2DSpace == 4) { // HSB-HUE_SATURATION
				vt[0] = hsb[0]; // HUE
				vt[1] = hsb[1]; // SATURATION
			} else {
				if (which2DSpace == 5) { // HSB-HUE_BRIGHTNESS
					vt[0] = hsb[0]; // HUE
					vt[1] = hsb[2]; // BRIGHTNESS
				} else {
					vt[0] = hsb[1]; // SATURATION
					vt[1] = hsb[2]; // BRIGHTNESS
				}
			}
		} else {

			if (which2DSpace == 1) {
				vt[0] = r;
				vt[1] = g;
			} else if (which2DSpace == 2) {
				vt[0] = r;
				vt[1] = b;
			} else {
				vt[0] = g;
				vt[1] = b;
			}
		}

		return vt;
	}

	/**
	 * nn indexes values, so fewer than N samples must have been taken this frame; extractSamples
	 * resets nn on every call.
	 */
	void collectSample(int r, int g, int b) {

		double vt[] = project2D(r, g, b);

		for (int i = 0; i < dimension; i++) {
			values[i][nn] = (int) (vt[i] * 255);
			muValues[i] += (vt[i] * 255);
		}

		nn++;
	}

	/*
	 * Property Access Methods
	 */



	public void setSampleWindowX(double sampleWindowX) {
		this.sampleWindowX = sampleWindowX;
		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}

	public void setSampleWindowY(double sampleWindowY) {
		this.sampleWindowY = sampleWindowY;
		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}

	public void setSampleWindowW(double sampleWindowW) {
		this.sampleWindowW = sampleWindowW;
		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}

	public void setSampleWindowH(double sampleWindowH) {
		this.sampleWindowH = sampleWindowH;
		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}

	public double getSampleWindowX() {
		return sampleWindowX;
	}

	public double getSampleWindowY() {
		return sampleWindowY;
	}

	public double getSampleWindowW() {
		return sampleWindowW;
	}

	public double getSampleWindowH() {
		return sampleWindowH;
	}

	/**
	 * Takes the window in pixels and stores it as fractions, so imageWidth and imageHeight must
	 * already be set; e.g. x 320 on a 640-wide image stores 0.5.
	 */
	public void setSampleWindowParameters(double sampleWindowX,
			double sampleWindowY, double sampleWindowW, double sampleWindowH) {
		this.sampleWindowX = sampleWindowX / imageWidth;
		this.sampleWindowY = sampleWindowY / imageHeight;
		this.sampleWindowW = sampleWindowW / imageWidth;
		this.sampleWindowH = sampleWindowH / imageHeight;

		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}

	public double getStandardDeviation() {
		return stdMult;
	}

	public void setStandardDeviation(double standardDeviationMultiplier) {
		this.stdMult = standardDeviationMultiplier;
	}





	public int getWhich2DSpace() {
		return which2DSpace;
	}

	/**
	 * Rebuilds the window and clears the current sums; queued frames are kept.
	 */
	public void setWhich2DSpace(int which2DSpace) {
		this.which2DSpace = which2DSpace;
		initSampleWindow();
		clearSamplesAndParameters();
	}

	public void setImageSize(int w, int h) {
		imageWidth = w;
		imageHeight = h;
	}

	@Override
	public void setThreshold(int v) {
		// não faz nada
	}

	@Override
	public void setTargetPixelColor(int b) {
		targetPixelColor = b;

	}

	@Override
	public int getTargetPixelColor() {
		return targetPixelColor;
	}

	@Override
	public void setRemainingPixelColor(int b) {
		remainingPixelColor = b;

	}

	@Override
	public int getRemainingPixelColor() {
		return remainingPixelColor;
	}
	
	public int getSpacialSampleX(){
		return amostragemEspacialX;
	}
	
	public int getSpacialSampleY(){
		return amostragemEspacialY;
	}
	
	public void setSpacialSampleX(int x){
		amostragemEspacialX = x;
		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}
	
	public void setSpacialSampleY(int y){
		amostragemEspacialY = y;
		initSampleWindow();
		clearSamplesAndParameters();
		queue.clear();
	}
	
	public int getTotalFrames(){
		return totalFrames;
	}
	
	/**
	 * The queue is emptied, and the new cap applies from the next collectFrame.
	 */
	public void setTotalFrames(int q){
		totalFrames = q;
		clearSamplesAndParameters();
		queue.clear();
	}
	
	public int getFrameRate(){
		return frameRate;
	}
	
	/**
	 * Must not be 0, because extractSamples uses it as a modulus; 1 queues every completed frame.
	 */
	public void setFrameRate(int f){
		frameRate = f;
	}
	
	/**
	 * Reads and writes the same field as getFrameRate/setFrameRate.
	 */
	public int getTemporalSample(){
		return frameRate;
	}
	
	public void setTemporalSample(int f){
		frameRate = f;
	}
	
	/**
	 * Channels as the panel's check boxes: R=1, G=2, B=4, H=8, S=16, V=32 (Y, Cb, Cr follow);
	 * only the two-channel sets of which2DSpace are taken.
	 */
	public int getWhichNDSpace(){
		// which2DSpace 4 returns 8|16 = 24; only values 1 to 6 index the table.
		return WHICH_ND_SPACE[which2DSpace - 1];
	}
	
	/**
	 * Mask 24 matches index 3 and selects space 4; an unmatched mask leaves the space unchanged.
	 */
	public void setWhichNDSpace(int mask){
		for (int i = 0; i < WHICH_ND_SPACE.length; i++)
			if (WHICH_ND_SPACE[i] == mask)
				setWhich2DSpace(i + 1);
	}
	
	private static final int[] WHICH_ND_SPACE = {1 | 2, 1 | 4, 2 | 4, 8 | 16, 8 | 32, 16 | 32};
	
	/**
	 * One queued frame: its samples per channel and their sums at capture time.
	 */
	class Nodo{
		public double[] muValues;
		public int[][] values;
	}
}
