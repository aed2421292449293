package renriria.parameterExtraction;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

/**
 * Matriz de Co-ocorrência<br>
 * <i>Haralick</i>.
 */
public class MatrixCoOcorrecExtractor_ extends ParameterExtractor_ {
	/**
	 * O ângulo inicial de interpolação
	 */
	private int anguloI = 1;
	/**
	 * O ângulo final de interpolação
	 */ 
	private int anguloF = 1;
	/**
	 * O incremento do ângulo de interpolação
	 */ 
	private int anguloInc = 1;
	/**
	 * A distancia de extracção dos atributos
	 */
	private int distanciaInc = 1 ;
	
	/**
	 * Constrói o extrator de características.
	 */
	public MatrixCoOcorrecExtractor_(){}
	
	
	/**
	 * Keeps the image for later use; every call returns the same value, whatever the image or
	 * argument.
	 */
	@Override
	public int setup(String arg0, ImagePlus imp) {
    	this.imp = imp;  	
		return 1;
	}	
	

	@Override
	public void onCreate() {
	}
		
	/**
	 * @param angulo1 the anguloI to set
	 */
	public void setanguloI(int angulo1) {
		this.anguloI = angulo1;	
	}
	
	/**
	 * @param anguloF the anguloF to set
	 */
	public void setanguloF(int anguloF) {
		this.anguloF = anguloF;
	}
	
	/**
	 * @param anguloInc the anguloInc to set
	 */
	public void setanguloInc(int anguloInc) {
		this.anguloInc = anguloInc;
	}
	
	/**
	 * @return the anguloI
	 */
	public int getanguloI() {
		return anguloI;	
	}
	
	/**
	 * @return the anguloF
	 */
	public int getanguloF() {
		return anguloF;
	}
	
	/**
	 * @return the anguloInc
	 */
	public int getanguloInc() {
		return anguloInc;
	}
	
	/**
	 * @param distancia the distanciaInc to set
	 */
	public void setdistanciaInc(int distancia) {
		this.distanciaInc = distancia;
	}
	
