package renriria.evaluation;

/**
 * Esta classe efetua o processo de avaliação baseado em pixels
 * de imagens respeito a uma imagem segmentada manualmente.
 * Jaccard e Yule são poupouco desenvolvidos em função do tratamento
 * de casos especiais em que não se podem efetuar os calculos.
 * */
public class PixelBasedEvaluation 
{

	private int[] GrayManualThresholdImage;

	private int[] GrayThresholdedImage;

	private int Width;

	private int Height;

	/**
	 * Any value other than 255 counts as object, so non-binary images are split at exactly 255 and
	 * no other grey threshold applies.
	 */
	private int BACKGROUND = 255;
	
	private double TP = 0;
	private double FP = 0;
	private double TN = 0;
	private double FN = 0;
	
	
	/**
	 * Construtor que estabelece la imagem segmentada manualmente, la imagem segmentada por el sistema,
	 * el alto y ancho de las imagenes
	 * @param GrayTI Imagem segmentada por el sistema
	 * @param GrayThI Imagem segmentada manualmente
	 * @param W Ancho de las imagenes
	 * @param H Alto de las imagenes
	 * */
	public PixelBasedEvaluation(int[] GrayTI, int[] GrayThI, int W, int H)
	{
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
	 * Esta funcion calcula los factores TP,TN,FP,FN entre la imagen segmentada por el sistema 
	 * y la segmentada por el especialista.
	 * */
	public void calculate()
	{
		
		// Counters are reset so that calling calculate again replaces the previous counts instead
		// of adding to them.
		FP = 0;
		FN = 0;
		TP = 0;
		TN = 0;
		int i,j;
		
		for(i=0;i<Height;i++)
		{
			for(j=0;j<Width;j++)
			{
				
				// Rows are read from the bottom. With Width 4 and Height 3, i=0 and j=1 give p = 1
				// + 4*2 = 9. Both arrays need at least Width*Height entries.
				int p =     j+ (Width*(Height-1-i));
				
				// The manual image is the reference. Object in the manual image but background in
				// the system image is FN. The opposite case is FP.
				if(GrayManualThresholdImage[p]==BACKGROUND && GrayThresholdedImage[p]==BACKGROUND)	
					TN++;	
				else if(GrayManualThresholdImage[p]!=BACKGROUND && GrayThresholdedImage[p]!=BACKGROUND)	
					TP++;
				else if(GrayManualThresholdImage[p]!=BACKGROUND && GrayThresholdedImage[p]==BACKGROUND)
					FN++;
				else
					FP++;
				
			}
			
		}
		
	}
	
	
	/**
	 * Porcentagem de classificacao correta
	 * @return Porcentagem de classificacao correta
	 * */
	public double PCC()
	{
		
		// Returns -1 when no pixel was counted, for example before calculate runs or with zero
		// size. TP=30, TN=60, FP=10, FN=0 give 0.9.
		if((TP+FP+TN+FN) == 0 )
			return -1;
		else
			return ((TP+TN)/(TP+FP+TN+FN));
	}
	
	
	/**
	 * Jaccard
	 * @return Jaccard
	 * */
	public double Jaccard()
	{
		// Returns -1 when neither image has an object pixel.
		if((TP+FP+FN) == 0 )
			return -1;
		else
			return (TP/(TP+FP+FN));
	}
	
	
	/**
	 * Yule
	 * @return  Yule
	 * */
	public double Yule()
	{
		
		// Returns -1 when the system image has no object pixel or no background pixel.
		if( (TP+FP) == 0 || ((TN+FN) == 0 ) )
			return -1;
		else
		{
			// With TP=30, FP=10, TN=60, FN=0 this gives |0.75 + 1 - 1| = 0.75.
			double r = Math.abs(((TP/(TP+FP)) + ((TN)/(TN+FN)))-1);
			if(r == 0)
				return 0.0;
			else
				return r;			
		}
	}

}
