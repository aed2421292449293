package prirevio.gui;

import ij.process.ImageProcessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.SoftBevelBorder;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.painter.MattePainter;

import renriria.core.ConfigControl;
import renriria.gui.videoCapture.Abrir;

import prirevio.core.ControlWindow;
import prirevio.core.Handlers;
import prirevio.core.Parameters;
import prirevio.util.BareBonesBrowserLaunch;
import prirevio.util.I18n;

/**
 * Main frame with the menus, the step toolbar, the help split pane and a two-part status bar. Menu
 * and button events all go to the shared Handlers.
 */
public class Prirevio extends JFrame {

    /* Content */
    private Container content = getContentPane();
    /* Menu principal */
    private JMenuBar menuBar;
    public JMenu menuFile;
    public JMenu menuCad;
    public JMenu menuView; // Barra de "Exibir"
    public JMenu menuConfig;
    public JMenu menuSkin;
    public JMenu menuResult;
    public JMenu menuHelp;
    /* JToolBar */
    private JToolBar toolBar = new JToolBar();
    /* Botões */
    public JButton[] buttonSteps;
    public JButton buttonCancel;
    /* LookAndFeels */
    public UIManager.LookAndFeelInfo[] laf = UIManager.getInstalledLookAndFeels();
    /**
     * One radio item per installed look and feel, using the same index as laf.
     */
    public JRadioButtonMenuItem[] rbMenuItem = new JRadioButtonMenuItem[laf.length];
    /* jar file */
    public String jarFile = "prirevio.jar";
    /* file separator */
    public String fileSeparator = System.getProperty("file.separator");
    // Status
    public static JLabel labelStatusSystem, labelStatusRoi;
    public static int Toolbar_Id = 3;
    public boolean IsWindows;
    // Objetos usados para parametro da Classe
    public Parameters parameters = null;
    public Preference preferenceFrame = null;
    public static ImageProcessor imageProcess = null;
    public static WindowRoi wroi = null;
    public Calibration calibration = null;
    public Handlers handlers;
    public File path = null;
    public FileDialog fd = null;
    public String view = null;
    public String frameName = null;
    public ConfigControl configControl = null;
    public JPanel panelStatus = null;
    public JXTitledPanel panelXHelp = null,  panelXTree = null;
    public JTextArea taHelp = null;
    public JSplitPane splitPane = null;
    public ImageIcon icon = null;
    /**
     * pathFile is a "file:" URL prefix that is passed to URL. pathTipsFile is a plain filesystem
     * path that is read with FileInputStream.
     */
    public String pathFile, pathTipsFile;
    private final I18n i18n = I18n.getInstance();

