/*
 * Types main-menu choices into Console.run: 1 opens a connection, 2 sends one request, 3 applies a
 * file of requests and 5 closes the connections; each test then reads the printed text and,
 * through Console.query on a separate connection, what was really committed.
 */
package sqlConnection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import userInterface.Accueil;
import userInterface.Console;

/** The database jobs of the main menu, typed at the console. */
class ConnectionManagerTest {

    @Test
    void connectionsAreNumberedFromZero() throws Exception {
        // Two connections in one run must get indices 0 then 1.
        String out = Console.run("1", "1");
        assertTrue(out.contains("avec indice de connexion = 0"), out);
        assertTrue(out.contains("avec indice de connexion = 1"), out);
    }

    @Test
    void requestShowsRowsAndKeepsUpdates() throws Exception {
        // A value of this run alone, so that a table kept from an earlier run can't pass for it.
        long n = System.nanoTime() % 1000000;
        String out = Console.run("1", "2", "drop table if exists essai", "", "2", "create table essai (n integer, t text)", "",
                "2", "insert into essai values (" + n + ", 'a')", "", "2", "select 1+1", "", "2", "selec 1", "");
        // PostgreSQL names an unnamed expression column "?column?"; the header line and the row
        // each end with a tab.
        assertTrue(out.contains("?column?\t\n2\t\n"), out);
        assertTrue(out.contains("Erreur SQL : la requete n'est pas formée correctement.. "), out);
        // The insert is seen from another connection because request commits what it applies.
        assertEquals(n + "|a\n", Console.query("select * from essai"));
    }

    @Test
    void fileOfRequests() throws Exception {
        Path good = Files.createTempFile("requetes", ".sql");
        Files.writeString(good, "drop table if exists essai2;\ncreate table essai2 (n integer);\n"
                + "insert into essai2 values (1);\ninsert into essai2 values (2);\nselect * from essai2 order by n\n");
        Path bad = Files.createTempFile("requetes", ".sql");
        // The second line is not valid SQL, so the whole file, with its insert of 3, is rolled
        // back.
        Files.writeString(bad, "insert into essai2 values (3);\ninsert into essai2 valeurs (4);\n");
        String out = Console.run("1", "3", good.toString(), "", "3", bad.toString(), "",
                "2", "select count(*) from essai2", "", "3", "/pas/de/fichier.sql", "");
        assertTrue(out.contains("Toutes les requetes ont été appliquées avec succès"), out);
        // Only the select, the last request of the good file, returns rows; the other lines print
        // counts.
        assertTrue(out.contains("n\t\n1\t\n2\t\n"), out);
        assertTrue(out.contains("Erreur SQL : la requete n'est pas formée correctement.."), out);
        // The failed file is undone whole, and the connection still answers.
        assertTrue(out.contains("count\t\n2\t\n"), out);
        assertTrue(out.contains("Erreur SQL : êtes-vous sûr"), out);
        assertEquals("1\n2\n", Console.query("select * from essai2 order by n"));

        // With no connection, a request and a file each say so, and the menu comes back.
        String none = Console.run("2", "select 1", "", "3", good.toString(), "");
        // Three pieces mean the warning was printed exactly twice, once for the request and once
        // for the file.
        assertEquals(3, none.split("êtes-vous sûr de vous être connecté").length, none);
        assertTrue(none.endsWith("Quel est votre choix ? : "), none);
    }

    @Test
    void closeAllClosesEveryConnection() throws Exception {
        String out = Console.run("1", "1", "5", "");
        assertTrue(out.contains("Fermeture des connexions .. ok !"), out);
        // Closed connections stay in the manager's list, so indices 0 and 1 still reach them.
        assertTrue(Accueil.getManager().get(0).isClosed() && Accueil.getManager().get(1).isClosed());
    }

    @Test
    void wrongSettingsFailToConnect() throws Exception {
        Accueil.ConfSQL = Console.pgpass("127.0.0.1:5432:test:personne:faux");
        try {
            assertTrue(Console.run("1").contains("Echec de l'etablissement de connexion SQL"));
        } finally {
            // Accueil.ConfSQL is static and shared by every test, so it is put back even when the
            // assertion fails.
            Accueil.ConfSQL = Console.pgpass(Console.PGPASS);
        }
    }
}
