package userInterface;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Lecture des fichiers texte du programme (logo, permissions, requetes SQL).
 * Un fichier absent leve une IOException.
 */
public class FileIO {

    /**
     * @return les lignes du fichier
     */
    public static List<String> readFile(String path) throws IOException {
        return Files.readAllLines(Paths.get(path));
    }

    /**
     * @return le contenu d'un fichier de requetes SQL en une seule chaine
     */
    public static String getRequest(String path) throws IOException {
        return String.join("\n", readFile(path));
    }
}
