/*
 * Walks a folder's .jpg images, reduces each to a thin contour and prints its chain code. The
 * constructor drives the loop: openImage loads and shows a file, imagePreProcessing turns it into
 * a skeletonized edge image in place, and SearchNeighborhood reads the codes from the result. The
 * imp field is overwritten by both the constructor and openImage for each file.
 */
package renriria.machineLearning.classifiers.grammarInference;

import ij.ImagePlus;
import ij.io.Opener;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import renriria.preProcessing.SearchNeighborhood;

public class ExtractChain {
	private  ImagePlus imp = null;
	
	public ExtractChain(String _path) {
		// The suffix test is case-sensitive, so a file ending in .JPG is skipped; if the path is
		// not a directory, listFiles returns null and the loop throws.
		File[] files = new File(_path).listFiles(new FilterFiles("jpg"));
				
		for (int i = 0; i < files.length; i++) {
			imp = openImage(files[i]);
			if (imp == null) {
				continue;
			}
			
			imp = imagePreProcessing(imp);
			
			imp.show();
									
			SearchNeighborhood search = new SearchNeighborhood(imp);
			Vector freemanCodes = search.getChainCode(true);
			
			//Mostra códigos freeman da borda da imagem
			System.out.println(freemanCodes);
		}
	}
	
	//Abre imagens
    public ImagePlus openImage(File _file) { 
        imp = new Opener().openImage(_file.getPath());
        if(imp == null) { 
            System.out.println("A imagem n\ufffdo pode ser aberta."); 
            return null;
        }
        imp.show();
        return imp;
    }
    
    public ImagePlus imagePreProcessing(ImagePlus _imp){
    	ImageConverter convert = new ImageConverter(_imp);
    	convert.convertToGray8();
    	
    	ImageProcessor ip = _imp.getProcessor();
    	ip.autoThreshold();
    	ip.dilate();
    	ip.findEdges();
    	ip.invert();
    	((ByteProcessor) ip).skeletonize();
    	
    	return _imp;
    }
   
	public static void main(String[] args) {
		//Chama o construtor, passando por parâmetro o diretório (pasta) onde estão as imagens.
		new ExtractChain(args[0]);
	}
	
	//Classe para filtrar imagens por extensão.
	class FilterFiles implements FilenameFilter {
		String extension;
		
		public FilterFiles(String _extension) {
			extension = _extension;
		}

		public boolean accept(File dir, String name) {
			return name.endsWith("." + extension);
		}
	}
}
