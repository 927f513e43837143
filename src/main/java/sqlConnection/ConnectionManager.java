package sqlConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import userInterface.FileIO;
import userInterface.IdGenerator;

/**
 * Ouvre et garde les connexions PostgreSQL, numerotees par leur position a partir de 0.
 * Les reglages viennent d'un fichier au format .pgpass : host:port:database:user:password.
 * Les connexions sont sans auto-commit ; request et multiplerequest valident ce qu'elles
 * appliquent, ou l'annulent sur une erreur.
 */
public class ConnectionManager {
    private final String confSQL;
    private final List<Connection> connections = new ArrayList<Connection>();
    private final IdGenerator idGenerator = new IdGenerator(0);
    private int indiceLastConnectionCreated = -1;

    public ConnectionManager(String confSQL) {
        this.confSQL = confSQL;
    }

    /**
     * @return l'indice de la nouvelle connexion
     */
    public int newConnection() throws IOException, SQLException {
        String[] conf = FileIO.readFile(confSQL).get(0).split(":", 5);
        Properties props = new Properties();
        props.setProperty("user", conf[3]);
        props.setProperty("password", conf[4]);
        // Une erreur SQL n'interrompt pas la transaction, et le texte passe par setString
        // (une date par exemple) est converti par PostgreSQL.
        props.setProperty("autosave", "always");
        props.setProperty("stringtype", "unspecified");
        Connection conn = DriverManager.getConnection(
                "jdbc:postgresql://" + conf[0] + ":" + conf[1] + "/" + conf[2], props);
        conn.setAutoCommit(false);
        connections.add(conn);
        indiceLastConnectionCreated = idGenerator.nextValue();
        return indiceLastConnectionCreated;
    }

    public int getIndiceLastConnectionCreated() {
        return indiceLastConnectionCreated;
    }

    public Connection get(int indice) {
        return connections.get(indice);
    }

    public Connection getLast() {
        return get(indiceLastConnectionCreated);
    }

    /**
     * @return les lignes d'une requete (noms des colonnes puis une ligne par ligne), ou le nombre
     *         de lignes modifiees
     */
    public String request(int indice, String requete) throws SQLException {
        return apply(indice, new String[] {requete});
    }

    /**
     * Applique chaque requete du texte, separees par des ';', dans l'ordre.
     */
    public String multiplerequest(int indice, String requetes) throws SQLException {
        return apply(indice, requetes.split(";"));
    }

    private String apply(int indice, String[] requetes) throws SQLException {
        Connection conn = get(indice);
        StringBuilder result = new StringBuilder();
        try (Statement stmt = conn.createStatement()) {
            for (String requete : requetes) {
                if (requete.isBlank()) continue;
                if (stmt.execute(requete)) {
                    result.append(toText(stmt.getResultSet()));
                } else {
                    result.append(stmt.getUpdateCount()).append(" ligne(s) modifiee(s)\n");
                }
            }
            conn.commit();
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        }
        return result.toString();
    }

    private static String toText(ResultSet rset) throws SQLException {
        ResultSetMetaData rsetmd = rset.getMetaData();
        StringBuilder text = new StringBuilder();
        for (int k = 1; k <= rsetmd.getColumnCount(); k++) {
            text.append(rsetmd.getColumnName(k)).append("\t");
        }
        text.append("\n");
        while (rset.next()) {
            for (int j = 1; j <= rsetmd.getColumnCount(); j++) {
                text.append(rset.getString(j)).append("\t");
            }
            text.append("\n");
        }
        return text.toString();
    }

    public void closeAll() throws SQLException {
        for (Connection conn : connections) {
            conn.close();
        }
    }
}
