package renriria.parameterExtraction.HandGeometry;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.util.Vector;

/**
 * Busca na 8-vizinhanca o maior caminho de pixels pretos (chain code).
 */
public class SearchNeighborhood {
	
	private ImageProcessor ip = null;
	private int w = 0;
	private int h = 0;
	/*8-Vizinhaca das bordas da mao*/
	private Point neighbor[] = {new Point(0,-1), 
						  new Point(-1,0),
						  new Point(0,1), 
						  new Point(1,0), 
						  new Point(-1,-1),
						  new Point(-1,1),
						  new Point(1,1),
						  new Point(1,-1)};
	
	/**
	 * Uses the image's current processor. A pixel value of 0 counts as black.
	 */
	public SearchNeighborhood(ImagePlus imp){
		this.ip = imp.getProcessor();
		this.w = imp.getWidth();
		this.h = imp.getHeight();
	}

	/**
	 * Retorna a primeira posicao com pixel preto (0), ou null se nao houver.
	 */
	public Point getPosition(){
		// Scans column by column, so the result is the leftmost black pixel, topmost within its
		// column.
		for(int i=0; i<w; i++){
			for(int j=0; j<h; j++){
				if(this.ip.getPixel(i, j) == 0){
					return new Point(i,j);
				}
			}
		}
		return null;
	}

	/**
	 * Returns a copy of chainCode only when maior is null or chainCode is strictly longer.
	 * Otherwise it returns null, never maior.
	 */
	public Vector maiorChainCode(Vector maior, Vector chainCode){
		Vector imprime = null;
		if(maior != null){
			if(chainCode != null){
				if(chainCode.size() > maior.size()){
					imprime = copyVector(chainCode);  
				}
			}
		}else{
			if(chainCode != null){
				imprime = copyVector(chainCode);
			}
		}
		return imprime;
	}	
	
	/**
	 * Copia um vector
	 * @param v Vector a ser copiado.
	 * @return Vector contendo os valores de v.
	 */
	public Vector copyVector(Vector v){
		// Shallow copy: the new vector holds the same Point objects.
		Vector aux = new Vector();
		for(int i=0; i<v.size(); i++){
			aux.addElement(v.get(i));
		}
		return aux;
	}
	
	/**
	 * copia vector e adiciona o ponto no final
	 * @param v
	 * @param ponto
	 * @return
	 */
	public Vector copyVector(Vector v, Point ponto){
		Vector retorno = copyVector(v);
		retorno.addElement(ponto);
		return retorno;
	}	
	
	/**
	 * Concatena dois vector tirando pontos iguais;
	 * @param v1 Vector 1.
	 * @param v2 Vector 2.
	 * @return Vector com os vaores concatenados.
	 */
	public Vector concatenaVectors(Vector v1, Vector v2){
		// Duplicates already inside v1 are kept. Only points of v2 that are already present are
		// dropped.
		Vector aux = new Vector();
		Point p = null;
		for(int i=0; i<v1.size(); i++){
			aux.add((Point)v1.get(i));
		}
		for(int i=0; i<v2.size(); i++){
			p = (Point)v2.get(i);
			if(!verificaPonto(aux, p)){
				aux.add(p);
			}
		}
		return aux;
	}
	
	/**
	 * Verifica se um ponto esta em um vector de pontos
	 * @param v Vector de pontos.
	 * @param p ponto a ser testado.
	 * @return true se o ponto esta no vector
	 */
	public boolean verificaPonto(Vector v, Point p){
		// Compares coordinates, not references.
		boolean verifica = false;
		Point pf = null;
		for(int i=0; i<v.size(); i++){
			pf = (Point)v.get(i);
			if(pf.x == p.x && pf.y == p.y){
				verifica = true;
				break;
			}
		}
		return verifica;
	}
	
	/**
	 * Verifica se os dois pontos tem as mesmas coordenadas
	 * @param p1 ponto 1.
	 * @param p2 ponto 2.
	 * @return
	 */
	public boolean verificaPonto(Point p1, Point p2){
		boolean verifica = false;
		if(p1.x == p2.x && p1.y == p2.y){
			verifica = true;
		}
		return verifica;
	}	
	
	/**
	 * If the image has no black pixel, getPosition returns null and ponto.x throws
	 * NullPointerException.
	 */
	public Vector getChainCode(){
		Point ponto = this.getPosition(); 
		Vector p = new Vector();
		Vector visitados = new Vector();
		p.addElement(ponto);
		Vector vFinal = findChainCode(ponto.x, ponto.y, p, visitados);
		return vFinal;
	}
	
	/**
	 * Percorre recursivamente os vizinhos pretos e retorna o maior caminho encontrado.
	 * @param x
	 * @param y
	 * @param p
	 * @param visitados
	 * @return
	 */
	public Vector findChainCode(int x, int y, Vector p, Vector visitados){
		// Exhaustive depth-first search over paths that never repeat a point. The cost grows
		// exponentially with the size of the black region.
		Vector vizinhos = new Vector();
		Vector vAux = copyVector(p);
		Point point = null;
		// Tries the four edge neighbours first, then the diagonals. This order decides which path
		// wins among paths of equal length.
		for(int i=0; i<8; i++){
			point = new Point(neighbor[i]);
			point.x =  point.x + x;
			point.y =  point.y + y;		 
			if(point.x < this.w && point.x >= 0 && 
			   point.y < this.h && point.y >= 0){
				// Accepts only in-bounds black pixels that are not already on the current path.
				if(this.ip.getPixel(point.x, point.y) == 0 && !verificaPonto(p, point)){
					vizinhos.addElement(point);
				}
			}
		}
		if(vizinhos.size() > 0){
			for(int i=0; i<vizinhos.size(); i++){
				Vector v = copyVector(p);
				Point ponto = ((Point)vizinhos.get(i));
				if(!v.contains(ponto)){
					v.addElement(ponto);
				}
				if(verificaPonto(visitados, ponto)){
					visitados.remove(ponto);
				}
				v = findChainCode(ponto.x, ponto.y, v, copyVector(vizinhos));
				// Uses >=, so among paths of equal length the last one explored is kept.
				if(v.size() >= vAux.size()){
					vAux = copyVector(v);
				}
			}
		}
		return vAux;
	}
	
}
