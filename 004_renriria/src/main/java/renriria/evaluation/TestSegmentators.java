package renriria.evaluation;

/**
 * Esta classe efetua o processo de avaliação baseado em regiões
 * de imagens respeito a uma imagem segmentada manualmente.
 */

public class TestSegmentators
{

	private int[] GrayManualThresholdImage;

	private int[] GrayOriginalImage;
	
	private int[] GrayThresholdedImage;

	private int Width;

	private int Height;

	/**
	 * Any value other than 255 counts as object.
	 */
	private int BACKGROUND = 255;

	/**
	 * Construtor que estabelece o brilho da imagem antes e depois da segmentação manual, o brilho da imagem segmentada pelo sistema, largura e altura das imagens.
	 * @param GrayOI brilho da imagem antes da segmentação manual
	 * @param GrayTI brilho da imagem segmentada pelo sistema
	 * @param GrayThI brilho da imagem segmentada manulmente
	 * @param W largura das imagens
	 * @param H altura das imagens
	 * */
	public TestSegmentators(int[] GrayOI, int[] GrayTI, int[] GrayThI, int W, int H)
	{
		GrayManualThresholdImage = GrayThI;
		GrayOriginalImage = GrayOI;
		GrayThresholdedImage = GrayTI;
		Width = W;
		Height = H;
	}

	/**
	 * Construtor que estabelece o brilho da imagem segmentada pelo sistema, a imagem manualmente segmentada, a largura e a altura das imagens.
	 * @param GrayTI brilho da imagem segmentada pelo sistema
	 * @param GrayThI brilho da imagem manualmente segmentada
	 * @param W largura das imagens
	 * @param H altura das imagens 
	 * */
	public TestSegmentators(int[] GrayTI, int[] GrayThI, int W, int H)
	{
		// This constructor leaves GrayOriginalImage null. None of the methods here read it.
		GrayManualThresholdImage = GrayThI;
		GrayThresholdedImage = GrayTI;
		Width = W;
		Height = H;
	}

	public void setGrayManualThresholdImage(int[] GrayThI)
	{
		GrayManualThresholdImage = GrayThI;
	}

	public void setGrayThresholdedImage(int[] GrayTI)
	{
		GrayThresholdedImage = GrayTI;
	}

	public void setWidth(int W)
	{
		Width = W;
	}

	public void setHeight(int H)
	{
		Height = H;
	}

	public int[] getGrayManualThresholdImage()
	{
		return GrayManualThresholdImage;
	}

	public int[] getGrayThresholdedImage()
	{
		return GrayThresholdedImage;
	}

	public int getWidth()
	{
		return Width;
	}

	public int getHeight()
	{
		return Height;
	}

	/**
	 * Complemento do erro de classificação (ME)
	 * @return Complemento do erro de classificação
	 * */
	public float CalculateME()
	{
		float total = 0;
		float totalFundo = 0;
		float totalObjeto = 0;
		float total2 = 0;
		int i, j;

		for (i = 0; i < Height; i++)
		{
			for (j = 0; j < Width; j++)
			{
				int p = j + ( Width * (Height - 1 - i) );

				if (GrayManualThresholdImage[p] == BACKGROUND
						&& GrayThresholdedImage[p] == BACKGROUND)
					totalFundo++;

				else if (GrayManualThresholdImage[p] != BACKGROUND && GrayThresholdedImage[p] != BACKGROUND)
					totalObjeto++;

				total++;
			}
		}

		// total2 stays 0, so the denominator is the pixel count, and 1 - (1 - x) equals x. With
		// 100 pixels, 60 agreeing background and 30 agreeing object, the result is 0.9.
		return (1 - (1 - ((totalFundo + totalObjeto) / (total + total2))));

	}

	/**
	 * Complemento do erro relativo de área do objeto (RAE)
	 * @return Complemento do erro relativo de área do objeto
	 * */
	public float CalculateRAE()
	{
		float total = 0;
		float GrayManualThresholdImageArea = 0;
		float GrayThresholdedImageArea = 0;
		float r = 0;

		int i, j;

		for (i = 0; i < Height; i++)
		{
			for (j = 0; j < Width; j++)
			{
				int p = j + ( Width * (Height - 1 - i) );

				if (GrayManualThresholdImage[p] != BACKGROUND)
					GrayManualThresholdImageArea++;

				if (GrayThresholdedImage[p] != BACKGROUND)
					GrayThresholdedImageArea++;

			}

		}

		// The difference is divided by the larger area, so r is between 0 and 1. A manual area of
		// 80 and a system area of 100 give r = 0.2 and a result of 0.8. If both areas are 0, 0/0
		// gives NaN.
		if (GrayThresholdedImageArea < GrayManualThresholdImageArea)
			r = (GrayManualThresholdImageArea - GrayThresholdedImageArea) / GrayManualThresholdImageArea;

		else
			r = (GrayThresholdedImageArea - GrayManualThresholdImageArea) / GrayThresholdedImageArea;

		return (1 - r);
	}

