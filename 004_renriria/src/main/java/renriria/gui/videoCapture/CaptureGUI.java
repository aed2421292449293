/*
 * Main window of a media player, with a toolbar of icon buttons, a Captura, Rastrear and Ajuda
 * menu bar, a logo in the centre and a status label at the bottom. The status label shows the icon
 * of the last chosen action. New capture creates a CapturePlayer and open creates a MediaPlayer,
 * from both the toolbar and the menu. Tracking entries only change the status icon, while manual
 * and about create Manual and Sobre objects. Menu items route through actionPerformed by action
 * command, while toolbar buttons use their own anonymous listeners, and main builds and shows the
 * frame.
 */
package renriria.gui.videoCapture;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

import renriria.webcam.CapturePlayer;
import renriria.webcam.MediaPlayer;

/**
 * 
 * Mostra a tela inicial do programa.
 * 
 */

public class CaptureGUI extends JFrame implements ActionListener {

	private Container contentPane;

	private JMenuBar menubar;

	private JMenu captura;

	private JMenuItem novaCaptura;

	private JMenuItem abrirCaptura;

	private JMenu executar;

	private JMenuItem sair;

	private JMenu ajuda;

	private JMenuItem sobre;

	private JMenuItem manual;

	private JToolBar toolbar;

	private JButton botaoNova;

	private JButton botaoAbrir;

	private JButton botaoExecutar;

	private JButton botaoRastrear;

	private JButton botaoSair;

	/**
	 * Status label in the south area; each action swaps its icon for the 32x32 image of the chosen
	 * item.
	 */
	private JLabel label = new JLabel();

	private File file;

	public CaptureGUI() {

		// All components are built in the constructor, so the frame is complete before main sizes
		// and shows it.
		Inicializa();
	}

	/**
	 * Designa o Menu e a barra de Ferramentas.
	 **/

