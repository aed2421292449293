/*
 * Builds and immediately shows a fixed-size help window with a heading label on top, a row of tabs
 * in the centre and a close button at the bottom right. Three parallel arrays drive the tab loop
 * by index: titles, mnemonics and icons. Each tab holds an empty, read-only text area inside a
 * scroll pane. The constructor makes the frame visible itself, so callers only need to create it.
 */
package renriria.gui.videoCapture;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class Manual extends JFrame
{
    JTabbedPane jtp;
    JLabel figura, sobre, autor;
    JTextArea textArea;
    JScrollPane areaScrollPane;
    JButton   botaoSair;

    // Construtor
    public Manual()
    {
        super("Manual");
        setIconImage(Toolkit.getDefaultToolkit().getImage("icones/32x32/manual.png"));

        // The titles, mnemonics and icons arrays are read with the same index i, so adding a tab
        // means adding an entry to all three; a shorter array makes the loop throw
        // ArrayIndexOutOfBoundsException.
        String [] titles={"Nova","Abrir","Animal(V)","M\ufffdltiplo Animais(V)",
                          "Animal(TR)","M\ufffdltiplo Animais(TR)"};
        char [] mnemonics={'N','A','V','M','R','S'};
        String [] icons={"icones/32x32/nova.png","icones/32x32/abrir.png",
                         "icones/32x32/rvideo.png",
                         "icones/32x32/mrvideo.png",
                         "icones/32x32/rtreal.png",
                         "icones/32x32/mrtreal.png"};

        // SCROLL_TAB_LAYOUT keeps all six tabs on a single row with scroll arrows instead of
        // wrapping them inside the 600-pixel-wide frame.
        jtp=new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);

        // Figura
        figura=new JLabel("Prirevio Media Player",new ImageIcon("icones/32x32/video.png"),SwingConstants.CENTER);
        // A JLabel paints its own background only when it is opaque.
        figura.setOpaque(true);
        figura.setFont(new Font("SansSerif",Font.BOLD,14));

        // Each pass adds one tab, for example i=2 gives the title "Animal(V)", the icon rvideo.png
        // and Alt+V. setMnemonicAt must follow addTab because index i exists only after the tab
        // has been added.
        for(int i=0;i<titles.length;i++)
        {
            textArea=new JTextArea("");
            textArea.setFont(new Font("SansSerif",Font.BOLD,14));
            textArea.setEditable(false);
            areaScrollPane=new JScrollPane(textArea);
            jtp.addTab(titles[i],new ImageIcon(icons[i]),areaScrollPane);
            jtp.setMnemonicAt(i,mnemonics[i]);
        }

        jtp.setSelectedIndex(0);
        // Bot\ufffdo sair
        botaoSair=new JButton("Fechar",new ImageIcon("icones/16x16/fechar.png"));
        botaoSair.setMnemonic('F');
        botaoSair.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evento)
            {
                // dispose releases this frame only.
                dispose();
            }
        }
        );
        // Janela de bot\u00f5es
        JPanel painelInferior=new JPanel();
        painelInferior.setLayout(new FlowLayout(FlowLayout.RIGHT));
        painelInferior.add(botaoSair);

        // "North", "Center" and "South" are BorderLayout positions, which is the default layout of
        // a JFrame content pane.
        getContentPane().add(figura,"North");
        getContentPane().add(jtp,"Center");
        getContentPane().add(painelInferior,"South");
        // The size is fixed and resizing is disabled, so all content has to fit in 600x300.
        setSize(600,300);
        setResizable(false);
        // show() makes the frame visible on the thread that runs the constructor.
        show();
    }

    public static void main( String args[] )
    {
        // The constructor builds and shows the window, so main only needs to create it.
        new Manual();
    }
}
