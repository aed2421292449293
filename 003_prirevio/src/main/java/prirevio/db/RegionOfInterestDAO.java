/*
 * Reads and writes RegionOfInterest rows through one connection opened from ConnectionFactory in
 * the constructor. Each public method prepares a statement, binds the region's fields in column
 * order and passes the statement to close in a finally block, which releases the statement and
 * then the connection; an instance therefore serves one call. getList turns each result row into a
 * RegionOfInterest and loads its Experiment with a separate ExperimentDAO query per row.
 * SQLException is logged in every method and never reaches the caller.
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

public class RegionOfInterestDAO {

	private Connection con;

	public  RegionOfInterestDAO() {
		try {
			con = ConnectionFactory.getConnection();
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public void insert (RegionOfInterest r) {
		// Declared outside the try so the finally block can close it when executing fails; it
		// stays null if prepareStatement itself throws, which close checks for.
		PreparedStatement stmt = null;
		try {
			String sql = "INSERT INTO RegionOfInterest (ExperimentCode, RegionOfInterestName, X, Y, "+
					"AmountPoints, RegionOfInterestShape, RegionOfInterestType) VALUES (?, ?, ?, ?, ?, ?, ?)";
			stmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			// r must carry an Experiment, because its code is read here; a missing one throws
			// NullPointerException, which is not caught.
			stmt.setInt(1, r.getExperiment().getExperimentCode());
			stmt.setString(2, r.getRegionOfInterestName());
			stmt.setString(3, r.getX());
			stmt.setString(4, r.getY());
			stmt.setInt(5, r.getAmountPoints());
			stmt.setInt(6, r.getRegionOfInterestShape());
			stmt.setInt(7, r.getRegionOfInterestType());
			stmt.execute();

			// the new row's code is its generated key
			ResultSet keys = stmt.getGeneratedKeys();
			// If the driver returns no key, r keeps whatever code it already had.
			if (keys.next()) {
				r.setRegionOfInterestCode(keys.getInt(1));
			}
			keys.close();
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			close(stmt);
		}		
	}

	public void update (RegionOfInterest r) {
		PreparedStatement stmt = null;
		try {
			String sql = "UPDATE RegionOfInterest SET ExperimentCode = ?, RegionOfInterestName = ?, "+ 
					"X = ?, Y = ?, AmountPoints = ?, RegionOfInterestShape = ?, RegionOfInterestType = ?"
					+" WHERE RegionOfInterestCode = ?";
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, r.getExperiment().getExperimentCode());
			stmt.setString(2, r.getRegionOfInterestName());
			stmt.setString(3, r.getX());
			stmt.setString(4, r.getY());
			stmt.setInt(5, r.getAmountPoints());
			stmt.setInt(6, r.getRegionOfInterestShape());
			stmt.setInt(7, r.getRegionOfInterestType());
			// The WHERE value is bound last, to the eighth placeholder; a code that matches no row
			// changes nothing and raises no error.
			stmt.setInt(8, r.getRegionOfInterestCode());
			stmt.execute();
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			close(stmt);
		}
	}

	public void delete (RegionOfInterest r) {
		PreparedStatement stmt = null;
		try {
			String sql = "DELETE FROM RegionOfInterest WHERE RegionOfInterestCode = ?";
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, r.getRegionOfInterestCode());
			stmt.execute();
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			close(stmt);
		}
	}

	/**
	 * The query must return every column read below, including ExperimentCode; the result is empty
	 * when no row matches and null after a SQLException.
	 */
	public List<RegionOfInterest> getList (String select) {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(select);
			ResultSet rs = stmt.executeQuery();
			List<RegionOfInterest> list = new ArrayList<RegionOfInterest>();
			while (rs.next()) {   
				RegionOfInterest r = new RegionOfInterest();
				r.setRegionOfInterestCode(rs.getInt("RegionOfInterestCode"));
				
				int eCode = rs.getInt("ExperimentCode");
				// A new ExperimentDAO, with its own connection, is built for each row, so 4
				// regions cost 4 extra experiment queries.
				ExperimentDAO eDAO = new ExperimentDAO();
				List<Experiment> eList = eDAO.getList("SELECT * FROM Experiment e WHERE e.ExperimentCode = "+eCode);
				// An empty experiment list makes get(0) throw IndexOutOfBoundsException, which
				// propagates because only SQLException is caught; close still runs in finally.
				r.setExperiment(eList.get(0));

				r.setRegionOfInterestName(rs.getString("RegionOfInterestName"));
				r.setX(rs.getString("X"));
				r.setY(rs.getString("Y"));
				r.setAmountPoints(rs.getInt("AmountPoints"));
				r.setRegionOfInterestShape(rs.getInt("RegionOfInterestShape"));
				r.setRegionOfInterestType(rs.getInt("RegionOfInterestType"));
				list.add(r);
			}
			rs.close();
			return list;
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			close(stmt);
		}
		return null;
	}

	/**
	 * Closes the statement first and the connection second, each in its own try, so a failure
	 * closing the statement still lets the connection be closed.
	 */
	private void close(PreparedStatement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
		try {
			if (con != null) {
				con.close();
			}
		} catch (SQLException ex) {
			Logger.getLogger(RegionOfInterestDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