	/**
	 * Distância de Hausdorff modificada
	 * @return Distância de Hausdorff modificada
	 * */
	public float CalculateMHD()
	{
		float total = 0;
		// 99999 is the distance used when the system image has no object pixel.
		float minOfMinDCAB = 99999;
		float GlobalDistance = 0;
		int i, j, k, l;

		// For each object pixel in the manual image, this finds the distance to the nearest object
		// pixel in the system image. It scans the whole image for every pixel, so the cost grows
		// with (Width*Height) squared.
		for (i = 0; i < Height; i++)
		{
			System.out.println(" " + i + " de " + Height + " " + GlobalDistance);
			for (j = 0; j < Width; j++)
			{

				int p = j + ( Width * (Height - 1 - i) );
				boolean Inv = false;
				// Se existe un pixel do objeto em P
				if (GrayManualThresholdImage[p] != BACKGROUND)
				{
					float MinDCAB = 99999;
					// Percorre a imagem a procura de un pixel i,j do objeto em
					// A
					for (k = 0; k < Height; k++)
					{
						for (l = 0; l < Width; l++)
						{
							int q = l + ( Width * (Height - 1 - k) );

							// When the system image also has an object at p, the distance is 0 and
							// the search stops.
							if (GrayThresholdedImage[p] != BACKGROUND)
							{
								MinDCAB = 0;
								Inv = true;
								break;
							}
							else
							{
								if (GrayThresholdedImage[q] != BACKGROUND)
								{
									// Calcula a distancia euclidiana
									float dCAB = (float) (Math.sqrt(Math.pow((j - l), 2)
											+ Math.pow((i - k), 2)));
									// Se a distancia é menor das calculadas para
									// outros pixels coloca isto como distancia
									// minima
									if (dCAB < MinDCAB)
										MinDCAB = dCAB;

									// Se o pixel em questao tem distancia 0 (é
									// do mesmo objeto, quere dizer que se
									// encontrou o pixel correto.
									if (dCAB == 0)
									{
										Inv = true;
										break;
									}
								}
							}
						}
						if (Inv == true)
							break;
					}
					System.out.println("min=" + MinDCAB);

					GlobalDistance = MinDCAB + GlobalDistance;

				}
			}
		}
		System.out.println("\n\n\n-----------------------------------------------------\n\n");
		// This is the mean distance per manual object pixel. If the manual image has no object
		// pixel, the float division gives NaN.
		return (GlobalDistance / calculateFGPixels( GrayManualThresholdImage ) );
	}

	/**
	 * NU
	 * @return NU
	 * */
	public float CalculateRNU()
	{
		float MBack = calculateMean( GrayThresholdedImage, false);
		float VarZ = calculateVariance(MBack, GrayThresholdedImage, false);
		float MObj = calculateMean( GrayThresholdedImage, true);
		float VarObZ = calculateVariance(MObj, GrayThresholdedImage, true);

		// The fraction of object pixels scales the ratio of object variance to whole-image
		// variance. With 25 of 100 pixels as object, VarObZ 4 and VarZ 8, the result is 0.125.
		return Math.abs( ( ( (float) calculateFGPixels( GrayThresholdedImage ) ) / (Width * Height) ) ) * (VarObZ / VarZ);
	}

	private int calculateFGPixels( int[] img)
	{
		int l = 0;
		int i, j;

		for (i = 0; i < Height; i++)
		{
			for (j = 0; j < Width; j++)
			{
				// Rows are indexed from the bottom, the same way as in the other methods.
				if (img[ j + ( Width * ( Height - 1 - i )) ] != BACKGROUND)
				{
					l++;
				}
			}
		}

		return l;
	}

	private float calculateVariance(float Mean, int[] img, boolean fg)
	{
		double var = 0;
		int i, j;
		int N = 0;

		for (i = 0; i < Height; i++)
		{
			for (j = 0; j < Width; j++)
			{
				int p = j + ( Width * (Height - 1 - i) );

				if(fg==true)
				{
					if(img[p]!=BACKGROUND)
					{
						var += Math.pow(img[p] - Mean, 2);
						N++;
					}
				}
				else
				{
					var += Math.pow(img[p] - Mean, 2);
					N++;
				}
			}
		}

		// N is an int. An empty pixel set gives 0/0 in floating-point arithmetic, which is NaN.
		return (float) (var / N);
	}

	private float calculateMean(int[] img, boolean fg)
	{
		int m = 0;
		int i, j;
		int N = 0;

		for (i = 0; i < Height; i++)
		{
			for (j = 0; j < Width; j++)
			{
				int p = j + ( Width * (Height - 1 - i) );

				if(fg==true)
				{
					if(img[p]!=BACKGROUND)
					{
						m += img[p];
						N++;
					}
				}
				else
				{
					m += img[p];
					N++;
				}
			}
		}

		// m and N are ints, so the mean is truncated: m=510 and N=4 give 127. N=0 throws
		// ArithmeticException, which happens when fg is true and there are no object pixels.
		return (m / N);
	}
}
