/*
 * Persistence helpers built on Hibernate's current-session model: each call gets getCurrentSession
 * from HibernateUtil's factory, stores it in the shared static field, and wraps exactly one
 * operation in its own transaction. No call spans more than one transaction, so several related
 * saves are committed separately.
 */
package db;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

/**
 * Static helpers. Each one takes the current session, begins a transaction, runs one operation and
 * commits. On any exception they print the stack trace and roll back; insert and update then
 * rethrow, while the others do not, so their callers see no error.
 */
public class DAO {
	/**
	 * Overwritten at the start of every method before use, so it refers to whatever session the
	 * most recent call on any thread fetched.
	 */
	public static Session session = null;
	
	public static void insert(Object object) {
		Transaction tx = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			session.save(object);
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Builds HQL by appending " where " + columnName + "= :value" to condition, so condition must
	 * be a from-clause and columnName a property name; e.g. ("from X", "Name", "a") gives "from X
	 * where Name= :value". Returns null, not an empty list, when the query fails.
	 */
	public static List getList(String condition, String columnName, String value) {
		List result = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			Query q = session.createQuery(condition + " where " + columnName + "= :value");
			// Only value is bound as a parameter; condition and columnName go into the query text
			// as given.
			q.setParameter("value", value);
			result = q.list();
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
		}
		return result;
	}
	
	/**
	 * Chosen by overload resolution when value is not statically a String: condition is taken as
	 * an entity name for a Criteria query with an equality test on columnName, so value may be a
	 * number or an entity. Returns null on failure.
	 */
	public static List getList(String condition, String columnName, Object value) {
		List result = null;
		Transaction tx = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			result = session.createCriteria(condition).add(Restrictions.eq(columnName, value)).list();
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
		}
		return result;
	}
	
	public static void update(Object object) {
		Transaction tx = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			session.update(object);
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();
			throw new RuntimeException(e);
		}
	}
	
	public static void delete(Object object) {
		Transaction tx = null;
		try {
			session = HibernateUtil.getSessionFactory().getCurrentSession();
			tx = session.beginTransaction();
			session.delete(object);
			tx.commit();
		} catch (Exception e) {
			e.printStackTrace();
			tx.rollback();		
		}
	}
	
}