	public void Inicializa() {

		// Every icon path is relative and resolves against the working directory; ImageIcon and
		// getImage give an empty image for a missing file instead of throwing.
		setTitle("Prirevio Media Player"); // nome da janela

		setIconImage(Toolkit.getDefaultToolkit().getImage(
				"icones/32x32/executa.png")); // icone da barra de titulo

		toolbar = new JToolBar(); // Barra de Ferramentas

		botaoNova = new JButton(new ImageIcon("icones/48x48/nova.png"));

		botaoNova.setToolTipText("Nova Captura"); // nome no advento do mouse
													// por cima do botao

		botaoNova.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

		toolbar.add(botaoNova);

		// Toolbar buttons bypass actionPerformed through their own listeners, so toolbar and menu
		// behaviour for the same action must be kept in step by hand.
		botaoNova.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setIcon(new ImageIcon("icones/32x32/nova.png"));

				// The player object is created and not kept in any field.
				new CapturePlayer();
			}
		});

		botaoAbrir = new JButton(new ImageIcon("icones/48x48/abrir.png"));

		botaoAbrir.setToolTipText("Abrir do Arquivo");

		botaoAbrir.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

		toolbar.add(botaoAbrir);

		botaoAbrir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setIcon(new ImageIcon("icones/32x32/abrir.png"));

				new MediaPlayer();
			}
		});

		botaoExecutar = new JButton(new ImageIcon("icones/48x48/rtreal.png"));

		botaoExecutar.setToolTipText("Rastreamento em Tempo Real");

		botaoExecutar.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

		toolbar.add(botaoExecutar);

		// Both tracking buttons only change the status icon and start nothing else.
		botaoExecutar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setIcon(new ImageIcon("icones/32x32/rtreal.png"));

			}
		});

		botaoRastrear = new JButton(new ImageIcon("icones/48x48/mrtreal.png"));

		botaoRastrear.setToolTipText("M\uFFFDltiplo Rastreamento em Tempo Real");

		botaoRastrear.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

		toolbar.add(botaoRastrear);

		botaoRastrear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				label.setIcon(new ImageIcon("icones/32x32/mrtreal.png"));

			}
		});

		botaoSair = new JButton(new ImageIcon("icones/48x48/sair.png"));

		botaoSair.setToolTipText("Sair");

		botaoSair.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

		toolbar.add(botaoSair);

		botaoSair.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends the whole JVM at once, without closing other windows first.
				System.exit(0);
			}
		});

		captura = new JMenu("Captura");

		captura.setMnemonic('C');

		novaCaptura = new JMenuItem("Nova", new ImageIcon(
				"icones/32x32/nova.png"));

		// Menu items share this frame as their listener and are told apart by the action command
		// strings that actionPerformed compares.
		novaCaptura.addActionListener(this);

		novaCaptura.setActionCommand("Nova");

		// getMenuShortcutKeyMask picks the platform's shortcut modifier, so that modifier plus N
		// triggers Nova.
		novaCaptura.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		novaCaptura.setMnemonic('N');

		abrirCaptura = new JMenuItem("Abrir", new ImageIcon(
				"icones/32x32/abrir.png"));

		abrirCaptura.addActionListener(this);

		abrirCaptura.setActionCommand("Abrir");

		abrirCaptura.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		abrirCaptura.setMnemonic('A');

		executar = new JMenu("Rastrear");

		executar.setMnemonic('R');

		// Submenus for recorded video and for real time, each meant to hold a single-animal and a
		// multiple-animal item.
		JMenu video = new JMenu("V\uFFFDdeo");

		video.setPreferredSize(new Dimension(140, 36));

		video.setMnemonic('V');

		JMenu tempo = new JMenu("Em Tempo Real...");

		tempo.setPreferredSize(new Dimension(140, 36));

		tempo.setMnemonic('E');

		sair = new JMenuItem("Sair", new ImageIcon("icones/32x32/sair.png"));

		sair.addActionListener(this);

		sair.setActionCommand("Sair");

		sair.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		sair.setMnemonic('S');

		JMenuItem animal = new JMenuItem("Animal", new ImageIcon(
				"icones/32x32/rvideo.png"));

		animal.addActionListener(this);

		animal.setActionCommand("Animal");

		animal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		animal.setMnemonic('A');

		JMenuItem animal2 = new JMenuItem("M\uFFFDltiplos Animais", new ImageIcon(
				"icones/32x32/mrvideo.png"));

		animal2.addActionListener(this);

		// The command repeats the escaped label string exactly, and actionPerformed must match it
		// character for character.
		animal2.setActionCommand("M\uFFFDltiplos Animais");

		animal2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		animal2.setMnemonic('M');

		JMenuItem animal3 = new JMenuItem("Animal",
				new ImageIcon("icones/32x32/rtreal.png"));

		animal3.addActionListener(this);

		// Same text and mnemonic as animal but a distinct action command, so actionPerformed can
		// tell the real-time item from the recorded one.
		animal3.setActionCommand("Animal em Tempo Real");

		animal3.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		animal3.setMnemonic('A');

		JMenuItem animal4 = new JMenuItem("M\uFFFDltiplos Animais",
				new ImageIcon("icones/32x32/mrtreal.png"));

		animal4.addActionListener(this);

		animal4.setActionCommand("M\uFFFDltiplos Animais em Tempo Real");

		animal4.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		animal4.setMnemonic('M');

		// Captura gets new, open, the Rastrear menu, a separator and exit; Rastrear holds the
		// video and real-time submenus.
		captura.add(novaCaptura);

		captura.add(abrirCaptura);

		captura.add(executar);

		executar.add(video);

		executar.add(tempo);

		video.add(animal);

		video.add(animal2);

		tempo.add(animal3);

		tempo.add(animal4);

		captura.addSeparator();

		captura.add(sair);

		menubar = new JMenuBar();

		// The bar is installed first and filled afterwards; menus added later still appear.
		setJMenuBar(menubar);

		menubar.add(captura);

		menubar.add(executar);

		ajuda = new JMenu("Ajuda");

		ajuda.setMnemonic('A');

		manual = new JMenuItem("Manual", new ImageIcon(
				"icones/32x32/manual.png"));

		manual.setMnemonic('M');

		manual.addActionListener(this);

		manual.setActionCommand("Manual");

		manual.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		sobre = new JMenuItem("Sobre", new ImageIcon("icones/32x32/sobre.png"));

		sobre.setMnemonic('S');

		sobre.addActionListener(this);

		sobre.setActionCommand("Sobre");

		// The accelerator is T, because S already belongs to Sair.
		sobre.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()));

		ajuda.add(manual);

		ajuda.add(sobre);

		menubar.add(ajuda);

		JLabel logo = new JLabel(new ImageIcon("icones/Diversos/movies.png"));

		contentPane = getContentPane();

		// The content pane keeps the JFrame default BorderLayout, with the status label south, the
		// logo centre and the toolbar north.
		contentPane.add(label, BorderLayout.SOUTH);

		contentPane.add(logo, BorderLayout.CENTER);

		contentPane.add(toolbar, BorderLayout.NORTH);
	}

	/* Mostra as imagens correspondentes aos itens do menu */

	public void actionPerformed(ActionEvent e) {
		// Compares the command against each known string in turn, so every new menu item needs a
		// matching branch.
		String itemMenu = e.getActionCommand();

		if (itemMenu.equals("Nova")) {

			label.setIcon(new ImageIcon("icones/32x32/nova.png"));

			new CapturePlayer();
		} else if (itemMenu.equals("Abrir")) {
			label.setIcon(new ImageIcon("icones/32x32/abrir.png"));
			new MediaPlayer();
		}
		else if (itemMenu.equals("Animal")) {
			label.setIcon(new ImageIcon("icones/32x32/rvideo.png"));
		} else if (itemMenu.equals("M\uFFFDltiplos Animais")) {
			label.setIcon(new ImageIcon("icones/32x32/mrvideo.png"));
		} else if (itemMenu.equals("Animal em Tempo Real")) {
			label.setIcon(new ImageIcon("icones/32x32/rtreal.png"));
		} else if (itemMenu.equals("M\uFFFDltiplos Animais em Tempo Real")) {
			label.setIcon(new ImageIcon("icones/32x32/mrtreal.png"));
		} else if (itemMenu.equals("Manual")) {
			label.setIcon(new ImageIcon("icones/32x32/manual.png"));
			new Manual();
		} else if (itemMenu.equals("Sobre")) {
			label.setIcon(new ImageIcon("icones/32x32/sobre.png"));
			new Sobre();
		} else {
			// Any command not matched above exits the program; of the commands set in this class,
			// only Sair's lands here.
			System.exit(0);
		}
	}

	public static void main(String[] args) {

		// Decoration has to be requested before any frame or dialog is created to take effect.
		JFrame.setDefaultLookAndFeelDecorated(true);

		JDialog.setDefaultLookAndFeelDecorated(true);

		CaptureGUI aplicacao = new CaptureGUI();

		// Places the frame at (300, 200) with a fixed size of 300 by 300, since resizing is turned
		// off next.
		aplicacao.setBounds(300, 200, 300, 300);

		aplicacao.setResizable(false);

		// Closing the window ends the application.
		aplicacao.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		aplicacao.setVisible(true);

	}

}
