/*
 * Drives the scenario menu through Console.run with typed lines, then checks both the printed text
 * and the rows that a separate connection reads back through Console.query, so an assertion can
 * prove a commit or a rollback as well as a message.
 */
package scenarios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import userInterface.Console;

/** The scenario menu, typed at the console on freshly made sample tables. */
class ScenariosTest {

    /** Connects, opens the scenario menu and runs scenarios 0, 1 and 2, then types the lines given. */
    private static String onSampleData(String... lines) throws Exception {
        // Typed ahead of each test's own lines, so every test starts on the same freshly made
        // sample tables.
        String[] reset = {"1", "4", "0", "", "1", "", "2", ""};
        return Console.run(Stream.concat(Arrays.stream(reset), Arrays.stream(lines)).toArray(String[]::new));
    }

    @Test
    void tablesAreMadeAndScenarioOneFailsOverThem() throws Exception {
        String out = onSampleData("1", "", "6", "", "2", "select nom_animal from ANIMAL order by 1", "");
        int error = out.indexOf("Erreur SQL : la requete n'est pas formée correctement..");
        // The first "Erreur" of the run must be this one, which shows the reset itself went
        // through without error.
        assertTrue(error > 0 && out.indexOf("Erreur") == error, out);
        int menu = out.indexOf("Menu principal des scénarios", error);
        int mainMenu = out.indexOf("- Menu principal :", menu);
        // The names are in toText's form, each value followed by a tab and each row by a newline,
        // sorted by the order by 1.
        assertTrue(menu > 0 && mainMenu > 0 && out.indexOf("Baloo\t\nNala\t\nSimba\t\nSophie\t\n", mainMenu) > 0, out);
    }

    @Test
    void addAnimal() throws Exception {
        String out = onSampleData("3", "1", "3", "Mufasa", "o", "1", "1", "x", "",
                "3", "1", "3", "Dup", "o", "",
                "3", "2", "7", "Zaza", "n");
        // The exam that follows lists the new animal under its species.
        assertTrue(out.contains("3\tLion\t3\tMufasa\t"), out);
        assertTrue(out.contains("Erreur avec l'ajout de l'animal : ERROR: duplicate key"), out);
        // Only Mufasa is kept: Dup, refused by the duplicate key, and Zaza, answered "n", were
        // both rolled back.
        assertEquals("Lion|3|Mufasa\n", Console.query("select * from ANIMAL where nom_animal in ('Mufasa', 'Dup', 'Zaza')"));
    }

    @Test
    void medicalExam() throws Exception {
        String out = onSampleData("4", "1", "1", "1", "o", "1", "05/03/2011", "2 par jour", "Tamiflu", "o", "x", "",
                "4", "4", "3", "91091", "o", "3", "2", "1", "o", "3", "Rage", "o", "3", "01/01/2020", "p", "m", "n", "x", "",
                "4", "4", "x", "");
        assertEquals("1|Lion|Grippe|10001|2011-03-05|Tamiflu|2 par jour\n",
                Console.query("select * from ANIMAL_MALADE_VETO where num_animal = 1"));
        assertEquals("91091|Le Ivoirien|INT0\n", Console.query("select * from VETO where num_secu = 91091"));
        // The refused exam takes back the disease added on the way.
        assertEquals("", Console.query("select * from MALADIE where nom_maladie = 'Rage'"));
        // Typing "x" where a number is read gives the NumberFormatException message.
        assertTrue(out.contains("Erreur inconnu : For input string: \"x\""), out);
        // The run must stop on a freshly printed scenario menu: the text from the last "Scénario
        // n°0" to the end has to follow the menu heading directly.
        assertTrue(out.endsWith("Menu principal des scénarios : \n" + out.substring(out.lastIndexOf("Scénario n°0"))), out);
    }

    @Test
    void staffAssignment() throws Exception {
        String out = onSampleData("5", "1", "10002", "surveillance", "2", "O", "",
                "4", "5", "1", "10001", "nettoyage", "2", "31-may-2011", "10", "N", "",
                "4", "5", "x", "",
                "4", "5", "1", "10001", "nettoyage", "2", "31-may-2011", "10", "O", "",
                "4", "5", "1", "10003", "surveillance");
        assertEquals("1|1|10003\n1|2|10002\n", Console.query("select * from ENCLOS_SURVEILLANT order by 2"));
        // Of the two identical cage runs, only the one confirmed with "O" left a row, its typed
        // date stored as 2011-05-31.
        assertEquals("1|1|10003|2011-05-30|9\n1|2|10001|2011-05-31|10\n",
                Console.query("select * from CAGE_SURVEILLANT order by 2"));
        assertTrue(out.contains("For input string: \"x\""), out);
        String lastList = out.substring(out.lastIndexOf("Liste des enclos non surveilles"));
        // The row 1 3 is still listed, while the row 1 2, now watched, no longer shows.
        assertTrue(lastList.contains("1\t3\t") && !lastList.contains("1\t2\t"), lastList);
    }
}