	/**
	 * @return the distanciaInc
	 */
	public int getdistanciaInc() {
		return distanciaInc;
	}
	
	
	/**
	 * Extrai os atributos calculados
	 * 
	 * @param image imagem que será varrida para extração, definindo a região de
	 * extração
	 */
	@Override
	public void extractFeatures(ImagePlus image) {
       
		  // An 8-bit copy with the same ROI, because the processor is cast to ByteProcessor and its
		  // pixels are read as byte[] below; the caller's image is left as it is.
		  java.awt.Rectangle imageRoi = image.getProcessor().getRoi();
		  image = new ImagePlus(image.getTitle(), image.getProcessor().convertToByte(true));
		  image.getProcessor().setRoi(imageRoi);
		  ImageProcessor ii = (ByteProcessor)
	        (ByteProcessor) image.getProcessor();
		  byte[] pixels = (byte[]) ii.getPixels();
		  int width = ii.getWidth();
		  java.awt.Rectangle roi = ii.getRoi();
		  image.getProcessor().getRoi();
		  double[][] co_ORC = new double[257][257];		  
		  ImageProcessor in = (ByteProcessor)
		  (ByteProcessor) image.getProcessor();
		  // With no ROI set, ImageProcessor.getRoi gives the full image bounds, so the whole image
		  // is scanned.
		  java.awt.Rectangle interpolated = image.getProcessor().getRoi();
		  int width1 = in.getWidth();
		  int height = in.getHeight();
		  int diff = getanguloF() - getanguloI();		  
		  int steps=1;
		  
		  if(diff!=0){
			  steps = diff/getanguloInc();
		  }

		  // Angles run from anguloF down in steps of anguloInc while still above anguloI, so
		  // anguloI itself is never processed. For example, I=0, F=90, Inc=45 gives 90 and 45.
		  // anguloInc must be positive or the loop does not end. If anguloF <= anguloI, only
		  // anguloF is processed, giving the seven names of controiAtributosPadrao.
		  int angulo = getanguloF();
		  do {

			  co_ORC = CoOcorrencia(in, interpolated,angulo, getdistanciaInc());
             
			  double ent = ENT(co_ORC);
			  // The name format is <FEATURE>_<angle>_<distance>, e.g. "ENT_90_1". It must match
			  // the names built in adjustExtractor, in the same seven-feature order.
			  this.addFeatureValue("ENT_"+angulo+"_"+getdistanciaInc(),ent);
			 
			  double IDM = IDM(co_ORC);
			  this.addFeatureValue("IDM_"+angulo+"_"+getdistanciaInc(),IDM);
			 			 			  
			 double DISS = DISS(co_ORC);
			 this.addFeatureValue("DISS_"+angulo+"_"+getdistanciaInc(),DISS);
			 
			  double CORR = CORR(co_ORC);
			  this.addFeatureValue("CORR_"+angulo+"_"+getdistanciaInc(),CORR);
			 
			  double CONT = CONT(co_ORC);
			  this.addFeatureValue("CONT_"+angulo+"_"+getdistanciaInc(),CONT);
			  
			  double ASM = ASM(co_ORC);
			  this.addFeatureValue("ASM_"+angulo+"_"+getdistanciaInc(),ASM);
			  
			  double INV = INV(co_ORC);
			  this.addFeatureValue("INV_"+angulo+"_"+getdistanciaInc(),INV);  				  
			  
			 angulo = angulo - getanguloInc();
		  } while(angulo > getanguloI());
	}
	
	
	/* 
	 * Adjusta o extrator das características com base em seu estado atual.
	 * As características a serem extraídas são definidas de acordo com os
	 * ângulos e a distância configurados.
	 */
	 @Override
	 public void adjustExtractor() {
		 	int diff = getanguloF() - getanguloI();
			int steps=0;		    
		    // Falls back to a single set of seven names when all three angle settings are equal or
		    // the range is empty or reversed.
		    if((getanguloI()==getanguloF() && getanguloF()==getanguloInc())){		    	
		    	controiAtributosPadrao();		    	
		    }
		    else if(getanguloI()>= getanguloF()){		    	
		    	controiAtributosPadrao();
		    }
		    else if(diff !=0){
			   
			   	// arredonda para cima: um grupo de atributos por ângulo percorrido
			   	steps =(diff + getanguloInc() - 1)/getanguloInc();		   	
			   	// Seven names per angle. For example, F=90, I=0, Inc=40 gives steps=(90+39)/40=3,
			   	// angles 90, 50 and 10, and 21 names.
			   	availableFeatures = new String[7*steps];
		 		requiredFeatures = null;
		 		int i = 0;
		 		int angulo = getanguloF();
		 		while(angulo > getanguloI()){	

		 			availableFeatures[i] = "ENT_"+angulo+"_"+getdistanciaInc();
		 			availableFeatures[i + 1] = "IDM_"+angulo+"_"+getdistanciaInc();
		 			availableFeatures[i + 2] = "DISS_"+angulo+"_"+getdistanciaInc();
		 			availableFeatures[i + 3] = "CORR_"+angulo+"_"+getdistanciaInc();
		 			availableFeatures[i + 4] = "CONT_"+angulo+"_"+getdistanciaInc();
		 			availableFeatures[i + 5] = "ASM_"+angulo+"_"+getdistanciaInc();
		 			availableFeatures[i + 6] = "INV_"+angulo+"_"+getdistanciaInc();
		 			i=i+7;			 		

		 			angulo = angulo - getanguloInc(); 		
		 		}  
		    }

		    // Copies the array so that later changes to requiredFeatures leave availableFeatures
		    // intact.
		    requiredFeatures = (String[]) availableFeatures.clone();				
		}
	 
