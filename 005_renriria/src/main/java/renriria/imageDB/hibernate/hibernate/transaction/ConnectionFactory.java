package renriria.imageDB.hibernate.hibernate.transaction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import renriria.core.ConfigControl;

/**
 * Class que faz a conecxao com o banco de dados
 */
public class ConnectionFactory {

    private static ConfigControl confbanco;

    /**
     * Metodo da classe que inicia a conexao com o banco de dados
     * conforme os dados do arquivo
     * @throws SQLException
     */
    public static Connection getConnection() throws SQLException{
        // The configuration is read again on every call, so changes apply to the next connection.
        confbanco = new ConfigControl("dtcouro-connection");
        try {
            // Any driver value other than "postgresql" falls back to the local HSQLDB server.
            if (confbanco.getValue("renriria-connection", "driver").equals("postgresql")) {
                String dirver = "org.postgresql.Driver";
                String user = confbanco.getValue("renriria-connection", "user");
                String passwd = confbanco.getValue("renriria-connection", "passwd");
                String url = "jdbc:postgresql://" + confbanco.getValue("renriria-connection", "proxy");
                url += ":5432/" + confbanco.getValue("renriria-connection", "banco");

                Class.forName(dirver);
                return DriverManager.getConnection(url, user, passwd);

            } else {
                Class.forName("org.hsqldb.jdbcDriver");
                return DriverManager.getConnection("jdbc:hsqldb:hsql://localhost/", "sa", "");

            }
        } catch (ClassNotFoundException e) {
            System.out.println("erro na conexao com jdbc");
            // A missing driver class reaches callers as SQLException, keeping only its message.
            throw new SQLException(e.getMessage());
        }
    }
}
