/*
 * Checks the program's start and its exits: in-process runs through Console for the welcome and
 * the permission check, and a child JVM for the paths that end in System.exit, judged by exit
 * status and output.
 */
package userInterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AccueilTest {

    @Test
    void startShowsLogoWelcomeAndMainMenu() throws Exception {
        // With no lines typed, the run stops at the first read, so only the start-up output is
        // returned.
        String out = Console.run();
        assertTrue(out.startsWith(Files.readAllLines(Paths.get("res/logo.txt")).get(0)), out);
        assertTrue(out.contains("Bienvenue dans ManageMyZoo !"), out);
        assertTrue(out.contains("- OK. Vous avez ete authentifie avec succes"), out);
        assertTrue(out.contains("1 Se connecter a la BD") && out.contains("6 Quitter le programme"), out);
    }

    @Test
    void onlyALoginListedOnALineOfItsOwnIsAllowed() throws Exception {
        String login = Authentification.getUserName();
        Path listed = Files.createTempFile("permissions", ".txt");
        // The padded login matches since each line is trimmed; the login with a letter before or
        // after it does not, since the whole line must equal it.
        Files.writeString(listed, "someone\n " + login + " \n");
        Path notListed = Files.createTempFile("permissions", ".txt");
        Files.writeString(notListed, "someone\n" + login + "x\nx" + login + "\n");
        assertTrue(new Authentification().checkPermissions(listed.toString()));
        assertFalse(new Authentification().checkPermissions(notListed.toString()));
    }

    /** Runs the program in a JVM of its own, since it ends with System.exit. */
    private static String[] launch(String input, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(args));
        // Standard error is merged into the output read below.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("TERM", "xterm");
        Process process = builder.start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing the child's input gives it end of input after the typed lines.
        process.getOutputStream().close();
        // All output is read before waitFor so the child can't block on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[] {String.valueOf(process.waitFor()), out};
    }

    @Test
    void exitStatuses() throws Exception {
        String[] usage = launch("", "userInterface.Accueil", "x");
        assertEquals("0", usage[0]);
        assertTrue(usage[1].contains("Erreur d'utilisation du logiciel : ./ManageMyZoo (sans arguments)"), usage[1]);

        // -Duser.name changes what getUserName returns in the child, giving it a login the
        // permissions file does not list.
        String[] refused = launch("", "-Duser.name=nobody-listed", "userInterface.Accueil");
        assertEquals("1", refused[0]);
        // These are the ANSI sequences that move the cursor home and clear the screen.
        assertTrue(refused[1].startsWith("\033[H\033[2J"), "the console is cleared first: " + refused[1]);
        assertTrue(refused[1].contains("- FAIL. Vous n'avez pas ete authentifie avec succes nobody-listed"), refused[1]);

        String[] quit = launch("6\n", "userInterface.Accueil");
        assertEquals("0", quit[0]);
        assertTrue(quit[1].contains("Fermeture du programme.. Aurevoir !"), quit[1]);
    }
}
