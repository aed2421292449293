package renriria.parameterExtraction;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.ImageWindow;
import ij.gui.OvalRoi;
import ij.gui.StackWindow;
import ij.process.ByteProcessor;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import renriria.parameterExtraction.HandGeometry.Kcurvature;
import renriria.parameterExtraction.HandGeometry.SearchNeighborhood;

/**
 * <p>Esta classe tem como função principal extrair caracteristicas da geometria das mãos de uma imagem.</p>
 * 
 * 
 */
public class HandGeometryExtractor_
	extends ParameterExtractor_
{
	private boolean vetores, grafico, pontosimportantes, tabelaresultado;
	Kcurvature kcurv = null;
	/**
	 * module is the step along the chain code between the start and end of each drawn arrow, and
	 * it is also passed to betweenAnglesChain. It must be positive when vetores is set, since the
	 * arrow loop advances by it.
	 */
	private int w = 0, h = 0, code = 0, module = 0, lesserAngle = 0, biggerAngle = 0;
	private double ang = -1;
	private Vector path = new Vector(), pointsBus = new Vector();
	private String angles = "";
	ImageProcessor imageStackProcessor, imageProcessor;
	ImagePlus stackImage;

	/**
	* <p>Objectivo</p><p>Método de configuração da classe HandGeometryExtractor_.</p>
	* 
	* @param arg Argumento de configuração (não utilizado).
	* @param imp Imagem que sera trabalhada.
	* @return Devolve 1.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public int setup(String arg, ImagePlus imp)
	{
		this.imp = imp;
		return 1;
	}

	/**
	* <p>Objectivo</p><p>Método chamado na criação do extrator; não faz nada.</p>
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void onCreate()
	{
	} // fim do metodo onCreate

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "setmodule").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel module.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public int getmodule()
	{
		return module;
	} // fim do metodo getmodule

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe um valor inteiro positivo.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void setmodule(int valor)
	{
		module = valor;
	}

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "setlesserAngle").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel lesserAngle.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public int getlesserAngle()
	{
		return lesserAngle;
	} // fim do metodo getlesserAngle

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe um valor inteiro positivo.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void setlesserAngle(int valor)
	{
		lesserAngle = valor;
	}

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "setbiggerAngle").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel biggerAngle.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public int getbiggerAngle()
	{
		return biggerAngle;
	} // fim do metodo getbiggerAngle

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe um valor inteiro positivo.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void setbiggerAngle(int valor)
	{
		biggerAngle = valor;
	}

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "setvetores").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel vetores.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public boolean getvetores()
	{
		return vetores;
	} // fim do metodo getvetores

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe uma booleana.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void setvetores(boolean valor)
	{
		vetores = valor;
	} // fim do metodo setvetores

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe uma booleana.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void setgrafico(boolean valor)
	{
		grafico = valor;
	} // fim do metodo setgrafico

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "setgrafico").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel grafico.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public boolean getgrafico()
	{
		return grafico;
	} // fim do metodo getgrafico

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe uma booleana.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void setpontosimportantes(boolean valor)
	{
		pontosimportantes = valor;
	} // fim do metodo setpontosimportantes

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "setpontosimportantes").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel pontosimportantes.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public boolean getpontosimportantes()
	{
		return pontosimportantes;
	} // fim do metodo getpontosimportantes

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal declarar o valor recebido em HandGeometryExtractor_.</p>
	* 
	* @param valor Recebe uma booleana.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void settabelaresultado(boolean valor)
	{
		tabelaresultado = valor;
	} // fim do metodo settabelaresultado

	/**
	* <p>Objectivo</p><p>Método de acesso que tem como função principal devolver o valor declarado fora (método "settabelaresultado").</p>
	* 
	* @param nenuma Nenhuma
	* @return Devolve o valor da variavel tabelaresultado.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public boolean gettabelaresultado()
	{
		return tabelaresultado;
	} // fim do metodo gettabelaresultado

	

	/**
	* <p>Objectivo</p><p>Método que tem como função principal extrair a estrutura das caracteristicas do HandGeometryExtractor_.</p>
	* 
	* @param imp Imagem que sera trabalhada.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void extractFeatures(ImagePlus imp)
	{
		w = imp.getWidth();
		h = imp.getHeight();
		imp.unlock();
		imageStackProcessor = imp.getProcessor();
		int i, j, size;
		StackWindow awin;
		// The StackWindow lets showSlice switch slices; getImagePlus then returns the image
		// showing slice j + 1.
		awin = new StackWindow(imp);
		ImagePlus inputImage = null;
		ImagePlus procImp;
		size = imp.getStack().getSize();
		ImageStack is = new ImageStack(
			imp.getWidth(),
			imp.getHeight(),
			imageStackProcessor.getColorModel());
		for (j = 0; j < size; j++)
		{
			path = null;
			inputImage = null;
			IJ.write("Valor de J: " + (j + 1));
			// Stack slices are numbered from 1, hence j + 1.
			awin.showSlice(j + 1);
			procImp = ((ImageWindow)awin).getImagePlus();
			ImageConverter ic = new ImageConverter(procImp);
			ic.convertToGray8();
			// IJ.run acts on the current image, so procImp is made current before the "8-bit"
			// command.
			WindowManager.setTempCurrentImage(procImp); // para poder utilizar os comandos ijm
			IJ.run("8-bit");
			ImageProcessor procImpIp = procImp.getProcessor();
			// Thresholding must come first so that skeletonize, which works on a binary
			// ByteProcessor, gets a black and white outline after dilation, edge finding and
			// inversion.
			procImpIp.autoThreshold();
			procImpIp.dilate();
			procImpIp.findEdges();
			procImpIp.invert();
			ByteProcessor ri = new ByteProcessor(procImp.getImage());
			ri.skeletonize();
			// Replacing the processor makes the skeleton the image that the chain code search
			// reads.
			procImp.setProcessor("imagem", ri);
			
			path = new SearchNeighborhood(procImp).getChainCode();
			kcurv = new Kcurvature(path);
			// Any exception in this block is discarded. The slice keeps the skeleton set above and
			// the loop goes on to the next slice.
			try
			{
				Vector v = kcurv.betweenAnglesChain(lesserAngle, biggerAngle, module);
				if (getgrafico())
				{} // grafico não implementado
				WindowManager.setTempCurrentImage(procImp); // para poder utilizar os comandos ijm
				// Converting to RGB lets the red circles and blue arrows show in colour on the
				// skeleton.
				IJ.run("RGB Color");
				procImp.setProcessor("imagem", procImp.getProcessor().convertToRGB());
				procImpIp = procImp.getProcessor();
				if (getpontosimportantes())
				{
					for (i = 0; i < v.size(); i++)
					{
						IJ.write("Valor de i: " + i);
						Point vet = (Point)v.get(i);
						roiPoints(vet, procImpIp);
					}
				}
				if (getvetores())
				{
					int incrementionbus = module;
					// With module 5 and a path of 23 points, arrows go 0 to 5, 5 to 10, 10 to 15
					// and 15 to 20. At 20 the end index 25 would be past the path, so no arrow is
					// drawn.
					for (int i12 = 0; i12 < path.size(); i12 += incrementionbus)
					{
						if (path.size() > (i12 + incrementionbus))
						{
							drawArrows(
								procImpIp,
								(int)((Point)path.get(i12)).getX(),
								(int)((Point)path.get(i12)).getY(),
								(int)((Point)path.get(i12 + incrementionbus)).getX(),
								(int)((Point)path.get(i12 + incrementionbus)).getY());
						}
					}
				}
				// The processor is reattached and redrawn so the marks appear in the window.
				procImp.setProcessor("imagem", procImpIp);
				procImp.updateAndDraw();
			}catch(Exception e){}
			
			
		}
	}

	/**
	* <p>Objectivo</p><p>Método que tem como função principal atualizar o extrator HandGeometryExtractor_.</p>
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void adjustExtractor()
	{}

	/**
	* <p>Objectivo</p><p>Método que tem como função principal desenhar os parâmetros obtidos da imagem.</p>
	* 
	* @param ip Recebe um processador de imagem.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void drawParameters(ImageProcessor ip)
	{}

	/**
	* <p>Objectivo</p><p>Método que tem como função principal desenhar os vetores sobre o processador de imagem recebido.</p>
	* 
	* @param ip Recebe um processador de imagem.
	* @param x1 Recebe o valor da coordenada X do primeiro ponto.
	* @param y1 Recebe o valor da coordenada Y do primeiro ponto.
	* @param x2 Recebe o valor da coordenada X do segundo ponto.
	* @param y2 Recebe o valor da coordenada Y do segundo ponto.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public void drawArrows(ImageProcessor ip, int x1, int y1, int x2, int y2)
	{
		// alen is the arrowhead stroke length in pixels and phi is the 45 degree spread of each
		// stroke.
		final int alen = 5;
		final double phi = Math.PI / 4;
		double dx = x2 - x1, dy = y2 - y1;
		// theta is the direction in radians from the first point to the second.
		double theta = Math.atan2(dy, dx);
		ip.setColor(Color.BLUE);
		ip.setLineWidth(2);
		ip.moveTo(x1, y1);
		ip.setColor(Color.BLUE);
		ip.drawLine(x1, y1, x2, y2);
		ip.moveTo(x2, y2);
		ip.setColor(Color.BLUE);
		ip.drawLine(
			x2,
			y2,
			(int)(x2 - alen * Math.cos(theta + phi)),
			(int)(y2 - alen * Math.sin(theta + phi)));
		ip.moveTo(x2, y2);
		ip.setColor(Color.BLUE);
		ip.drawLine(
			x2,
			y2,
			(int)(x2 - alen * Math.cos(theta - phi)),
			(int)(y2 - alen * Math.sin(theta - phi)));
		ip.setColor(Color.BLUE);
		// Line width goes back to 1 so later drawing on this processor is not thickened.
		ip.setLineWidth(1);
	}

	/**
	* <p>Objectivo</p><p>Método que tem como função principal desenhar um circulo vermelho nos pontos recebidos.</p>
	* 
	* @param point Recebe um vetor de coordenadas.
	* @param u Recebe um processador de imagem.
	* 
	* @exception "nenhuma" Nao lança nem tem comportamento definidos para excepscoes.
	*/
	public static void roiPoints(Point point, ImageProcessor u)
	{
		// The 10 by 10 box spans x - 4 to x + 5, so for the point (20, 30) it covers columns 16 to
		// 25 and rows 26 to 35.
		OvalRoi o = new OvalRoi(point.x - 4, point.y - 4, 10, 10);
		u.setRoi(o);
		u.setColor(Color.RED);
		u.fill();
	}

	
}
