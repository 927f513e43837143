/*
 * Runs a console front end: main refuses any command-line arguments, clears the screen and prints
 * the logo, checks permissions and exits with status 1 on failure, then builds the shared
 * ConnectionManager and shows the numbered menu. The menu repeats through mutual calls rather than
 * a loop: afficheMenu calls selectionMenu, which calls continuerMenu, which calls afficheMenu
 * again. The program leaves the menu only through System.exit. Every menu action after
 * authentication uses the static manager, which getManager also hands to other classes.
 */
package userInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import scenarios.Greeter;
import sqlConnection.ConnectionManager;

public class Accueil {

    public static String NomApplication = "ManageMyZoo";
    public static String LogoASCII = "res/logo.txt";
    public static String Permissions = "res/permissions.txt";
    /**
     * Relative path to the credentials file given to the ConnectionManager constructor in main.
     */
    public static String ConfSQL = "../../../.pgpass";
    /**
     * Null until main passes authentication; it is set once there and read by the menu cases and
     * by getManager.
     */
    private static ConnectionManager manager;

    public static void main(String[] args) throws Exception {
        // Any argument prints the usage line and exits with status 0 before authentication is
        // attempted.
        if (args.length > 0) { System.out.println("Erreur d'utilisation du logiciel : ./" + NomApplication + " (sans arguments)");System.exit(0);}
        messageAccueil();
        Authentification logIn = new Authentification();
        if(logIn.checkPermissions(Permissions)){
            System.out.println("- OK. Vous avez ete authentifie avec succes ");
        } else {
            System.out.println("- FAIL. Vous n'avez pas ete authentifie avec succes " + Authentification.getUserName());
            System.exit(1);
        }
        
        // Built only after a successful permission check, so a failed check never reaches the SQL
        // configuration.
        manager= new ConnectionManager(ConfSQL);

        afficheMenu();        

    }

    /**
     * Returns null if called before main has created the manager.
     */
    public static ConnectionManager getManager() { return manager;}

    private static void effacerConsole() throws Exception {
        // Chooses the clear command by the "Windows" prefix of os.name.
        // The command writes to this program's own console: "cls" is built into cmd.
        if (System.getProperty("os.name").startsWith("Windows")) { new ProcessBuilder("cmd", "/c", "cls").inheritIO().start().waitFor();} 
        else { new ProcessBuilder("clear").inheritIO().start().waitFor();}
    }
    

    private static void messageAccueil() throws Exception {

        // Clears the screen first so the logo starts at the top of the console.
        effacerConsole();

        List<String> l = FileIO.readFile(LogoASCII);
        Iterator<String> i = l.iterator();
        String courant;
        // Prints each line of the logo file in order, unchanged.
        while(i.hasNext()){
            courant = i.next();
            System.out.println(courant);
        }

        System.out.println("                Bienvenue dans " + NomApplication + " !\n");
    }

    public static void afficheMenu() throws Exception {
        String[] menuTableau = {
            "Se connecter a la BD", 
            "Envoyer directement une requete SQL", 
            "Envoyer plusieurs requetes depuis un fichier texte", 
            "Accès aux scénarios", 
            "Fermer les connexions SQL etablies", 
            "Quitter le programme"};
        System.out.println("\n- Menu principal : ");
        // Shown numbers start at 1 so that each printed number matches its case in selectionMenu.
        for (int i = 0; i < menuTableau.length; i++) {
            System.out.println(i + 1 + " " + menuTableau[i]);
        }
        System.out.print("Quel est votre choix ? : ");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        // Reads a single character and subtracts the code of '0', so '3' (51) gives 3. A letter
        // such as 'a' (97) gives 49, and end of input (-1) gives -49; both reach the default case,
        // which exits.
        int userChoice = reader.read() - 0x30;
        selectionMenu(userChoice);
    }

