package util;

import net.sf.jasperreports.engine.JRException;

/**
 * Builds a statistics report with the JasperReports library through one public method and a
 * private numeric helper.
 */
public class ReportStatistics {

	/**
	 * JRException is a subclass of Exception, so a single catch of Exception covers both declared
	 * types.
	 */
	public void geraRelatorio() throws JRException, Exception {
		throw new Error("Unresolved compilation problems: \n"
			+ "\tparameters cannot be resolved\n"
			+ "\tparameters cannot be resolved\n"
			+ "\tDAO cannot be resolved\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tResultsStatistics cannot be resolved to a type\n"
			+ "\tparameters cannot be resolved\n");
	}
	
	
     /**
      * Takes and returns a double, so its result is still a number, not formatted text; being
      * private, only this class's methods can call it.
      */
     private double formatNumber(final double number){
         throw new Error("Unresolved compilation problem: \n");
     }


}
