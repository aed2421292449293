/*
 * Maps AnimalSpecies objects to the AnimalSpecies table with JDBC. Each instance takes one
 * connection in its constructor, and every method closes it on success, so an instance serves one
 * call. insert logs a SQLException and then rethrows it wrapped in a RuntimeException. update,
 * delete and getList only log the error, and getList then returns null.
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

public class AnimalSpeciesDAO {

    /**
     * Taken once per instance; each method closes it on its success path.
     */
    private Connection con;

    public AnimalSpeciesDAO() {
        try {
            // On failure the error is only logged and con stays null.
            con = ConnectionFactory.getConnection();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalSpeciesDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Name and description fill the placeholders in column order; the generated code is then
     * copied back onto the object.
     */
    public void insert(AnimalSpecies obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("INSERT INTO AnimalSpecies (AnimalSpeciesName, Description) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, obj.getAnimalSpeciesName());
            stmt.setString(2, obj.getDescription());
            stmt.execute();
            // the new row's code is its generated key
            ResultSet keys = stmt.getGeneratedKeys();
            if (keys.next()) {
                obj.setAnimalSpeciesCode(keys.getInt(1));
            }
            keys.close();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalSpeciesDAO.class.getName()).log(Level.SEVERE, null, ex);
            // Unlike the other methods here, insert passes the failure on to the caller.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Overwrites name and description for the matching code. The Integer code is unboxed by
     * setInt, so it must be set first.
     */
    public void update(AnimalSpecies obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("UPDATE AnimalSpecies SET AnimalSpeciesName = ?, Description = ? WHERE AnimalSpeciesCode = ?");
            stmt.setString(1, obj.getAnimalSpeciesName());
            stmt.setString(2, obj.getDescription());
            stmt.setInt(3, obj.getAnimalSpeciesCode());
            stmt.execute();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalSpeciesDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Deletes by code, which must be non-null because it is unboxed.
     */
    public void delete(AnimalSpecies obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("DELETE FROM AnimalSpecies WHERE AnimalSpeciesCode = ?");
            stmt.setInt(1, obj.getAnimalSpeciesCode());
            stmt.execute();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalSpeciesDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The query runs as given, with no parameters. It must return the AnimalSpeciesCode,
     * AnimalSpeciesName and Description columns; the experiment set is left unset.
     */
    public List<AnimalSpecies> getList(final String SQL) {
        try {
            PreparedStatement stmt = con.prepareStatement(SQL);
            ResultSet rs = stmt.executeQuery();
            List<AnimalSpecies> lista = new ArrayList<AnimalSpecies>();
            while (rs.next()) {
                AnimalSpecies s = new AnimalSpecies();
                s.setAnimalSpeciesCode(rs.getInt("AnimalSpeciesCode"));
                s.setAnimalSpeciesName(rs.getString("AnimalSpeciesName"));
                s.setDescription(rs.getString("Description"));
                lista.add(s);
            }
            rs.close();
            stmt.close();
            con.close();
            return lista;
        } catch (SQLException ex) {
            Logger.getLogger(AnimalSpeciesDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a caught SQLException, so callers must handle null.
        return null;
    }

}
