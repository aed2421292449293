package renriria.imageDB.hibernate.dao.hibernate;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Session;

import renriria.imageDB.hibernate.hibernate.transaction.TransactionManager;

/**
 * This abstract class has the basics functions used by the class types of 
 * Database.
 * Mainly, this class make the comunication between hibernate and database.
 * The dao classes send some unique commands to this class which let they do 
 * actions as save something
 */

public abstract class AbstractBaseDAO {
    /**
     * getCurrentSession returns the session bound to the current context, so every DAO call there
     * shares one session.
     */
    protected Session getSession(){
        return TransactionManager.getSessionFactory().getCurrentSession();
    }
    
    protected Connection getJDBCConnection() throws SQLException{
        return TransactionManager.getJDBCConnection();
    }
    
   public void save(Object entity){
        Session ss = this.getSession();
        ss.save(entity);
        
    }
    
    public void delete(Object entity){
        Session ss = this.getSession();
        ss.delete(entity);
    }
    
    /**
     * saveOrUpdate inserts a new entity and updates a detached one, so edit also accepts objects
     * never saved.
     */
    public void edit(Object entity){
        Session ss = this.getSession();
        ss.saveOrUpdate(entity);
    }
    
}
