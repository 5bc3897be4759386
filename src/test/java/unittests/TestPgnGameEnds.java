/*
 * Reads the same PGN files with two readers. PgnSerializer counts the games up front and jumps to
 * one by its zero-based number; PgnFileSequencer only steps to the next game until it returns
 * false. Both are checked through their shared PgnFileBase for tags, ply counts, the end of the
 * move list and the end position of a variation.
 */
package unittests;

import tortenor.PgnFileBase;
import tortenor.PgnFileSequencer;
import tortenor.PgnSerializer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Both readers give every tag and every move of both games, whether the file ends with an empty
 * line or right after the last move line (as test_twogames.pgn does), and a variation's last move
 * written right before its ')'. At the end of a line there is no move left to ask for.
 */
public class TestPgnGameEnds {

	private static final String[] TAGS = {"Event", "White", "Black", "Result"};
	/**
	 * VALUES[g][i] is the expected value of tag TAGS[i] in game g.
	 */
	private static final String[][] VALUES = {
		{"Vereinsabend", "Kurz, Lisa", "Lang, Tom", "1-0"},
		{"Blitzturnier", "Lang, Tom", "Kurz, Lisa", "0-1"}};

	@Test
	public void BothGamesWithAndWithoutClosingEmptyLine() throws Exception {
		Path open = Paths.get("unittest/test_twogames.pgn");
		Path closed = Paths.get("target/test_twogames_closed.pgn");
		// A copy with one more line break at the end, so the same games are read once ending right
		// after the last move line and once with an empty line after it.
		Files.write(closed, (new String(Files.readAllBytes(open), "UTF-8") + "\n").getBytes("UTF-8"));

		for (Path file : new Path[] {open, closed}) {
			PgnSerializer serializer = new PgnSerializer();
			assertTrue(serializer.preparePgnFile(file.toString()));
			assertEquals(file + ": games", 2, serializer.getGameCount());
			PgnFileSequencer sequencer = new PgnFileSequencer();
			sequencer.preparePgnFile(file.toString());

			for (int game = 0; game < 2; game++) {
				assertTrue(serializer.getGameByNumber(game));
				checkGame(file + " serializer #" + game, serializer, serializer::getTag, game);
				assertTrue(file + " sequencer #" + game, sequencer.getNextGame());
				checkGame(file + " sequencer #" + game, sequencer, sequencer::getTag, game);
			}
			// After two games the sequencer finds no third.
			assertFalse(sequencer.getNextGame());
		}
	}

	@Test
	public void NoMoveAfterTheLastOne() {
		PgnSerializer serializer = new PgnSerializer();
		serializer.preparePgnFile("unittest/test_twogames.pgn");
		assertTrue(serializer.getNextGame());
		while (serializer.makeNextMove());

		// After the last move, the tree reports no move here and no next one.
		assertFalse(serializer.hasTreeMove());
		assertNull(serializer.getCurrentMove());
		assertNull(serializer.getNextMove());
	}

	@Test
	public void VariationMoveBeforeClosingBracket() {
		PgnSerializer serializer = new PgnSerializer();
		serializer.preparePgnFile("unittest/test_threegames.pgn");
		assertTrue(serializer.getGameByNumber(1));
		PgnFileSequencer sequencer = new PgnFileSequencer();
		sequencer.preparePgnFile("unittest/test_threegames.pgn");
		// The sequencer needs two steps to reach game 1, the game the serializer jumps to.
		sequencer.getNextGame();
		assertTrue(sequencer.getNextGame());

		for (PgnFileBase reader : new PgnFileBase[] {serializer, sequencer}) {
			// 1. d4 d5 (1... Nf6 2. c4)
			assertTrue(reader.startVariation(1));
			while (reader.makeNextMove());
			// Black to move after 2. c4 shows that the variation's last move, written right before
			// ')', was played.
			String fen = reader.getPositionAsFen();
			assertTrue(fen, fen.startsWith("rnbqkb1r/pppppppp/5n2/8/2PP4/8/PP2PPPP/RNBQKBNR b "));
		}
	}

	private void checkGame(String where, PgnFileBase reader, Function<String, String> getTag, int game) {
		for (int i = 0; i < TAGS.length; i++) {
			assertEquals(where + " " + TAGS[i], VALUES[game][i], getTag.apply(TAGS[i]));
		}
		// Counts plies until no move is left or a move fails; each game in the file has four.
		int plies = 0;
		while (reader.hasMoreMoves() && reader.makeNextMove()) plies++;
		assertEquals(where + " plies", 4, plies);
	}
}
