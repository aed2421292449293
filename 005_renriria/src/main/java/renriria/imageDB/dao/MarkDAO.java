package renriria.imageDB.dao;

import java.util.List;

import renriria.imageDB.hibernate.dao.hibernate.AbstractBaseDAO;

public class MarkDAO extends AbstractBaseDAO {  
    /**
     * Recupera uma lista de Marcas cadastradas no banco de dados.
     */
    public List findAll() {
        String hql = "from MarkBO";
        return getSession().createQuery(hql).list();
    }
	
    /**
     * Recupera uma lista de Marcas cadastradas no banco de dados.
     * @param id Identificador do mark
     */
    public List findById(int id) {
        String hql = "from MarkBO where id_mark = ?";
        // An unknown id gives an empty list.
        return getSession().createQuery(hql).setInteger(0, id).list();
    }
    
    /**
     * Recupera uma lista de Marcas cadastradas no banco de dados.
     * @param id_image Identificador da imagem
     */
    public List findByImageId(int id_image) {
        // Filters on the id of the image association, so marks with no image never match.
        String hql = "from MarkBO where image.id = ?";
        return getSession().createQuery(hql).setInteger(0, id_image).list();
    }
    
    /**
     * Recupera uma lista de Marcas cadastradas no banco de dados.
     * @param nm_leatherType Nome do tipo de couro
     */
    public List findByLeatherType(String nm_leatherType) {
        String hql = "from MarkBO where image.leathertype.nm_LeatherType = ?";
        return getSession().createQuery(hql).setString(0, nm_leatherType).list();
    }
    
    /**
     * Recupera todas as Marcas cadastradas no banco de dados.
     */
    public List findMarkType() {
        String hql = "from MarkBO";
        // Same query as findAll, so both return the same rows.
        return getSession().createQuery(hql).list();
    }
    
    /**
     * Recupera as marcas de tipo 2 (região) de uma imagem.
     * @param id_image Identificador da imagem
     */
    public List hasImageRegion(int id_image) {
        // Returns the marks themselves, not a flag. Callers test for an empty list.
        String hql = "from MarkBO where id_image = ? and id_marktype = 2";
        return getSession().createQuery(hql).setInteger(0, id_image).list();
    }
}
