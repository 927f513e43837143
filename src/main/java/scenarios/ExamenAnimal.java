/*
 * Runs a console walk-through that records a veterinary exam. The user picks a vet, a species of
 * zoo 1, an animal of that species and a disease, then types the date, dosage and drugs, and the
 * exam row goes into ANIMAL_MALADE_VETO. Each step stores its pick in a field and calls the next
 * step directly, so the final insert reads values left by every earlier step. The 'Retour' and
 * 'add' options recurse into an earlier list instead of moving forward. A new vet is committed at
 * once; other writes stay pending until the final confirmation commits or rolls them back.
 */
package scenarios;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import userInterface.Accueil;

public class ExamenAnimal {
	/**
	 * Created when the vet list is shown and reused by the species, disease and new-vet steps, so
	 * that list must run before any of them.
	 */
	Statement stmt;
	/**
	 * Index into the manager's connection list; every step looks the connection up with it, so all
	 * reads and writes share one transaction.
	 */
	int indiceAUtiliser;
	/*
	 * Parametres a saisir
	 */
	int vetoNumSecSoc;
	String vetoNom;
	String vetoPrenom;
	String especeNom;
	/**
	 * Read from column 2 of the chosen ANIMAL row and written as NUM_ANIMAL in the exam insert.
	 */
	int animalNum;
	String maladieNom;
	String examenDate;
	String examenMedoc;
	String examenPosologie;
	
	/**
	 * Only the connection index is kept; no statement or query runs until accueil is called.
	 */
	public ExamenAnimal(int indiceConnectionAUtiliser){
		indiceAUtiliser = indiceConnectionAUtiliser;
	}
	
	/**
	 * Entry point: everything after the vet list runs as nested calls started from
	 * afficheListeVeterinaires.
	 */
	public void accueil() {
		
		System.out.println("\n-- Lancement du scénario de l'examen d'un animal");
		System.out.println("Selectionner un vétérinaire :");
		afficheListeVeterinaires();
		
	}

	/**
	 * Methode permettant de selectionner un veterinaire dans la filiale
	 */
	private void afficheListeVeterinaires() {
		try{
			// The statement kept in the field here is the one the species, disease and new-vet
			// steps run their queries on later.
			stmt = Accueil.getManager().get(indiceAUtiliser).createStatement();
			//requete
			String requete = "select * from VETO";
			ResultSet rset =stmt.executeQuery(requete);
			
			// dumpResultSet numbers rows from 1 and returns their count, so the extra option is
			// count+1: with 3 vets, option 4 means add a vet.
			int lastindice = Greeter.dumpResultSet(rset);
			lastindice++;
			/*
			 * Affiche possibilité de rajouter un veterinaire
			 */
			System.out.println(lastindice + " - Ajouter un nouveau veterinaire ?");
			
			System.out.print("Quel est votre choix ? : ");
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String  donnee = reader.readLine();
			// Input that is not a number throws NumberFormatException, which lands in the generic
			// handler below.
			Integer choix = Integer.valueOf(donnee);
			
			//requete
			rset =stmt.executeQuery(requete);
			// The list is queried again because dumpResultSet left the first cursor past its end;
			// calling next() choix times then stops on the row shown with that number, e.g. choice
			// 2 lands on the second vet.
			if(choix!=lastindice){
				for(int i=0;i<choix;i++){
					rset.next();
				}
				// Column 1 of VETO is kept as the vet number written as NUM_SECU in the exam
				// insert.
				vetoNumSecSoc = rset.getInt(1);
				afficherListeEspeces();
			}else{ //Si l'utilisateur a choisi la possibilité de rajouter un veterinaire
				ajouterNouveauVeterinaire();
				// After adding, the list is shown again so the new vet can be picked.
				afficheListeVeterinaires(); //puis on revient sur une nouvelle liste des veterinaires
			}
		
		} catch(SQLException e){
			// The later steps declare their exceptions, so these handlers also receive their
			// failures; each prints a message and returns to the scenario menu through
			// continuerScenarios.
			System.out.println("\nErreur avec l'affichage des veterinaires : "+ e.getMessage());
			try {
				Greeter.continuerScenarios();
			} catch (Exception e1){
				System.out.println("\nErreur avec l'affichage des veterinaires pour retourner aux scenarios : "+ e1.getMessage());
			}
		} catch (IOException e) {
			System.out.println("Je n'ai pas compris ce que vous avez entré");
			try {
				Greeter.continuerScenarios();
			} catch (Exception e1){
				System.out.println("\nErreur avec l'affichage des veterinaires pour retourner aux scenarios : "+ e1.getMessage());
			}
		} catch (Exception e) {
			System.out.println("Erreur inconnu : "+ e.getMessage());
			try {
				Greeter.continuerScenarios();
			} catch (Exception e2){
				System.out.println("\nErreur pour retourner aux scenarios : "+ e2.getMessage());
			}
		}
	}
	
