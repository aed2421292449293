package prirevio.core;

import ij.gui.Roi;

import java.awt.Point;
import java.util.Vector;

/**
 * Calcula a curvatura do contorno do camundongo
 * com base na variação angular dos pontos que formam
 * o contorno do camundongo.
 */
public class Kcurvature {

	private Vector        chains       = null              ;
	/**
	 * Rebuilt by each anglesChain call.
	 */
	private Vector<Point> chainsAnlges = null              ;
	/**
	 * Reset by each getPointAngle call, so each call searches its own range afresh.
	 */
	private double        minorAngle   = 360.0             ;
	
	/**
	* Construtor.
	* 
	* @param cadeia
	* Vector de pontos que forma a chan code gerado pelo Roi do contorno do camundongo.
	*/
	public Kcurvature (Vector cadeia){
		this.chains       = cadeia              ;
		this.chainsAnlges = new Vector<Point>() ;
	}
	
	/**
	* Calcula o angulo formado por 2 vetores
	* identificado pelos pontos P1, P2, P3 
	* onde P2 = (x,y) é o vertice do angulo
	* @param p1
	* Um ponto do vetor que forma o angulo.
	* @param p2
	* Vertice do angulo.
	* @param p3
	* Um ponto do vetor que forma o angulo.
	* @return o angulo formado por 2 vetores.
	*/
	public double angles(Point p1,Point p2, Point p3){
            // The 1x1 Roi is used only for its getAngle helper.
            Roi roiTemp             = new Roi(0, 0, 1, 1) ;
            // This is the difference between the directions of segments p1→p2 and p2→p3. 180 minus
            // its magnitude is the angle at p2, so 180 means a straight line and small values mean
            // a sharp tip. Example: (0,0),(10,0),(10,10) turns by 90 and gives 90.
            double doAngle          = roiTemp.getAngle( p1.x, p1.y, p2.x, p2.y )
                                    - roiTemp.getAngle( p2.x, p2.y, p3.x, p3.y ) ;
            double doAngleReturn    = 180 - Math.abs(doAngle)                    ;
            doAngleReturn           = Math.abs(doAngleReturn)                    ;

        if ( doAngleReturn  > 180 )
                return 360 - doAngleReturn                                       ;
        return doAngleReturn                                                     ;

    }

     /**
     * Retorna o ponto com o menor angulo dado uma faixa de angulos
     * (min <= Angle <= max).
     * @param angleMin
     * Angulo mínimo permitido.
     * @param angleMax
     * Angulo máximo permitido.
     * @param lineWidth
     * Passo entre os pontos da cadeia usados no cálculo.
     * @return o ponto com o menor angulo dentro da faixa de valores informado.
     */
 	public Point getPointAngle(double angleMin, double angleMax, int lineWidth) {
        // A chain of no more than lineWidth points gives null. lineWidth must be at least 1,
        // because with 0 the loop index never advances.
        if (lineWidth >= chains.size()) return null ;
        minorAngle       = 360.0 ;
        Point    p1      = (Point)chains.get(0                   );
        Point    p2      = (Point)chains.get(lineWidth            );
        Point    p3      = null ;
        Point    pMinor  = null ;
        double   degree         ;

       
        // Only every lineWidth-th point is tested as a vertex. With 10 points and lineWidth 3, the
        // vertices are 3 and 6; index 9 only serves as a neighbour.
        for (int i = 2*lineWidth; i < chains.size(); i = i + lineWidth){
            p3             = (Point)chains.get(i );
            degree         = angles(p1,p2,p3)    ;
            // The strict < keeps the earliest point among equal angles.
            if ((degree >= angleMin) && (degree <= angleMax) && (degree < minorAngle) ){
               pMinor         = p2                   ;
               minorAngle     = degree               ;
            }
            p1             = p2                   ;
            p2             = p3                   ;
        }
        // fecha o contorno: angulo no primeiro ponto da cadeia
        Point    p4          =  (Point)chains.lastElement() ;
        p1                   =  (Point)chains.get(0)        ;
        // The closing check uses the last point as the predecessor, whatever its spacing from
        // point 0.
        degree               =  angles(p4,p1,(Point)chains.get(lineWidth)) ;
        if ((degree >= angleMin) && (degree <= angleMax) && (degree < minorAngle) ){
            pMinor         = p1                    ;
            minorAngle     = degree                ;
        }
        return pMinor;
    }

       /**
     * Retorna um vetor contendo todos os pontos com angulos dentro de uma faixa de valores (min <= Angle <= max).
     * @param angleMin
     * Angulo mínimo permitido.
     * @param angleMax
     * Angulo máximo permitido
     * @param lineWidth
     * Passo entre os pontos da cadeia usados no cálculo.
     * @return vetor contendo todos os pontos com angulos dentro de uma
     * faixa de valores (min <= Angle <= max).
     */
 	public Vector anglesChain(double angleMin, double angleMax, int lineWidth) {
        // There is no length guard here: lineWidth must be below chains.size(), or get throws.
        // Unlike getPointAngle, point 0 is never tested.
        Point    p1     = (Point)chains.get(0                   );
        Point    p2     = (Point)chains.get(lineWidth           );
        Point    p3     = null;
        double   degree        ;
        chainsAnlges    = new Vector<Point>() ;
       
        for (int i = 2*lineWidth; i < chains.size(); i = i + lineWidth){
            p3         = (Point)chains.get(i);
            degree     = angles(p1,p2,p3);
            if ((degree >= angleMin) && (degree <= angleMax) )
                chainsAnlges.addElement( p2 );
            p1     = p2               ;
            p2     = p3               ;
        }
        return chainsAnlges;
    }
}
