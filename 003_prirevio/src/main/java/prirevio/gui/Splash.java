package prirevio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Borderless window with the splash image and a progress bar under it. showSplash blocks the
 * calling thread until the bar has run through its whole range.
 */
public class Splash extends JWindow {

	private JProgressBar progressBar;
	public boolean complet = false;
	public String pathFile = "";

	public void showSplash() {
		// Inserindo imagem no Contentor e uma Barra de Progresso abaixo.
		JPanel content = (JPanel) getContentPane();
		JLabel label = null;
		ImageIcon icon = null;

		// Definir a JProgressBar;
		progressBar = new JProgressBar();

		// Definir o iniciar e final costumes do JProgressBar.
		int minimum = progressBar.getMinimum();
		// A new JProgressBar defaults to 0..100, so the loop below runs 101 steps.
		int maximum = progressBar.getMaximum();

		// Definir caracteristicas da JProgressBar.
		progressBar.setBorder(new LineBorder(Color.darkGray, 4));
		progressBar.setStringPainted(true); // Exibe o texto na barra.
		progressBar.setString("Carregando Interface...");
		progressBar.setBackground(Color.WHITE);
		progressBar.setIndeterminate(true);

		// Carregue a imagem de um URL.
		try {
			URL url = new URL("file:" + System.getProperty("user.dir")
					+ File.separator + "classes" + File.separator + "lib"
					+ File.separator + "icon" + File.separator + "splash"
					+ File.separator + "prirevio-1.jpg");
			icon = new ImageIcon(url);
			label = new JLabel(icon);
		} catch (Exception e) {
			System.out.println("Não conseguiu encontrar a imagem da splash.");
		}

		// Inserir componentes do contentor.
		if (label != null) {
			content.add(label, BorderLayout.CENTER);
			content.add(progressBar, BorderLayout.SOUTH);
		}

		// Calcular o tamanho de janelas das splast.
		int labelWidth = icon.getIconWidth();
		// The bar's minimum height is added so the bar fits under the image without covering it.
		int labelHeight = icon.getIconHeight() + progressBar.getMinimumSize().height;

		// Definir o tamanho das splast, centralizada na tela do monitor.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window, e.g. a 1280-wide screen and a 600-wide image give x = (1280 - 600) /
		// 2 = 340.
		setBounds((screenSize.width - labelWidth) / 2, (screenSize.height - labelHeight) / 2,
				labelWidth, labelHeight);

		// Exibir o splash screen.
		setVisible(true);

		// Chame o progresso de funcionamento de barra.
		for (int i = minimum; i <= maximum; i++) {
			// Copied into a final local so the anonymous Runnable can capture this step's value.
			final int percent = i;
			try {
				// Bar updates are queued on the event dispatch thread because this loop runs on
				// the caller's thread. With the 20 ms pause, 101 steps keep the splash up for
				// about two seconds.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						updateBar(percent);
					}
				});

				// Pausa a thread para a barra nao avancar rapido demais.
				Thread.sleep(20L);
			} catch (InterruptedException ie) {
			}
		}

		// Destruir o splash screen.
		complet = true;
		// complet is set before hiding so that showSplashAndExit leaves its loop after this pass.
		setVisible(false);
	}

	/**
	 * Metodo montador de screen Splash.
	 */
	public void showSplashAndExit() {
		// showSplash always ends with complet = true, so the loop body runs once. dispose frees
		// the window after it has been hidden.
		while (complet == false) {
			showSplash();
			dispose();
		}
	}

	public void updateBar(int newValue) {
		progressBar.setValue(newValue);
	}

	/**
	 * Método para teste de splash.
	 */
	public static void main(String[] args) {
		Splash pantalla = new Splash();
		pantalla.showSplashAndExit(); // Chama os metodo para exibir a splash.
	}
}
