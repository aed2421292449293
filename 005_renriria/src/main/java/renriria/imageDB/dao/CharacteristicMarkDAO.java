package renriria.imageDB.dao;

import java.util.List;

import renriria.imageDB.hibernate.dao.hibernate.AbstractBaseDAO;

public class CharacteristicMarkDAO extends AbstractBaseDAO {  
    /**
     * Recupera uma lista de características-Marcas cadastradas no banco de dados.
     */
    public List findAll() {
        String hql = "from CharacteristicMarkBO";
        // Returns an empty list, not null, when nothing is stored.
        return getSession().createQuery(hql).list();
    }
	
    /**
     * Recupera uma característica-Marcada cadastrada no banco de dados.
     * @param id Identificador da característica-marca
     */
    public List findById(int id) {
        String hql = "from CharacteristicMarkBO where id_characteristicmark = ?";
        // The result is a list even for one id. An unknown id gives an empty list.
        return getSession().createQuery(hql).setInteger(0, id).list();
    }
    
    /**
     * Recupera as características-Marcadas de uma marca cadastradas no banco de dados.
     * @param id_mark Identificador do mark
     */
    public List findByIdMark(int id_mark) {
        String hql = "from CharacteristicMarkBO where id_mark = ?";
        // Returns every link of that mark, or an empty list for an unknown mark.
        return getSession().createQuery(hql).setInteger(0, id_mark).list();
    }
    
    /**
     * Recupera todas as características-Marcadas cadastradas no banco de dados.
     */
    public List findCharacteristicType() {
        String hql = "from CharacteristicMarkBO";
        // Same query as findAll, so both return the same rows.
        return getSession().createQuery(hql).list();
    }
    
    /**
     * Apaga referência da característica-Marcada cadastrada no banco de dados.
     * @param id_mark Identificador do mark
     */
    public void delete(int id_mark) {
        String hql = "delete from CharacteristicMarkBO where id_mark = ?";
        getSession().createQuery(hql).setInteger(0, id_mark).executeUpdate();
    }
}
