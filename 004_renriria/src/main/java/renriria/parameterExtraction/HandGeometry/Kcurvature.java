package renriria.parameterExtraction.HandGeometry;

import ij.gui.Roi;

import java.awt.Graphics;
import java.awt.Point;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Computes angles along a chain of points, sampling every k-th point, and keeps the vertices whose
 * angle falls in a given range.
 */
public class Kcurvature {
	private Vector chains = null;
	private Vector chainsAngles = null;
	private Vector allAngles = null;
	private double minorAngle = 360;
	private JPanel panel;
	private Vector values;//valores 
	private Vector betweenAnglesChain;


	public Kcurvature(Vector chains){
		this.chains = chains;
		this.chainsAngles = new Vector();
	}

	public Kcurvature(){
	}

	/**
	 * calcula os &acirc;ngulos entre o ponto (p1, p2, p3)
	 * @param p1
	 * @param p2
	 * @param p3
	 * @return
	 */
	public double angles(Point p1, Point p2, Point p3){
		//		calculando o angulos
		double acumulador;//acumulador da formula para formar angulos
		int x1, y1; //coordenadas x e y
		int x2, y2; //coordenadas x e y
		// (x2,y2) is the segment p1→p2 and (x1,y1) is p2→p3, so a straight run gives 0 degrees and
		// a full reversal gives 180. Example: p1=(0,0), p2=(1,0), p3=(1,1) gives a cosine of 0,
		// which is 90 degrees.
		x1 = p3.x - p2.x;
		y1 = p3.y - p2.y;
		x2 = p2.x - p1.x;
		y2 = p2.y - p1.y;
		//		aplica a formula de angulos entre dois vetores
		acumulador = ((x1*x2) + (y1*y2))/ 
		((Math.sqrt( (x1 * x1) + (y1 * y1) ) * (Math.sqrt( (x2 * x2) + (y2 * y2)))));
		// Truncates the cosine toward zero to five decimals, so 0.7071068 becomes 0.70710. If two
		// consecutive points coincide, the division is 0/0 and NaN passes through.
		acumulador = acumulador - (acumulador % 0.00001);
		DecimalFormat df = new DecimalFormat("0.000000000");
		acumulador = Math.acos(acumulador);
		acumulador = Math.toDegrees(acumulador);

		return acumulador;
	}

	/**
	 * verifica a menor variacao entre dois angulos(p1 e p2) e o angulo p3 
	 * @param p1
	 * @param p2
	 * @param p3
	 * @return
	 */
	public double variationAngles(Point p1, Point p2, Point p3){
		// The Roi is only used for its getAngle helper. The result is the absolute difference of
		// the directions p1→p2 and p2→p3, and it is not wrapped into a 0 to 180 range.
		Roi roi = new Roi(0,0,1,1);
		double angleOrigem = roi.getAngle(p1.x,p1.y,p2.x,p2.y);
		double angleDestino = roi.getAngle(p2.x,p2.y,p3.x,p3.y);
		return (angleOrigem >= angleDestino)? angleOrigem - angleDestino : angleDestino - angleOrigem;
	}
	
	/**
	 * Returns the vertex with the smallest angle in [ang_min, ang_max], or null if none qualifies
	 * or the chain has no more than distanciaAux points. distanciaAux must be positive, because
	 * zero never advances the loop.
	 */
	public Point getPointAngle(double ang_min,double ang_max, int distanciaAux){
		/*sai fora*/
		if (distanciaAux >= chains.size()) {
			return null;
		}

		Point pontoi = (Point) chains.get(0);
		Point pontoc = (Point) chains.get(distanciaAux);
		Point pontof = null;
		Point menor = null; 
		double angulo;
		int distancia = distanciaAux;
		int cont = distanciaAux;
		// Starts from 360, above any angle, so each call searches its own range afresh.
		double angulo_minimo = 360;
		/* calculando os angulos do chains code */
		cont+=distanciaAux;
		while(cont < chains.size()){
			pontof = (Point) chains.get(cont);
			angulo  = angles(pontoi,pontoc,pontof);
			if((angulo >= ang_min) && (angulo <= ang_max)){
				if (angulo < angulo_minimo) {
					angulo_minimo = angulo;
					menor = pontoc;
					minorAngle = angulo;
				}
			}
			pontoi = pontoc;
			pontoc = pontof;
			cont += distancia;
		}
		// Treats the chain as closed: it measures the angle at the first point between the last
		// point and the distanciaAux-th point.
		pontof = (Point) chains.lastElement();
		cont = 0;
		pontoi = (Point) chains.get(cont);
		cont = distanciaAux;
		pontoc = (Point) chains.get(cont);
		angulo = angles(pontof, pontoi, pontoc);
		if((angulo >= ang_min) && (angulo <= ang_max)){
			if (angulo < angulo_minimo) {
				menor = pontoi;
				minorAngle = angulo;
			}
		}
		return menor;
	}

