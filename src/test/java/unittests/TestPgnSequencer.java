/*
 * Tests the sequential PGN reader: each test loads a file from unittest/, advances game by game
 * with getNextGame, and checks tags, ply counts, move-token comments and variation positions of
 * the current game. checkPlyCount plays the rest of the current game, so it must follow
 * getNextGame and leaves that game at its end.
 */
package unittests;

import tortenor.PgnFileSequencer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestPgnSequencer {


	/**
	 * Replaced by prepareTest; each test keeps its game and move position in it between calls.
	 */
	PgnFileSequencer sequencer;
	
	String sUnittestOk = " Ok ";
	String sUnittestFail = "FAIL";
		
	// zaehlt die Halbzuege im Partiebaum, die noch verfuegbar sind
	private boolean checkPlyCount(int expectedPlies) {
		// Counts only moves that makeNextMove reports as played; the first refused move ends the
		// count, so the total falls short and the check fails.
		int realPlies=0;
		while (sequencer.hasMoreMoves()) {
			if (sequencer.makeNextMove()) {
				realPlies++;
			} else break;
		}
		return (realPlies==expectedPlies);
		
	}
	
	// lade die uebergebene PGN-Datei unter "unittest/"
	private void prepareTest(String pgnfilename) {
		this.sequencer = new PgnFileSequencer();
		// The path is relative, so the files are found only when the tests run from the directory
		// holding unittest/.
		this.sequencer.preparePgnFile("unittest/"+pgnfilename);
	}
	
	@Test
	public void SimpleTest() {
		prepareTest("test_simplefile.pgn");
		assertTrue("cant read #0", sequencer.getNextGame());
		assertTrue("tag WHITE!=Haba, Petr", "Haba, Petr".equals(sequencer.getTag("WHITE")));
		assertTrue("error plycount", this.checkPlyCount(55));
		endTest();
	}
	
	
	@Test
	public void CommentsTest() {
		prepareTest("test_comments.pgn");
		boolean success=sequencer.getNextGame();
		assertTrue("error reading #0", success);
		assertTrue("error plycount #0", this.checkPlyCount(91));

		// Game 0 was played to its end; getNextGame must still load game 1 from there.
		success=sequencer.getNextGame();
		assertTrue("error reading #1", success);
		assertTrue("error plycount #1", this.checkPlyCount(113));

		success=sequencer.getNextGame();
		assertTrue("error reading #2", success);
		sequencer.dumpTree();
		// Token indexes 7 and 11 pick moves of the third game whose attached comments are
		// compared.
		assertTrue("comment1", "Beschleunigter Drache".equals(sequencer.getMoveToken(7).getComment()));
		assertTrue("comment2", "Maroczy".equals(sequencer.getMoveToken(11).getComment()));
		endTest();
	}
	
	@Test
	public void StartposInHeader() {
		prepareTest("test_startpos_fen.pgn");
		sequencer.dumpTree();
		assertTrue(sequencer.getNextGame()); 
		assertTrue("plycount stimmt nicht", this.checkPlyCount(27));
		endTest();
	}

	@Test
	public void BulkTest() {
		prepareTest("test_1000plycounts.pgn");
		String plycount;
		int expectedPlies;
		while (this.sequencer.getNextGame()) {
			sequencer.dumpTree();
			
			plycount=sequencer.getTag("PlyCount");
			// Games without a PlyCount tag are reported and skipped; a non-numeric tag makes
			// parseInt throw and fails the test.
			if (plycount==null) {
				System.out.format("\nkein plycount in Partie %s -  %s", sequencer.getTag("white"), sequencer.getTag("black")); 
				continue; // naechste Partie
			}
			expectedPlies = Integer.parseInt(plycount);
			assertTrue("plycount stimmt nicht; Partie: "+sequencer.getTag("white")+"-"+sequencer.getTag("black"), this.checkPlyCount(expectedPlies));
			System.out.format("\nplycount ok in %s -  %s", sequencer.getTag("white"), sequencer.getTag("black")); 
		}
		endTest();
	}

	@Test
	public void VariantenbaumTest() {
		prepareTest("test_variantenbaum.pgn");
		while (sequencer.getNextGame()) {
			// No assertion: every variation of each game is started and its position printed, so
			// the test fails only if a call throws.
			for (int i=0; i<sequencer.getVariationCount(); i++) {
				sequencer.startVariation(i);
				System.out.format("\n %s", sequencer.getPositionAsFen()); 
			} // for each variation
		} // while each game
		endTest();
	}

	@Test
	public void VariantenbaumKommentarTest() {
		prepareTest("test_variantenbaum.pgn");
		sequencer.getNextGame();
		sequencer.dumpTree();
		// After startVariation, getMoveToken without an index returns the token at the sequencer's
		// current place, whose comment is compared.
		sequencer.startVariation(1);
		assertTrue("?! harmlos".equals(sequencer.getMoveToken().getComment()));
		sequencer.startVariation(2);
		assertTrue("!!".equals(sequencer.getMoveToken().getComment()));
		sequencer.getNextGame();
		assertTrue("Grünfeld?".equals(sequencer.getMoveToken(3).getComment()));
		endTest();
	}

	@Test
	public void VarianteTest() {
		prepareTest("test_variante.pgn");
		while (sequencer.getNextGame()) {
			for (int i=0; i<sequencer.getVariationCount(); i++) {
				sequencer.startVariation(i);
				System.out.format("\n %s", sequencer.getPositionAsFen()); 
			} // for each variation
		} // while each game
		endTest();
	}
	
	@Test
	public void StartPos_NextGame_Test() {
		prepareTest("test_startpos_nextgame.pgn");
		while (sequencer.getNextGame()) {
			for (int i=0; i<sequencer.getVariationCount(); i++) {
				sequencer.startVariation(i);
				System.out.format("\n %s", sequencer.getPositionAsFen()); 
			} // for each variation
		} // while each game
		endTest();
	}
	
	@Test
	public void LoadGameByIdTest() {
		prepareTest("test_1000plycounts.pgn");
		// 3x naechste Partie laden, bis zur dritten:
		sequencer.getNextGame();
		sequencer.getNextGame();
		sequencer.getNextGame();
		assertTrue("tag WHITE!=Wajih, Nassir", "Wajih, Nassir".equals(sequencer.getTag("WHITE")));
		// Three calls leave the third game loaded; one more game must load and a fifth call must
		// fail, so the file holds exactly four games.
		assertTrue("couldnt load next game", sequencer.getNextGame());
		assertFalse("loaded game after end!?", sequencer.getNextGame()); // ende der Datenbank?
		endTest();
	}
	
	@Test
	public void GetPGNHeader() {
		prepareTest("test_variante.pgn");
		sequencer.getNextGame();
		assertTrue("Header ohne [ECO C06]", sequencer.getPGNHeader().toString().contains("[ECO \"C06\"]"));
		
		endTest();
}

	private void endTest() {
	}
}
