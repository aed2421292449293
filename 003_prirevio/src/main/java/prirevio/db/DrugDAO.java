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

/**
 * Maps Drug objects to the Drug table with JDBC, one connection per instance, closed by whichever
 * method succeeds. insert rethrows a SQLException wrapped in a RuntimeException after logging it.
 * update, delete and getList only log the error, and getList then returns null.
 */
public class DrugDAO {

    /**
     * Taken once per instance; each method closes it on its success path.
     */
    private Connection con;

    public DrugDAO() {
        try {
            // On failure the error is only logged and con stays null.
            con = ConnectionFactory.getConnection();
        } catch (SQLException ex) {
            Logger.getLogger(DrugDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Name, acronym and description fill the placeholders in column order; the generated code is
     * then written back onto the drug.
     */
    public void insert(Drug obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("INSERT INTO Drug (DrugName, Acronym, Description) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, obj.getDrugName());
            stmt.setString(2, obj.getAcronym());
            stmt.setString(3, obj.getDescription());
            stmt.execute();
            // the new row's code is its generated key
            ResultSet keys = stmt.getGeneratedKeys();
            if (keys.next()) {
                obj.setDrugCode(keys.getInt(1));
            }
            keys.close();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(DrugDAO.class.getName()).log(Level.SEVERE, null, ex);
            // insert passes the failure on to the caller, while the other methods only log it.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Overwrites name, acronym and description for the matching code. The Integer code must be set
     * because setInt unboxes it.
     */
    public void update(Drug obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("UPDATE Drug SET DrugName = ?, Acronym = ?, Description = ? WHERE DrugCode = ?");
            stmt.setString(1, obj.getDrugName());
            stmt.setString(2, obj.getAcronym());
            stmt.setString(3, obj.getDescription());
            stmt.setInt(4, obj.getDrugCode());
            stmt.execute();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(DrugDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Deletes by code, which must be non-null because it is unboxed.
     */
    public void delete(Drug obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("DELETE FROM Drug WHERE DrugCode = ?");
            stmt.setInt(1, obj.getDrugCode());
            stmt.execute();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(DrugDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The query runs as given, with no parameters. It must return the DrugCode, DrugName, Acronym
     * and Description columns.
     */
    public List<Drug> getList(final String SQL) {
        try {
            PreparedStatement stmt = con.prepareStatement(SQL);
            ResultSet rs = stmt.executeQuery();
            List<Drug> lista = new ArrayList<Drug>();
            while (rs.next()) {
                Drug d = new Drug();
                d.setDrugCode(rs.getInt("DrugCode"));
                d.setDrugName(rs.getString("DrugName"));
                d.setAcronym(rs.getString("Acronym"));
                d.setDescription(rs.getString("Description"));
                lista.add(d);
            }
            rs.close();
            stmt.close();
            con.close();
            return lista;
        } catch (SQLException ex) {
            Logger.getLogger(DrugDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a caught SQLException, so callers must handle null.
        return null;
    }

}
