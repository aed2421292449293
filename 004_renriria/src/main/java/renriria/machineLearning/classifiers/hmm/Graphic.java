/*
 * Opens a Swing window at once with a JFreeChart scatter plot, named after the HMM. Each state
 * gets its own series, labelled "Estado" plus its index, holding the observations clustered into
 * that state.
 */
package renriria.machineLearning.classifiers.hmm;

import be.ac.ulg.montefiore.run.jahmm.ObservationInteger;
import be.ac.ulg.montefiore.run.jahmm.ObservationVector;

import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Graphic extends JFrame{
	
	public Graphic(String nameHMM, Collection[] stateSamples){

		setTitle(nameHMM);
		
		XYSeriesCollection xySeriesCollection = new XYSeriesCollection();

		for(int j=0; j<stateSamples.length; j++){
			Object[] samples = (stateSamples[j]).toArray();
			
			XYSeries xySeries = new XYSeries("Estado "+j);
			for(int n=0; n<samples.length; n++){
				// Vector observations use their first two components as X and Y, so they need at
				// least two dimensions. Any other sample is cast to an integer observation and
				// drawn on the X axis with Y fixed at 0.
				if(samples[n] instanceof ObservationVector){
					xySeries.add(((ObservationVector)samples[n]).values()[0], ((ObservationVector)samples[n]).values()[1]);
				}
				else{
					xySeries.add(((ObservationInteger)samples[n]).value, 0.0);
				}		
					
			}
			xySeriesCollection.addSeries(xySeries);
		}
		
		JFreeChart jFreeChart = ChartFactory.createScatterPlot(nameHMM,"X","Y", xySeriesCollection, PlotOrientation.VERTICAL, true, true, false);
		
		ChartPanel chartPanel = new ChartPanel(jFreeChart);
		chartPanel.setPreferredSize(new Dimension(200, 100));
		
		chartPanel.setChart(jFreeChart);
		
		add(chartPanel);
		pack();
		
		// The window is shown as soon as the constructor runs, so callers make no further call.
		setVisible( true );
	}
}
