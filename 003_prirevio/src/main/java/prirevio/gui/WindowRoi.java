/*
 * Frame for drawing regions of interest on a copy of an ImageJ image. The constructor copies the
 * image and builds a hidden ImageWindow. It then lets Draw set up the ROI handling and embeds
 * Draw's canvas with shape buttons, OK and Cancel. The frame position is restored from, and saved
 * to, Parameters under frameName. close() reports whether the frame ended through OK or the close
 * box.
 */
package prirevio.gui;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.ImageLayout;
import ij.gui.ImageWindow;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.SoftBevelBorder;

import prirevio.core.ControlWindow;
import prirevio.core.Parameters;

public class WindowRoi extends JFrame implements ActionListener
{
	private ImageLayout imageLayout;
	private ImagePlus imagePlus;            // Imagem copia.
	/**
	 * Despite its comment, this holds the image passed to the constructor; imagePlus holds the
	 * pixel copy made from it.
	 */
	private ImagePlus imagePlusCopy;        // Imagem copia.
	private ImageCanvas imageCanvas = null;
	private boolean isClosed = false;
	private ImageWindow imageWindow;
	private JPanel panelMain;
	private JPanel panelImage;
	private JPanel panelButton;
	private Container container;
	private JToolBar toolBar = new JToolBar();
	private JButton buttonOk;
	private JButton buttonCancel;
	private JButton buttonPolygon;
	private JButton buttonRectangle;
	private JButton buttonEllipse;
    private Parameters parameters;
    private String frameName = "Seleciona Áreas";
    /**
     * Never assigned, so the fallback position is (0, 0).
     */
    private int xWindow, yWindow;

	public WindowRoi(ImagePlus imagePlus, Parameters parameters)
	{ 
		super("Seleciona Áreas");      
        this.parameters = parameters;
        // Must be set before loadInterface, which copies this image.
        this.imagePlusCopy = imagePlus;
		loadInterface();
        // A null point means no position was saved for this frame name.
        Point point = parameters.getPositionFrame(frameName);
        if (point == null) 
            point = new Point(xWindow,yWindow);
		this.setLocation(point);
		setResizable(false);
		setVisible(true);
		pack();
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				ControlWindow.removeWindow((JFrame)e.getWindow());
                // The closing path saves the position but not the ROIs, then closes the hidden
                // image window.
                Point point = ((Component) e.getSource()).getLocationOnScreen();
                getParamters().savePositionFrame(point, frameName);
				isClosed = true;
				imageWindow.close();
				dispose();
			}
            
