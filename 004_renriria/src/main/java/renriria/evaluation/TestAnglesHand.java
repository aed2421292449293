/*
 * Opens each .jpg file in a directory whose name contains "mao", ignoring case, and turns the
 * image into a thin binary edge outline with ImageJ. The outline is shown and its chain code feeds
 * Kcurvature, which computes angles between the given start and end angles with step dx and plots
 * them. All the work runs from the constructor.
 */
package renriria.evaluation;

import ij.ImagePlus;
import ij.io.Opener;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import renriria.parameterExtraction.HandGeometry.Kcurvature;
import renriria.parameterExtraction.HandGeometry.SearchNeighborhood;

/**
 * Esta classe efetua o calculo dos angulos da forma.
 * */

public class TestAnglesHand 
{

	private String path;

	private File directory;

	private String[] images;
	
	private int[] angles;
	
	private int dx = 0;
	
	TestAnglesHand(String path, int widthImages, int dx, int initialAngle, int finalAngle)
	{
		this.path = path;
		// Names from list() are joined straight onto path, so path must end with a separator.
		directory = new File(path);
		
		images = directory.list(new FileNameFilter("mao", "jpg"));
		angles = new int[widthImages]; 
		this.dx = dx;
		
		calculeFinal(initialAngle, finalAngle);
	}
	
	
	public void calculeFinal(int i, int f)
	{		
		for(int p=0;p<images.length;p++)
		{
			ImagePlus img = new Opener().openImage(path + images[p]);
			
			ImageProcessor ip = img.getProcessor();
			
			int pixels[] = new int[ip.getWidth()*ip.getHeight()];
						
			int pos = 0;
			
			
			ImageProcessor nip = ip.convertToByte(true);
			nip.autoThreshold();
			nip.findEdges();
			nip.invert();
						
			// The cast holds because convertToByte returns a byte image.
			ByteProcessor oly = (ByteProcessor) nip;			
			oly.skeletonize();
			ImageProcessor imp = oly.duplicate();	
			ImagePlus ping = new ImagePlus("IMAGE",imp);
			ping.show();
			
			SearchNeighborhood sn = new SearchNeighborhood(ping);
			Vector kv = sn.getChainCode();
			
			System.out.println("Termino");
			
			
	        Kcurvature kc = new Kcurvature(kv);	        
	        kc.anglesChain(i,  f,  dx);
	        kc.showGraphic();
		}
			
	}

	public static void main(String[] args)
	{
		new TestAnglesHand("/home/example/", 36,10, 0, 360);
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
		  // Both sides are lowercased, so "Mao_01.JPG" matches; the name part may appear anywhere
		  // in the file name.
		  if (name.toLowerCase().endsWith("." + extension) && name.toLowerCase().indexOf(this.name) != -1) 
		     return true;
		  else 
		     return false;
      }
	}
}
