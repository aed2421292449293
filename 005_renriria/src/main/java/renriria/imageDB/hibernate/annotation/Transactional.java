package renriria.imageDB.hibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.Connection;

import renriria.imageDB.hibernate.hibernate.transaction.Propagation;

/**
 * This annotacion Class, get the properties of propagation, readOnly
 * and isolation, set by the programmer, to use in methods 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Transactional {
    Propagation propagation() default Propagation.SUPPORTS;
    // Takes a java.sql.Connection isolation constant; the default, TRANSACTION_NONE, asks for no
    // isolation level.
    int isolation()           default Connection.TRANSACTION_NONE;
    boolean readOnly()        default false;
}
