package renriria.imageDB.dao;

import java.util.List;

import renriria.imageDB.hibernate.dao.hibernate.AbstractBaseDAO;

public class CharacteristicTypeDAO extends AbstractBaseDAO {
    
    /**
     * Recupera uma lista de tipos de característica cadastrados no banco de dados.
     * @return Lista de tipos de característica
     */
    public List findAll() {
        String hql = "from CharacteristicTypeBO";
        return getSession().createQuery(hql).list();
    }
	
    /**
     * Recupera uma lista de tipos de característica cadastrados no banco de dados.
     * @param id ID do tipo de característica
     * @return Lista de tipos de característica
     */
    public List findById(int id) {
        String hql = "from CharacteristicTypeBO where id = ?";
        // An unknown id gives an empty list, not null.
        return getSession().createQuery(hql).setInteger(0, id).list();
    }
    
    /**
     * Recupera uma lista de tipos de característica cadastrados no banco de dados.
     * @param name Nome do tipo de característica
     * @return Lista de tipos de característica
     */
    public List findByName(String name) {
        String hql = "from CharacteristicTypeBO where nm_defectType = ?";
        // The name is bound as a parameter, so quotes in it need no escaping.
        return getSession().createQuery(hql).setString(0,name).list();
    }

    /**
     * Conta os tipos de característica cadastrados.
     * @return Quantidade de registros
     */
    public Object hasData() {
        String hql = "select count(characteristictype) from CharacteristicTypeBO characteristictype";
        // Returns the count as a numeric object, 0 when the table is empty. Callers cast it
        // themselves.
        return getSession().createQuery(hql).uniqueResult();
    }
}
