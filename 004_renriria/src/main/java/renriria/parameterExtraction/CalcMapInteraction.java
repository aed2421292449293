package renriria.parameterExtraction;

import ij.IJ;

/**
 * Builds a distance-by-angle map. Each cell holds the mean absolute difference between the image
 * and a copy of it shifted in polar coordinates.
 */
public class CalcMapInteraction{


	private int angleInit = 0, angleEnd = 0, angleIncr = 0;
	private int distInit = 0, distEnd = 0, distIncr = 0;
	
	public double[][] MapPolar(int[][] img, int lin, int col, int distInit, int distEnd, int distIncr, int angleInit, int angleEnd, int angleIncr){
        int i = 0;
        
        //Guarda os dados iniciais na classe.
        this.distInit = distInit;
        this.distEnd = distEnd;
        this.distIncr = distIncr;
        
        this.angleInit = angleInit;
        this.angleEnd = angleEnd;
        this.angleIncr = angleIncr;
        		              
        //Guarda o mapa R(MxN)
        double[][] map = new double[ (distEnd - distInit) / distIncr  + 1][ (angleEnd - angleInit) / angleIncr + 1];
        
        //Matriz temporária para trabalhar em cima das coordenadas
        double[][] mapTemp = new double[lin][col];
        
        // A double copy lets the interpolation mix pixel values without truncating them.
        for(i = 0; i < lin; i++)
        {
                for(int j = 0; j < col; j++)
                {
                        mapTemp[i][j] = img[i][j];
                }
        }

        for(i = 0; i < (( (distEnd - distInit)/distIncr) + 1); i++){
                for(int j = 0; j < (( (angleEnd - angleInit)/angleIncr) + 1); j++){
                        // The indices i and j are turned into the radius and the angle using the
                        // start values and the increments.
                        map[i][j] = CalcDifPixel(distInit + i*distIncr, angleInit + j*angleIncr, mapTemp,lin,col);
                } 
        } 
     return map;
}

//Média da diferença absoluta entre cada pixel da imagem e o valor interpolado
//no ponto deslocado em coordenadas polares (raio mapH, ângulo mapW).
double CalcDifPixel(int mapH, int mapW, double[][] mapImg, int imgHeight, int imgWidth) {
        double dif = 0;
        
        double coordReferencia = -1;
        double coordNovaInterpolada = -1;
        double erro = 0, somaErro = 0;
        
        double numElementos=0;
        
        for(int x = 0; x < imgHeight; x++){
                for(int y = 0; y < imgWidth; y++){
                        
                        // This test does not depend on x or y. If mapH is not below both
                        // dimensions, nothing is counted and the 0/0 below gives NaN.
                        if(mapH < imgHeight && mapH < imgWidth){
                                coordReferencia = mapImg[x][y];
                             
                                coordNovaInterpolada = Interpolation(x, y, mapH, mapW, mapImg,imgHeight,imgWidth);
                               
                                erro = Math.abs(coordReferencia - coordNovaInterpolada);
                                
                                somaErro +=  erro;
                                
                                //Media
                                numElementos++;
                        }
                } 
        }
        
        //Média do resultado de todos os parciais
        dif = (double)somaErro/(double)numElementos;

        return dif;
}

/**
 * mapW is used as an angle in radians, because Math.cos and Math.sin take radians.
 */
double Interpolation(int x, int y, int mapH, int mapW, double[][] img, int imgHeight, int imgWidth)
{
        int floorH = 0, ceilH = 0;
        int floorW = 0, ceilW = 0;
        
        double distByGeom0 = 0;
        double distByGeom1 = 0;
        double distByGeom2 = 0;
        double distByGeom3 = 0;
        
        double newFactorDist0 = 0;
        double newFactorDist1 = 0;
        double newFactorDist2 = 0;
        double newFactorDist3 = 0;

        double sumpixels = 0;
        double newX = 0;
        double newY = 0;
        
        //Desloca o ponto (x, y) em coordenadas polares: raio mapH, ângulo mapW
        newX = x + mapH*Math.cos(mapW);
        newY = y + mapH*Math.sin(mapW);
        
        //Calcular peso do arredondamento
        floorH = (int)Math.floor(newX);
        // When newX is a whole number, floor and ceil are equal, so two of the four neighbours are
        // the same pixel.
        ceilH = (int)Math.ceil(newX);
        
        floorW = (int)Math.floor(newY);
        ceilW = (int)Math.ceil(newY);
        
        //Distâncias do ponto deslocado até os quatro pixels vizinhos
        distByGeom0 = Math.sqrt(Math.pow((newX - floorH), 2) + Math.pow((newY - floorW), 2)); // 0-0
        distByGeom1 = Math.sqrt(Math.pow((newX - floorH), 2) + Math.pow((newY - ceilW), 2)); // 0-1
        distByGeom2 = Math.sqrt(Math.pow((newX - ceilH), 2) + Math.pow((newY - floorW), 2));// 1-0
        distByGeom3 = Math.sqrt(Math.pow((newX - ceilH), 2) + Math.pow((newY - ceilW), 2));// 1-1
        
        sumpixels = distByGeom0 + distByGeom1 + distByGeom2 + distByGeom3;
        // All four distances are zero only when the shifted point lands exactly on a pixel, for
        // example when mapH is 0. In that case that pixel's value is returned, or 0 outside the image.
        if(sumpixels == 0) return (floorH > -1 && floorH < imgHeight && floorW > -1 && floorW < imgWidth) ? img[floorH][floorW] : 0;
        
        // Bilinear weights: each neighbour gets the product of its nearness along both axes. For
        // example, a point at (2.5, 3.0) gives 0.5 to each of (2,3) and (3,3).
        newFactorDist0 = (1 - (newX - floorH)) * (1 - (newY - floorW));
        newFactorDist1 = (1 - (newX - floorH)) * (newY - floorW);
        newFactorDist2 = (newX - floorH) * (1 - (newY - floorW));
        newFactorDist3 = (newX - floorH) * (newY - floorW);
        
        double myPixel = 0;
        
        //Só interpola quando os quatro vizinhos estão dentro da imagem
        if(floorH < imgHeight && ceilH < imgHeight && floorW < imgWidth && ceilW < imgWidth
                        && floorH > -1 && ceilH > -1 && floorW > -1 && ceilW > -1){
              myPixel = newFactorDist0 * img[floorH][floorW]
                        + newFactorDist1 * img[floorH][ceilW]
                        + newFactorDist2 * img[ceilH][floorW]
                        + newFactorDist3 * img[ceilH][ceilW];
        }
        
        return (double)myPixel;
}

double Media(double[][] mat, int hLin, int hCol){
	double mediaBruto = 0;
	double media = 0;
	
	for(int i = 0; i < hLin; i++){
		for(int j = 0; j < hCol; j++){
			mediaBruto += mat[i][j];
		}
	}
	
	media = mediaBruto/(hLin * hCol);
	IJ.write("media: "+media);
	return media;
}

void Var_DesvPadrao(double[][] mat, double media, int hLin, int hCol){
	double VariacaoBruta = 0;	
	double Variacao = 0;
	double DestPadrao;
	
	for(int i = 0; i < hLin; i++){
		for(int j = 0; j < hCol; j++){
				VariacaoBruta += (mat[i][j] - media) * (mat[i][j] - media);
		}
	}
     // Sample variance with an n-1 divisor. A 1x1 matrix divides by zero.
     Variacao = VariacaoBruta/(hLin * hCol - 1);	
     DestPadrao = Math.sqrt(Variacao);
     
	 IJ.write("variancia: "+ Variacao);
	 IJ.write("desvio: "+ DestPadrao);
	    
}
}
