package scenarios;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import userInterface.Accueil;
import userInterface.FileIO;

/**
 * Defini le menu principal des scenarios avec les motrices de choix.
 */
public class Greeter {
	
	/**
	 * Affiche les scenarios possibles d'une base de donnees.
	 * @throws Exception
	 */
	public static void afficheScenarios() throws Exception{
		//Renvoie la liste des scenarios possibles :
		String[] menuTableau = {
						"effacement des tables",
						"initialisation des tables",
						"remplissage des tables",
						"ajout d'un animal",
						"examen d'un animal",
						"gestion du personnel",
						"revenir vers le menu principal (faux scénario !)"
						};
		System.out.println("\n- Menu principal des scénarios : ");
		for (int i=0; i < menuTableau.length; i++){
			System.out.println("Scénario n°"+ String.valueOf(i)+ " : " + menuTableau[i]);
		}
		
		System.out.print("Quel est votre choix ? : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		// A single character is read and 48, the code of '0', is subtracted, so "5" gives 5. Only
		// one digit is read. Any other character gives a value outside 0 to 6 and falls to
		// default.
		int userChoice = reader.read()-48;
		
		selectionMenu(userChoice);
	}
	
	/**
	 * Ecrit un message à l'ecran entre chaque appel de menu ou de scenario.
	 * @throws Exception
	 */
	public static void continuerScenarios() throws Exception{
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		System.out.print("Appuyez sur entrer pour continuer ");
		reader.readLine();
		Greeter.afficheScenarios();
	}
	
	
	/**
	 * Defini un sous menu pour une action donnée en paramètre.
	 * @param userChoice Le numero du menu à afficher.
	 * @throws Exception
	 */
	private static void selectionMenu(int userChoice) throws Exception {
		int indiceAUtiliser = 0;
		
		// Cases 3 and 4 have no break: once their own code returns, they continue into the
		// following case.
		switch (userChoice) {
			case 0: {		//effacement des tables
				// The SQL scripts always run on the most recently created connection.
				indiceAUtiliser = Accueil.getManager().getIndiceLastConnectionCreated();
				try {
					String requete = FileIO.getRequest("res/scenarios/0_drop_tables.sql");
					Accueil.getManager().multiplerequest(indiceAUtiliser, requete);
					Accueil.getManager().get(indiceAUtiliser).commit();
				} catch (SQLException e) {
					System.out.println("\nErreur SQL : la requete n'est pas formée correctement.. " + e.getMessage());
				} catch (Exception e) {
					System.out.println("\nImpossible d'ouvrir le fichier");
				} finally {Greeter.continuerScenarios();}
				break;
			}
			case 1: {    //initialisation des tables (creation de la table)
				/*
				 * lit les requetes dans le fichier source
				 */
				indiceAUtiliser = Accueil.getManager().getIndiceLastConnectionCreated();
				try {
					String requete = FileIO.getRequest("res/scenarios/1_init_tables.sql");
					Accueil.getManager().multiplerequest(indiceAUtiliser, requete);
					Accueil.getManager().get(indiceAUtiliser).commit();
				} catch (SQLException e) {
					System.out.println("\nErreur SQL : la requete n'est pas formée correctement.. " + e.getMessage());
				} catch (Exception e) {
					System.out.println("\nImpossible d'ouvrir le fichier");
				} finally {Greeter.continuerScenarios();}
				break;
			}
			case 2:{ //remplissage des tables (insertions des lignes)
				/*
				 * lit les requetes dans le fichier source
				 */
				indiceAUtiliser = Accueil.getManager().getIndiceLastConnectionCreated();
				try {
					String requete = FileIO.getRequest("res/scenarios/2_rempl_tables.sql");
					Accueil.getManager().multiplerequest(indiceAUtiliser, requete);
					Accueil.getManager().get(indiceAUtiliser).commit();
				} catch (SQLException e) {
					System.out.println("\nErreur SQL : la requete n'est pas formée correctement.. " + e.getMessage());
				} catch (Exception e) {
					System.out.println("\nImpossible d'ouvrir le fichier");
				} finally {Greeter.continuerScenarios();}
				break;
			}
			case 3:{ //ajout d'un animal
				AjoutAnimal.ajoutAnimal();
				//pas de break car l'action se poursuit
			}
			
			case 4:{ //Examen d'un animal
				/*
				 * scénario en java
				 */
				indiceAUtiliser = Accueil.getManager().getIndiceLastConnectionCreated();
				ExamenAnimal examAnimal = new ExamenAnimal(indiceAUtiliser);
				examAnimal.accueil();
			}
			case 5:{ //Gestion personnel
				GestionPersonnel.gestionPersonnel();
				Accueil.continuerMenu();
				break;
			}
			default:
				Accueil.continuerMenu();
		} // end switch
	}
	
	/**
	 * Affiche le contenu d'un ResultSet avec un numero de choix par ligne.
	 * @return le nombre de lignes affichees
	 */
	public static int dumpResultSet(ResultSet rset) throws SQLException{
	// create a resultsetmetadata object to retrieve metadata
		
		ResultSetMetaData rsetmd = rset.getMetaData();
		int i = rsetmd.getColumnCount();
		int l=0;
// dump the column names

		System.out.print("Choix \t");		
		for (int k=1; k<=i; k++)
			
		System.out.print (rsetmd.getColumnName(k) + "\t");
		
		System.out.println();
				
// dump each row of the query result as a list of column values

		while (rset.next()){
			
// dump the column values for the given row
			l++;
			System.out.print(l +"\t");
			for (int j=1; j<=i; j++)
				
			System.out.print (rset.getString(j) + "\t");
			System.out.println();
			
		}
		return l;
	}
}
