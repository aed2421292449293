/*
 * Maps Animal objects to the Animal table with JDBC. insert, update and delete each run one
 * parameterised statement. getList runs a query supplied by the caller and builds one Animal per
 * row, loading each row's group through a separate ExperimentalGroupDAO query. Each instance takes
 * a connection in its constructor, and each method closes it on success, so an instance serves a
 * single call. SQL errors are logged and not rethrown.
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

public class AnimalDAO {

    /**
     * Taken once per instance; each method closes it on its success path.
     */
    private Connection con;

    public AnimalDAO() {
        try {
            // On failure the error is only logged and con stays null.
            con = ConnectionFactory.getConnection();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The animal must have an experimental group. Its group code, name, video path and tracking
     * flag fill the placeholders in column order.
     */
    public void insert(Animal obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("INSERT INTO Animal (ExperimentalGroupCode, AnimalName, VideoPath, Tracking) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setInt(1, obj.getExperimentalGroup().getExperimentalGroupCode());
            stmt.setString(2, obj.getAnimalName());
            stmt.setString(3, obj.getVideoPath());
			stmt.setBoolean(4, obj.getTracking());
            stmt.execute();
            // the new row's code is its generated key
            ResultSet keys = stmt.getGeneratedKeys();
            if (keys.next()) {
                obj.setAnimalCode(keys.getInt(1));
            }
            keys.close();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Overwrites every column of the row whose code matches. The Integer code is unboxed by
     * setInt, so it must be set first.
     */
    public void update(Animal obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("UPDATE Animal SET ExperimentalGroupCode = ?, AnimalName = ?, VideoPath = ?, Tracking = ? WHERE AnimalCode = ?");
            stmt.setInt(1, obj.getExperimentalGroup().getExperimentalGroupCode());
            System.out.println("Animal->ExperimentalGroup " + obj.getExperimentalGroup().getExperimentalGroupCode());
            stmt.setString(2, obj.getAnimalName());
            stmt.setString(3, obj.getVideoPath());
			stmt.setBoolean(4, obj.getTracking());
            stmt.setInt(5, obj.getAnimalCode());
            System.out.println("AnimalCode " + obj.getAnimalCode());
            stmt.execute();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Removes the row matching the animal's code, which must be non-null for the same unboxing
     * reason.
     */
    public void delete(Animal obj) {
        try {
            PreparedStatement stmt = con.prepareStatement("DELETE FROM Animal WHERE AnimalCode = ?");
            stmt.setInt(1, obj.getAnimalCode());
            System.out.println("Removendo animal " + obj.getAnimalCode());
            stmt.execute();
            stmt.close();
            con.close();
        } catch (SQLException ex) {
            Logger.getLogger(AnimalDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The query runs as given, with no parameters. It must return the AnimalCode, AnimalName,
     * ExperimentalGroupCode, VideoPath and Tracking columns.
     */
    public List<Animal> getList(final String SQL) {
        try {
            PreparedStatement stmt = con.prepareStatement(SQL);
            ResultSet rs = stmt.executeQuery();
            List<Animal> lista = new ArrayList<Animal>();
            while (rs.next()) {
                Animal animal = new Animal();
                animal.setAnimalCode(rs.getInt("AnimalCode"));
                animal.setAnimalName(rs.getString("AnimalName"));
				int group = rs.getInt("ExperimentalGroupCode");
                // get(0) expects the group row to exist; a missing group ends the call with an
                // exception from the list.
                ExperimentalGroup e = new ExperimentalGroupDAO().getList(
						"SELECT * FROM ExperimentalGroup e WHERE e.ExperimentalGroupCode = " + group).get(0);
                animal.setExperimentalGroup(e);

                animal.setVideoPath(rs.getString("VideoPath"));
				animal.setTracking(rs.getBoolean("Tracking"));
                lista.add(animal);
            }
            rs.close();
            stmt.close();
            con.close();
            return lista;
        } catch (SQLException ex) {
            Logger.getLogger(AnimalDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only after a caught SQLException, so callers must handle null.
        return null;
    }

}
