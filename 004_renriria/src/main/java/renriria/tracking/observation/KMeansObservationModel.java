package renriria.tracking.observation;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Random;

import renriria.tracking.Particle;

/******************************************************************************
 * Implements the K-Means method to sense the images.
 *******************************************************************************/
public class KMeansObservationModel {

	private int k;
	private double limiar = 0.1;
	/**
	 * One entry per cluster, each able to hold w*h pixel coordinates, so the ROI must lie inside
	 * the w by h frame.
	 */
	private position[] p;
	private Roi roi = null;
	private Rectangle r;
	private ObservationModel obs = new ObservationModel(ParticleAnalyzer.RECORD_STARTS, Measurements.AREA+Measurements.CENTROID+Measurements.ELLIPSE+Measurements.SHAPE_DESCRIPTORS, 1, 9999, new ResultsTable());
	
	//Medidas utilizadas nesta versão Posicao X e Y
	public KMeansObservationModel(int w,int h, int k, double d) {
		this.k=k;
		this.limiar = d;
		p = new position[k];
		for(int c=0; c< k; c++){
			p[c] = new position(w, h);
		}
		roi = new Roi(0,0,w,h);
		r = roi.getBounds();
		
	}
	
	public Particle[] sense(ImagePlus i, ImageProcessor ip){
		//o algoritimo deve ser sempre executado até que mudancas significativas nao existam
		//ou um tempo limite seja alcancado
		int tempo = 0;
		int timeLimit = 1000;
		// Stops when no centroid moved by limiar or more, or after 1000 passes.
		while(this.change(p,this.k, this.limiar) && tempo++ < timeLimit){
			for(int c=0;c<this.k;c++) p[c].clear();
			for(int iy=r.y; iy<r.y+r.height; iy++){
				for(int ix=r.x; ix<r.x+r.width; ix++){
					// Only pixels with value 0 are clustered.
					if(ip.getPixel(ix,iy) == 0){ //é Pixel da imagem
						//calcula a distancia de cada centroide
						//e posiciona o pixel no centroid mais proximo
						
						 int qual = 0;
						 double distanciaCentroid = p[0].euclidianDistance(ix,iy, p[0].ux, p[0].uy);
						 double d;
						 for(int cc = 1; cc< this.k; cc++){
							 d=p[cc].euclidianDistance(ix, iy, p[cc].ux, p[cc].uy);
							 if(d < distanciaCentroid){
								 distanciaCentroid=d;
								 qual = cc;
							 }
							 
						 }
						 p[qual].add(ix,iy);
						 
					}
					
				}
				
				
			}
			 // Centroids use integer division, so they truncate toward zero.
			 for(int cc =0; cc<this.k; cc++) p[cc].calculateNewCentroid();
		}
				
		Particle [] part = new Particle[this.k];
		for(int c =0; c<this.k ; c++){
			// Each cluster is measured on its own. A cluster in which the analyzer finds no object
			// yields an empty Particle.
			part[c] = p[c].getParameters(obs,roi,c);
		}
		
		return part;
	}
	/**
	 * Inicia a informacao utilizando alguma informacao anterior fornecida por um modulo externo
	 * alguma posicao de particula.
	 * @param pAnterior
	 */
	public void init(Particle[] pAnterior){
		for(int c=0;c<this.k;++c){
			p[c].ux = (int) pAnterior[c].getX();
			p[c].uy = (int) pAnterior[c].getY();				
			// -50 marks the previous position, so the first change test sees movement for any
			// centroid at least limiar away from (-50,-50).
			p[c].uxAnterior=-50;
			p[c].uyAnterior=-50;
		}
	}
	
