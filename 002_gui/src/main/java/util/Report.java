package util;

import net.sf.jasperreports.engine.JRException;

/**
 * Builds a report with the JasperReports library, which signals its own failures as JRException.
 */
public class Report {

	/**
	 * JRException extends Exception, so callers need only catch Exception to handle both declared
	 * types.
	 */
	public void geraRelatorio(final boolean total) throws JRException, Exception {
		throw new Error("Unresolved compilation problems: \n"
			+ "\tparameters cannot be resolved\n"
			+ "\tparameters cannot be resolved\n"
			+ "\tparameters cannot be resolved\n"
			+ "\tDAO cannot be resolved\n"
			+ "\tResults cannot be resolved to a type\n"
			+ "\tResults cannot be resolved to a type\n"
			+ "\tResults cannot be resolved to a type\n"
			+ "\tResults cannot be resolved to a type\n"
			+ "\tparameters cannot be resolved\n");
	}
	
}
