/*
 * Maps Experiment objects to rows of the Experiment table over plain JDBC. Each instance takes one
 * connection from ConnectionFactory when it is constructed. Insert, update, delete and getList
 * each close that connection once they finish without an SQLException, so every operation needs a
 * fresh ExperimentDAO. Related Researcher, ExperimentType, Drug and AnimalSpecies objects are
 * stored by their codes on write and rebuilt on read by querying their own DAOs, with one new DAO
 * per lookup. SQL errors are logged and not rethrown; only getList signals failure, by returning
 * null.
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

public class ExperimentDAO {
    /**
     * Shared by every method of this instance, and closed at the end of the first method that
     * completes without an SQLException.
     */
    private Connection con;
    
    /**
     * Takes the connection up front; if ConnectionFactory throws, the SQLException is only logged
     * and con stays null.
     */
    public ExperimentDAO(){
        try{
            this.con = ConnectionFactory.getConnection();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Writes every scalar field plus the codes of the four related objects. The ExperimentCode
     * column is left out of the list, so the database supplies it and it is read back after
     * execution.
     */
    public void insert(Experiment experiment){
        try{
            PreparedStatement stmt=con.prepareStatement("INSERT INTO Experiment (ResearcherCode, ExperimentTypeCode, DrugCode, AnimalSpeciesCode, ExperimentName, ExperimentDate, Period, Step, Calibration, CalibrationUnit, Segmentation, Tracking, RealTime, ExperimentTime, ObjectNumber, Description, VideoPath) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            // Each related object must be set: a null reference here throws NullPointerException,
            // which the SQLException handler does not catch.
            stmt.setInt(1, experiment.getResearcher().getResearcherCode());
            stmt.setInt(2, experiment.getExperimentType().getExperimentTypeCode());
            stmt.setInt(3, experiment.getDrug().getDrugCode());
            stmt.setInt(4, experiment.getAnimalSpecies().getAnimalSpeciesCode());
            stmt.setString(5, experiment.getExperimentName());
            // Converts the java.util.Date held by Experiment into java.sql.Date, the type imported
            // here, through its millisecond value; a null date throws NullPointerException.
            stmt.setDate(6, new Date(experiment.getExperimentDate().getTime()));
            stmt.setString(7, experiment.getPeriod());
            stmt.setInt(8, experiment.getStep());
            stmt.setDouble(9, experiment.getCalibration());
            stmt.setString(10, experiment.getCalibrationUnit());
            stmt.setString(11, experiment.getSegmentation());
            stmt.setString(12, experiment.getTracking());
            stmt.setBoolean(13, experiment.isRealTime());
            stmt.setInt(14, experiment.getExperimentTime());
            stmt.setInt(15, experiment.getObjectNumber());
            stmt.setString(16, experiment.getDescription());
            stmt.setString(17, experiment.getVideoPath());
            
            stmt.execute();
            
            // Writes the generated code back into the caller's object so a later update or delete
            // targets the new row.
            ResultSet keys = stmt.getGeneratedKeys();
            if (keys.next()) {
                experiment.setExperimentCode(keys.getInt(1));
            }
            keys.close();
            
            stmt.close();
            // After this close any later call on the same instance prepares a statement on a
            // closed connection and ends up in the catch block.
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Rewrites all seventeen data columns of the row whose ExperimentCode matches, so the object
     * must already hold its code, as set by insert or getList.
     */
    public void update(Experiment experiment){
        try{
            PreparedStatement stmt=con.prepareStatement("UPDATE Experiment SET ResearcherCode = ?, "
                                                                            + "ExperimentTypeCode = ?, "
                                                                            + "DrugCode = ?, "
                                                                            + "AnimalSpeciesCode = ?, "
                                                                            + "ExperimentName = ?, "
                                                                            + "ExperimentDate = ?, "
                                                                            + "Period = ?, "
                                                                            + "Step = ?, "
                                                                            + "Calibration = ?, "
                                                                            + "CalibrationUnit = ?, "
                                                                            + "Segmentation = ?, "
                                                                            + "Tracking = ?, "
                                                                            + "RealTime = ?, "
                                                                            + "ExperimentTime = ?, "
                                                                            + "ObjectNumber = ?, "
                                                                            + "Description = ?, "
                                                                            + "VideoPath = ? "
                                                                            + "WHERE ExperimentCode = ?");
            
            // Parameters 1 to 17 follow the SET clause order and mirror insert's binding. Adding a
            // column means changing both lists and renumbering, with the WHERE key kept last.
            stmt.setInt(1, experiment.getResearcher().getResearcherCode());
            stmt.setInt(2, experiment.getExperimentType().getExperimentTypeCode());
            stmt.setInt(3, experiment.getDrug().getDrugCode());
            stmt.setInt(4, experiment.getAnimalSpecies().getAnimalSpeciesCode());
            stmt.setString(5, experiment.getExperimentName());
            stmt.setDate(6, new Date(experiment.getExperimentDate().getTime()));
            stmt.setString(7, experiment.getPeriod());
            stmt.setInt(8, experiment.getStep());
            stmt.setDouble(9, experiment.getCalibration());
            System.out.println("CALIBRACAO: "+experiment.getCalibration());
            stmt.setString(10, experiment.getCalibrationUnit());
            stmt.setString(11, experiment.getSegmentation());
            stmt.setString(12, experiment.getTracking());
            stmt.setBoolean(13, experiment.isRealTime());
            stmt.setInt(14, experiment.getExperimentTime());
            stmt.setInt(15, experiment.getObjectNumber());
            stmt.setString(16, experiment.getDescription());
            stmt.setString(17, experiment.getVideoPath());
            
            // Unboxes the Integer code, so an Experiment that was never inserted (code null)
            // throws NullPointerException. A code with no matching row updates nothing and raises
            // no error.
            stmt.setInt(18, experiment.getExperimentCode());
            
            stmt.execute();
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Removes the row by code only: the other fields are ignored and the object keeps its code
     * afterwards. A null code throws NullPointerException on unboxing.
     */
    public void delete(Experiment experiment){
        try{
            PreparedStatement stmt=con.prepareStatement("DELETE FROM Experiment WHERE"+" ExperimentCode = ?");
            stmt.setInt(1, experiment.getExperimentCode());
            stmt.execute();
            stmt.close();
            con.close();
        }
        catch (SQLException ex){
            Logger.getLogger(ExperimentDAO.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Runs the caller's full SQL text as it is, so the query must return every column read below
     * by name, for example SELECT * FROM Experiment. Returns an empty list when no row matches and
     * null on an SQLException, so callers must check for null.
     */
    public List<Experiment> getList(String query){
        try{
            PreparedStatement stmt=con.prepareStatement(query);
            ResultSet rs=stmt.executeQuery();
            List<Experiment> experiments = new ArrayList<Experiment>();
            while(rs.next()){
                Experiment experiment = new Experiment();
                experiment.setExperimentCode(rs.getInt("ExperimentCode"));
                                
                // Each related object costs a separate query through a new DAO, so n rows trigger
                // 4n extra lookups. For example, ResearcherCode 7 becomes SELECT * FROM Researcher
                // r WHERE r.ResearcherCode = 7. A SQL NULL code reads as 0 from getInt.
                int researcherCode = rs.getInt("ResearcherCode");
                List<Researcher> researchers = new ResearcherDAO().getList("SELECT * FROM Researcher r WHERE r.ResearcherCode = " + researcherCode);
                // Takes the first match and assumes one exists; an empty result throws
                // IndexOutOfBoundsException, which escapes this method.
                experiment.setResearcher(researchers.get(0));
                
                int experimentTypeCode = rs.getInt("ExperimentTypeCode");
                List<ExperimentType> experimentTypes = new ExperimentTypeDAO().getList("SELECT * FROM ExperimentType e WHERE e.ExperimentTypeCode = " + experimentTypeCode);
                experiment.setExperimentType(experimentTypes.get(0));
                
                int drugCode = rs.getInt("DrugCode");
                List<Drug> drugs = new DrugDAO().getList("SELECT * FROM Drug d WHERE d.DrugCode = " + drugCode);
                experiment.setDrug(drugs.get(0));
                
                int animalSpeciesCode = rs.getInt("AnimalSpeciesCode");
                List<AnimalSpecies> animalSpecies = new AnimalSpeciesDAO().getList("SELECT * FROM AnimalSpecies a WHERE a.AnimalSpeciesCode = " + animalSpeciesCode);
                experiment.setAnimalSpecies(animalSpecies.get(0));
                
                experiment.setExperimentName(rs.getString("ExperimentName"));
                // getDate returns java.sql.Date, a subclass of java.util.Date, so it fits the
                // Experiment field directly.
                experiment.setExperimentDate(rs.getDate("ExperimentDate"));
                experiment.setPeriod(rs.getString("Period"));
                experiment.setStep(rs.getInt("Step"));
                experiment.setCalibration(rs.getDouble("Calibration"));
                experiment.setCalibrationUnit(rs.getString("CalibrationUnit"));
                experiment.setSegmentation(rs.getString("Segmentation"));
                experiment.setTracking(rs.getString("Tracking"));
                experiment.setRealTime(rs.getBoolean("RealTime"));
                experiment.setExperimentTime(rs.getInt("ExperimentTime"));
                experiment.setObjectNumber(rs.getInt("ObjectNumber"));
                experiment.setDescription(rs.getString("Description"));
                experiment.setVideoPath(rs.getString("VideoPath"));
                
                experiments.add(experiment);
            }
            
            rs.close();
            stmt.close();
            con.close();
            return experiments;
        }
        catch(SQLException ex){
            Logger.getLogger(ExperimentDAO.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
