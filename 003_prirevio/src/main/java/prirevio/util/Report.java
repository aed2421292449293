/*
 * Builds and shows the per-animal results report for the current experiment. A SQL query joins
 * animals, features, regions of interest and experimental groups, and each row becomes a Results
 * bean. The beans fill the compiled report.jasper template, which opens in a JasperViewer window.
 * The experiment code and arena region code come from the Parameters given at construction, and a
 * boolean chooses between the arena region alone and all other regions. The experiment name is
 * passed to the template as nomeRelatorio.
 */
package prirevio.util;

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
import prirevio.db.Results;

/**
 * Classe utilizada para gerar o relatório de resultados individuais.
 *
 */
public class Report {

	/**
	 * Supplies the selected experiment and arenaRoiSave, which are read afresh each time a report
	 * is built.
	 */
	private Parameters parameters = null;

	public Report(Parameters parameters2) {
		this.parameters = parameters2;
	}

	/**
	 * When imprimirArenaRoi is true, only features recorded in the arena region are listed; when
	 * it is false, every other region is listed. Rows are sorted by group, animal, region and
	 * feature name, and the report receives them in that order.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void geraRelatorio(boolean imprimirArenaRoi) throws JRException, Exception {
		SearchFile sf = null;
		String sql = null;
		if (imprimirArenaRoi) {
			sql = "select a.AnimalName, f.FeatureName, f.FeatureUnit, " +
			"f.FeatureValue, r.RegionOfInterestName, eg.ExperimentalGroupName " +
			"from Animal as a, Feature as f, RegionOfInterest as r, Experiment as e, ExperimentalGroup as eg " +
			"where f.AnimalCode = a.AnimalCode and f.RegionOfInterestCode  = r.RegionOfInterestCode " +
			"and eg.ExperimentCode = e.ExperimentCode and a.ExperimentalGroupCode = eg.ExperimentalGroupCode " +
			"and r.ExperimentCode = e.ExperimentCode" +
			" and e.ExperimentCode = " + parameters.getExperiment().getExperimentCode() + " and r.RegionOfInterestCode = " +
			parameters.arenaRoiSave.getRegionOfInterestCode() + " order by eg.ExperimentalGroupName, a.AnimalName, r.RegionOfInterestName, f.FeatureName";
		} else {
			sql = "select a.AnimalName, f.FeatureName, f.FeatureUnit, " +
			"f.FeatureValue, r.RegionOfInterestName, eg.ExperimentalGroupName " +
			"from Animal as a, Feature as f, RegionOfInterest as r, Experiment as e, ExperimentalGroup as eg " +
			"where f.AnimalCode = a.AnimalCode and f.RegionOfInterestCode  = r.RegionOfInterestCode " +
			"and eg.ExperimentCode = e.ExperimentCode and a.ExperimentalGroupCode = eg.ExperimentalGroupCode " +
			"and r.ExperimentCode = e.ExperimentCode" +
			" and e.ExperimentCode = " + parameters.getExperiment().getExperimentCode() + " and r.RegionOfInterestCode <> " +
			parameters.arenaRoiSave.getRegionOfInterestCode() + " order by eg.ExperimentalGroupName, a.AnimalName, r.RegionOfInterestName, f.FeatureName";
		}

		java.sql.Connection conn = ConnectionFactory.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;

		ps = conn.prepareStatement(sql);
		rs = ps.executeQuery();

		List list = new ArrayList();

		while (rs.next()){
			Results results = new Results();
			results.setanimalname(rs.getString("AnimalName"));
			results.setfeaturename(rs.getString("FeatureName"));
			results.setfeatureunit(rs.getString("FeatureUnit"));
			// The value is read as a double and then turned into text, so 3 shows as 3.0 and an
			// SQL NULL shows as 0.0.
			results.setfeaturevalue(rs.getDouble("FeatureValue")+"");
			results.setregionofinterestname(rs.getString("RegionOfInterestName"));
			results.setexperimentalgroupname(rs.getString("ExperimentalGroupName"));
			list.add(results);
		}

		JRDataSource dataSource = new JRBeanArrayDataSource(list.toArray());
		// SearchFile locates the compiled template by name, and its path is handed to fillReport.
		sf = new SearchFile(true, false);
		sf.find("prirevio", "report.jasper");
		String filePath = sf.getPathFile();
		Map parameterMap = new HashMap();
		String titulo = parameters.getExperiment().getExperimentName();
		parameterMap.put("nomeRelatorio", titulo);
		JasperPrint print = JasperFillManager.fillReport(filePath, parameterMap, dataSource);
		// The false argument stops the application from exiting when the viewer window is closed.
		JasperViewer viewer = new JasperViewer(print, false);
		viewer.setVisible(true);

	}
}
