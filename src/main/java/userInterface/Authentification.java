package userInterface;

import java.io.IOException;

/**
 * Autorise l'utilisateur qui lance le programme si son login figure dans le fichier des
 * permissions, un login par ligne.
 */
public class Authentification {

    public boolean checkPermissions(String path) throws IOException {
        for (String login : FileIO.readFile(path)) {
            if (login.trim().equals(getUserName())) return true;
        }
        return false;
    }

    public static String getUserName() {
        return System.getProperty("user.name");
    }
}
