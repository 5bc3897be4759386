package unittests;

import tortenor.ChessBoard;
import tortenor.GameTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reading move text into the tree and walking it.
 */
public class TestGameTree {

	@Test(timeout = 10000)
	public void ReadMovesOverSeveralLinesAndReportUnknownMoves() {
		GameTree tree = new GameTree();
		// e5 stands right before the line break
		assertTrue(tree.readGameTree(ChessBoard.getStartpositionFEN(), "1. e4 e5\n2. Nf3 Nc6"));
		tree.moveToEnd();
		assertEquals("r1bqkbnr/pppp1ppp/2n5/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R w KQkq - 0 1", tree.getPositionAsFen());

		// the king cannot reach e3 on move 2
		assertFalse(tree.readGameTree(ChessBoard.getStartpositionFEN(), "1. e4 e5 2. Ke3"));
	}

	@Test(timeout = 10000)
	public void SideLineEnteredByItsMoveText() {
		GameTree tree = new GameTree();
		tree.readGameTree(ChessBoard.getStartpositionFEN(), "1. e4 e5 (1... c5 2. Nf3) 2. Nf3");
		assertTrue(tree.makeNextMove("e4"));
		assertTrue(tree.makeNextMove("c5"));

		// the main line stays selected, and it has no move here
		assertNull(tree.getMoveToken(1));
		tree.moveToEnd();
		assertTrue(tree.getPositionAsFen().startsWith("rnbqkbnr/pp1ppppp/8/2p5/4P3/8/PPPP1PPP/RNBQKBNR w "));
	}
}