    public static void continuerMenu() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        System.out.print("Appuyez sur entrer pour continuer ");
        // Waits for Enter so the last result stays visible before the menu is printed again.
        reader.readLine();
        afficheMenu();
    }
    
    private static void selectionMenu(int userChoice) throws Exception {
        String requete;
        // Stays 0 unless the manager reports the index of a last created connection.
        int indiceAUtiliser = 0;
        switch (userChoice) {
            case 1 :
                try {
                    // Prints the index returned by newConnection; options 2 and 3 later send their
                    // queries to the most recently created index.
                    System.out.println("avec indice de connexion = "+ manager.newConnection());
                    afficheMenu();
                } catch (Exception e) {
                    System.out.println("Echec de l'etablissement de connexion SQL\n");
                    afficheMenu();
                }
                break;
            case 2 :
                System.out.print("\nEntrez votre requete SQL puis appuyer sur entrez : ");
                BufferedReader reader2 = new BufferedReader(new InputStreamReader(System.in));
            
                try {
                    // An exception other than SQLException, thrown here or by request, is reported
                    // as a missing connection.
                    indiceAUtiliser = manager.getIndiceLastConnectionCreated();
                    try {
                        requete = reader2.readLine();
                        System.out.println("\nRésultat de votre requete : \n" +
                            manager.request(indiceAUtiliser, requete));
                    } catch (IOException e) {
                        System.out.println("\nErreur de lecture depuis la console : " + e.getMessage());
                        continuerMenu();
                    } 
                } catch(SQLException e){
                    System.out.println("\nErreur SQL : la requete n'est pas formée correctement.. " + e.getMessage());
                } catch(Exception e){
                    System.out.println("\nErreur SQL : êtes-vous sûr de vous être connecté à la BD au préalable ?");
                }
                continuerMenu();
                break;
            case 3 :
                BufferedReader reader3 = new BufferedReader(new InputStreamReader(System.in));
                System.out.print("\nEntrez le nom du fichier contenant vos requetes (exemple : mesrequetes.txt) puis appuyer sur entrez : ");
                try {
                    indiceAUtiliser = manager.getIndiceLastConnectionCreated();
                    String nomfichier = reader3.readLine();
                    // The whole content of the named file is read into one string and passed to
                    // multiplerequest in a single call.
                    requete = FileIO.getRequest(nomfichier);
                    String result = "";
                    try {
                        result=manager.multiplerequest(indiceAUtiliser, requete);
                        System.out.println("\nToutes les requetes ont été appliquées avec succès : \n" + result);
                    } catch (SQLException e) {
                        System.out.println("\nErreur SQL : la requete n'est pas formée correctement.. " + e.getMessage());
                        continuerMenu();
                    } catch(Exception e){
                        System.out.println("\nErreur SQL : êtes-vous sûr de vous être connecté à la BD au préalable ?");
                    }
                } catch(Exception e){System.out.println("\nErreur SQL : êtes-vous sûr de vous être connecté à la BD au préalable ?");}
                continuerMenu();
                break;
            case 4 :
                // Opens the scenario menu, which comes back to this menu by itself.
                Greeter.afficheScenarios();
                return;
            case 5 :
                try{
                    System.out.print("\nFermeture des connexions .. ");
                    manager.closeAll();
                    System.out.print("ok !");
                } catch(SQLException e){
                    System.out.println("Erreur à la fermeture des connexions SQL : " + e.getMessage());
                } finally {
                    // The finally block returns to the menu whether or not closing the connections
                    // failed.
                    continuerMenu();
                }
                break;
            case 6 :
                try {
                    // Exit status is 0 whether or not closing the connections succeeds.
                    manager.closeAll();
                } catch(SQLException e) {
                    System.out.println("Erreur à la fermeture des connexions SQL : " + e.getMessage());
                    System.out.println("\nOn ferme quand même.. Aurevoir !");
                    System.exit(0);
                }
                System.out.println("\nFermeture du programme.. Aurevoir !");
                System.exit(0);
            // Any value outside 1 to 6 ends the program instead of asking again.
            default :
                System.out.println("\nJe n'ai pas compris votre choix, fermeture du programme.");
                System.exit(0);
        }
    }
}