	private void ajouterNouveauVeterinaire() throws SQLException,Exception{
		System.out.println("\n--- Section ajout d'un vétérinaire");
		System.out.print("Entrez le numéro de sécurité sociale de l'employé à ajouter comme véterinaire : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String  donnee = reader.readLine();
		Integer choix = Integer.valueOf(donnee);
		System.out.print("\nVous avez entrez "+ choix+", confirmez-vous ? [o/n] ");
		reader = new BufferedReader(new InputStreamReader(System.in));
		donnee = reader.readLine();
		if(donnee.equals("o")){
			String requeteSQL = "insert into VETO(NUM_SECU,NOM_PERSONNEL,PRENOM_PERSONNEL) values (91091,'Le Ivoirien','INT0')";
			System.out.println("Je vais executeUpdate()");
			stmt.executeUpdate(requeteSQL);
			System.out.println("Je vais commit()");
			// The new vet is committed right away, so it stays saved whatever happens to the exam
			// afterwards.
			Accueil.getManager().get(indiceAUtiliser).commit();
			System.out.println("\nNouvelle entrée ajoutée, commit OK");
		}
	}
	
	private void afficherListeEspeces() throws SQLException,Exception{
		// Only species of zoo number 1 are listed.
		String requete = "select * from ESPECE where NUM_NAT_ZOO=1";
		ResultSet rset =stmt.executeQuery(requete);
		
		int lastindice = Greeter.dumpResultSet(rset);
		lastindice++;
		//affiche choix pour revenir
		System.out.println(lastindice + " - Retour");
		
		System.out.print("Quel est votre choix ? : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String  donnee = reader.readLine();
		Integer choix = Integer.valueOf(donnee);
		// Picking Retour recurses into the vet list; the return keeps this call from then reading
		// a row with that number.
		if(choix==lastindice){ afficheListeVeterinaires(); return; } //retour a la liste des veterinaires
		
		//requete
		rset =stmt.executeQuery(requete);
			
		for(int i=0;i<choix;i++){
			rset.next();
		}
		// The species name in column 1 filters the animal list and is written as NOM_ESPECE in the
		// exam insert.
		especeNom = rset.getString(1);
		System.out.println("\nVous avez selectionné '"+ especeNom +"'");
		
		afficherListeAnimaux();
	}
	
	private void afficherListeAnimaux() throws SQLException,Exception{
		String requete = "select * from ANIMAL where NOM_ESPECE=?";
		// The species name is bound as a parameter; the same prepared statement is run again below
		// to select the picked row after the dump consumed the first cursor.
		PreparedStatement pstmtAnimaux = Accueil.getManager().get(indiceAUtiliser).prepareStatement(requete);
		pstmtAnimaux.setString(1, especeNom);
		ResultSet rset =pstmtAnimaux.executeQuery();
		
		int lastindice = Greeter.dumpResultSet(rset);
		lastindice++;
		//affiche choix pour revenir
		System.out.println(lastindice + " - Retour");
		
		System.out.print("Quel est votre choix ? : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String  donnee = reader.readLine();
		Integer choix = Integer.valueOf(donnee);
		if(choix==lastindice){ afficherListeEspeces(); return; } //retour a la liste des especes
		
		//requete
		rset =pstmtAnimaux.executeQuery();
			
		for(int i=0;i<choix;i++){
			rset.next();
		}
		animalNum = rset.getInt(2);
		System.out.println("\nVous avez selectionné l'animal numero "+ animalNum);
		
		//Saisir Decision Malade
		BufferedReader reader1 = new BufferedReader(new InputStreamReader(System.in));
		System.out.print("Après examen, l'animal est-il malade ? [o/n] : ");
		// Only an exact "o" continues to the disease list; "O", "oui" or any other answer goes to
		// the rollback.
		String  donnee1 = reader1.readLine();
		System.out.print(donnee1);

		// An animal that is not sick has no exam to record: the transaction is ended here.
		if(donnee1.equals("o")){
			afficherListeMaladie();
		}else{
			Accueil.getManager().get(indiceAUtiliser).rollback();
		}
	}
	
	private void afficherListeMaladie() throws SQLException,Exception{
		String requete = "select * from MALADIE";
		ResultSet rset =stmt.executeQuery(requete);
		
		int lastindice = Greeter.dumpResultSet(rset);
		lastindice++;
		//affiche choix pour ajouter une maladie
		System.out.println(lastindice + " - Ajouter une nouvelle maladie ?");
		
		System.out.print("Quel est votre choix ? : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String  donnee = reader.readLine();
		Integer choix = Integer.valueOf(donnee);
		System.out.println("Vous avez fait le choix "+ choix);
		// Choosing the last option adds a disease and then shows the list again by recursion, so
		// the new disease can be picked.
		if(choix!=lastindice){
			//requete
			rset =stmt.executeQuery(requete);			
			for(int i=0;i<choix;i++){
				rset.next();
			}
			// Column 1 of MALADIE gives the disease name written as NOM_MALADIE in the exam
			// insert.
			maladieNom = rset.getString(1);
			ajouterInformations();
		}else{
			//rajoute maladie
			ajouterNouvelleMaladie();
			//affiche nouvelle liste des maladies
			afficherListeMaladie();
		}
	}
	
	private void ajouterNouvelleMaladie() throws SQLException,Exception{
		System.out.println("\n--- Section ajout d'une maladie");
		System.out.print("Entrez le nom de la maladie : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String maladie = reader.readLine();
		System.out.print("\nVous avez entrez '"+ maladie +"', confirmez-vous ? [o/n] ");
		reader = new BufferedReader(new InputStreamReader(System.in));
		String  donnee = reader.readLine();
		if(donnee.equals("o")){
			// No commit here: the new disease stays in the open transaction and is saved or undone
			// together with the exam in confirmation.
			String requeteSQL = "insert into MALADIE values (?)";
			PreparedStatement pstmt = Accueil.getManager().get(indiceAUtiliser).prepareStatement(requeteSQL);
			pstmt.setString(1, maladie);
			pstmt.executeUpdate();
			pstmt.close();
		}
	}
	
	private void ajouterInformations() throws SQLException,Exception{
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("\n-- Ajout des informations de l'examen médical :");
		System.out.println("Date de l'examen (format 'DD/MM/YYYY') : ");
		// The date is kept as text and parsed only in confirmation, so a badly formed date shows
		// up only after the user confirms.
		examenDate = reader.readLine();
		
		//Posologies :
		BufferedReader reader1 = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Posologies : ");
		examenPosologie = reader1.readLine();
		//Médicaments :
		BufferedReader reader2 = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Medicaments : ");
		examenMedoc = reader2.readLine();
		confirmation();
		
	}
	
	private void confirmation() throws SQLException,Exception{
		//affiche rappel des infos entrées
		//recapitulatif
		System.out.println("\nRecapitulatif : \n"+ "Maladie " +maladieNom+" pour laquelle vous avez prévu les médicaments "+ examenMedoc);
		System.out.print("Confirmez-vous l'ajout de cet examen médical ? [o/n] : ");
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		String  donnee = reader.readLine();
		if(donnee.equals("o")){
			SimpleDateFormat aFormatter = new SimpleDateFormat("dd/MM/yyyy");//crée un moule a date
			// With pattern dd/MM/yyyy, "31/05/2011" parses to 31 May 2011; text that does not
			// match throws ParseException before any insert runs.
			Date aDate = aFormatter.parse(examenDate);
			String requete = "insert into ANIMAL_MALADE_VETO(NUM_ANIMAL,NOM_ESPECE,NOM_MALADIE,NUM_SECU,DATE_VISITE,MEDOC,POSOLOGIE) values(?,?,?,?,?,?,?)";
			PreparedStatement pstmt = Accueil.getManager().get(indiceAUtiliser).prepareStatement(requete);
			pstmt.setInt(1, this.animalNum);
			pstmt.setString(2, this.especeNom);
			pstmt.setString(3, this.maladieNom);
			pstmt.setInt(4, this.vetoNumSecSoc);
			// The parsed date's milliseconds build the java.sql.Date that setDate requires.
			pstmt.setDate(5, new java.sql.Date(aDate.getTime()));
			pstmt.setString(6, this.examenMedoc);
			pstmt.setString(7, this.examenPosologie);
	        pstmt.executeUpdate();
	        pstmt.close();	
	        // This commit saves the exam together with any disease added during this walk-through.
	        Accueil.getManager().get(indiceAUtiliser).commit();
			System.out.println("\nAjout bien effectué (commit OK)");
    	}else{
    		// Answering anything but "o" also undoes a disease added earlier in this walk-through.
    		Accueil.getManager().get(indiceAUtiliser).rollback();
    		System.out.println("\nAnnulation, rollback effectué");
    		//annule la transaction en cours
    	}
	}
}
