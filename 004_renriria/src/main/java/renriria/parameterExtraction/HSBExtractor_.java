package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

/**
 * Esta classe tem como funaçao principal extrair caracteristicas do histograma RGB e HSB de uma imagem.
 * 
 * 
 */
public class HSBExtractor_
	extends ParameterExtractor_
{
	private boolean mediaRGB, mediaHSB;
	/**
	 * intervaloRGB and intervaloHSB are bin counts per channel. Each bin becomes one feature, so
	 * both must be at least 1 for the histograms to yield anything.
	 */
	private int intervaloRGB, intervaloHSB;


	/**
	 * <p>Objectivo</p><p>Método de configuração da classe HSBExtractor_.</p>
	 * 
	 * 
	 * @param arg Argumento de configuração (não utilizado).
	 * @param imp Imagem que sera trabalhada.
	 * @return Devolve DOES_RGB.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public int setup(String arg, ImagePlus imp)
	{
		this.imp = imp;
		return DOES_RGB;
	}


	/**
	 * With one bin per channel, each histogram feature holds the sum of that channel's values over
	 * the whole region rather than a spread.
	 */
	public void onCreate()
	{
		setIntervaloRGB(1);
		setIntervaloHSB(1);
	}


	/**
	 * <p>Objectivo</p><p>Define se os resultados da media HSB serao mostrados.</p>
	 * 
	 * @param valor Uma booleana true caso os resultados da media HSB sejam mostrados ou false caso contrário.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public void setmediaHSB(boolean valor)
	{
		mediaHSB = valor;
	}


	/**
	 * <p>Objectivo</p><p>Devolve uma booleana correspondente a selecção de mostrar os resultados da media HSB.</p>
	 * 
	 * @param nenhum Nenhuma
	 * @return Devolve uma booleana true caso os resultados da media HSB sejam mostrados ou false caso contrário.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public boolean getmediaHSB()
	{
		return mediaHSB;
	}


	/**
	 * <p>Objectivo</p><p>Define se os resultados da media RGB serao mostrados.</p>
	 * 
	 * @param valor Uma booleana true caso os resultados da media RGB sejam mostrados ou false caso contrário.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public void setmediaRGB(boolean valor)
	{
		mediaRGB = valor;
	}


	/**
	 * <p>Objectivo</p><p>Devolve uma booleana correspondente a selecção de mostrar os resultados da media RGB.</p>
	 * 
	 * @param nenhum Nenhuma
	 * @return Devolve uma booleana true caso os resultados da media RGB sejam mostrados ou false caso contrário.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public boolean getmediaRGB()
	{
		return mediaRGB;
	}


	/**
	 * <p>Objectivo</p><p>Devolve o intervalo RGB.</p>
	 * 
	 * @param nenhum Nenhuma
	 * @return Devolve o intervalo RGB.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public int getIntervaloRGB()
	{
		return intervaloRGB;
	}


	/**
	 * <p>Objectivo</p><p>Define o intervalo RGB.</p>
	 * 
	 * @param valor Valor do intervalo RGB
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public void setIntervaloRGB(int valor)
	{
		intervaloRGB = valor;
	} // fim do metodo setIntervaloRGB


	/**
	 * Devolve o intervalo HSB.
	 * 
	 * @param nenhum Nenhuma
	 * @return Devolve o intervalo HSB.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public int getIntervaloHSB()
	{
		return intervaloHSB;
	}


	public void setIntervaloHSB(int valor)
	{
		intervaloHSB = valor;
	} // fim do metodo setIntervaloHSB


	/**
	 * <p>Objectivo</p><p>Método para extrair caracteristicas.</p>
	 * 
	 * <p>Calcula as medias HSB e RGB e os histogramas RGB e HSB discretos e adiciona-os como caracteristicas.</p>
	 * 
	 * @param imp Recebe uma imagem que queremos trabalhar.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public void extractFeatures(ImagePlus imp)
	{
		// The image must be RGB, because its pixels are cast to int[]; any other pixel type throws
		// ClassCastException there.
		float p1[];
		int p[], width, height, bins, cont;
		Rectangle rect, r1;
		imp.unlock();
		cont = 0;
		// The averages use the processor's ROI rectangle, while the histograms below use the
		// bounding rectangle of the ImagePlus selection.
		rect = imp.getProcessor().getRoi();
		p1 = getMediaHSBandRGB(imp.getProcessor(), imp, rect); // HSB & RGB
		// The order H, S, B, R, G, B must match the first six names written by adjustExtractor.
		addFeatureValue("H", p1[0]);
		addFeatureValue("S", p1[1]);
		addFeatureValue("B", p1[2]);
		addFeatureValue("R", p1[3]);
		addFeatureValue("G", p1[4]);
		addFeatureValue("Blue", p1[5]);
		p = (int[])imp.getProcessor().getPixels();
		width = imp.getWidth();
		height = imp.getHeight();
		bins = 256 / getIntervaloRGB();
		try
		{
			// getRoi() returns null when there is no selection, and the handler then falls back to
			// the whole image starting at 0,0.
			r1 = imp.getRoi().getBoundingRect();
		} catch (NullPointerException e)
		{ // sem ROI: usa a imagem inteira
			r1 = new Rectangle(width, height);
		}
		// Names join channel and bin index with no separator. Channel is a single digit 0 to 2, so
		// they stay distinct: channel 0 bin 11 gives "HistogramRGB011", channel 1 bin 1 gives
		// "HistogramRGB11".
		List v = getHistogramRGB(width, p, r1, getIntervaloRGB());
		for (int i = 0; i < 3; i++)
		{
			double[] temp = (double[])v.get(i);
			for (int j = 0; j < getIntervaloRGB(); j++)
				addFeatureValue("HistogramRGB" + i + j, temp[j]);
		}
		v = getDiscreteHSB(width, p, r1, getIntervaloHSB());
		for (int i = 0; i < 3; i++)
		{
			double[] temp = (double[])v.get(i);
			for (int j = 0; j < getIntervaloHSB(); j++)
				addFeatureValue("DiscreteHSB" + i + j, temp[j]);
		}
	}


	public void adjustExtractor()
	{
		int i, nfeatures, j, k;
		// One feature per average plus one per bin per channel. For example, 4 RGB bins and 2 HSB
		// bins give 6 + 12 + 6 = 24 names.
		nfeatures = 6 + 3 * getIntervaloRGB() + 3 * getIntervaloHSB();
		availableFeatures = new String[nfeatures];
		requiredFeatures = null;
		i = 0;
		availableFeatures[i++] = "H";
		availableFeatures[i++] = "S";
		availableFeatures[i++] = "B";
		availableFeatures[i++] = "R";
		availableFeatures[i++] = "G";
		availableFeatures[i++] = "Blue";
		for (j = 0; j < 3; j++)
			for (k = 0; k < getIntervaloRGB(); k++)
				availableFeatures[i++] = "HistogramRGB" + j + k;

		for (j = 0; j < 3; j++)
			for (k = 0; k < getIntervaloHSB(); k++)
				availableFeatures[i++] = "DiscreteHSB" + j + k;

		// Every available feature is also marked as required, so both arrays have the same length
		// and order.
		requiredFeatures = (String[])availableFeatures.clone();
		return;
	} // fim do metodo adjustExtractor


	/**
	 * Desenha os parametros.
	 * 
	 * @param ip Recebe um ImageProcessor.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public void drawParameters(ImageProcessor ip)
	{}


	/**
	 * <p>Objectivo</p><p>Devolve um vector de float com os valores da Media HSB e RGB de Hue, Saturation, Brightness, Red, Green, Blue respectivamente.</p>
	 * 
	 * @param img Recebe um ImageProcessor para poder trabalhar.
	 * @param imp Recebe uma imagem que ira trabalhar.
	 * @param rect Recebe as restrições para uma ROI.
	 * @return Devolve um vector de floats com a Media HSB e RGB.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public float[] getMediaHSBandRGB(ImageProcessor img, ImagePlus imp, Rectangle rect)
	{
		// The rectangle must lie inside the image, or the pixel index runs past the array and
		// throws ArrayIndexOutOfBoundsException.
		int width, height, l, xi, xf, dx, dy, p[];
		float Vhsb[], Vrgb[], media[];
		width = img.getWidth();
		height = img.getHeight();
		dx = rect.width;
		dy = rect.height;
		// Despite the names, xi holds the first row and xf the first column.
		xi = rect.y;
		xf = rect.x;
		l = 0;
		p = (int[])imp.getProcessor().getPixels();
		Vrgb = new float[3];
		Vhsb = new float[3];
		media = new float[6];
		Vrgb[0] = 0.0f;
		Vrgb[1] = 0.0f;
		Vrgb[2] = 0.0f;
		Vhsb[0] = 0.0f;
		Vhsb[1] = 0.0f;
		Vhsb[2] = 0.0f;
		media[0] = 0.0f;
		media[1] = 0.0f;
		media[2] = 0.0f;
		media[3] = 0.0f;
		media[4] = 0.0f;
		media[5] = 0.0f;
		for (int y = xi; y < (xi + dy); y++) // linhas da ROI
		{
			// Pixels are stored row by row, so the first pixel of row y in the region is at y *
			// width + xf.
			int offset = y * width + xf;
			for (int x = xf; x < (xf + dx); x++) // colunas da ROI
			{
				int c = p[offset++];
				// For c = 0x123456 this gives red 0x12 = 18, green 0x34 = 52 and blue 0x56 = 86.
				int red = (c & 0xff0000) >> 16;
				int green = (c & 0xff00) >> 8;
				int blue = c & 0xff;
				Vrgb[0] = red;
				Vrgb[1] = green;
				Vrgb[2] = blue;
				// RGBtoHSB fills and returns the array passed in, with each component between 0
				// and 1.
				Vhsb = Color.RGBtoHSB(red, green, blue, Vhsb);
				media[0] += Vhsb[0];
				media[1] += Vhsb[1];
				media[2] += Vhsb[2];
				media[3] += Vrgb[0];
				media[4] += Vrgb[1];
				media[5] += Vrgb[2];
				l++;
			}
		}
		// l is the pixel count of the region. A zero-area region leaves it at 0, and the float
		// divisions then give NaN.
		media[0] = media[0] / l;
		media[1] = media[1] / l;
		media[2] = media[2] / l;
		media[3] = media[3] / l;
		media[4] = media[4] / l;
		media[5] = media[5] / l;
		// Entries 0 to 2 lie in [0, 1] and entries 3 to 5 in [0, 255].
		return media;
	} // fim do metodo getMediaHSBandRGB


	/**
	 * <p>Objectivo</p><p>Devolve um vector com vectores double (0=Hue, 1=Saturation e 2=Brightness) com o histograma HSB discreto.</p>
	 * 
	 * @param width Recebe um valor real positivo, resultado da largura de uma imagem.
	 * @param p Recebe um vector de int.
	 * @param r1 Recebe as restrições para uma ROI.
	 * @param intervalo Número de intervalos do histograma.
	 * @return Devolve um vector que contem vectores double correspondentes a Hue, Saturation e Brightness, respectivamente.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public List getDiscreteHSB(int width, int[] p, Rectangle r1, double intervalo)
	{
		// Values are stored as Strings because discreteList, maxList and minList parse each
		// element with Double.valueOf.
		int xi, xf, dx, dy, offset;
		double[] v1, v2, v3;
		List histogram, S, B;
		float[] Vhsb = new float[3];
		dx = r1.width;
		dy = r1.height;
		xi = r1.y;
		xf = r1.x;
		histogram = new LinkedList();
		S = new LinkedList();
		B = new LinkedList();
		for (int y1 = xi; y1 < (xi + dy); y1++) // linhas da ROI
		{
			offset = y1 * width + xf;
			for (int x1 = xf; x1 < (xf + dx); x1++) // colunas da ROI
			{
				int c = p[offset++];
				int r = (c & 0xff0000) >> 16;
				int g = (c & 0xff00) >> 8;
				int b = c & 0xff;
				Vhsb = Color.RGBtoHSB(r, g, b, Vhsb);
				histogram.add(String.valueOf(Vhsb[0]));
				S.add(String.valueOf(Vhsb[1]));
				B.add(String.valueOf(Vhsb[2]));
			}
		}
		// Bin bounds come from the region's own minimum and maximum, so each channel's bins are
		// stretched over its own range rather than a fixed 0 to 1.
		v1 = discreteList(histogram, maxList(histogram), minList(histogram), (int)intervalo);
		v2 = discreteList(S, maxList(S), minList(S), (int)intervalo);
		v3 = discreteList(B, maxList(B), minList(B), (int)intervalo);
		// The hue list is reused as the result. It is cleared only after all three discreteList
		// calls have read it.
		histogram.clear();
		histogram.add(v1);
		histogram.add(v2);
		histogram.add(v3);
		return histogram;
	} // fim do metodo getDiscreteHSB


	/**
	 * <p>Objectivo</p><p>Devolve um vector double com um histograma de valores discretos.</p>
	 * 
	 * @param vector Recebe um vector.
	 * @param max Recebe um valor real positivo, resultado do valor máximo de uma ROI.
	 * @param min Recebe um valor real positivo, resultado do valor mínimo de uma ROI.
	 * @param intervalo Número de intervalos do histograma.
	 * @return Devolve um vector double com um histograma de valores discretos.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public double[] discreteList(List vector, double max, double min, int intervalo)
	{
		// Each bin accumulates the sum of the values that fall in it, not their count. With min 0,
		// max 200 and 4 bins the width is 50, so the value 120 adds 120 to bin 2.
		double[] numbers;
		double intervalo_largura, number0, number1;
		String number2;
		// intervalo must be positive. Zero gives an empty array and a negative value throws
		// NegativeArraySizeException.
		intervalo_largura = (max - min) / intervalo;
		numbers = new double[intervalo]; // soma dos valores atribuidos a cada intervalo
		number0 = 0;
		number2 = "";
		for (int i = 0; i < intervalo; i++)
		{
			numbers[i] = 0;
		}
		for (int i = 0; i < vector.size(); i++)
		{
			number2 = (String)vector.get(i);
			number0 = Double.valueOf(number2);
			number1 = 0;
			for (int j = 1; j <= intervalo; j++)
			{
				// A value goes to the first bin whose upper bound reaches it, so a value equal to
				// min lands in bin 0. Setting j past intervalo ends the search after one
				// assignment.
				if (number0 <= (intervalo_largura * j + min))
				{ // Exemplo: 0.01<=(10*1+0); Intervalo 1 -
					// entre 0 e 10
					numbers[j - 1] = numbers[j - 1] + number0; // Atribui o valor em causa
					// ao intervalo em questão
					j = intervalo + 1;
				}
			}
		}
		return numbers;
	} // fim do metodo discreteList


	/**
	 * <p>Objectivo</p><p>Devolve o valor mais elevado entre os valores de um vector.</p>
	 * 
	 * @param vector Recebe um vector.
	 * @return Devolve um valor real positivo, resultado do valor máximo.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public double maxList(List vector)
	{
		// The maximum starts at 0, so an empty list returns 0. This suits the inputs here, which
		// are never negative.
		double temp, max, min;
		String number2;
		max = 0;
		temp = 0;
		min = 0;
		number2 = "";
		for (int i = 0; i < vector.size(); i++)
		{
			number2 = (String)vector.get(i);
			temp = Double.valueOf(number2);
			if (temp > max)
			{
				max = temp;
			}
		}
		return max;
	} // fim do metodo maxList


	/**
	 * <p>Objectivo</p><p>Devolve o valor mais reduzido dentro dos valores de um vector.</p>
	 * 
	 * @param vector Recebe um vector.
	 * @return Devolve um valor real positivo, resultado do valor mínimo.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public double minList(List vector)
	{
		// The minimum starts at 100000, above every value passed here (at most 255). An empty list
		// returns 100000.
		double temp, max, min;
		String number2;
		min = 100000;
		temp = 0;
		max = 0;
		number2 = "";
		for (int i = 0; i < vector.size(); i++)
		{
			number2 = (String)vector.get(i);
			temp = Double.valueOf(number2);
			if (temp < min)
			{
				min = temp;
			}
		}
		return min;
	} // fim do metodo minList


	/**
	 * <p>Objectivo</p><p>Devolve um vector com vectores double (0=Red, 1=Green e 2=Blue) com o histograma RGB discreto.</p>
	 * 
	 * @param width Recebe um valor real positivo, resultado da largura de uma imagem.
	 * @param p Recebe um vector de int.
	 * @param r1 Recebe as restrições para uma ROI.
	 * @param intervalo Número de intervalos do histograma.
	 * @return Devolve um vector que contem vectores double correspondentes a Red, Green e Blue, respectivamente.
	 * 
	 * @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	 */
	public List getHistogramRGB(int width, int[] p, Rectangle r1, double intervalo)
	{
		// Each channel value is kept as a String between 0 and 255 for the same parsing in
		// discreteList.
		int xi, xf, dx, dy, offset;
		double[] v1, v2, v3;
		List histogram, S, B;
		float[] Vhsb = new float[3];
		dx = r1.width;
		dy = r1.height;
		xi = r1.y;
		xf = r1.x;
		histogram = new LinkedList();
		S = new LinkedList();
		B = new LinkedList();
		for (int y1 = xi; y1 < (xi + dy); y1++) // linhas da ROI
		{
			offset = y1 * width + xf;
			for (int x1 = xf; x1 < (xf + dx); x1++) // colunas da ROI
			{
				int c = p[offset++];
				int r = (c & 0xff0000) >> 16;
				int g = (c & 0xff00) >> 8;
				int b = c & 0xff;
				histogram.add(String.valueOf(r));
				S.add(String.valueOf(g));
				B.add(String.valueOf(b));
			}
		}
		// As with HSB, bins span each channel's own range in the region, not the full 0 to 255.
		v1 = discreteList(histogram, maxList(histogram), minList(histogram), (int)intervalo);
		v2 = discreteList(S, maxList(S), minList(S), (int)intervalo);
		v3 = discreteList(B, maxList(B), minList(B), (int)intervalo);
		histogram.clear();
		histogram.add(v1);
		histogram.add(v2);
		histogram.add(v3);
		return histogram;
	} // fim do metodo getHistogramRGB
}