    public Prirevio() {
        super(I18n.getInstance().getMessage("prirevio"));

        configControl = new ConfigControl("Prirevio");
        frameName = "Sistema Prirevio";

        // Inicializar o Clase/Objecto Parameter para hay despues poder llamar.
        // nuevamente los parametros de la pasta Config Preferences.
        parameters = new Parameters(this, configControl);
        // Saved parameters must be loaded before anything below reads parameters.skin or the
        // positions.
        parameters.loadParameters();

        // Caminho dos icones e do arquivo de dicas.
        pathFile = "file:" + System.getProperty("user.dir") + File.separator +
                "classes" + File.separator + "lib" + File.separator + "icon";
        pathTipsFile = System.getProperty("user.dir") + File.separator +
                "classes" + File.separator + "lib" + File.separator + "tip.properties";

        // Seta o caminho dos Icones como sendo Parametros da Classe.
        parameters.pathIcons = pathFile;
        // pathToolbar ends in a separator so icon file names can be appended directly. The steps
        // that follow run in order: Handlers must exist before loadInterface, because every menu
        // item and button registers it as its listener.
        parameters.pathToolbar = parameters.pathIcons + File.separator + "48x48" + File.separator + "toolbar" + File.separator;

        // Setar a Aparencia conforme:
        setLookAndFeel(parameters.skin);
        // Creating classe para reaccion con a Interface.
        handlers = new Handlers(this, parameters);
        // Carregar a Interface
        loadInterface();

        // Setando a Localizacao do frame.
        Point location = parameters.getPositionFrame(frameName);
        // With no saved position for this frame name, the frame opens in the top-left corner.
        if (location == null) {
            location = new Point(0, 0);
        }
        this.setLocation(location);

        // Setando outras caracteristicas.
        setResizable(true);
        setVisible(true);
        // Only the location is restored. The size always starts at 700 x 355.
        setSize(700, 355);

        // addWindowListener
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {

                // The window count is read once, before the loop.
                int quantidadeJanelas = ControlWindow.getSize();

                // Pega localizacao na janela.
                Point location = ((Component) e.getSource()).getLocationOnScreen();
                // The main frame is stored under frameName. Every other window is stored under its
                // own title.
                parameters.savePositionFrame(location, frameName);

                String nomeChave = "";
                for (int i = 0; i < quantidadeJanelas; i++) {
                    nomeChave = ControlWindow.getWindow(i).getTitle();

                    // Salva localidade do frame caso esteja aberto
                    Component janelaAtual = ControlWindow.getWindow(i);
                    // getLocationOnScreen throws for a component that is not on screen, hence the
                    // check.
                    if (janelaAtual.isShowing()) {
                        location = janelaAtual.getLocationOnScreen();
                        parameters.savePositionFrame(location, nomeChave);
                    }
                }

                // Salvar todos os parametros
                parameters.saveParameters();

                // Ends the whole VM, so it must come after all positions and parameters are saved.
                System.exit(0);
            }
        });
    }

    /**
     * Método para criar a interface gráfica
     */
    public void loadInterface() {
        // icone frame
        try {
            // If the icon fails, the failure is only logged and the frame keeps the default icon.
            URL url = new URL(pathFile + File.separator + "T.png");
            setIconImage(Toolkit.getDefaultToolkit().getImage(url));
        } catch (Exception ex) {
            System.out.println("ERRO: Setando icone da janela principal \n" + ex);
        }

        // Menu Principal
        menuBar = new JMenuBar();

        String menu = i18n.getMessage("arquivo");
        menuFile = new JMenu(menu);
        // The mnemonic is the first letter of the translated text. An empty message would throw
        // StringIndexOutOfBoundsException here.
        menuFile.setMnemonic(menu.charAt(0));
        String item = i18n.getMessage("abrir");
        // The accelerator is this key plus the platform's menu shortcut modifier.
        insertItem(menuFile, item, 'O');
        menuFile.addSeparator();
        item = i18n.getMessage("sair");
        insertItem(menuFile, item, 'E');

        menu = i18n.getMessage("exibir");
        menuView = new JMenu(menu);
        menuView.setMnemonic(menu.charAt(0));
        item = i18n.getMessage("parametro.segmentacao");
        insertItem(menuView, item, 'P');
        menuView.addSeparator();
        menu = i18n.getMessage("aparencia");
        menuSkin = new JMenu(menu);
        ButtonGroup group = new ButtonGroup();
        for (int l = 0; l < laf.length; l++) {
            insertItem(menuSkin, laf[l].getName(), group, l);
        }
        menuView.add(menuSkin);

        menu = i18n.getMessage("cadastros");
        menuCad = new JMenu(menu);
        menuCad.setMnemonic(menu.charAt(0));
        item = i18n.getMessage("pesquisador");
        insertItem(menuCad, item, 'R');
        item = i18n.getMessage("tipo.experimento");
        // These accelerators come from the translated text, so they change with the language and
        // can coincide with another item's key.
        insertItem(menuCad, item, item.charAt(0));
        item = i18n.getMessage("droga");
        insertItem(menuCad, item, item.charAt(0));

        item = i18n.getMessage("animal");
        insertItem(menuCad, item, item.charAt(0));

        menu = i18n.getMessage("resultados");
        menuResult = new JMenu(menu);
        menuResult.setMnemonic(menu.charAt(0));
        // Resultados por Registro e Periodos
        item = i18n.getMessage("por.areas");
        insertItem(menuResult, item, '1');
        item = i18n.getMessage("totais");
        insertItem(menuResult, item, '2');
        item = i18n.getMessage("estatisticos");
        insertItem(menuResult, item, '3');
        item = i18n.getMessage("periodos");
        insertItem(menuResult, item, '4');

        menu = i18n.getMessage("configuracoes");
        menuConfig = new JMenu(menu);
        // Uses the second character, not the first.
        menuConfig.setMnemonic(menu.charAt(1));
        item = i18n.getMessage("preferencias");
        insertItem(menuConfig, item, 'C');


        menu = i18n.getMessage("ajuda");
        menuHelp = new JMenu(menu);
        menuHelp.setMnemonic('J');
        // The Help item reuses the menu title. After this block, item holds the tip-of-the-day
        // text that is passed to createTitledPanelHelp, which ignores it.
        item = menu;
        insertItem(menuHelp, item, 'H');
        item = i18n.getMessage("sobre");
        insertItem(menuHelp, item, 'K');
        item = i18n.getMessage("dica.dia");
        insertItem(menuHelp, item, 'I');

        // Adicionando menus na Barra do Menu.
        menuBar.add(menuFile); // Arquivo
        menuBar.add(menuView); // Exibir
        menuBar.add(menuCad); // Cadastros
        menuBar.add(menuResult); // *Resultados
        menuBar.add(menuConfig); // Configuracoes
        // The glue pushes the Help menu to the right edge of the bar.
        menuBar.add(Box.createHorizontalGlue()); // Alinha item da
        // esquerde/direita.
        menuBar.add(menuHelp); // Ajuda

        // Set the menu bar in your JFrame.
        setJMenuBar(menuBar);

        // ToolBar
        buttonSteps = new JButton[parameters.getNumberSteps()];

        // Must match the array length set just above. Step i gets text, tooltip and icon from
        // parameters index i.
        for (int l = 0; l < parameters.getNumberSteps(); l++) {
            buttonSteps[l] = new JButton(parameters.getIconNotSteps(l));
            insertButton(buttonSteps[l], parameters.getTextStep(l),
                    parameters.getToolTipStep(l));
        }
        // A 50-pixel gap separates the step buttons from the stop button.
        toolBar.add(new JToolBar.Separator(new Dimension(50, 0)));

        try {
            buttonCancel = new JButton(new ImageIcon(new URL(
                    parameters.pathIcons + File.separator + "48x48" + File.separator +
                    "toolbar" + File.separator + "stop.png")));
        } catch (Exception ex) {
        }
        buttonCancel.setEnabled(false);

        insertButton(buttonCancel, i18n.getMessage("parar"), i18n.getMessage("para.rastreamento"));

        splitPane = this.createTitledPanelHelp(item);


        /////////////////////////////////////////////////////////////////////////
        item = i18n.getMessage("prirevio.versao");
        labelStatusSystem = new JLabel(item, SwingConstants.CENTER);
        labelStatusRoi = new JLabel("", SwingConstants.CENTER);

        // Painel de Texto central
        panelStatus = new JPanel(new GridLayout(0, 2)); // Texto na Esquerda e Novo Componente a Direita
        // panelStatus has two columns and as many rows as needed: system status on the left, ROI
        // status on the right.
        JPanel dialogo = new JPanel();
        dialogo.setBorder(BorderFactory.createEtchedBorder(SoftBevelBorder.RAISED));
        JPanel dialogo2 = new JPanel();
        dialogo2.setBorder(BorderFactory.createEtchedBorder(SoftBevelBorder.RAISED));
        dialogo.add(labelStatusSystem);
        dialogo2.add(labelStatusRoi);
        panelStatus.add(dialogo);
        panelStatus.add(dialogo2);

        // Add Status Panel.
        content.add(toolBar, BorderLayout.NORTH);
        // Same pane as content. The toolbar goes north, the split pane in the centre and the
        // status bar south.
        getContentPane().add(splitPane, BorderLayout.CENTER);

        content.add(panelStatus, BorderLayout.SOUTH);

    }// LoadInterface

    /**
     * Método para criar um titlePanel
     * @param splitPane - Painel onde o titlePanel sera inserido a esquerda.
     * @param title - Titulo do painel.
     * @param child - Componente exibido no painel.
     * @param leftOrRight - Posicao no painel (nao utilizado).
     */
    public void createTitledPanelTree(JSplitPane splitPane, String title, JComponent child, int leftOrRight) {
        // Painel a ser crienado com Borda estilizado.
        panelXTree = new JXTitledPanel();

        panelXTree.setTitlePainter(new MattePainter(new GradientPaint(0, 0, new Color(10, 130, 6), // Verde escuro
                0, 24, new Color(3, 216, 2)))); // Verde claro
        // Carrega o icone de parada.
        try {
            icon = new ImageIcon(new URL(
                    parameters.pathIcons + File.separator + "48x48" + File.separator + "toolbar" + File.separator + "stop.png"));
            new JLabel(icon);
        } catch (Exception ex) {
            System.out.println("Imagem não encontrada.");
        }

        // Titulo
        panelXTree.setTitle(title);
        // Coloca texto em Branco.
        panelXTree.setTitleForeground(Color.WHITE);

        // The link sits at the right of the tree panel's title. Its URL is stored as
        // SHORT_DESCRIPTION, so it is also the tooltip and is what LinkAction opens.
        JXHyperlink xlink = new JXHyperlink(new LinkAction(
                "Website do Projeto", "http://www.project-site.example/prirevio"));
        panelXTree.addRightDecoration(xlink);

        panelXTree.add(child);

        // leftOrRight plays no part. The panel always goes on the left.
        splitPane.setLeftComponent(panelXTree);
    }

    /**
     * Método para criar um titlePanel
     * @param title - Ignorado; o titulo vem das mensagens.
     */
    public JSplitPane createTitledPanelHelp(String title) {
        // Painel a ser crienado com Borda estilizado.
        panelXHelp = new JXTitledPanel();
        panelXHelp.setTitlePainter(new MattePainter(new GradientPaint(0, 0, new Color(198, 0, 0),
                0, 24, new Color(252, 10, 10))));

        // Titulo
        title = i18n.getMessage("primeiro.passo");
        panelXHelp.setTitle(title);
        // Coloca texto em Branco.
        panelXHelp.setTitleForeground(Color.WHITE);

        // Text area para as informações a serem passadas ao Help.
        title = i18n.getMessage("novo.experimento");
        taHelp = new JTextArea(title);
        taHelp.setLineWrap(true);
        taHelp.setWrapStyleWord(true);
        taHelp.setMargin(new Insets(10, 10, 10, 10));
        taHelp.setEditable(false);

        // Replaces the splitPane field on every call. The tree panel is then added to this new
        // pane.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // The divider starts 340 pixels from the left.
        splitPane.setDividerLocation(340);

        splitPane.setRightComponent(panelXHelp);

        // Add painel.
        panelXHelp.add(taHelp);

        // TextArea cm mensagem de inicializacao.
        title = "Seja Bem-Vindo ao Sistema Prirevio! \n";
        JTextArea ta = new JTextArea(title);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setMargin(new Insets(10, 10, 10, 10));
        ta.setEditable(false);

        // Adicionando no Tree. Novo painel Titulo para conter a arvore
        createTitledPanelTree(splitPane, i18n.getMessage("seja.bem.vindo"), ta, 0);

        return splitPane;
    }

    /**
     * Método para adicionar item no menu.
     * @param menuBar - Menu ao qual sera adicionado o item.
     * @param menuItem - Item a ser adicionado ao menu.
     * @param key - Atalho para o menu.
     */
    private void insertItem(final JMenu menuBar, final String menuItem, final char key) {
        JMenuItem item = new JMenuItem(menuItem);
        item.setAccelerator(KeyStroke.getKeyStroke(key, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        item.addActionListener(handlers);
        menuBar.add(item);
        // Compares against the literal Portuguese text. The Periods item is disabled only when the
        // message resolves to exactly that string.
        if (menuItem.equals("Períodos")) {
            item.setEnabled(false);
        }
    }// insertItem

    /**
     * Método para adicionar item de aparencia no menu.
     * @param menuBar - Menu ao qual sera adicionado o item.
     * @param menuItem - Item a ser adicionado ao menu.
     * @param grupo - Grupo dos botoes de radio.
     * @param item - Indice do LookAndFeel.
     */
    private void insertItem(final JMenu menuBar, final String menuItem,
            final ButtonGroup grupo, final int item) {
        rbMenuItem[item] = new JRadioButtonMenuItem(menuItem);
        if (parameters.skin == null) {
            // With no saved skin, the first installed look and feel is marked. This sets only the
            // radio state.
            rbMenuItem[0].setSelected(true);
        } else if (laf[item].getClassName().equals(parameters.skin)) {
            rbMenuItem[item].setSelected(true);
        }
        // The listener is added after setSelected, so the initial selection fires no event. Later
        // changes fire for both the deselected and the selected item of the group.
        rbMenuItem[item].addItemListener(handlers);
        grupo.add(rbMenuItem[item]);
        menuBar.add(rbMenuItem[item]);
    }

    /**
     * Método para adicionar botão à toolbar.
     * @param button - Botão a ser adicionado a interface.
     * @param textButton - Texto do botão.
     * @param toolTipButton - ToolTip do botão.
     */
    private void insertButton(final JButton button, final String textButton,
            final String toolTipButton) {
        button.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button.setText(textButton);
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
        button.setVerticalTextPosition(SwingConstants.CENTER);
        // Preferred, maximum and minimum are all 130 x 60 so the toolbar neither stretches nor
        // shrinks the buttons.
        button.setPreferredSize(new Dimension(130, 60));
        button.setMaximumSize(new Dimension(130, 60));
        button.setMinimumSize(new Dimension(130, 60));
        button.setToolTipText(toolTipButton);
        button.addActionListener(handlers);
        toolBar.add(button);
    }// insertButton

    public String getLookAndFeel() {
        return view;
    }

    /**
     * view is a look-and-feel class name. parameters.skin is updated even when the switch fails.
     * On success the main frame and every ControlWindow window are restyled.
     */
    public void setLookAndFeel(String view) {
        this.view = view;
        parameters.skin = view;

        try {
            UIManager.setLookAndFeel(view);
            SwingUtilities.updateComponentTreeUI(this);
            for (int i = 0; i < ControlWindow.getSize(); i++) {
                SwingUtilities.updateComponentTreeUI(ControlWindow.getWindow(i));
            }
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            System.err.println(ex.toString());
        } catch (java.lang.ClassNotFoundException ex) {
            System.err.println(ex.toString());
        } catch (java.lang.InstantiationException ex) {
            System.err.println(ex.toString());
        } catch (java.lang.IllegalAccessException ex) {
            System.err.println(ex.toString());
        }

    }

    /**
     * The status labels are static and stay null until a Prirevio has run loadInterface.
     */
    public static void outputSystem(String status) {
        labelStatusSystem.setText(status);
    }

    public static void outputRoi(String status) {
        labelStatusRoi.setText(status);
    }

    // Checar sistema;
    public void isWin(boolean iswin) {
        this.IsWindows = iswin;
    }

    // Clase Método Main.
    public static void main(String[] args) {
        boolean isWin;

        String sistema = System.getProperty("os.name");
        if (sistema.startsWith("Windows")) {
            isWin = true;
        } else {
            isWin = false;
        }
        // Instânciando a Splash
        Splash splash = new Splash();
        // Blocks until the splash has finished, and only then builds the main frame.
        splash.showSplashAndExit();

        Prirevio telaPrinc = new Prirevio();

        // The tips file path is taken from this frame, so it must be constructed first.
        TipOfTheDay.show(telaPrinc); // show dica do dia.

        telaPrinc.isWin(isWin);

    }

    public File openFile() {
        Abrir ab = new Abrir();
        // The last chosen file is passed back as the starting point of the next dialog.
        ab.setFile(path);
        path = ab.abrirfile();
        return path;
    }

    /**
     * The link text comes from NAME and the URL from SHORT_DESCRIPTION. actionPerformed opens that
     * URL in the browser.
     */
    class LinkAction extends AbstractAction {

        LinkAction(String name, String url) {
            putValue(Action.NAME, name);
            putValue(Action.SHORT_DESCRIPTION, url);
        }

        public void actionPerformed(ActionEvent e) {

            // Abrir site.
            BareBonesBrowserLaunch.openURL((String) getValue(Action.SHORT_DESCRIPTION));
        }
    }
}// Prirevio
