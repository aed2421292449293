/*
 * Turns every pixel of an image into a feature named attribute<x>_<y>. Width and height start at 0
 * and must be set before adjustExtractor runs. It builds the names in the same x-then-y order that
 * extractFeatures reads them, and both use the stored size rather than the image's own.
 */
package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ImageProcessor;

public class CapturePixelsImageExtractor_ extends ParameterExtractor_ {
	
	public CapturePixelsImageExtractor_(){
		super();
	}

	public int setup(String _arg0, ImagePlus _imp) {
		this.imp = _imp;
		
		return DOES_8G | DOES_8C | DOES_16 | DOES_32 | DOES_RGB;
	}

	public void onCreate() {
	}
	
	
	public int getHeigthImage() {
		return _heigthImage;
	}

	public void setHeigthImage(int _heigthImage) {
		this._heigthImage = _heigthImage;
	}

	public int getWidthImage() {
		return _widthImage;
	}

	public void setWidthImage(int _widthImage) {
		this._widthImage = _widthImage;
	}

	private int _widthImage;
	private int _heigthImage;


	@Override

	public void extractFeatures(ImagePlus imp) {

		for(int l = 0; l < getWidthImage(); l++){
			for(int c = 0; c < getHeigthImage(); c++){

				this.addFeatureValue("attribute"+l+"_"+c, imp.getProcessor().getPixel(l, c));
			}
		}
	}

	public void adjustExtractor() {
		// For example, width 2 and height 3 give six names, attribute0_0 through attribute1_2.
		this.availableFeatures = new String[getWidthImage() * getHeigthImage()];
		this.requiredFeatures = null;

		int j = 0;
		for (int i = 0; i < getWidthImage(); i++) {
			for (int k = 0; k < getHeigthImage(); k++) {
				this.availableFeatures[j] = "attribute"+i+"_"+k;
				j++;
			}
		}

		this.requiredFeatures = this.availableFeatures.clone();

	}

	@Override
	public void drawParameters(ImageProcessor _ip) {
	}


}
