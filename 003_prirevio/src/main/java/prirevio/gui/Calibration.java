/*
 * Lets the user set the length scale of an image by dragging a line over it and typing the real
 * length that line stands for. The image's ImageJ canvas is taken from a hidden ImageWindow and
 * embedded in this frame. Mouse handlers record the pixel length of the drag. OK or Enter divides
 * the typed length by that pixel length and passes the result, with the chosen unit, to
 * Parameters, which also records step 3 as done. Parameters also stores the frame position, and
 * close() tells callers whether calibration finished or the window was closed.
 */
package prirevio.gui;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.ImageLayout;
import ij.gui.ImageWindow;
import ij.gui.Roi;
import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import prirevio.core.ControlWindow;
import prirevio.core.Parameters;

public class Calibration extends JFrame implements ActionListener,KeyListener {

    private ImagePlus imp = null;
    private ImageProcessor ip = null;
    private ImageCanvas canvas = null;
    private ImageWindow win = null;

    private JPanel panelMain = null;
    private JPanel panelButtons = null;

    public JTextField tfArea = null;
    private JComboBox cbUnits = null;

    private JButton buttonOK = null;
    private JButton buttonCancel = null;

    private Object[] options = null;

    /**
     * Canvas-space start point of the current drag, set on mouse press and used by the drag and
     * release handlers.
     */
    private int x, y;

    public Calibration instance = null;

    /**
     * Both start at -1, which calibration treats as "no line drawn yet"; distance holds the last
     * dragged length in whole pixels.
     */
    private double distanceCalibration = -1;
    private double distance = -1;

    /**
     * Set by setValue, by the window-closing handler and by Enter in the text field; read through
     * close().
     */
    private boolean isClosed = false;

    private Parameters parameters;

    private String unitMetric = null;

    private String frameName = "Calibracao";

    public Calibration(ImagePlus imp, Parameters parameters) {

        setTitle(frameName);

        this.parameters = parameters;
        this.imp = imp;
        this.options = new Object[]{"mm", "cm", "m", "km"};
        // Makes imp ImageJ's current image while this frame is being built, so IJ calls that act
        // on the current image reach it.
        WindowManager.setTempCurrentImage(imp);


        instance = this;

        loadInterface();
    }

