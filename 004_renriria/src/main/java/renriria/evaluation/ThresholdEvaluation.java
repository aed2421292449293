package renriria.evaluation;

import ij.ImagePlus;
import ij.io.Opener;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Esta classe compara as imagens segmentadas automaticamente de um diretório
 * com as imagens segmentadas manualmente e imprime o resultado para cada par.
 * */
public class ThresholdEvaluation 
{

	private String path;

	private File directory;

	private String[] OriginalImageFiles;
	private String[] ManualThresholdImageFiles;
	private String[] AutomaticThresholdedImageFiles;
	
	ThresholdEvaluation(String path)
	{
		this.path = path;
		directory = new File(path);
		// Files are paired by their position in these three arrays, sorted by name so that the
		// triples with the same name stem pair up. The other two lists need at least as many
		// entries as this one.
		OriginalImageFiles = directory.list(new FileNameFilter("original", "jpg"));
		ManualThresholdImageFiles = directory.list(new FileNameFilter("manual", "jpg"));
		AutomaticThresholdedImageFiles = directory.list(new FileNameFilter("segmentada", "jpg"));
		Arrays.sort(OriginalImageFiles);
		Arrays.sort(ManualThresholdImageFiles);
		Arrays.sort(AutomaticThresholdedImageFiles);
		
		// The constructor runs the evaluation and prints the results.
		calculeFinal();
	}
	
	public void calculeFinal()
	{		
		for(int i=0;i<OriginalImageFiles.length;i++)
		{
			ImagePlus img_o = new Opener().openImage(path + OriginalImageFiles[i]);
			ImagePlus img_m = new Opener().openImage(path + ManualThresholdImageFiles[i]);
			ImagePlus img_s = new Opener().openImage(path + AutomaticThresholdedImageFiles[i]);
			
			ImageProcessor original_ip = img_o.getProcessor();
			ImageProcessor manual_ip = img_m.getProcessor();
			ImageProcessor automatic_ip = img_s.getProcessor();
			
			int pixels_o[] = new int[original_ip.getWidth()*original_ip.getHeight()];
			int pixels_m[] = new int[original_ip.getWidth()*original_ip.getHeight()];
			int pixels_s[] = new int[automatic_ip.getWidth()*original_ip.getHeight()];
			
			int pos = 0;
			// Pixels are stored column by column: pos = g*height + h. With height 3, pixel (1,2)
			// goes to position 5. RAE only counts pixels, so this layout does not change its
			// value.
			for(int  g=0; g<original_ip.getWidth(); g++)
			{
				for(int h=0; h<original_ip.getHeight( ); h++)
				{
					pixels_o[pos] = original_ip.getPixel(g, h);
					pixels_m[pos] = manual_ip.getPixel(g, h);
					// Out-of-range manual values are only reported and are still kept.
					if(pixels_m[pos]<0 || pixels_m[pos]>255)
						System.out.println("ERRO");
					pixels_s[pos] = automatic_ip.getPixel(g, h);
					pos++;
				}
			}
			
			// RAE gives the same value whichever image is passed first, because it divides by the
			// larger area.
			TestSegmentators eva = new TestSegmentators(pixels_m, pixels_s, img_o.getProcessor().getWidth(), img_o.getProcessor().getHeight());
			
			System.out.println(eva.CalculateRAE());
		}
			
	}

	public static void main(String[] args)
	{
		// args[0] is the directory, and it must end with a separator because file names are
		// appended directly.
		new ThresholdEvaluation(args[0]);
	}

	private class FileNameFilter implements FilenameFilter 
	{
		String name = 	"";
		String extension = "";
		
		public FileNameFilter(String name, String extension)
		{
			this.name = name.toLowerCase();
			this.extension = extension.toLowerCase();
		}
	
		public boolean accept(File dir, String name) 
		{
		  if (name.toLowerCase().endsWith("." + extension) && name.toLowerCase().indexOf(this.name) != -1) 
		     return true;
		  else 
		     return false;
      }
	}
}
