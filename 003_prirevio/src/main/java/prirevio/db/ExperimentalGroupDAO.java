/*
 * Maps ExperimentalGroup objects to the ExperimentalGroup table over JDBC, storing the owning
 * experiment by its ExperimentCode. One connection is taken at construction, and the first method
 * that completes without an SQLException closes it, so each operation needs a new instance. On
 * read, each group row is joined to its experiment through a fresh ExperimentDAO, which in turn
 * loads that experiment's researcher, type, drug and species. The animals Set is neither written
 * nor read here.
 */
package prirevio.db;

import renriria.imageDB.hibernate.hibernate.transaction.ConnectionFactory;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExperimentalGroupDAO {
    private Connection con;
    
    public ExperimentalGroupDAO(){
        try{
            this.con = ConnectionFactory.getConnection();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentalGroupDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * The group's Experiment must already be stored: its code is unboxed for the ExperimentCode
     * column, so a null Experiment or a null code throws NullPointerException before the statement
     * executes.
     */
    public void insert(ExperimentalGroup grupoExp){
        try{
            PreparedStatement stmt=con.prepareStatement("INSERT INTO ExperimentalGroup (ExperimentCode, ExperimentalGroupName, ExperimentalGroupDate, Dose, AnimalsAmount) VALUES (?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            stmt.setInt(1,grupoExp.getExperiment().getExperimentCode());
            stmt.setString(2, grupoExp.getExperimentalGroupName());
            // A null ExperimentalGroupDate throws NullPointerException; otherwise its millisecond
            // value becomes the imported java.sql.Date.
            stmt.setDate(3, new Date(grupoExp.getExperimentalGroupDate().getTime()));
            stmt.setString(4, grupoExp.getDose());
            stmt.setInt(5, grupoExp.getAnimalsAmount());
            
            stmt.execute();
            
            // the code generated for the newly inserted row
            ResultSet keys = stmt.getGeneratedKeys();
            if(keys.next()){
                grupoExp.setExperimentalGroupCode(keys.getInt(1));
            }
            keys.close();
            
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentalGroupDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void update(ExperimentalGroup grupoExp){
        try{
            // Takes six parameters: the five data columns in SET order, then the group's own code
            // for the WHERE clause. Changing the column list means renumbering both.
            PreparedStatement stmt=con.prepareStatement("UPDATE ExperimentalGroup SET ExperimentCode = ?, ExperimentalGroupName = ?, ExperimentalGroupDate = ?, Dose = ?, AnimalsAmount = ? WHERE ExperimentalGroupCode = ?");
            stmt.setInt(1, grupoExp.getExperiment().getExperimentCode());
            stmt.setString(2, grupoExp.getExperimentalGroupName());
            stmt.setDate(3, new Date(grupoExp.getExperimentalGroupDate().getTime()));
            stmt.setString(4, grupoExp.getDose());
            
            stmt.setInt(5, grupoExp.getAnimalsAmount());
            stmt.setInt(6, grupoExp.getExperimentalGroupCode());
            
            stmt.execute();
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentalGroupDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public void delete(ExperimentalGroup grupoExp){
        try{
            PreparedStatement stmt=con.prepareStatement("DELETE FROM ExperimentalGroup WHERE ExperimentalGroupCode = ?");
            // Deletes by group code only, and this method issues no other statement.
            stmt.setInt(1, grupoExp.getExperimentalGroupCode());
            stmt.execute();
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentalGroupDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Runs the caller's SQL as it is and expects the columns read below. Each row costs one
     * ExperimentDAO.getList call plus that call's four nested lookups, so three groups trigger 3
     * experiment queries and 12 more. For example, ExperimentCode 5 becomes SELECT * FROM
     * Experiment e WHERE e.ExperimentCode = 5.
     */
    public List<ExperimentalGroup> getList(String query){
        try{
            PreparedStatement stmt=con.prepareStatement(query);
            ResultSet rs=stmt.executeQuery();
            List<ExperimentalGroup> experimentalGroups = new ArrayList<ExperimentalGroup>();
            while(rs.next()){
                ExperimentalGroup experimentalGroup = new ExperimentalGroup();
                
                experimentalGroup.setExperimentalGroupCode(rs.getInt("ExperimentalGroupCode"));
                
                int experimentCode = rs.getInt("ExperimentCode");
                List<Experiment> experiments = new ExperimentDAO().getList("SELECT * FROM Experiment e WHERE e.ExperimentCode = " + experimentCode);
                // Assumes the experiment row exists. An empty list throws
                // IndexOutOfBoundsException, and a null list, returned when ExperimentDAO hits an
                // SQLException, throws NullPointerException; neither is caught here.
                experimentalGroup.setExperiment(experiments.get(0));
                
                experimentalGroup.setExperimentalGroupName(rs.getString("ExperimentalGroupName"));
                
                experimentalGroup.setExperimentalGroupDate(rs.getDate("ExperimentalGroupDate"));
                
                experimentalGroup.setDose(rs.getString("Dose"));
                experimentalGroup.setAnimalsAmount(rs.getInt("AnimalsAmount"));
                
                experimentalGroups.add(experimentalGroup);
            }
            
            
            rs.close();
            stmt.close();
            con.close();
            return experimentalGroups;
        }
        catch(SQLException ex){
            Logger.getLogger(ExperimentalGroupDAO.class.getName()).log(Level.SEVERE, null, ex);
            // A failed query is signalled by null rather than by an empty list.
            return null;
        }
    }
}