	/**
	 * Recreates values, so each call starts a new series. The panel draws one segment per angle.
	 */
	private void Graphic(){
		values = new Vector();
		panel = new JPanel()
		{
			public void paint( Graphics g )
			{  
				int k=0; 
				int Heigth = 200,h1=Heigth;
				for (int i=0;i<values.size();i++){
					k = Heigth-((int)(((Double)values.get(i)).doubleValue()));
					g.drawLine(i,h1,i+1,k);
					h1=k;
				}

			}

		};

	}

	/**
	 * panel must already exist, which betweenAnglesChain and anglesChain ensure. Closing the frame exits the JVM.
	 */
	public void showGraphic(){
		JFrame jf =new JFrame();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.getContentPane().add(panel);  
		jf.setSize(300,300);
		jf.setVisible(true);
	}

	/**
	 * Retorna os pontos do chain code cujo angulo esta entre ang_min e ang_max.
	 * @param ang_min
	 * @param ang_max
	 * @param distanciaAux
	 * @return
	 */
	public Vector betweenAnglesChain(double ang_min,double ang_max, int distanciaAux){
		//vector de pontos
		Vector pontos = chains;	 	 
		//pontos do incio 
		Point pontoi = (Point)pontos.get(0);
		// The chain needs more than distanciaAux points, otherwise get throws.
		Point pontoc = (Point)pontos.get(distanciaAux);
		Point pontof = null;
		double angulo;
		// The vertices are at k, 2k, 3k and so on. With k=5, the angle at point 5 uses points 0
		// and 10, and the angle at point 10 uses points 5 and 15.
		int distancia_aux = 2 * distanciaAux;

		this.Graphic();
		/* calculando os angulos do chains code */
		betweenAnglesChain = new Vector();
		chainsAngles = new Vector();
		while(distancia_aux < pontos.size()){
			pontof = (Point)pontos.get(distancia_aux);
			angulo  = this.angles(pontoi, pontoc, pontof);
			values.add(new Double(angulo));
			if((angulo >= ang_min) && (angulo <= ang_max)){
				// chainsAngles and betweenAnglesChain are both rebuilt on each call, so their
				// indices match.
				chainsAngles.addElement(pontoc);
				betweenAnglesChain.addElement(new Double(angulo));
			}
			pontoi = pontoc;
			pontoc = pontof;
			distancia_aux += distanciaAux;
		}
		return chainsAngles;
	}

	/**
	 * Position indexes the matched angles from the latest betweenAnglesChain call.
	 */
	public Object getBetweenAnglesChain(int posicao) {
		return betweenAnglesChain.elementAt(posicao);
	}

	public double[] getAngles(){
		double angles[] = new double[this.values.size()]; 
		for (int i=0;i<this.values.size();i++){
			angles[i]=((Double)this.values.get(i)).doubleValue();;
		}
		return angles;
	}
	/**
	 * Flips each angle for a 200-pixel-high plot: 30 degrees becomes 170.
	 */
	public double[] getAnglesForGraphic(){
		double angles[] = new double[this.values.size()]; 
		double Heigth=200;
		for (int i=0;i<this.values.size();i++){
			angles[i]=Heigth-((Double)this.values.get(i)).doubleValue();;
		}
		return angles;
	}
	/**
	 * Same walk as betweenAnglesChain.
	 */
	public Vector anglesChain(double ang_min,double ang_max, int distanciaAux){
		//vector de pontos
		Vector pontos = chains;	 	 
		//pontos do incio 
		Point pontoi = (Point)pontos.get(0);
		Point pontoc = (Point)pontos.get(distanciaAux);
		Point pontof = null;
		double angulo;
		int distancia_aux = 2 * distanciaAux;

		this.Graphic();
		chainsAngles = new Vector();

		/* calculando os angulos do chains code */
		while(distancia_aux < pontos.size()){
			pontof = (Point)pontos.get(distancia_aux);
			angulo  = this.angles(pontoi, pontoc, pontof);
			values.add(new Double(angulo));
			if((angulo >= ang_min) && (angulo <= ang_max)){
				chainsAngles.addElement(pontoc);
			}
			pontoi = pontoc;
			pontoc = pontof;
			distancia_aux += distanciaAux;
		}
		return chainsAngles;
	}
}
