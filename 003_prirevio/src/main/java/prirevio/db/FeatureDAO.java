/*
 * Maps Feature objects to rows of the Feature table over one JDBC connection, taken from
 * ConnectionFactory when the DAO is built. insert, update and delete bind the feature's fields
 * into fixed parameterized statements. getList runs a query supplied by the caller and rebuilds
 * each row, loading its region and animal through new RegionOfInterestDAO and AnimalDAO instances.
 * Each public method closes the shared connection in its finally block, so one instance serves a
 * single call and the next call needs a new FeatureDAO.
 */
package prirevio.db;

import renriria.imageDB.hibernate.hibernate.transaction.ConnectionFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FeatureDAO {
	
	/**
	 * Obtained once in the constructor and stays null if the factory throws; any of the four
	 * public methods closes it.
	 */
	private Connection con;
	
	public FeatureDAO() {
		try {
			con = ConnectionFactory.getConnection();
		} catch (SQLException ex) {
			Logger.getLogger(FeatureDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Stores f and then copies the generated code back into it. f must carry a region and an
	 * animal, because their codes are read here.
	 */
	public void insert (Feature f) {
		// Unlike update and delete, a failure here is logged and then rethrown as
		// RuntimeException, so the caller learns the row was not stored; the finally block still
		// closes the connection.
		try {
			String sql = "INSERT INTO Feature (RegionOfInterestCode, AnimalCode, FeatureName, FeatureUnit, FeatureValue)"+
					" VALUES (?, ?, ?, ?, ?)";
			PreparedStatement stmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			stmt.setInt(1, f.getRegionOfInterest().getRegionOfInterestCode());
			stmt.setInt(2, f.getAnimal().getAnimalCode());
			stmt.setString(3, f.getFeatureName());
			stmt.setString(4, f.getFeatureUnit());
			stmt.setDouble(5, f.getFeatureValue());
			stmt.execute();
			
			// The key is read by the column name FeatureCode, and update and delete later match
			// rows on that code.
			ResultSet keys = stmt.getGeneratedKeys();
			keys.next();
			f.setFeatureCode(keys.getInt("FeatureCode"));
			stmt.close();
		} catch (SQLException ex) {
			Logger.getLogger(FeatureDAO.class.getName()).log(Level.SEVERE, null, ex);
			throw new RuntimeException(ex);
		} finally {
			closeConnection();
		}
	}
	
	public void update (Feature f) {
		try {
			String sql = "UPDATE Feature SET RegionOfInterestCode = ?, AnimalCode = ?, FeatureName = ?,"+
					" FeatureUnit = ?, FeatureValue = ? WHERE FeatureCode = ?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, f.getRegionOfInterest().getRegionOfInterestCode());
			stmt.setInt(2, f.getAnimal().getAnimalCode());
			stmt.setString(3, f.getFeatureName());
			stmt.setString(4, f.getFeatureUnit());
			stmt.setDouble(5, f.getFeatureValue());
			// The code set by insert or read by getList picks the row, and a code that matches
			// nothing changes no row without raising an error; a SQLException is logged and the
			// method returns normally.
			stmt.setInt(6, f.getFeatureCode());
			stmt.execute();
			stmt.close();
		} catch (SQLException ex) {
			Logger.getLogger(FeatureDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			closeConnection();
		}
	}
	
	public void delete (Feature f) {
		try {
			String sql = "DELETE FROM Feature WHERE FeatureCode = ?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, f.getFeatureCode());
			stmt.execute();
			stmt.close();
		} catch (SQLException ex) {
			Logger.getLogger(FeatureDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			closeConnection();
		}
	}

	/**
	 * The query runs as given and must return FeatureCode, RegionOfInterestCode, AnimalCode,
	 * FeatureName, FeatureUnit and FeatureValue; the result is an empty list when no row matches
	 * and null after a SQLException.
	 */
	public List<Feature> getList (String select) {
		try {
			PreparedStatement stmt = con.prepareStatement(select);
			ResultSet rs = stmt.executeQuery();
			List<Feature> list = new ArrayList<Feature>();
			while (rs.next()) {
				Feature f = new Feature();
				f.setFeatureCode(rs.getInt("FeatureCode"));
				
				int rCode = rs.getInt("RegionOfInterestCode");
				// Each row builds a separate RegionOfInterestDAO and AnimalDAO, each with its own
				// connection; for 3 feature rows that is 1 + 3×2 = 7 queries here, plus whatever
				// those DAOs issue themselves.
				RegionOfInterestDAO rDao = new RegionOfInterestDAO();
				List<RegionOfInterest> rList = rDao.getList("SELECT * FROM RegionOfInterest r WHERE r.RegionOfInterestCode = "+rCode);
				// get(0) takes the region found for the code; if none exists,
				// IndexOutOfBoundsException leaves getList, because only SQLException is caught,
				// though finally still closes the connection.
				f.setRegionOfInterest(rList.get(0));
				
				int aCode = rs.getInt("AnimalCode");
				AnimalDAO aDao = new AnimalDAO();
				List<Animal> aList = aDao.getList("SELECT * FROM Animal a WHERE a.AnimalCode = "+aCode);
				f.setAnimal(aList.get(0));
				
				f.setFeatureName(rs.getString("FeatureName"));
				f.setFeatureUnit(rs.getString("FeatureUnit"));
				f.setFeatureValue(rs.getDouble("FeatureValue"));
				list.add(f);
			}
			rs.close();
			stmt.close();
			return list;
		} catch (SQLException ex) {
			Logger.getLogger(FeatureDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			closeConnection();
		}
		return null;
	}

	/**
	 * Called by every public method's finally block; a failure to close is only logged.
	 */
	private void closeConnection() {
		try {
			con.close();
		} catch (SQLException ex) {
			Logger.getLogger(FeatureDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
