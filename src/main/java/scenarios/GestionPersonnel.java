/*
 * Runs a console walk-through that assigns a staff member to a zoo area in one transaction on the
 * manager's most recent connection. The user picks a zoo, a staff member by social security number
 * and a task, then sees the enclosures or cages of that zoo that have no guard yet and picks one.
 * Surveillance adds an ENCLOS_SURVEILLANT row; cleaning adds a CAGE_SURVEILLANT row with a date
 * and an hour. A yes/no answer then commits or rolls back, and any exception prints its message
 * and rolls back.
 */
package scenarios;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedList;

import userInterface.Accueil;

public class GestionPersonnel {
	public static void gestionPersonnel() {
		// Uses the connection created last, not an index chosen by the caller.
		Connection conn = Accueil.getManager().getLast();
		int numZoo;
		int numPersonnel;
		int numEnclos;
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		
		// Accepted spellings of yes and no; the confirmation loop repeats until the answer matches
		// one exactly.
		LinkedList<String> oui = new LinkedList<String>();
		oui.add("O");
		oui.add("o");
		oui.add("Oui");
		oui.add("oui");
		
		LinkedList<String> non = new LinkedList<String>();
		non.add("N");
		non.add("n");
		non.add("Non");
		non.add("non");
		
		// Allowed task names; the task prompt repeats until one is typed exactly, in lower case.
		LinkedList<String> listeTache = new LinkedList<String>();
		listeTache.add("surveillance");
		listeTache.add("nettoyage");
		
		try {
			// With auto-commit off, the insert stays pending until the confirmation answer.
			conn.setAutoCommit(false);
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			
			PreparedStatement requeteZoo = conn.prepareStatement("select Num_Nat_Zoo, Ville, Pays from Zoo, Coordonnees " +
					"where Zoo.Id_Adresse = Coordonnees.Id_Adresse");
			ResultSet rsetZoo = requeteZoo.executeQuery();
			System.out.println("Choisissez le numero de zoo que vous voulez :");
			dumpResultSet(rsetZoo);
			rsetZoo.close();
			
			// The zoo number itself is typed, not a row position, since the local dumpResultSet
			// prints no choice numbers.
			numZoo = Integer.valueOf(reader.readLine());
			
			PreparedStatement zooTrouve = conn.prepareStatement("select * from Zoo, Coordonnees " +
					"where Num_Nat_Zoo = ? and Zoo.Id_Adresse = Coordonnees.Id_Adresse");
			zooTrouve.setInt(1, numZoo);
			ResultSet rsetZooTrouve = zooTrouve.executeQuery();
			System.out.println("Vous avez choisi le zoo :");
			dumpResultSet(rsetZooTrouve);
			rsetZooTrouve.close();
			
			// Lists every staff member with their address; the choice is not limited to staff of
			// the chosen zoo.
			PreparedStatement selectPersonnel = conn.prepareStatement("select * from personel, coordonnees " +
					"where personel.id_adresse = coordonnees.id_adresse");
			
			ResultSet rsetPersonnel = selectPersonnel.executeQuery();
			System.out.println("Liste du personnel : ");
			dumpResultSet(rsetPersonnel);
			rsetPersonnel.close();
			System.out.println("Quel personnel choisissez-vous? Entrez son num\u00e9ro de s\u00e9curit\u00e9 sociale.");
			
			numPersonnel = Integer.valueOf(reader.readLine());
			
			System.out.println("Quelle t\u00e2che voulez-vous effectuer? [surveillance/nettoyage]");
			String tache = "";
			// tache starts empty, which is not in the list, so the loop always reads at least one
			// line.
			while(!listeTache.contains(tache)){
				tache = reader.readLine();
			}
			
			if (tache.equals("surveillance")){
				String listeEnclos = "select Num_Nat_Zoo, Num_Enclos " +
									"from enclos where Num_Nat_Zoo = ?";
				
				String listeEnclosSurveilles = "select Num_Nat_Zoo, Num_Enclos " +
												"from enclos_surveillant where Num_Nat_Zoo = ?";
				
				// EXCEPT keeps the enclosures of this zoo that have no row in enclos_surveillant.
				// Both placeholders are bound to the same zoo number.
				String listeEnclosNonSurveilles = listeEnclos + " EXCEPT " + listeEnclosSurveilles;
				
				PreparedStatement selectEnclos = conn.prepareStatement(listeEnclosNonSurveilles);
				selectEnclos.setInt(1, numZoo);
				selectEnclos.setInt(2, numZoo);
				
				ResultSet rsetEnclos = selectEnclos.executeQuery();
				System.out.println("Liste des enclos non surveilles : ");
				dumpResultSet(rsetEnclos);
			} else {
				String listeCages = "select Num_Nat_Zoo, Num_Enclos "
									+ "from cage where Num_Nat_Zoo = ?";
				
				String listeCagesSurveillees = "select Num_Nat_Zoo, Num_Enclos "
												+ "from cage_surveillant where Num_Nat_Zoo = ?";
				
				// Same EXCEPT pattern as for enclosures, here giving the cages with no row in
				// cage_surveillant for this zoo.
				String listeCagesNonSurveillees = listeCages + " EXCEPT " + listeCagesSurveillees;
				
				PreparedStatement selectCages = conn.prepareStatement(listeCagesNonSurveillees);
				selectCages.setInt(1, numZoo);
				selectCages.setInt(2, numZoo);
				
				ResultSet rsetCages = selectCages.executeQuery();
				System.out.println("Liste des cages non surveillees : ");
				dumpResultSet(rsetCages);
			}
			
			System.out.println("Selectionnez l'enclos sur lequel vous souhaitez affecter le personnel.");
			// The number typed is used as typed; it is not checked against the list just shown.
			numEnclos = Integer.valueOf(reader.readLine());
			
			PreparedStatement ajoutPersonnel;
			if (tache.equals("surveillance")){
				ajoutPersonnel = conn.prepareStatement("INSERT INTO ENCLOS_SURVEILLANT VALUES ("
				+ numZoo + "," + numEnclos + "," + numPersonnel + ")");
				ajoutPersonnel.executeUpdate();
				System.out.println("Surveillant affecte avec succes sur l'enclos " + numEnclos + "!");
			} else {
				// The two placeholders receive the cleaning slot and hour read below.
				ajoutPersonnel = conn.prepareStatement("INSERT INTO CAGE_SURVEILLANT VALUES ("
						+ numZoo + "," + numEnclos + "," + numPersonnel + ","
						+ "?,?)");
				System.out.println("Veuillez entrer le creneau pour le nettoyage, au format '31-may-2011'");
				// The slot is passed as text in the shown format, e.g. '31-may-2011', so the
				// database does the conversion to a date.
				ajoutPersonnel.setString(1, reader.readLine());
				System.out.println("Veuillez entrer l'heure du nettoyage (entier)");
				ajoutPersonnel.setInt(2, Integer.valueOf(reader.readLine()));
				ajoutPersonnel.executeUpdate();
				System.out.println("Nettoyage ajoute a l'agenda !");
			}
			
			String ok = "";
			while(!oui.contains(ok) && !non.contains(ok)){
				System.out.println("Souhaitez-vous confirmer? (O/N)");
				ok = reader.readLine();
			}
			
			// A yes commits the insert; a no rolls it back.
			if(oui.contains(ok)){
				conn.commit();
			} else {
				conn.rollback();
			}
			
			conn.commit();
		} catch(Exception e) {
			System.out.println(e.getMessage());
			// Ends the transaction that the failed step left open, so the next try can set the
			// isolation level.
			try { conn.rollback(); } catch (SQLException e1) { System.out.println(e1.getMessage()); }
		}
	}
	
	/**
	 * Prints column names, then each row's values, all tab-separated, without the row numbers or
	 * count that Greeter's version adds; it reads the cursor to its end.
	 */
	private static void dumpResultSet(ResultSet rset) throws SQLException{
		
// create a resultsetmetadata object to retrieve metadata
		
		ResultSetMetaData rsetmd = rset.getMetaData();
		
		// JDBC columns are numbered from 1, so both loops run from 1 to this count inclusive.
		int i = rsetmd.getColumnCount();
		
// dump the column names
		
		for (int k=1; k<=i; k++)
			
		System.out.print (rsetmd.getColumnName(k) + "\t");
		
		System.out.println();
				
// dump each row of the query result as a list of column values

		while (rset.next()){
			
// dump the column values for the given row
		
			for (int j=1; j<=i; j++)
				
			System.out.print (rset.getString(j) + "\t");
				
			System.out.println();
		}
	}
}
