/*
 * Maps ExperimentType objects, each a code plus a name and a description, to the ExperimentType
 * table over JDBC. Like ExperimentDAO, it takes one connection at construction, and whichever
 * method first completes without error closes it, so each operation needs a new instance. It loads
 * no related objects, which makes its getList the leaf lookup that ExperimentDAO.getList calls
 * once for each experiment row.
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

public class ExperimentTypeDAO {
    private Connection con;
    
    public ExperimentTypeDAO(){
        try {
            this.con=ConnectionFactory.getConnection();
        } catch (SQLException ex) {
            Logger.getLogger(ExperimentTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Only the name and description are written. The code column is left to the database and
     * copied back into the object after execution.
     */
    public void insert(ExperimentType experimentType){
        try{
            PreparedStatement stmt=con.prepareStatement("INSERT INTO ExperimentType (ExperimentTypeName, Description) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setString(1, experimentType.getExperimentTypeName());
            stmt.setString(2, experimentType.getDescription());
            
            stmt.execute();
            
            // the newly inserted row's code is its generated key
            ResultSet keys = stmt.getGeneratedKeys();
            if (keys.next()) {
                experimentType.setExperimentTypeCode(keys.getInt(1));
            }
            keys.close();
            
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void update(ExperimentType experimentType){
        try{
            PreparedStatement stmt=con.prepareStatement("UPDATE ExperimentType SET ExperimentTypeName = ?, Description = ? WHERE ExperimentTypeCode = ?");
            stmt.setString(1, experimentType.getExperimentTypeName());
            stmt.setString(2, experimentType.getDescription());
            // A null ExperimentTypeCode throws NullPointerException on unboxing; an unknown code
            // updates no row and raises no error.
            stmt.setInt(3, experimentType.getExperimentTypeCode());
            
            stmt.execute();
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void delete(ExperimentType experimentType){
        try{
            // Removes only this row; the Set of experiments held by the ExperimentType object is
            // not read or changed.
            PreparedStatement stmt=con.prepareStatement("DELETE FROM ExperimentType WHERE"+" ExperimentTypeCode = ?");
            stmt.setInt(1, experimentType.getExperimentTypeCode());
            stmt.execute();
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Returns an empty list when no row matches and null on an SQLException. ExperimentDAO.getList
     * calls get(0) on this result, so a null or empty list fails there with an exception.
     */
    public List<ExperimentType> getList(String query){
        try{
            PreparedStatement stmt=con.prepareStatement(query);
            ResultSet rs=stmt.executeQuery();
            List<ExperimentType> experimentTypes = new ArrayList<ExperimentType>();
            while(rs.next()){
                ExperimentType experimentType = new ExperimentType();
                // Only the three scalar columns are read; the experiments Set stays null on every
                // object built here.
                experimentType.setExperimentTypeCode(rs.getInt("ExperimentTypeCode"));
                experimentType.setExperimentTypeName(rs.getString("ExperimentTypeName"));
                experimentType.setDescription(rs.getString("Description"));
                
                experimentTypes.add(experimentType);
            }
            
            rs.close();
            stmt.close();
            con.close();
            return experimentTypes;
        }
        catch(SQLException ex){
            Logger.getLogger(ExperimentTypeDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
