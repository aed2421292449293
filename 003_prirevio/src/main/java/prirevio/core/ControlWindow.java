package prirevio.core;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Static registry of open frames shared by the whole program. Frames are matched by reference, not
 * by equals.
 */
public class ControlWindow { 	
	
	/** armazena as janelas abertas no sistema */
	public static Vector<JFrame> frames = new Vector<JFrame>();
	
	/**
	 * funçao para adicionar novas janelas abertas no sistema
	 * @param jFrame janela que foi aberta
	 */
	public static void addWindow(JFrame jFrame) { 
		frames.addElement(jFrame);
	}
	
	/**
	 * funçao para remover as janelas abertas no sistema
	 * @param jFrame janela que foi fechada
	 */
	public static void removeWindow(JFrame jFrame) { 
		for(int i = 0; i < getSize(); i++) 
			if(frames.get(i) == jFrame)
				frames.remove(i);
	}
	
	/**
	 * retorna a posição de um JFrame
	 * @param jFrame janela procurada
	 * @return posição da janela, ou -1 se não estiver armazenada
	 */
	public static int getWindow(JFrame jFrame) {
		// Returns the earliest position, so a frame added twice is reported at its first index.
		for(int i = 0; i < frames.size(); i++) {
			if(frames.get(i) == jFrame) 
				return i; 
		}
		return -1;
	}
	
	/** 
	 * retorna o jFrame especificado 
	 * @param i posição da janela
	 * @return jFrame
	 */
	public static JFrame getWindow(int i) { 
		// Throws for an index outside 0 to getSize() - 1.
		return frames.get(i);
	}
	
	/** quantidade de janelas */
	public static int getSize() { 
		return frames.size();
	}
	
}
