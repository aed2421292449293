/*
 * Lets the user draw, select, resize, classify and delete regions of interest on an ImageJ image.
 * The regions live in a shared Parameters object as a list of ordinary regions plus one experiment
 * area and one target area. The constructor keeps an untouched copy of the pixels so repaintRois
 * can restore it and burn every region back in its colour: yellow for ordinary, green for the
 * experiment area, red for the target area. handlerRois must be called once to attach the key,
 * mouse and motion listeners. These share the press point, hover selection and handle fields, so
 * the region and handle picked in mouseMoved are what press, drag and release then act on.
 */
package prirevio.gui;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.ImageWindow;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.StackWindow;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import prirevio.core.Parameters;
import prirevio.core.StandardRoi;

/**
 * classe contendo as definicoes e implementacoes dos listeners que vao reconhecer cada Roi
 */
public class Draw {

	private ImageWindow win;
	private StackWindow stc;
	private ImagePlus imp;
	private Roi roiSaved = null;
	/**
	 * Encodes the current region: 0 or more is an index into p.rois, -2 the experiment area, -3
	 * the target area, -1 none.
	 */
	private int roiSelected=-1;
	/**
	 * Set on press and cleared on drag (except with the polygon tool), so mouseReleased only
	 * commits a shape after a real drag.
	 */
	private boolean isClicked=true;
	/**
	 * x and y are the screen coordinates of the last press; ox and oy are the image coordinates of
	 * the current drag or release point.
	 */
	private int x = 0; private int y = 0; private int oy; private int ox;
	/**
	 * Button number of the last press; 3 is the right button, which abandons the polygon being
	 * built.
	 */
	private int flag; 
	private int height; private int width;
	/**
	 * Handle index from Roi.isHandle under the cursor, or -1; a value other than -1 turns a drag
	 * into a resize of roiSaved.
	 */
	private int handler=-1;
	public boolean roiClosed = false;
	private PolygonRoi area =null;
	private PolygonRoi polyRoi=null;
	private ImagePlus imageOriginal = null;
//------------------------------------------
	private Point firstPoint=null;
	/**
	 * Vertices, in image coordinates, of the polygon being drawn with tool 4; set to null on right
	 * click or when the polygon closes, and recreated on the next vertex.
	 */
	private Vector<Point> polyvec= new Vector<Point>();
//------------------------------------------
	private Parameters p = null;
//------------------------------------------
	private boolean completeRoi = false;
//------------------------------------------

	public Draw (ImagePlus i, ImageWindow w,Parameters p) {
		imp = i;
		// The copy is taken before any region is drawn, so repaintRois can wipe earlier drawings
		// by restoring these pixels.
		imageOriginal = new ImagePlus("Original",imp.getProcessor().duplicate());
		win = w;
		this.p = p;
		if (p.rois!=null || p.arenaRegion!=null || p.targetRegion!=null){
			repaintRois();
		}
	}

