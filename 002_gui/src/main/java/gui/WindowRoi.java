/*
 * A non-resizable frame of fixed size meant to show a copy of an ImageJ image.
 * `createCopyImagePlus` builds a new `ImagePlus` from the source image, shows it, and sets a
 * separate canvas's source rectangle to the source window's canvas bounds. `createImageWindow`
 * hides the copy's `ImageWindow` and places it in `panelImage`. `close` closes the image window
 * unless its class is a stack window, and reports whether one existed.
 */
package gui;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.ImageLayout;
import ij.gui.ImageWindow;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

// ----------------------------------------------------------------------------------------
/**
 * This is ij dialog modified
 */
// ----------------------------------------------------------------------------------------
public class WindowRoi extends JFrame implements ActionListener {

	private ImageLayout imageLayout;
	// for morph
	private ImagePlus imagePlus;
	private ImagePlus imagePlusCopy;
	private ImageCanvas imageCanvas;
	private boolean isClosed;
	private ImageWindow imageWindow;

	private JPanel panelMain;
	private JPanel panelImage;
	private JPanel panelButton;
	private Container container;

	private JToolBar toolBar;

	private JButton buttonOk;
	private JButton buttonCancel;
	private JButton buttonPolygon;
	private JButton buttonRectangle;
	private JButton buttonEllipse;

	private String frameName;
	private int xWindow;
	private int yWindow;

	// ---------------------------------------------------------------------------
	public WindowRoi(String par) {
		// The constructor lays out the content pane, creates the button panel and toolbar, then
		// places, sizes and shows the frame immediately.
		this.frameName = par;

		this.container = this.getContentPane();
		this.container.setLayout(new BorderLayout());

		this.imageLayout = new ImageLayout(null);

		loadInterface();

		// --Button Panel--
		this.panelButton = new JPanel(new GridLayout(1, 1));
		this.panelButton.setVisible(true);

		// --Toolbar Button--
		this.toolBar = new JToolBar("ImageJ Dialog");
		this.toolBar.setOrientation(SwingConstants.HORIZONTAL);
		this.toolBar.setFloatable(false);

		// Mettre les bonnes valeurs à la fenetre.
		this.setTitle("linpil");
		// The size is set before the position is computed, because the x coordinate is derived
		// from the width.
		this.setSize(500, 500 + 1);

		// With a width of 500, this gives 500 / 2 − 250 = 0, so the frame opens at (0, 50).
		this.xWindow = this.getWidth() / 2 - 250;
		this.yWindow = 50;
		this.setLocation(this.xWindow, this.yWindow);
		this.setResizable(false);
		this.setVisible(true);
		WindowRoi.this.isClosed = false;
	}

	// ---------------------------------------------------------------------------
	public void loadInterface() {
	}

	// ---------------------------------------------------------------------
	private void createImageWindow() {
		
		// Requires `imagePlus` and `panelImage` to be set before the call.
		this.imagePlusCopy = this.createCopyImagePlus(this.imagePlus);
		this.imagePlusCopy.show();
		this.imageWindow = (ImageWindow) imagePlusCopy.getWindow();

		imageWindow.setVisible(false);
		this.panelImage.add(imageWindow, BorderLayout.CENTER);
	}

	// ------------------------------
	private void insertButton(JButton button, String tool) {

		this.panelButton.add(button);
	}

	// ------------------------------
	public ImagePlus createCopyImagePlus(ImagePlus par) {

		// Marks the window as open again each time a copy is made.
		this.isClosed = false;
		ImagePlus copyImagePlus = new ImagePlus();
		ImageCanvas copyImageCanvas = new ImageCanvas(par);
		Rectangle srcClip = new Rectangle();
		Rectangle screen = new Rectangle();
		Point location = new Point();

		copyImagePlus.setImage(par.getImage()); // create a copy

		// The copy is shown first so that it has a window. The source rectangle is then taken from
		// the window of `par`, which must already have a canvas.
		copyImagePlus.show(); // have to do this first

		srcClip.setSize(par.getWindow().getCanvas().getWidth(),
				par.getWindow().getCanvas().getHeight());
		srcClip.setLocation(par.getWindow().getCanvas().getX(), par
				.getWindow().getCanvas().getY());

		// The rectangle goes to the new canvas created here, not to the canvas of the copy's own
		// window.
		copyImageCanvas.setSourceRect(srcClip);

		copyImagePlus.setActivated();

		return copyImagePlus;

	}

	// -----------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(CONST.MSG_VALIDER)) {
		} else if (e.getActionCommand()
				.equals(CONST.ICONS_BUTTON_RECTANGLE)) {
		} else if (e.getActionCommand().equals(CONST.ICONS_BUTTON_POLYGON)) {
		} else if (e.getActionCommand().equals(CONST.ICONS_BUTTON_ELLIPSE)) {
		}
	}

	// end actionPerformed

	public ImageWindow getWindow() {
		return this.imageWindow;
	}

	public void setImage(ImageCanvas par) {
		this.imageCanvas = par;
	}

	public ImageCanvas getImageCanvas() {
		return this.imageCanvas;
	}

	public ImagePlus getIMP() {
		return this.imagePlus;
	}

	/**
	 * Returns false only when there is no image window. Windows whose class name contains
	 * `"StackWindow"` stay open, yet the method still returns true.
	 */
	public boolean close() {
		if (this.imageWindow != null) {
			// The check is a substring match on the class name, so any subclass whose name
			// contains that text is also left open.
			if (imageWindow.getClass().getName().contains("StackWindow")) {
				// stack windows are left open
			} else {
				this.isClosed = true;// end of Thread
				this.imageWindow.close();
			}
			return true;
		} else{
			return false;
		}
	}
}
