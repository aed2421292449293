/*
 * Shows a small borderless window with a progress bar labelled with a saving message, after
 * briefly showing and then disposing the given Prirevio frame. When run() is executed, it moves
 * the bar from its minimum to its maximum with a pause at each step, then hides the window, sets
 * the finished flag and exits the JVM.
 */
package prirevio.db;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

import prirevio.gui.Prirevio;

public class Sleep extends JWindow implements Runnable
{

	private JProgressBar progressBar;
	private int minimum = 0;
	private int maximum = 0;
	/**
	 * Becomes true only at the end of run(), just before System.exit, so isConclude() returns true
	 * only briefly.
	 */
	private boolean isFinally = false;
	private Prirevio appExit;

	public Sleep( Prirevio prirevio )
	{

		try
		{

			prirevio.setVisible( true );
			prirevio.dispose();

			JPanel contentPane = ( JPanel ) getContentPane();

			progressBar = new JProgressBar();

			minimum = progressBar.getMinimum();
			maximum = progressBar.getMaximum();
			progressBar.setBorder( new LineBorder( Color.green, 4 ) );
			progressBar.setStringPainted( true );

			progressBar.setBackground( Color.white );
			progressBar.setString( "Salvando dados do experimento..." );
			contentPane.add( progressBar, BorderLayout.CENTER );

			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

			setBounds( ( screen.width - 100 ) / 2, ( screen.height - 20 ) / 2, 250, 40 );
			setVisible( true );

		}
		catch ( Exception e )
		{
			System.out.println( e );
		}
	}

	public void run()
	{
		// With JProgressBar's default range of 0 to 100, this takes 101 steps of 120 ms, about 12
		// seconds.
		for ( int i = minimum; i <= maximum; i++ )
		{
			progressBar.setValue( i );

			int time = 120;

			try
			{
				Thread.sleep( time );
			}
			catch ( Exception e )
			{
				System.out.println( e );
			}
			repaint();
		}
		setVisible( false );
		isFinally = true;
		// Ends the whole program, so run() never returns normally.
		System.exit( 0 );
	}

	public boolean isConclude()
	{
		return isFinally;
	}
}