	/**
	 * metodo para obter o nome de uma Roi 
	 */
	public String getNameRoi(String name){
		// A cancelled input gives a null name, which the confirmation below still shows and
		// returns unless the user answers No.
		String nameRoi = JOptionPane.showInputDialog("Digite nome da Região", name);
		JOptionPane pane = new JOptionPane("O nome da região é: "+nameRoi, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		JDialog dialog = pane.createDialog(null, "Regiões");
		dialog.setVisible(true);
		// Value 1 is JOptionPane.NO_OPTION, so answering No discards the typed name and returns
		// null.
		if ("1".equals(pane.getValue()+"")){
			return null;
		}else{
			return nameRoi;
		}
	}
	/**
	 * retorna polygonRoi de area
	 */
	public PolygonRoi getArea(){
		return this.area;
	}
	/**
	 * metodo para criar uma copia da imagem em 8 bits; se a original nao for de 8 bits,
	 * a copia e binarizada e tem as bordas realcadas
	 */
	public ImageProcessor createCopyProcess(){
		ImagePlus i = imp;
		// The conversion scales to 8 bits; the processor type tested below is that of the image
		// itself, not of this copy.
		Image image = i.getProcessor().duplicate().convertToByte(true).createImage();
		ImageProcessor ip0 = new ByteProcessor(image);
		if (!(i.getProcessor() instanceof ij.process.ByteProcessor)){
			ip0.autoThreshold();
			ip0.findEdges();
			ip0.invert();
		}
		return ip0;
	}
	/**
	 * metodo para obter o canvas
	 */
	public ImageCanvas getCanvas(){
		if (win!=null){
			return win.getCanvas();
		}
		return null;
	}

	/**
     * metodo utilizado para adicionar uma roi ao parameters, caso ainda nao exista uma com os mesmos limites
     * @param Roi, objeto tipo Roi a ser add
     * @param String, o nome da Roi
	 */
	public void addRoi(Roi roi, String name){
		roi.setName(name);
		// The name is set even when the region is then dropped as a duplicate; p.compareBounds
		// decides what counts as one, and a new region is only ever appended at the end.
		if (p.roisEmpty()) { p.rois.addElement(roi); }
		else{
			if (!p.compareBounds(roi)){
				p.rois.addElement(roi);
			}
		}

	}
	/**
     * metodo para modificar uma Roi do parameters
     * @param int index, indice do vector que contem todas as rois
     * @param Roi, objeto tipo Roi a ser substituido
     * @param String, o nome da Roi
	 */
	public void setRoi(int index, Roi roi, String name){
		roi.setName(name);
		p.rois.setElementAt(roi,index);
	}
	/**
	 * metodo utilizado para deletar uma roi
	 */
	public void deleteRoi(int n){
		// Negative codes pass this bound check, so -2 and -3 clear the experiment or target area,
		// and -1 only repaints.
		if (n+1 > p.rois.size()) { return;}
		if (n==-2) { p.arenaRegion=null; }
		else if (n==-3) { p.targetRegion=null; }
		else if (n>=0) { p.rois.remove(n); }
		imp.killRoi();
		repaintRois();
	}
	/**
	 * metodo utilizado para redesenhar todos as rois
	 */
	public void repaintRois(){
		// Restoring the original pixels first keeps earlier drawings, including deleted or moved
		// regions, from accumulating.
		imp.setImage(imageOriginal.getImage());
		IJ.setForegroundColor(255, 255, 0);
		for (int i=0; i< p.rois.size(); i++){
			Roi.setColor(Color.yellow);
			imp.setRoi((Roi) p.rois.get(i).clone());
			// As a side effect roiSelected ends on the last region drawn: the target area if set,
			// else the experiment area, else the last list index.
			roiSelected=i;
			IJ.run("Draw");
		}
		if (p.arenaRegion!=null){ 
			Roi.setColor(Color.green);
			imp.setRoi((Roi) p.arenaRegion.clone());
			roiSelected=-2;
			IJ.setForegroundColor(0, 255, 0);
			IJ.run("Draw");
		}
		if (p.targetRegion!=null) {
			Roi.setColor(Color.red);
			imp.setRoi((Roi) p.targetRegion.clone());
			roiSelected=-3;
			IJ.setForegroundColor(255, 0, 0);
			IJ.run("Draw");
		}
	}
	/**
	 * metodo utilizado para escolher o tipo da roi
	 */
	public void typeRoi(Roi r, int x, int y){
		// Does nothing unless the click lies inside r; the menu offered depends on whether r is
		// the experiment area, the target area or an ordinary region.
		if (r.contains(x, y)){
			Object[] possibleValues = null;
			if (p.arenaRegion == r){
				possibleValues = new Object[4];
				possibleValues[0]="Retirar Área do Experimento";
				possibleValues[1]="Área Padrão (Campo Aberto)";
				possibleValues[2]="Renomear";
				possibleValues[3]="Remover";
			}else if(p.targetRegion==r){
				possibleValues = new Object[3]; 
				possibleValues[0]="Retirar Área Alvo";
				possibleValues[1]="Renomear";
				possibleValues[2]="Remover";
			}else{
				possibleValues = new Object[5];
				possibleValues[0]="Área do Experimento";
				possibleValues[1]="Área Alvo";
				possibleValues[2]="Área Padrão (Campo Aberto)";
				possibleValues[3]="Renomear";
				possibleValues[4]="Remover";
			}
			Object selectedValue = JOptionPane.showInputDialog(null,"Escolha o tipo da região ", r.getName(),
					JOptionPane.INFORMATION_MESSAGE,null,possibleValues,possibleValues[0]);
			// Code that runs after a branch relies on roiSelected still pointing at r, as set by
			// mouseMoved or mouseClicked.
			if (selectedValue == null || roiSelected==-1) {
				return ;
			}else if (selectedValue.equals("Área do Experimento")) {
				if (p.arenaRegion!=r){
					// The previous area is appended to the end of p.rois before removing at
					// roiSelected, so that index still points at r.
					if (p.arenaRegion != null){ addRoi(p.arenaRegion, p.arenaRegion.getName()); }
					if (r.getName().equals("-POLYGON-")){ p.arenaRegion=r; }
					else { p.arenaRegion = p.rois.remove(roiSelected); }
					roiSelected=-2;
				}
			}else if (selectedValue.equals("Área Alvo")) { 
				if (p.targetRegion!=r) {
					if (p.targetRegion != null) { addRoi(p.targetRegion, p.targetRegion.getName()); }
					if (r.getName().equals("-POLYGON-")){ p.targetRegion=r; }
					else { p.targetRegion = p.rois.remove(roiSelected); }
					roiSelected=-3;
				}
			}else if (selectedValue.equals("Renomear")){ 
				if (!r.getName().equals("-POLYGON-")){ 
					String name = getNameRoi(r.getName());
					if (name!=null){ r.setName(name); }
				}
			}else if (selectedValue.equals("Remover")){
				// Removal goes by roiSelected rather than by r, so the two must agree.
				if (roiSelected >= 0) { p.rois.remove(roiSelected); }
				else if(roiSelected==-2){ p.arenaRegion=null; }
				else if(roiSelected==-3){ p.targetRegion=null; }
				imp.killRoi();
				roiSelected=-1;
			}
			else if (selectedValue.equals("Área Padrão (Campo Aberto)")){
				// The current selection is passed to StandardRoi.createArea after the old entry is
				// cleared from Parameters.
				StandardRoi sRoi = new StandardRoi(imp,p);
				Roi rAux = imp.getRoi();
				if (roiSelected==-2){
					p.arenaRegion=null;
				}else if (roiSelected==-3){
					p.targetRegion=null;
				}else if (roiSelected >= 0) { p.rois.remove(roiSelected); }
				sRoi.createArea(rAux);
				roiSelected=-1;
				repaintRois();
			}
			else if (selectedValue.equals("Retirar Área do Experimento")) { 
				if (p.arenaRegion!=null){ addRoi(p.arenaRegion, p.arenaRegion.getName()); }
				p.arenaRegion=null;
				// Points roiSelected at the last index, where addRoi appended the former area
				// unless it was dropped as a duplicate.
				roiSelected=p.rois.size()-1;
			}else if (selectedValue.equals("Retirar Área Alvo")) { 
				if (p.targetRegion != null) { addRoi(p.targetRegion, p.targetRegion.getName()); }
				p.targetRegion=null;
				roiSelected=p.rois.size()-1;
			} 
			// Entries named -POLYGON- are only temporary, so they are removed from Parameters
			// whatever option was chosen.
			if (r.getName().equals("-POLYGON-")){ 
				p.removeRoi("-POLYGON-"); 
			}
			repaintRois();
		}
	}

	/* _______________________________Funcoes que obtem as coordenadas referentes ao click na imagem__________________________________________________
	*/

	public void handlerRois(){
		/**
		 * metodo utilizado para apagar uma Roi, ao se pressionar a "Tecla DELETE"
		 */
		getCanvas().addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				// Character code 127 is the one this listener treats as delete; the current
				// selection code is passed to deleteRoi.
				if (e.getKeyChar()==127) {deleteRoi(roiSelected); e.consume();Roi.setColor(Color.yellow);}
				
			}
			@Override
			public void keyReleased(KeyEvent e) {
	
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		/**
		 * metodo de respostas aos eventos de mouse
		 */
		getCanvas().addMouseListener(new MouseAdapter() {
			/**
			 * evento executado quando pressionado botao do mouse
			 */
			public void mousePressed(MouseEvent e) {
				isClicked=true;
				x=e.getX();
				y=e.getY(); // iniciando x e y por onde o botao do mause foi pressionado
				Roi.setColor(Color.yellow);
				flag = e.getButton();
				roiSaved=imp.getRoi();
				// A right press forgets the saved region and the half-built polygon, so the next
				// left click starts a new one.
				if (flag==3){ roiSaved=null; firstPoint=null; polyvec=null; }
				
				// With the polygon tool each single left click adds a vertex in image coordinates;
				// mouseMoved draws the preview and closes the shape.
				if (Prirevio.Toolbar_Id==4 && flag==1 && e.getClickCount() == 1){
					Roi.setColor(Color.yellow);
					firstPoint = new Point(getCanvas().offScreenX(x),getCanvas().offScreenY(y));
					if (polyvec == null){
						polyvec = new Vector<Point>();
					}
					polyvec.addElement(firstPoint);
				}
			}
	
			/**
			 * evento executado quando o botao do mouse e solto
			 */
			public void mouseReleased(MouseEvent e) {
				// Runs only after a drag, which cleared isClicked; a plain click leaves the stored
				// regions unchanged.
				if (!isClicked) {
					ox = getCanvas().offScreenX(e.getX());
					oy = getCanvas().offScreenY(e.getY());
					imp.getProcessor().setRoi(getCanvas().offScreenX(x), getCanvas().offScreenY(y), ox, oy);
					Roi selectedRoi=imp.getRoi();
					// A handle drag replaces the stored region in its slot and keeps its name; for
					// the two areas the selection is then reset to -1.
					if (roiSelected >= 0 && handler != -1) {
						setRoi(roiSelected, selectedRoi, p.rois.get(roiSelected).getName());
					}
					else if (roiSelected==-2 && handler != -1) {
						selectedRoi.setName(p.arenaRegion.getName());
						p.arenaRegion=selectedRoi;
						roiSelected=-1;
					} else if(roiSelected==-3 && handler != -1) {
						selectedRoi.setName(p.targetRegion.getName());
						p.targetRegion=selectedRoi;
						roiSelected=-1;
					} else if(Prirevio.Toolbar_Id != 1 && selectedRoi!=null) {
						addRoi(selectedRoi, "Roi"+p.rois.size());
						roiSelected=p.rois.size()-1;
					}
					repaintRois();
		
				}
				isClicked = false;
	
			}
			/**
			 * evento executado quando o mouse sai da area da imagem
			 */
			public void mouseExited(MouseEvent e) {
				getCanvas().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				Prirevio.outputRoi(" ");
			}
			/**
			 * evento executado quando o mouse adentra a area da imagem
			 */
			public void mouseEntered(MouseEvent e) {
				if (win != null){
					WindowManager.setCurrentWindow(win);
				}else if(stc!=null){
					WindowManager.setCurrentWindow(stc);
				}
				getCanvas().setFocusable(true);
				getCanvas().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
			}
			
			/**
			 * evento executado para checar o clique do mouse
			 */
			public void mouseClicked(MouseEvent e) {
				int x,y;
				if (e.getButton()==1){
					// The type menu opens for the line, rectangle and oval tools (1, 2 and 3), or
					// for tool 4 only once a polygon has been closed.
					if ((Prirevio.Toolbar_Id==4 && completeRoi) || Prirevio.Toolbar_Id==1 ||  Prirevio.Toolbar_Id==2 || Prirevio.Toolbar_Id==3 ){
						area=null;
						x=getCanvas().offScreenX(e.getX());
						y=getCanvas().offScreenY(e.getY());
						if (imp.getRoi()!=null){
							if (imp.getRoi().contains(x, y)){
								if (imp.getRoi().getName().equals("-POLYGON-")){
									addRoi(imp.getRoi(), "-POLYGON-");
									// addRoi appends at the end, so the loop leaves roiSelected at
									// the highest index whenever the condition holds, which is the
									// slot typeRoi then acts on.
									for (int i=0; i<p.rois.size(); i++){
										if (p.contains(p.getRoi("-POLYGON-"))){ roiSelected=i; }
									}
									typeRoi(imp.getRoi(),x,y);
									Prirevio.Toolbar_Id=1;
								}
								else if (roiSelected>=0) { typeRoi(p.rois.get(roiSelected),x,y); }
								else if(roiSelected==-2) { typeRoi(p.arenaRegion,x,y); }
								else if(roiSelected==-3) { typeRoi(p.targetRegion,x,y); }
							}
						}
					}
				} 
			}
		});
		
		/**
		 * metodo de respostas aos eventos de movimento de mouse
		 */
		getCanvas().addMouseMotionListener(new MouseMotionAdapter() {
			/**
			 * evento executado quando arrastando mouse
			 */
			public void mouseDragged(MouseEvent e) {
				// Image size is read on every drag so the bounds checks below follow the current
				// processor.
				height = imp.getProcessor().getHeight();
				width = imp.getProcessor().getWidth();
				ImageCanvas canvas = getCanvas();
				ox = canvas.offScreenX(e.getX());
				oy = canvas.offScreenY(e.getY());
				int sx = canvas.offScreenX(x); int sy = canvas.offScreenY(y);
				Prirevio.outputRoi("X "+ox+" "+"Y "+oy);
				// Leaving isClicked set for the polygon tool keeps mouseReleased from storing
				// anything while vertices are being clicked.
				if (Prirevio.Toolbar_Id!=4){ isClicked=false ; }
				// A saved region with a handle under the cursor is resized; otherwise the active
				// tool draws a new shape from the press point.
				if (roiSaved != null && handler != -1) { // responsavel pelo redimensionamento das rois
					resizeRoi(canvas);
				}
				
				else if (Prirevio.Toolbar_Id == 3) {
					// Draws only while the cursor is strictly inside the image; the two branches
					// put the left edge at the smaller x, and nothing is drawn while ox equals sx.
					if (ox < sx && ox > 0 && ox < width && oy > 0 && oy < height) {
						IJ.makeOval(ox, Math.min(sy, oy), sx - ox,
								Math.abs(oy - sy));
					} else if (ox > sx && ox > 0 && ox < width && oy > 0 && oy < height) {
						IJ.makeOval(sx, Math.min(sy, oy), ox - sx,
								Math.abs(oy - sy));
					}
				} else if (Prirevio.Toolbar_Id == 2) {
					if (ox < sx && ox > 0 && ox < width && oy > 0 && oy < height) {
						IJ.makeRectangle(ox, Math.min(sy, oy), sx - ox,
								Math.abs(oy - sy));
					} else if (ox > sx && ox > 0 && ox < width && oy > 0 && oy < height) {
						IJ.makeRectangle(sx, Math.min(sy, oy), ox - sx,
								Math.abs(oy - sy));
					}
		
				} else if (Prirevio.Toolbar_Id==1 && ox > 0 
						&& ox < width && oy > 0 && oy < height) {
					IJ.makeLine(sx, sy, ox, oy);
				} 
				
				
			}
			/**
			 * metodo responsavel por redimensionar as ROIS
			 */
			private void resizeRoi(ImageCanvas canvas) {
				Rectangle b = roiSaved.getBounds();
				int type = roiSaved.getType();
		
				// Inside resizeRoi this local p is the bounds origin, hiding the Parameters field
				// of the same name.
				Point p = b.getLocation();
		
				int w = (int) b.getWidth();
				int h = (int) b.getHeight();
				if (roiSelected==-2){
					Roi.setColor(Color.green);
				}else if (roiSelected==-3){
					Roi.setColor(Color.red);
				}else if (roiSelected>=0){
					Roi.setColor(Color.yellow);
				}
				
		
				// Both the cursor and the saved size must be positive, and sizes are always
				// measured from the bounds saved at press time, not from the previous drag step.
				if (ox > 0 && ox < width && oy > 0 && oy < height && w > 0 && h > 0) {
					switch (handler) {
					// Handles 0 to 7 run clockwise from the top-left corner. Example for 0: bounds
					// (10,10,40,30), press at (10,10), cursor at (5,8) gives origin (5,8), h =
					// 30+2 = 32, w = 40+5 = 45.
					case 0:
						p.y = oy;
						p.x = ox;
						h += (canvas.offScreenY(y) - oy);
						w += (canvas.offScreenX(x) - ox);
		
						if (type == 1) {
							// For oval regions (type 1) the corner cases also shift the origin or
							// size by a fixed fraction of the new width and height.
							p.x -= (int) (w * 0.14645);
							p.y -= (int) (h * 0.14645);
						}
		
						break;
					case 1:
						p.y = oy;
						h += (canvas.offScreenY(y) - oy);
		
						break;
					case 2:
						p.y = oy;
						h += (canvas.offScreenY(y) - oy);
						w = ox - p.x;
		
						if (type == 1) {
							p.y -= (int) (h * 0.14645);
							w = (ox - p.x) + (int) (w * 0.14645);
						}
						break;
		
					case 3:
						
						w = ox - p.x;
		
						break;
					case 4:
		
						h = oy - p.y;
						w = ox - p.x;
		
						if (type == 1) {
							h = (oy - p.y) + (int) (h * 0.14645);
							w = (ox - p.x) + (int) (w * 0.14645);
						}
						break;
					case 5:
		
						h = oy - p.y;
		
						break;
					case 6:
						p.x = ox;
						w += (canvas.offScreenX(x) - ox);
						h = oy - p.y;
		
						if (type == 1) {
							p.x -= (int) (w * 0.14645);
							h = (oy - p.y) + (int) (h * 0.14645);
						}
						break;
					case 7:
						p.x = ox;
						w += (canvas.offScreenX(x) - ox);
						break;
		
					default:
						break;
					}
					// Only rectangles (type 0) and ovals (type 1) are rebuilt; other region types
					// are left as they are while dragging.
					if (type == 0 && w > 0 && h > 0) {
						IJ.makeRectangle(p.x, p.y, w, h);
					} else if (type == 1 && w > 0 && h > 0) {
						IJ.makeOval(p.x, p.y, w, h);
					} 
				}
			}
			/**
			 * evento executado qndo movimenta o mouse
			 */
			public void mouseMoved(MouseEvent e) {
				int x = e.getX(); int y = e.getY();
				int ix = getCanvas().offScreenX(x); int iy = getCanvas().offScreenY(y);
				Prirevio.outputRoi("X "+x+" "+"Y "+y);
		
                imp.getRoi();
				int roiSel=-1;
                // Picks the region under the cursor, keeping the inner one when regions overlap.
                // With A at (0,0,100,100) and B at (10,10,20,20), a point at (15,15) selects B
                // whichever comes first, because only the later region's bounds enclosing the
                // earlier one prevents a switch.
                for (int i=0; i<p.rois.size(); i++){
                	Roi eRoi = p.rois.get(i);
                	if (eRoi.contains(ix,iy)){
                		if (roiSel==-1){
                			roiSel = i;
                		}else if (!eRoi.getBounds().contains(p.rois.get(roiSel).getBounds())){
                			roiSel = i;
                		}
                	}
                }
                
                // The experiment area wins if nothing else is under the cursor, or if the chosen
                // region's bounds enclose its bounds.
                if (p.arenaRegion != null && p.arenaRegion.contains(ix,iy)){
                	if (roiSel==-1) { roiSel=-2; }
                	else if(roiSel>=0){
                		Roi eRoi = p.rois.get(roiSel);
                		if (!p.arenaRegion.getBounds().contains(eRoi.getBounds())){
                			if (eRoi.getBounds().contains(p.arenaRegion.getBounds())){
                				roiSel = -2;
                			}
                		}
                	}else{
                		if (p.targetRegion != null && p.arenaRegion.getBounds().contains(p.targetRegion.getBounds())){
                			roiSel = -2;
                		}
                	}
                }
                
                // The target area takes priority over the experiment area, and over an ordinary
                // region whose bounds enclose it.
                if (p.targetRegion != null && p.targetRegion.contains(ix,iy)){
                	if (roiSel==-1 || roiSel==-2) { roiSel=-3; }
                	else if(roiSel>=0){
                		Roi eRoi = p.rois.get(roiSel);
                		if (!p.targetRegion.getBounds().contains(eRoi.getBounds())){
                			if (eRoi.getBounds().contains(p.targetRegion.getBounds())){
                				roiSel = -3;
                			}
                		}
                	}
                }
                if (roiSel>=0 ){
                	Roi eRoi = p.rois.get(roiSel);
                	Roi.setColor(Color.yellow);
                	imp.setRoi((Roi) eRoi.clone());
                	roiSelected=roiSel;
                }
                else if( roiSel==-2){
                	Roi.setColor(Color.green);
                	imp.setRoi((Roi) p.arenaRegion.clone());
                	roiSelected=-2;
                }
                else if( roiSel==-3){
                	Roi.setColor(Color.red);
                	imp.setRoi((Roi) p.targetRegion.clone());
                	roiSelected=-3;
                }
                // isHandle is given screen coordinates; the handle found here decides whether the
                // next drag resizes.
                Roi auxRoi = imp.getRoi();
                if (auxRoi != null) {
					if (auxRoi.isHandle(x, y) != -1) {
						getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
						handler = auxRoi.isHandle(x, y);
					} else {
						getCanvas().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
						handler = -1;
					}
				}
		
				// Previews the polygon as its clicked vertices followed by the cursor position, so
				// the arrays hold one point more than polyvec.
				if (firstPoint != null && polyvec!=null && Prirevio.Toolbar_Id == 4) {
					Roi.setColor(Color.yellow);
					int polycont = polyvec.size();
					int[] px = new int[polycont + 1];
					int[] py = new int[polycont + 1];
					// Distance from the first vertex per axis; e.g. first vertex (50,50), cursor
					// (52,53) and at least three vertices closes the shape, since both distances
					// are below 4.
					int disX = Math.abs(ix-((Point)polyvec.get(0)).x);
					int disY = Math.abs(iy-((Point)polyvec.get(0)).y);
					completeRoi=false;
					int i = 0;
					for (i = 0; i < polycont; i++) {
						px[i]=((Point)polyvec.get(i)).x;
						py[i]=((Point)polyvec.get(i)).y;
					}
					px[i]=ix; py[i]=iy;
					// fecha o poligono quando o cursor volta para perto do primeiro ponto
					if (disX < 4 && disY < 4 && polycont > 2) {
						px[i]=((Point)polyvec.get(0)).x;
						py[i]=((Point)polyvec.get(0)).y;
						System.out.println("Juntou");
						completeRoi = true;
						Prirevio.Toolbar_Id = 1;
						firstPoint = null;
						polyvec = null;
					} 
					// An open preview is a polyline; once closed it becomes a polygon whose last
					// point repeats the first vertex.
					polyRoi = new PolygonRoi(px, py, polycont + 1,  completeRoi ? Roi.POLYGON : Roi.POLYLINE);
					imp.setRoi(polyRoi);
					if (completeRoi) {
						// A closed polygon is stored and repainted at once; the tool has already
						// been switched to 1 and the vertex list cleared, so the next click does
						// not extend it.
						addRoi(polyRoi,"Roi"+p.rois.size());
						repaintRois();
					}
					completeRoi = false;
				}
               
			}
		});
	}//END HANDLERROIS
	
	
	

}
