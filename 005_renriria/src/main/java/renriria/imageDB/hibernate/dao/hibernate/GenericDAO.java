package renriria.imageDB.hibernate.dao.hibernate;

import java.io.Serializable;
import java.util.List;

/**
 * This is the base interface of classes types of DAO, are basic functions which 
 * there in all of they
 */
public interface GenericDAO <T,ID extends Serializable> {

    /**
     * ID must be Serializable, the type Hibernate requires for entity identifiers.
     */
    T findById(ID id, boolean lock);

    List<T> findAll();

    List<T> findByExample(T exampleInstance);

    T makePersistent(T entity);

    void makeTransient(T entity);
}
