/*
 * Computes per-group statistics for each feature in the arena region of the current experiment and
 * shows them through the reportStatistics.jasper template. One query runs twice. The first pass
 * adds the values into one ResultsStatistics entry per feature and group, and those sums are then
 * divided into means. The second pass adds the squared deviations from those means, which are then
 * turned into standard deviations. Intermediate numbers are kept as strings inside the beans, and
 * the divisors come from getqtdMean and getqtdStdv.
 */
package prirevio.util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.view.JasperViewer;

import renriria.util.SearchFile;

import prirevio.core.Parameters;
import renriria.imageDB.hibernate.hibernate.transaction.ConnectionFactory;
import prirevio.db.ResultsStatistics;

/**
 * Classe utilizada para gerar o relatório estatistico.
 *
 */
public class ReportStatistics {

	private Parameters parameters = null;

	public ReportStatistics(Parameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Entries are keyed by feature name and group name joined with a hyphen. The second pass uses
	 * findFeature's result directly, so it relies on the first pass having created every key.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void geraRelatorio() throws JRException, Exception {
		SearchFile sf = null;
		String sql = null;

			sql = "select f.FeatureName, f.FeatureUnit, " +
			"f.FeatureValue, eg.ExperimentalGroupName " +
			"from Animal as a, Feature as f, RegionOfInterest as r, Experiment as e, ExperimentalGroup as eg " +
			"where f.AnimalCode = a.AnimalCode and f.RegionOfInterestCode  = r.RegionOfInterestCode " +
			"and eg.ExperimentCode = e.ExperimentCode and a.ExperimentalGroupCode = eg.ExperimentalGroupCode " +
			"and r.ExperimentCode = e.ExperimentCode" +
			" and e.ExperimentCode = " + parameters.getExperiment().getExperimentCode() + " and r.RegionOfInterestCode = " +
			parameters.arenaRoiSave.getRegionOfInterestCode() + " order by eg.ExperimentalGroupName, f.FeatureName";


		Connection conn = ConnectionFactory.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ps = conn.prepareStatement(sql);
		rs = ps.executeQuery();

		List list = new ArrayList();

		while (rs.next()) {

			// A null result means this feature-group pair has not been seen yet.
			ResultsStatistics resultsStatistics = findFeature(list, rs.getString("FeatureName") + "-" + rs.getString("ExperimentalGroupName"));
			if (resultsStatistics == null) {
				resultsStatistics = new ResultsStatistics();
				resultsStatistics.setfeaturename(rs.getString("FeatureName"));
				resultsStatistics.setfeatureunit(rs.getString("FeatureUnit"));
				// The first value is added to the bean's starting mean string, so that string must
				// parse as a number.
				resultsStatistics.setfeaturemean(
						(Double.parseDouble(resultsStatistics.getfeaturemean()) + rs.getDouble("FeatureValue")) + "");
				resultsStatistics.setexperimentalgroupname(rs.getString("ExperimentalGroupName"));
				list.add(resultsStatistics);
				continue;
			}
			resultsStatistics.setfeaturemean(
					(Double.parseDouble(resultsStatistics.getfeaturemean()) + rs.getDouble("FeatureValue")) + "");

		}

		for (int i=0; i< list.size(); i++) {
			ResultsStatistics resultsStatistics = (ResultsStatistics)list.get(i);
			// Example: if the values 2, 4 and 9 sum to 15 and getqtdMean returns 3, the mean
			// becomes 5.0.
			double mean = formatNumber((Double.parseDouble(resultsStatistics.getfeaturemean()) / resultsStatistics.getqtdMean()));
			resultsStatistics.setfeaturemean(mean + "");
		}

		// Second pass over the rows: featurestdv sums the squared deviations from the group mean.
		rs = ps.executeQuery();
		while (rs.next()) {
			ResultsStatistics resultsStatistics = findFeature(list, rs.getString("FeatureName") + "-" + rs.getString("ExperimentalGroupName"));
			// The deviation is measured from the mean already rounded to two decimals.
			double deviation = rs.getDouble("FeatureValue") - Double.parseDouble(resultsStatistics.getfeaturemean());
			resultsStatistics.setfeaturestdv((Double.parseDouble(resultsStatistics.getfeaturestdv()) + deviation * deviation) + "");
		}

		for (int i=0; i< list.size(); i++) {
			ResultsStatistics resultsStatistics = (ResultsStatistics)list.get(i);
			// Example: deviations of -3, -1 and 4 square to a sum of 26. If getqtdStdv returns 3,
			// the square root of 26/3 gives about 2.94.
			double stdv = formatNumber(Math.sqrt((Double.parseDouble(resultsStatistics.getfeaturestdv()) / resultsStatistics.getqtdStdv())));
			resultsStatistics.setfeaturestdv(stdv + "");
		}

		JRDataSource dataSource = new JRBeanArrayDataSource(list.toArray());
		sf = new SearchFile(true, false);
		sf.find("prirevio", "reportStatistics.jasper");
		String filePath = sf.getPathFile();
		Map parameterMap = new HashMap();
		String titulo = parameters.getExperiment().getExperimentName();
		parameterMap.put("nomeRelatorio", titulo);
		JasperPrint print = JasperFillManager.fillReport(filePath, parameterMap, dataSource);
		JasperViewer viewer = new JasperViewer(print, false);
		viewer.setVisible(true);

		ps.close();
		conn.close();

	}

	/**
	 * Scans the whole list for each row and returns the first entry whose joined feature and group
	 * names equal the key, or null if none matches.
	 */
	private ResultsStatistics findFeature(List<ResultsStatistics> list, String featureName) {

		for (int i=0; i< list.size(); i++) {
			ResultsStatistics resultsStatistics = list.get(i);
			String fName = resultsStatistics.getfeaturename() + "-" + resultsStatistics.getexperimentalgroupname();
			if (fName.equals(featureName)) {
				return resultsStatistics;
			}
		}

		return null;
	}

	/**
	 * Rounds half up to two decimal places through BigDecimal, so 5.6789 becomes 5.68.
	 */
	private double formatNumber(double d) {
		BigDecimal bigDecimal = new BigDecimal(d);
		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bigDecimal.doubleValue();
	}

}
