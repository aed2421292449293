package renriria.imageDB.hibernate.hibernate.transaction;

/**
 * This enum is used to set the Propagation of the Transactional methods, 
 * using the annotations @:Transactional
 * @see Transactional
 */
public enum Propagation {
    /**
     * SUPPORTS is the default propagation of the Transactional annotation.
     */
    MANDATORY,NESTED,NEVER, NOT_SUPPORTED,REQUIRED,REQUIRES_NEW,SUPPORTS;
}
