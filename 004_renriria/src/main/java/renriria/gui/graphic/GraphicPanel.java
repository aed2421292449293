/*
 * Builds JFreeChart charts and adds each one to this panel as a new ChartPanel. The one-row
 * GridLayout gives every added chart its own column. newGraphBar turns parallel value and label
 * arrays into a 3D bar chart with tilted labels. newGraphLine pairs two arrays into one XY series
 * through create and draws it as a line chart. Nothing is ever removed, so repeated calls keep
 * appending charts side by side.
 */
package renriria.gui.graphic;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class GraphicPanel extends JPanel{

	public ChartPanel cPanel;
	public JPanel pnl;
	
	public GraphicPanel() {
		
		// A GridLayout with 1 row and 0 columns grows one column per added component.
		super(new GridLayout(1,0));

	}
	
	public void newGraphBar(double[] data, String[] label, String titulo, String eixoy, String eixox ){
		
		//Constroi os dados
		final DefaultCategoryDataset dataBar = new DefaultCategoryDataset();
		// Each label becomes its own series under the single category "Value", so all bars stand
		// in one group. data must be at least as long as label, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < label.length; i++) {
			dataBar.addValue(data[i], label[i], "Value");
		}
		//cria um grafico 3D com o titulo, os nomes dos eixos, o pacote DataSet e a orientacao
		final JFreeChart chart = ChartFactory.createBarChart3D(
				titulo, eixox,
				eixoy, dataBar, 
				PlotOrientation.VERTICAL, 
				true, true, false);
		
		final ChartPanel cPanel = new ChartPanel(chart);
		
		CategoryPlot plot = chart.getCategoryPlot();
        // Tilts the category labels upward by pi/8 radians, which is 22.5 degrees.
        plot.getDomainAxis().setCategoryLabelPositions(
                CategoryLabelPositions.createUpRotationLabelPositions(
                        Math.PI / 8.0));      
        // The cast holds because createBarChart3D installs a BarRenderer3D.
        BarRenderer3D renderer = (BarRenderer3D) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        
        // Preferred size is only a hint here; GridLayout still splits the panel equally among all
        // charts.
        cPanel.setPreferredSize(new Dimension(200, 100));
		cPanel.setChart(chart);
		this.add(cPanel);
		this.setVisible(true);
	
	}

public void newGraphLine(double[] data, double[] data2, String titulo, String eixox, String eixoy){
		
		//Constroi os dados
		XYSeriesCollection collection = new XYSeriesCollection();
		
		// The chart title also serves as the series name, which appears in the legend.
		collection.addSeries(create(data, data2,titulo));
		
		//cria um grafico XYLine com o titulo, os nomes dos eixos, o pacote DataSet e a orientacao
		final JFreeChart chart = ChartFactory.createXYLineChart(
				titulo, eixox,
				eixoy, collection, 
				PlotOrientation.VERTICAL, 
				true, true, false);
		
		final ChartPanel cPanel = new ChartPanel(chart);
		
		cPanel.setPreferredSize(new Dimension(200, 100));
		cPanel.setChart(chart);
		this.add(cPanel);
		this.setVisible(true);
	
	}
public XYSeries create(double[] data, double[] data2, String titulo){
	
	XYSeries series = new XYSeries(titulo);
	
	// Takes x from data and y from data2 and stops at the shorter array, so lengths 5 and 3 give
	// three points.
	for (int i = 0; i < data.length && i < data2.length; i++) {
		
		series.add(data[i], data2[i]);
	}
	
	return series;

}
}
