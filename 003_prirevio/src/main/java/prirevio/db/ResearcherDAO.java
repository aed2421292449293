/*
 * Maps Researcher objects to the Researcher table using one connection opened by the constructor.
 * Each method closes its statement and the connection as the last steps of its try block, so after
 * a successful call the instance cannot run another. getList reads only the four scalar columns
 * and leaves each researcher's Experiment set empty. Every SQLException is logged and swallowed,
 * and getList then returns null.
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

public class ResearcherDAO {

	private Connection con;

	public ResearcherDAO() {
		try {
			con = ConnectionFactory.getConnection();
		} catch (SQLException ex) {
			Logger.getLogger(ResearcherDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public void insert (Researcher r) {
		try {
			String sql = "INSERT INTO Researcher (ResearcherName, Email, Institution)"
					+" VALUES (?, ?, ?)";
			PreparedStatement stmt = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			stmt.setString(1, r.getResearcherName());
			stmt.setString(2, r.getEmail());
			stmt.setString(3, r.getInstitution());
			stmt.execute();

			// the new row's code is its generated key
			ResultSet keys = stmt.getGeneratedKeys();
			// The generated key is read by position and becomes the researcher's code; if no key
			// comes back, the code keeps its earlier value.
			if (keys.next()) {
				r.setResearcherCode(keys.getInt(1));
			}
			keys.close();
			stmt.close();
			con.close();
		} catch (SQLException ex) {
			Logger.getLogger(ResearcherDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public void update (Researcher r) {
		try {
			String sql = "UPDATE Researcher SET ResearcherName = ?, Email = ?, Institution = ?"
					+" WHERE ResearcherCode = ?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, r.getResearcherName());
			stmt.setString(2, r.getEmail());
			stmt.setString(3, r.getInstitution());
			// getResearcherCode returns Integer and is unboxed here, so a researcher that was
			// never inserted or loaded throws NullPointerException before the update runs.
			stmt.setInt(4, r.getResearcherCode());
			stmt.execute();
			stmt.close();
			con.close();
		} catch (SQLException ex) {
			Logger.getLogger(ResearcherDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public void delete (Researcher r) {
		try {
			String sql = "DELETE FROM Researcher WHERE ResearcherCode = ?";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setInt(1, r.getResearcherCode());
			stmt.execute();
			stmt.close();
			con.close();
		} catch (SQLException ex) {
			Logger.getLogger(ResearcherDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * The query must supply ResearcherCode, ResearcherName, Email and Institution; a query that
	 * matches nothing yields an empty list.
	 */
	public List<Researcher> getList (String select) {
		try {
			PreparedStatement stmt = con.prepareStatement(select);
			ResultSet rs = stmt.executeQuery();
			List<Researcher> list = new ArrayList<Researcher>();
			while (rs.next()) {   
				Researcher r = new Researcher();
				r.setResearcherCode(rs.getInt("ResearcherCode"));
				r.setResearcherName(rs.getString("ResearcherName"));
				r.setEmail(rs.getString("Email"));
				r.setInstitution(rs.getString("Institution"));
				list.add(r);
			}
			rs.close();
			stmt.close();
			con.close();
			return list;
		} catch (SQLException ex) {
			Logger.getLogger(ResearcherDAO.class.getName()).log(Level.SEVERE, null, ex);
		}
		return null;
	}

}