	 	/*
	     * Não desenha nada sobre a imagem.
	     * @param ip image processor | imagem overlay
	     */
	    @Override
	    public void drawParameters(ImageProcessor ip) {
	    }


	 /*
	  * Constróim os atributos com os valores padrão 
	  */
	    public void controiAtributosPadrao(){
	    	// Seven names for the single angle anguloF, in the order extractFeatures adds its
	    	// values.
	    	availableFeatures = new String[7];
   		 	availableFeatures[0] = "ENT_"+anguloF+"_"+getdistanciaInc();
   		 	availableFeatures[1] = "IDM_"+anguloF+"_"+getdistanciaInc();
   		 	availableFeatures[2] = "DISS_"+anguloF+"_"+getdistanciaInc();
   		 	availableFeatures[3] = "CORR_"+anguloF+"_"+getdistanciaInc();
   		 	availableFeatures[4] = "CONT_"+anguloF+"_"+getdistanciaInc();
   		 	availableFeatures[5] = "ASM_"+anguloF+"_"+getdistanciaInc();
   		 	availableFeatures[6] = "INV_"+anguloF+"_"+getdistanciaInc();			   			
	    }	
	
	/**
	 * Calcula o valor de ENT (Entropia) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double ENT(double co_GLC[][]){
		double ent = 0;
		  int i, j;
		    /* ENT calculation */
		    for(i = 0; i < 257; i++) {
		      for(j = 0;j < 257; j++) {
		        // Zero entries are skipped because log(0) is -infinity, and 0 * -infinity would
		        // make the sum NaN.
		        if(co_GLC[i][j] != 0) {
		          //entropy value
		          ent = (-1)*co_GLC[i][j] * Math.log(co_GLC[i][j]) + ent;		
		        }//fi		        
		      }//for
		    }//for
		
