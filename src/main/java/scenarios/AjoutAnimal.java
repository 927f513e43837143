/*
 * Works on the manager's most recently opened connection and reads every answer as one line of
 * standard input; a non-numeric number, a species choice past the last row or a failing insert all
 * end in the single catch, which rolls back and calls Greeter.continuerScenarios.
 */
package scenarios;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import userInterface.Accueil;

/**
 * Console scenario that adds an animal to ANIMAL: the user chooses its species, types its number
 * and name, and the insert is committed only after the [o/n] confirmation.
 */
public class AjoutAnimal {

	public static void ajoutAnimal() {
		Connection conn = Accueil.getManager().getLast();
		System.out.println("\n-- Lancement du scénario de l'ajout d'un animal");
		try {
			Statement stmt = conn.createStatement();
			String requete = "select * from ESPECE";
			ResultSet rset = stmt.executeQuery(requete);
			System.out.println("Selectionner l'espèce du nouvel animal :");
			Greeter.dumpResultSet(rset);
			System.out.print("Quel est votre choix ? : ");
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			Integer choix = Integer.valueOf(reader.readLine());
			
			// Runs the query again for a cursor before the first row, so that choix calls to
			// next() stop on the chosen species: choix 3 leaves it on the third row, while with 0
			// or less the cursor stays before the first row and getString throws.
			rset = stmt.executeQuery(requete);
			for(int i=0;i<choix;i++){
				rset.next();
			}
			String especeNom = rset.getString(1);
			System.out.println("\nVous avez selectionné '"+ especeNom +"'");
			
			System.out.print("Numéro du nouvel animal : ");
			int animalNum = Integer.valueOf(reader.readLine());
			System.out.print("Nom du nouvel animal : ");
			String animalNom = reader.readLine();
			System.out.print("\nVous avez entrez "+ animalNum +" '"+ animalNom +"', confirmez-vous ? [o/n] ");
			if(reader.readLine().equals("o")){
				PreparedStatement pstmt = conn.prepareStatement("insert into ANIMAL(NOM_ESPECE,NUM_ANIMAL,NOM_ANIMAL) values(?,?,?)");
				pstmt.setString(1, especeNom);
				pstmt.setInt(2, animalNum);
				pstmt.setString(3, animalNom);
				pstmt.executeUpdate();
				pstmt.close();
				// The connection is not in auto-commit, so without this commit the insert would
				// stay pending.
				conn.commit();
				System.out.println("\nAjout bien effectué (commit OK)");
			}else{
				conn.rollback();
				System.out.println("\nAnnulation, rollback effectué");
			}
		} catch (Exception e) {
			System.out.println("\nErreur avec l'ajout de l'animal : "+ e.getMessage());
			try {
				conn.rollback();
				Greeter.continuerScenarios();
			} catch (Exception e1){
				System.out.println("\nErreur pour retourner aux scenarios : "+ e1.getMessage());
			}
		}
	}
}