    public void loadInterface() {

        panelMain = new JPanel();

        createImageWindow();

        ip = imp.getProcessor();

        ImageLayout layout = new ImageLayout(canvas);

        handler_Draw();

        panelMain.setLayout(layout);
        panelMain.add("Center", canvas);

        // This local panel shadows the field of the same name: the field holds the canvas alone,
        // and this BorderLayout panel wraps it with the length row below.
        JPanel panelMain = new JPanel(new BorderLayout());

        panelMain.add("Center", this.panelMain);

        tfArea = new JTextField();
        tfArea.setPreferredSize(new Dimension(50, 25));
        tfArea.addKeyListener(this);

        JPanel jpUnits = new JPanel();
        jpUnits.setLayout(new FlowLayout(FlowLayout.LEFT));
        jpUnits.add(new JLabel("Comprimento: "));
        jpUnits.add(tfArea);

        panelMain.add("South", jpUnits);
        panelMain.setBorder(BorderFactory.createTitledBorder("Calibra\u00e7\u00e3o"));

        cbUnits = new JComboBox<>(options);
        // Index 1 of the options array, so centimetres are selected by default.
        cbUnits.setSelectedIndex(1);
        jpUnits.add(cbUnits);

        panelButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));

        buttonOK = new JButton("OK");
        buttonOK.addActionListener(this);

        panelButtons.add(buttonOK);

        buttonCancel = new JButton("Cancelar");
        buttonCancel.addActionListener(this);

        panelButtons.add(buttonCancel);

        getContentPane().add("Center", panelMain);
        getContentPane().add("South", panelButtons);

        // A saved position is reused when Parameters has one; otherwise the frame opens near the
        // top-left corner at (5, 5).
        Point posFrame = parameters.getPositionFrame(frameName);

        if (posFrame == null) {
            posFrame = new Point(5, 5);
        }
        setLocation(posFrame);

        setVisible(true);

        pack();

        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                ControlWindow.removeWindow((JFrame) e.getWindow());

                Point posFrame = ((Component) e.getSource()).getLocationOnScreen();
                parameters.savePositionFrame(posFrame, frameName);

                isClosed = true;
                dispose();
            }

            @Override
            public void windowOpened(WindowEvent e) {
                ControlWindow.addWindow((JFrame) e.getWindow());
            }
        });
    }


    /**
     * The ImageWindow exists only to supply a canvas for imp; it is hidden and disposed at once,
     * and the canvas is then added to this frame's own panel.
     */
    public void createImageWindow() {
        imp.unlock();

        win = new ImageWindow(imp);
        win.setVisible(false);
        win.dispose();

        // Making the disposed window current keeps ImageJ's current-window lookups on this image;
        // mouseEntered sets it again.
        WindowManager.setCurrentWindow(win);

        canvas = win.getCanvas();
    }

    /**
     * Input that does not parse shows an error and stops. A positive value with a drawn line gives
     * value / distance: typing 10 with cm after a 5-pixel drag stores 2.0 cm per pixel.
     * Non-positive values are reported before a missing line, so 0 with no line shows only the
     * positive-value message.
     */
    public void calibration() {

        double value = 0;

        String aux = tfArea.getText();

        try {
            value = Double.parseDouble(aux);
        }
        catch(NumberFormatException nfe) {
            new Message("Insira um valor v\u00e1lido para calibra\u00e7\u00e3o.");
            return;
        }

        if (value > 0 && getDistance() != -1){

            int unit = cbUnits.getSelectedIndex();

            distanceCalibration = value / distance;            

            setUnitMetric((String) cbUnits.getSelectedItem());
            
            setValue(distanceCalibration);
            
        } else if (value <= 0) {
            new Message("Insira valores positivos para calibra\u00e7\u00e3o.");
        }
        else if (getDistance() == -1) {
            new Message("Clique e arraste para desenhar.");
        }
    }

    /**
     * Marks step 3 as concluded, stores the value together with the unit chosen in calibration,
     * saves the frame position, then closes the frame.
     */
    public void setValue(double d) {



        parameters.setConcludedStep(3);        
        parameters.setValueCalibration(d, unitMetric);
        parameters.savePositionFrame(this.getLocationOnScreen(), frameName);
        isClosed = true;
        this.dispose();
    }

    public void setUnitMetric(String unitMetric) {
    	this.unitMetric = unitMetric;
    }
    
    public String getUnitMetric() {
    	return unitMetric;
    }
    
    public double getDistance() {
        return this.distance;
    }

    public boolean close() {
        return isClosed;
    }

	/**
	 * Any source other than OK, which here means Cancel, saves the position and closes the frame
	 * without storing a calibration.
	 */
	public void actionPerformed(ActionEvent e) {

        if (e.getSource() == buttonOK) {

            calibration();
        }
        else
        {
            parameters.savePositionFrame(this.getLocationOnScreen(), frameName);
            this.dispose();
        }
    }

    /**
     * Enter in the length field runs the same path as OK and then sets isClosed, even when
     * calibration showed an error message.
     */
    public void keyTyped(KeyEvent ke) {

        if (ke.getKeyChar() == KeyEvent.VK_ENTER) {
            calibration();
            isClosed = true;
        }
    }

    public void keyPressed(KeyEvent ke) {}

    public void keyReleased(KeyEvent ke) {}


    private void handler_Draw(){

        canvas.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {

                // Mouse coordinates are converted to image coordinates so the line stays correct
                // when the canvas is zoomed or scrolled.
                x = canvas.offScreenX(e.getX());
                y = canvas.offScreenY(e.getY());

                // A right-button press removes the current selection and resets distance to -1, so
                // OK then asks the user to draw again.
                if (e.getButton() == MouseEvent.BUTTON3) {

                    imp.killRoi();
                    distance = -1;
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {

                int x2 = canvas.offScreenX(e.getX());
                int y2 = canvas.offScreenY(e.getY());

                // On release the selection is set from the press point to the release point and
                // the image is redrawn.
                ImageProcessor ip = imp.getProcessor();
                ip.setRoi(x, y, x2, y2);
                imp.updateAndDraw();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                win.getCanvas().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseEntered(MouseEvent e) {

                win.getCanvas().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                WindowManager.setCurrentWindow(win);
                // Sets ImageJ's shared ROI colour, so selections drawn after this are yellow.
                Roi.setColor(Color.YELLOW);
            }

        });

        canvas.addMouseMotionListener(new MouseMotionAdapter() {

        	@Override
        	public void mouseDragged(MouseEvent e) {

                int h = ip.getHeight();
                int w = ip.getWidth();

                int x2 = canvas.offScreenX(e.getX());
                int y2 = canvas.offScreenY(e.getY());

                // Euclidean pixel length truncated to an int: dragging from (10, 10) to (13, 14)
                // gives sqrt(9 + 16) = 5.
                distance = (int) Math.sqrt(Math.pow(x2 - x, 2) + Math.pow(y2 - y, 2));

                // The line is drawn only while the pointer is strictly inside the image, but
                // distance is updated for every drag, including points outside it.
                if (x2 > 0 && x2 < w && y2 > 0 && y2 < h) {
                    IJ.makeLine(x, y, x2, y2);
                }
            }

        });
    }
}
