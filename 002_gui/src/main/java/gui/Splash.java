/*
 * A borderless window showing a classpath image above a progress bar running from 0 to 100,
 * centred on the screen. `showSplashAndExit` shows it, blocks the calling thread for five seconds,
 * then hides it.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class Splash extends JWindow {
	private JProgressBar progressBar = null;
	/**
	 * Starts true. `Prirevio.main` shows the splash only while this is true.
	 */
	public boolean complet = true;
	public String pathFile;

	public Splash() {
		super();

		URL splashScreenURL = Splash.class
				.getResource("/res/image/splash.png");
		JLabel splashLabel = new JLabel(new ImageIcon(splashScreenURL));
		JPanel contentPanel = (JPanel) this.getContentPane();
		JPanel progressBarPanel = new JPanel();
		JPanel splashPanel = new JPanel();

		splashPanel.add(splashLabel, BorderLayout.CENTER);
		progressBarPanel.setLayout(new GridLayout(1, 1));
		progressBar = new JProgressBar();
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBarPanel.add(progressBar);
		contentPanel.add(splashPanel, BorderLayout.CENTER);
		contentPanel.add(progressBarPanel, BorderLayout.SOUTH);
		// The window takes the image's preferred size and is then centred. For example, a 600×400
		// image on a 1920×1080 screen is placed at (660, 340).
		setSize(splashLabel.getPreferredSize());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getSize().width) / 2,
				(screenSize.height - getSize().height) / 2);
	}

	public void showSplash() {
		this.setVisible(true);
	}

	public void showSplashAndExit() {
		showSplash();
		try {
			// Blocks the calling thread. If the sleep is interrupted, the trace is printed and the
			// window stays visible.
			Thread.sleep(5000);
			this.setVisible(false);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void updateBar(int newValue) {
		progressBar.setValue(newValue);
	}

	public static void main(String[] args) {

		Splash demo = new Splash();
		demo.showSplashAndExit();
	}
}
