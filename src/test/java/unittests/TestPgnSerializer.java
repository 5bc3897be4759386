/*
 * Tests the PGN serializer, which reads games in file order through getNextGame and can also
 * choose a game by zero-based number or list every game header. Each test loads a file from
 * unittest/ with prepareTest, picks a game, and checks tags, ply counts, move-token comments and
 * header text. checkPlyCount plays the chosen game to its end, so it must follow a game selection.
 * The tests mix both kinds of access, so getNextGame must continue from a game chosen by
 * getGameByNumber.
 */
package unittests;

import tortenor.PgnSerializer;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestPgnSerializer {


	PgnSerializer serializer;
	
	String sUnittestOk = " Ok ";
	String sUnittestFail = "FAIL";
		
	// zaehlt die Halbzuege im Partiebaum, die noch verfuegbar sind
	private boolean checkPlyCount(int expectedPlies) {
		// A move that makeNextMove refuses ends the count early, so the comparison then fails.
		int realPlies=0;
		while (serializer.hasMoreMoves()) {
			if (serializer.makeNextMove()) {
				realPlies++;
			} else break;
		}
		return (realPlies==expectedPlies);
		
	}
	
	// lade die uebergebene PGN-Datei unter "unittest/"
	private void prepareTest(String pgnfilename) {
		this.serializer = new PgnSerializer();
		this.serializer.preparePgnFile("unittest/"+pgnfilename);
	}
	
	@Test
	public void SimpleTest() {
		prepareTest("test_simplefile.pgn");
		// Numbers start at 0, so this chooses the file's first game.
		assertTrue("cant read #0", serializer.getGameByNumber(0));
		assertTrue("tag WHITE!=Haba, Petr", "Haba, Petr".equals(serializer.getTag("WHITE")));
		assertTrue("error plycount", this.checkPlyCount(55));
		endTest();
	}
	
	
	@Test
	public void CommentsTest() {
		prepareTest("test_comments.pgn");
		boolean success=serializer.getGameByNumber(0);
		assertTrue("error reading #0", success);
		assertTrue("error plycount #0", this.checkPlyCount(91));

		// Follows game 0 chosen by number, so getNextGame must go on to game 1.
		success=serializer.getNextGame();
		assertTrue("error reading #1", success);
		assertTrue("error plycount #1", this.checkPlyCount(113));

		success=serializer.getNextGame();
		assertTrue("error reading #2", success);
		serializer.dumpTree();
		assertTrue("comment1", "Beschleunigter Drache".equals(serializer.getMoveToken(7).getComment()));
		assertTrue("comment2", "Maroczy".equals(serializer.getMoveToken(11).getComment()));
		endTest();
	}
	
	@Test
	public void StartposInHeader() {
		prepareTest("test_startpos_fen.pgn");
		serializer.dumpTree();
		assertTrue(serializer.getGameByNumber(0)); 
		assertTrue("plycount stimmt nicht", this.checkPlyCount(27));
		endTest();
	}

	@Test
	public void BulkTest() {
		prepareTest("test_1000plycounts.pgn");
		String plycount;
		int expectedPlies;
		while (this.serializer.getNextGame()) {
			serializer.dumpTree();
			
			plycount=serializer.getTag("PlyCount");
			// Games without a PlyCount tag are reported and skipped rather than failing the test.
			if (plycount==null) {
				System.out.format("\nkein plycount in Partie %s -  %s", serializer.getTag("white"), serializer.getTag("black")); 
				continue; // naechste Partie
			}
			expectedPlies = Integer.parseInt(plycount);
			assertTrue("plycount stimmt nicht; Partie: "+serializer.getTag("white")+"-"+serializer.getTag("black"), this.checkPlyCount(expectedPlies));
			System.out.format("\nplycount ok in %s -  %s", serializer.getTag("white"), serializer.getTag("black")); 
		}
		endTest();
	}

	@Test
	public void NextGameFromStart() {
		// With no game chosen beforehand, getNextGame must start at the first game and visit all
		// three in file order, giving the joined White names.
		prepareTest("test_threegames.pgn");
		String white = "";
		while (serializer.getNextGame()) {
			white += serializer.getTag("White") + "; ";
		}
		assertEquals("Adler, Anna; Berg, Ben; Christ, Clara; ", white);
		endTest();
	}

	@Test
	public void VariantenbaumTest() {
		prepareTest("test_variantenbaum.pgn");
		while (serializer.getNextGame()) {
			for (int i=0; i<serializer.getVariationCount(); i++) {
				serializer.startVariation(i);
				System.out.format("\n %s", serializer.getPositionAsFen()); 
			} // for each variation
		} // while each game
		endTest();
	}

	@Test
	public void VariantenbaumKommentarTest() {
		prepareTest("test_variantenbaum.pgn");
		serializer.getGameByNumber(0);
		serializer.dumpTree();
		serializer.startVariation(1);
		assertTrue("?! harmlos".equals(serializer.getMoveToken().getComment()));
		serializer.startVariation(2);
		assertTrue("!!".equals(serializer.getMoveToken().getComment()));
		// Choosing game 1 by number jumps straight to the second game; its token 3 carries the
		// compared comment.
		serializer.getGameByNumber(1);
		assertTrue("Grünfeld?".equals(serializer.getMoveToken(3).getComment()));
		endTest();
	}

	@Test
	public void VarianteTest() {
		prepareTest("test_variante.pgn");
		while (serializer.getNextGame()) {
			for (int i=0; i<serializer.getVariationCount(); i++) {
				serializer.startVariation(i);
				System.out.format("\n %s", serializer.getPositionAsFen()); 
			} // for each variation
		} // while each game
		endTest();
	}
	
	@Test
	public void StartPos_NextGame_Test() {
		prepareTest("test_startpos_nextgame.pgn");
		while (serializer.getNextGame()) {
			for (int i=0; i<serializer.getVariationCount(); i++) {
				serializer.startVariation(i);
				System.out.format("\n %s", serializer.getPositionAsFen()); 
			} // for each variation
		} // while each game
		endTest();
	}
	
	@Test
	public void LoadGameByIdTest() {
		prepareTest("test_1000plycounts.pgn");
		// die dritte Partie laden:
		serializer.getGameByNumber(2);
		// Index 2 in the call above chose the third game; one more game must follow and the next
		// call must fail, so the file holds four games.
		assertTrue("tag WHITE!=Wajih, Nassir", "Wajih, Nassir".equals(serializer.getTag("WHITE")));
		assertTrue("couldnt load next game", serializer.getNextGame());
		assertFalse("loaded game after end!?", serializer.getNextGame()); // ende der Datenbank?
		endTest();
	}

	@Test
	public void GetAllGameHeaders() {
		prepareTest("test_1000plycounts.pgn");
		// The result is cast to ArrayList, so getAllGameHeaders must return that class or the cast
		// throws ClassCastException.
		ArrayList<String> liste1= (ArrayList<String>) serializer.getAllGameHeaders();
		ArrayList<String> liste2= (ArrayList<String>) serializer.getAllGameHeaders();
		// A second call must yield as many headers as the first, so listing headers must not
		// depend on how far the file has been read.
		assertTrue("listen verschieden lang", liste1.size()==liste2.size());
		assertTrue("listenlaenge=4", liste1.size()==4);
		endTest();
	}

	@Test
	public void GetPGNHeader() {
		prepareTest("test_variante.pgn");
		// Called before any game is chosen, the returned text must already contain the ECO tag
		// C06.
		String header = serializer.getPGNHeader();
		assertTrue("Header ohne [ECO C06]", header.contains("[ECO \"C06\"]"));
		endTest();
	}

	private void endTest() {
	}
}