	/** 
	 * 
	 * Inicia os centroides a partir das particulas atuais mais proximas
	 * de cada particula anterior, deslocando cada centroide seguinte
	 * em um pixel.
	 * 
	 * @param pAnterior
	 * @param pAtual
	 */
	public void init(Particle[] pAnterior, Particle[] pAtual){
		//calcular qual singleton esta mais proximo de qual
	
		int[] mm = new int[pAnterior.length];
		int baseY=0;
		
		// For each previous particle, mm holds the index of the nearest current particle; ties
		// keep the lower index.
		for(int c=0;c<pAnterior.length;++c){
			mm[c]=0;
			double x1 = pAnterior[c].getX();
			double y1 = pAnterior[c].getY();
			double x2 = pAtual[0].getX();
			double y2 = pAtual[0].getY();
			double softest=this.euclidianDistance(x1, y1, x2, y2);
			
			for(int c2 =1; c2< pAtual.length; c2++){
				x2=pAtual[c2].getX();
				y2=pAtual[c2].getY();
				if(this.euclidianDistance(x1, y1, x2, y2) < softest){
					softest=this.euclidianDistance(x1, y1, x2, y2);
					mm[c]=c2;						
				}
			}
		}			
		// Reads mm for c below k, so pAnterior needs at least k entries. baseY counts down, so
		// centroid c lands c pixels right and below its match, keeping centroids that share a
		// match apart.
		for(int c=0;c<this.k;++c){
			p[c].ux = (int) pAtual[mm[c]].getX()-baseY;
			p[c].uy = (int) pAtual[mm[c]].getY()-baseY;
			p[c].uxAnterior=-50;
			p[c].uyAnterior=-50;
			baseY--;
		}
	}
	
	public double euclidianDistance(double x1,double y1, double x2, double y2){
		return Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2));	
	}
	
	/**
	 * Inicia o unico parametro que esta sendo utilizado, o centroide,
	 * de forma aleatoria baseado no tamanho da imagem. 
	 * @param w
	 * @param h
	 * @param k
	 */
	public void init(int w, int h, int k){
		//cria k pontos aleatorios
	   Random r = new Random();
	   for(int c=0; c< k; c++){
		   // w and h must be positive. The k argument here must not exceed the number of clusters
		   // built in the constructor.
		   p[c].ux=r.nextInt(w);
		   p[c].uy=r.nextInt(h);
		   p[c].uxAnterior = -50;
		   p[c].uyAnterior = -50;
	   }
	   
	   
	}
	
	
	//Verifica se algum centroid mudou mais que o limiar
	private boolean change(position[] p, int size, double limiar){
		for(int c0=0;c0<size;c0++){
			if(p[c0].significantChange(limiar)) return true;
		}
		return false;
	}
	
	//personifica a imagem caso nao seja quadrada ou retangular
	public void setRoi(Roi r){
		this.roi=r;
		if(this.roi !=null)this.r = this.roi.getBounds();
	}
	
	//Centroide de um cluster e os pixels atribuidos a ele
	private class position{
		int ux;
		int uy;
		int uxAnterior;
		int uyAnterior;
		
		int height, width;

		int[] x;
		int[] y;

		public int qtd =0; //Qtd de Pixels
		public position(int width, int height){
			this.width= width;
			this.height = height;
			x = new int[width*height];
			y = new int[width*height];
		}
		
		public boolean significantChange(double limiar){

			// A move strictly below limiar counts as settled.
			if(this.euclidianDistance(this.ux, this.uy, this.uxAnterior, this.uyAnterior) < limiar) return false;
			return true;
		}
		
		public double euclidianDistance(int x1,int y1, int x2, int y2){
			return Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2));	
		}

		
		public void add(int ix, int iy){
			x[this.qtd] = ix;
			y[this.qtd] = iy;
			this.qtd++;
		}
		
		public void calculateNewCentroid(){
			int sx=0, sy=0;
			for(int c=0;c<qtd; c++){
				sx+=x[c]; sy+=y[c];
			}
			//sem pixels o centroide nao muda
			if(qtd != 0){
				this.uxAnterior = this.ux;
				this.uyAnterior = this.uy;
				this.ux = sx/qtd;
				this.uy = sy/qtd;
			}
			
		}
		//limpas os pixels para uma nova iteracao
		public void clear(){
			this.qtd = 0;
		}
		//forma a imagem a ser analisada pelo ObservationModel
		public Particle getParameters(ObservationModel o, Roi r, int cc){
			Particle part = null;
			String title = "Titulo";
			ImageProcessor ip = new ByteProcessor(this.width,this.height);
			ImagePlus i = new ImagePlus(title, ip);
			
			//forma uma imagem
			
			ip.setColor(Color.white);
			// Builds a white image holding only this cluster's pixels in black, which the shared
			// ObservationModel then measures.
			ip.fill();

			ip.setColor(Color.black);
			for(int c=0;c<this.qtd;c++){
				ip.putPixel(x[c],y[c],0);
			}
			
			if(r != null) i.setRoi(r);		
			part = o.sense(i,ip,0);
			
			if(part==null) part=new Particle();
			return part;
		}
		
	}
	
}