		return ent;
	}
	
	/**
	 * Calcula o valor de IDM (Inverse difference moment) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double IDM(double co_GLC[][]){
		 int i,j;
		 double result=0;
		 
		 for(i=0; i< 257; i++) {
		      for(j=0;j<257;j++) {
		    	  // Weight is 1/(1+(i-j)^2): 1 on the diagonal, and 1/65537 for the farthest pair
		    	  // (i-j=256). The int product cannot overflow.
		    	  result = result+(co_GLC[i][j]/(1+((i-j)*(i-j))));
		      }//for
		    }//for	
		 
		return result;
	}
	
	/**
	 * Calcula o valor de DISS (Dissimilarity) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double DISS(double co_GLC[][]){
		int i,j,aux;
		double result=0;		 
		aux=0;		
		for (i=0;i<257;i++) {
		     for (j=0;j<257;j++){
		    	 // Each entry is weighted by its distance |i-j| from the diagonal.
		    	 result = result + (co_GLC[i][j]*(Math.abs(i-j)));
		     }
		}
		return result;
	}
	
	/**
	 * Calcula o valor de CORR (Correlação) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double CORR(double co_GLC[][]){		
		double result=0;
		double[] tempM1=new double[257];double[] tempM2=new double[257];
		double FM1=0,FM2=0,aux1=0,aux2=0,FS1=0,FS2=0;		
		 
		 // tempM1 holds row sums and tempM2 holds column sums; they are equal when the matrix is
		 // symmetric.
		 for (int i=0;i<257;i++) {
		       tempM1[i]=0;tempM2[i]=0;
		       for (int j=0;j<257;j++) {
		           tempM1[i] += co_GLC[i][j];
		           tempM2[i] += co_GLC[j][i];
		         }
		}
		 for (int i=0;i<257;i++) {
		     FM1+=i*tempM1[i];
		     FM2+=i*tempM2[i];
		 }

		 // Mean grey level of each marginal; the matrix is normalised, so the sums above are
		 // already the means.
		      
		 for (int i=0;i<257;i++) {
		     // Variance of each marginal about its mean grey level.
		     aux1=aux1+((i-FM1)*(i-FM1))*tempM1[i];
		     aux2=aux2+((i-FM2)*(i-FM2))*tempM2[i];
		 }

		 FS1=Math.pow(aux1,0.5);
		 FS2=Math.pow(aux2,0.5);
		      
		 // If either standard deviation is zero, the division yields NaN or infinity.
		 for (int i=0;i<257;i++)
		      for (int j=0;j<257;j++){
		             result=result+(i*j*co_GLC[i][j]);
		}
		 result=(result-(FM1*FM2))/(FS1*FS2);
		 
		 return result;
	}
	
	/**
	 * Calcula o valor de CONT (Inertia) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double CONT(double co_GLC[][]){
		
		int i,j;
		double contrast = 0;		
		
		// Weight (i-j)^2, so cells far from the diagonal dominate.
		for(i=0; i< 257; i++) {
		      for(j=0;j<257;j++) {
		    	  //contrast value
		    	contrast = contrast +((i-j)*(i-j)*co_GLC[i][j]);
		      }
		}	
        return contrast;
	}
	
    /**
	 * Calcula o valor de ASM (Angular second moment) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double ASM(double co_GLC[][]){
		
		 int i,j;
		 double ASM = 0;		    
		 
		  for(i=0; i< 257; i++) {
		      for(j=0;j<257;j++) {
		    	  // Sum of squares; it reaches 1 only when all mass sits in a single cell.
		    	  ASM = ASM+(co_GLC[i][j] * co_GLC[i][j]);
		      }//for
		  }//for
		  
		return ASM;
	}
	
    /**
	 * Calcula o valor de INV (Inverse) <br>
	 * 
	 * @param co_GLC matriz 257*257 de co-ocorrência cinza
	 */
	public double INV(double co_GLC[][]){
		
		 int i,j;
		 double result=0;

		  for(i=0; i< 257; i++) {
		      for(j=0;j<257;j++) {
		    	  // Weight 1/(1+|i-j|), which falls off more slowly than IDM's squared weight.
		    	  result = result + (co_GLC[i][j]/(1+Math.abs(i-j)));
		      }//for
		}//for
		  
		return result;
	}
	
	 /**
	 * Monta a matriz co_ocorrencia cinza
	 * 
	 * @param image Imagem onde será computado os valores
	 * @param ROI Região dentro da imagem que será analisada
	 * @param angle ângulo de interpolação
	 * @param dist distância de interpolação
	 * 
	 */
	public double[][] CoOcorrencia(ImageProcessor image, java.awt.Rectangle ROI, 
			int angle, int dist){
		
	      int width	 = image.getWidth(); 
		  double total = 0;
	      byte[] pixels = (byte[]) image.getPixels();			
		
		  // Indices 0..256; Java arrays start zero-filled.
		  double[][] co_GLC = new double[257][257];		
          for(int i=0;i<257;i++){
        	  for(int j=0;j<257;j++){
        		  co_GLC[i][j] = 0;
        	  }
          }
//		 construção da matriz co_ocorrencia

		int k=0;
		int c=0;
		int n=0;
		int m=0;
		for (int i= ROI.y; i<ROI.y+ROI.height;  i++){
	            int offset = i*width;
	            for (int j= ROI.x; j<ROI.x+ROI.width; j++){
	            	
	            	// Masks the signed byte to 0..255.
	            	n = (0xff & pixels[offset+j]);
	            	
	            	double pixelvalueInterpolado = Interpolation(i,j,angle,dist,image);
	            
	            		m = (int) Math.round(pixelvalueInterpolado);
	            		
	            		// Each pair is counted in both directions, keeping the matrix symmetric,
	            		// hence total grows by 2.
	            		co_GLC[n][m]= co_GLC[n][m]+1;
	            		co_GLC[m][n]= co_GLC[m][n]+1;
	            		
	            		total = total + 2;				
	            	}

	            }
//		Dividindo a matriz Glc
        for(int i=0; i< 257; i++) {
        	for(int j=0;j< 257;j++){
        		// Normalises so entries sum to 1. An empty ROI leaves total at 0 and every entry
        		// becomes NaN.
        		co_GLC[i][j] = (co_GLC[i][j] / total);
        	}
        }
       
        return co_GLC;
	}
	
	 /**
	 * Efetua a interpolação bilinear da imagem ou região dela.
	 * 
	 * @param i coordenada linha da imagem onde será computado os valores
	 * @param j coordenada coluna da imagem onde será computado os valores
	 * @param angle ângulo de interpolação
	 * @param dist distância de interpolação
	 * 
	 */
	double Interpolation(int i, int j,int angle, int dist, ImageProcessor image){
    	
		int width	 = image.getWidth();

		java.awt.Rectangle ROI = image.getRoi();
		
		int x1, x2, y1, y2;
		double x_f1,x_f2;
		double d,d1,d2,d3,d4,w1,w2,w3,w4;
		double f1,f2,f3,f4;
    	double pixelval = 0;
    	
    	
    	d = dist;
    	
    	/*1.O ponto (Px,Py) localiza-se a uma distância d do ponto (X,Y).*/
    	x_f1 = i + d*Math.cos(Math.toRadians(angle));
    	x_f2 = j + d*Math.sin(Math.toRadians(angle));
    	
    	// When a coordinate is integral, floor and ceil coincide and neighbours repeat.
    	x1 = (int) Math.floor(x_f1);
    	x2 = (int) Math.ceil(x_f1);
    	y1 = (int) Math.floor(x_f2);
    	y2 = (int) Math.ceil(x_f2);
    	
    	/*
    	 * 2.Calculando-se as distâncias d1, d2, d3 e d4
    	 * (distâncias entre Px, Py e os quatro pixels vizinhos
    	 * mais próximos).
    	 * */
    	
    	/* cálculo de d*/
    	
    	d1 =  Math.sqrt(Math.pow((x_f1 - x1),2)+Math.pow((x_f2 - y1),2));
    	d2 =  Math.sqrt(Math.pow((x_f1 - x1),2)+Math.pow((x_f2 - y2),2));
    	d3 =  Math.sqrt(Math.pow((x_f1 - x2),2)+Math.pow((x_f2 - y1),2));
    	d4 =  Math.sqrt(Math.pow((x_f1 - x2),2)+Math.pow((x_f2 - y2),2));

    	/*3.Calculando-se os pesos W1, W2, W3 e W4.*/
    
    	d= d1+d2+d3+d4;
    	// Bilinear weights from the fractional offsets of (x_f1,x_f2); they sum to 1, and when
    	// both coordinates are integral all the weight falls on (x1,y1).
    	w1 = (1 - (x_f1 - x1)) * (1 - (x_f2 - y1));
    	w2 = (1 - (x_f1 - x1)) * (x_f2 - y1);
    	w3 = (x_f1 - x1) * (1 - (x_f2 - y1));
    	w4 = (x_f1 - x1) * (x_f2 - y1);
    	
    	/*4. Calculando-se o valor de (Px,Py).*/
    	
    	/*teste se os pixels estão nos limites da Roi*/
    	if(x1 < ROI.y+ROI.height && x2 < ROI.y+ROI.height &&
    	   y1 < ROI.x+ROI.width && y2 < ROI.x+ROI.width
    	   && x1 >= ROI.y && x2 >= ROI.y && y1 >= ROI.x && y2 >= ROI.x){
    		
    		f1=w1*image.getPixel(y1,x1);
    		f2=w2*image.getPixel(y2,x1);
    		f3=w3*image.getPixel(y1,x2);
    		f4=w4*image.getPixel(y2,x2);
    		
    		pixelval = f1+f2+f3+f4;
    			
    	}else{
    		pixelval = 0;    		
    	}
   	    	
      return pixelval;
    }


}
