/*
 * Builds and shows a fixed-size about window with the same layout as the help window: a heading
 * label, tabs in the centre and a close button at the bottom right. Unlike the help window, the
 * content of each tab is chosen by its index inside the loop. The first two tabs get centred
 * one-line labels, and the third gets a scrollable, read-only text area. The constructor makes the
 * frame visible, so creating the object is all a caller does.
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

public class Sobre extends JFrame
{
    JTabbedPane jtp;
    JLabel      figura, sobre, autor;
    JTextArea   textArea;
    JScrollPane areaScrollPane;
    JButton     botaoSair;

    // Construtor
    public Sobre()
    {
        super("Sobre");
        setIconImage(Toolkit.getDefaultToolkit().getImage("icones/32x32/sobre.png"));

        // The titles and mnemonics arrays are read with the same index. The if/else chain picks
        // each tab's content by position, so reordering the titles changes which text appears
        // under which tab.
        String [] titles={"Sobre","Autor","Obrigado..."};
        char [] mnemonics={'S','A','O'};

        // Without a layout argument, JTabbedPane wraps tabs onto extra rows, which three short
        // titles do not need.
        jtp=new JTabbedPane(JTabbedPane.TOP);

        // Figura
        figura=new JLabel("Prirevio Media Player",new ImageIcon("icones/32x32/video.png"),SwingConstants.CENTER);
        figura.setOpaque(true);
        figura.setFont(new Font("SansSerif",Font.BOLD,14));

        for(int i=0;i<titles.length;i++)
        {
            // Index 0 and index 1 get labels. Every index from 2 upward falls into the else
            // branch, so an extra title would get another copy of the acknowledgements text area.
            if(i==0)
            {
                sobre=new JLabel("Captura e Execu\ufffd\ufffdo de Imagens Digitais - http://www.projeto.example/prirevio/",
                                                                                               SwingConstants.CENTER);
                // Tabs here are added without icons, unlike the tabs in the help window.
                jtp.addTab(titles[i],sobre);
                jtp.setMnemonicAt(i,mnemonics[i]);
            }
            else if(i==1)
            {
                autor=new JLabel("Carlos Souza - autor@mail.example",SwingConstants.CENTER);
                jtp.addTab(titles[i],autor);
                jtp.setMnemonicAt(i,mnemonics[i]);
            }
            else
            {
                // The multi-line text with tab-indented lines sits inside a JScrollPane so that it
                // can scroll within the 300-pixel-high window.
                textArea=new JTextArea(
"Obrigado e um grande abra\ufffdo aos coordenadores do projeto: \n"+
"Paulo Ferreira \n\tcoordenador1@mail.example \n\tEngenharia de Computa\ufffd\ufffdo \n"+
"Marcos Lima \n\tcoordenador2@mail.example \n\tFisioterapia \n"+
"e aos grandes colegas:\n"+
"Ana Costa, Pedro Alves, Lucas Rocha e Rafael Mendes. \n");
                textArea.setFont(new Font("SansSerif",Font.BOLD,14));
                // A non-editable JTextArea still allows the text to be selected and copied.
                textArea.setEditable(false);
                areaScrollPane=new JScrollPane(textArea);
                jtp.addTab(titles[i],areaScrollPane);
                jtp.setMnemonicAt(i,mnemonics[i]);
            }
        }

        // The window opens on the first tab.
        jtp.setSelectedIndex(0);
        // Bot\ufffdo sair
        botaoSair=new JButton("Fechar",new ImageIcon("icones/16x16/fechar.png"));
        botaoSair.setMnemonic('F');
        botaoSair.addActionListener(new ActionListener()
                             {
                                public void actionPerformed(ActionEvent evento)
                                                           {
                                                               // dispose closes only this window.
                                                               dispose();
                                                           }
                             }
                                  );
        // Janela de bot\u00f5es
        JPanel painelInferior=new JPanel();
        painelInferior.setLayout(new FlowLayout(FlowLayout.RIGHT));
        painelInferior.add(botaoSair);

        // These are BorderLayout positions in the content pane.
        getContentPane().add(figura,"North");
        getContentPane().add(jtp,"Center");
        getContentPane().add(painelInferior,"South");
        // The size is fixed and resizing is disabled, so the tab contents must fit in 600x300.
        setSize(600,300);
        setResizable(false);
        show();
    }

    public static void main( String args[] )
    {
        // main only creates the frame, because the constructor shows it.
        new Sobre();
    }
}
