package renriria.imageDB.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import renriria.imageDB.bo.ImageBO;
import renriria.imageDB.hibernate.dao.hibernate.AbstractBaseDAO;

public class ImageDAO extends AbstractBaseDAO {
	
    /**
     * Recupera uma lista de imagens cadastradas no banco de dados.
     * @return Lista de imagens cadastradas
     */
    public List findAll() {
        String hql = "from ImageBO";
        return getSession().createQuery(hql).list();
    }
	
    /**
     * Recupera uma lista de ImageBO cadastradas através de um sql no banco de dados.
     * @param id Identificador da imagem
     * @return ImageBO se possivel
     */
    public List findById(int id) {
        // Only the five columns set below are mapped. Background type and image type stay null in
        // the returned images.
        String sql = "Select * From image where id_image=?";
        List retorno = new LinkedList();
        try {
            // Any SQLException is printed and swallowed. The caller then gets the rows added so
            // far, which may be an empty list.
            PreparedStatement st = getJDBCConnection().prepareStatement(sql);
            st.setInt(1, id);
            
            // Monta os objetos a partir das linhas retornadas
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                
                ImageBO image = new ImageBO();
                image.setId(rs.getInt("id_image"));
                image.setNm_image(rs.getString("nm_image"));
                // The whole image blob is loaded into memory for each row.
                image.setImg_image((rs.getBytes("img_image")));
                image.setWidth(rs.getInt("width"));
                image.setHeight(rs.getInt("height"));
                retorno.add(image);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return retorno;
    }
	
    /**
     * Recupera uma lista de ImageBO cadastradas através de um sql no banco de dados.
     * @param value Nome do tipo de couro
     * @return ImageBO se possivel
     */
    public List findByImgType(String value) {
        // Matches on the leather type name by joining image to leathertype on id_leathertype. The
        // selected id_leathertype column is never read.
        String sql = "SELECT id_image, nm_image, img_image, width, height, image.id_leathertype FROM image image, leathertype ltype WHERE ltype.nm_leathertype=? AND ltype.id_leathertype = image.id_leathertype";
        List retorno = new LinkedList();
        try {
            PreparedStatement st = getJDBCConnection().prepareStatement(sql);
            st.setString(1, value);
            
            // Monta os objetos a partir das linhas retornadas
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
		ImageBO image = new ImageBO();
                image.setId(rs.getInt("id_image"));
		image.setNm_image(rs.getString("nm_image"));
                image.setImg_image((rs.getBytes("img_image")));
                image.setWidth(rs.getInt("width"));
                image.setHeight(rs.getInt("height"));
		retorno.add(image);
            }
        } catch (SQLException e) {
		e.printStackTrace();
        }
        return retorno;
    }
    
    public List findExist(int id) {
        // Reads through the session, not JDBC. An empty list means no image has that id.
        String hql = "from ImageBO where id_image =?";
        return getSession().createQuery(hql).setInteger(0, id).list();
    }
}