			public void windowOpened(WindowEvent e) 
            {
				ControlWindow.addWindow((JFrame)e.getWindow());
			}
		});
	}

	public void loadInterface()
	{
		container = getContentPane();
		panelImage = new JPanel();
		panelMain = new JPanel(new BorderLayout());
		panelButton = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panelMain.setBorder(BorderFactory.createTitledBorder("Seleção de Áreas"));
		// The copy must exist before createImageWindow, which reads it through getIMP.
		this.imagePlus  = createCopyImagePlus(this.imagePlusCopy);
		this.createImageWindow();
        if (imagePlus == null) 
            System.out.println("ImagemPlus nula.");
		Draw draw = new Draw(this.imagePlus, imageWindow,parameters);
        draw.handlerRois();
        imageCanvas = draw.getCanvas();
        if (imageCanvas == null) 
            System.out.println("ImageCanvas nula.");
		String pathIcons = this.parameters.pathIcons+File.separator+"32x32"+File.separator;
		// A single try covers all three buttons: if one icon fails to load, the buttons after it
		// are not added.
		try{
			buttonPolygon = new JButton(new ImageIcon(new URL(pathIcons+"polygon.png")));
			this.insertButton(buttonPolygon,"Seleciona regiões poligonais");
			buttonRectangle = new JButton(new ImageIcon(new URL(pathIcons+"rectangle.png")));
			this.insertButton(buttonRectangle,"Seleciona regiões retangulares");
			buttonEllipse = new JButton(new ImageIcon(new URL(pathIcons+"ellipse.png")));
			this.insertButton(buttonEllipse,"Seleciona regiões elípticas");
		}catch(Exception e){}
        // ImageLayout sizes the panel to the canvas taken from Draw.
        this.imageLayout = new ImageLayout(imageCanvas);
		panelImage.setLayout(this.imageLayout);
        panelImage.add(imageCanvas);
		buttonOk = new JButton("OK");
		buttonOk.addActionListener(this);
		panelButton.add(buttonOk);
		buttonCancel = new JButton("Cancelar");
		buttonCancel.addActionListener(this);
		panelButton.add(buttonCancel);
		panelMain.add("North", this.toolBar); 
		panelMain.add("Center", panelImage); 
		container.add(panelMain);
		container.add("South", panelButton);
	}
	
	/**
	 * Unlocks the copy, wraps it in an ImageWindow, then hides and disposes that window. It stays
	 * registered as ImageJ's current window, and Draw receives it.
	 */
	private void createImageWindow()
	{
		ImagePlus imp = getIMP();
		imp.unlock();
		imageWindow = new ImageWindow(getIMP());
		imageWindow.setVisible(false);
		imageWindow.dispose();
	    WindowManager.setCurrentWindow(imageWindow);
	}

	private void insertButton(JButton toolButton, String toolTip)
	{
		toolButton.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		toolButton.setToolTipText(toolTip);
		toolButton.addActionListener(this);
		toolBar.add(toolButton);
	}

	public Parameters getParamters()
	{
		return this.parameters;
	}

	 /**
	  * Builds a ColorProcessor from the source's AWT image, then writes each pixel value back one
	  * by one. For example, 640×480 gives 307,200 putPixel calls. The returned ImagePlus has an
	  * empty title and its own processor.
	  */
	 public ImagePlus createCopyImagePlus(ImagePlus imp)
	 {
		 int width = imp.getProcessor().getWidth();
		 int height = imp.getProcessor().getHeight();
		 Image iii = imp.getProcessor().createImage();
		 ImageProcessor ip = new ColorProcessor(iii);
		 for(int i=0; i<width; i++)
			 for(int j=0; j<height; j++)
				 ip.putPixel(i,j,imp.getProcessor().getPixel(i,j));
		 ImagePlus impOld = new ImagePlus("", ip);
         return impOld;
	 }

	/**
	 * OK needs arenaRegion to be set; otherwise a message is shown and the frame stays open.
	 * Cancel saves the position but not the ROIs, and leaves isClosed false. The shape buttons
	 * store 4 (polygon), 2 (rectangle) or 3 (ellipse) in Prirevio.Toolbar_Id.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == buttonOk)
		{
            if (this.parameters.arenaRegion == null)
            {
                Message message = new Message("A região do experimento não foi capturada.");
                return;
            }
            getParamters().savePositionFrame(this.getLocationOnScreen(), frameName);
			this.getParamters().saveRois();
            // Step 2 is marked concluded only after the ROIs are saved.
            parameters.setConcludedStep(2);
			isClosed = true;
			imageWindow.close();
			dispose();
		}
		else if (evt.getSource() == buttonCancel)
		{
            getParamters().savePositionFrame(this.getLocationOnScreen(), frameName);
			dispose();
		}
        else if (evt.getSource() == buttonPolygon)
            Prirevio.Toolbar_Id = 4;
        else if (evt.getSource() == buttonRectangle)
            Prirevio.Toolbar_Id = 2;
        else if (evt.getSource() == buttonEllipse)
            Prirevio.Toolbar_Id = 3;
	}

	public ImageWindow getWindow()
	{
		return imageWindow;
	}

	/**
	 * Replaces the stored canvas reference, marks its image updated and repaints it, then shows
	 * and packs the frame.
	 */
	public void setImage(ImageCanvas icImage)
	{
		this.imageCanvas = icImage;
 		this.imageCanvas.setImageUpdated();
		this.imageCanvas.repaint();  
        setVisible(true);
        pack();
	}
	
	public ImageCanvas getImageCanvas()
	{
		return this.imageCanvas;
	}
	
	public ImagePlus getIMP()
	{
		return this.imagePlus;
	}
	
	/**
	 * Returns the flag and closes nothing. It is true only after OK or the close box, not after
	 * Cancel.
	 */
	public boolean close()
	{
		return this.isClosed;
	}

}
