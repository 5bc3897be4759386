/*
 * Tests the chess board's square naming, FEN round trip, pawn bitmaps, the state left by special
 * moves, and perft leaf counts. The perft method sets up the shared perftbrd from a FEN, resets
 * the statistic counters and walks the move tree through perftrek. perftstats then compares the
 * counters left by the last walk, so it must run right after the perft call it checks.
 */
package unittests;

import tortenor.ChessBoard;

import java.util.BitSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestBoardBasicsPerft {
	/**
	 * Rebuilt by each perft call; every move made during the walk is undone, so the board returns
	 * to its start position afterwards.
	 */
	private ChessBoard perftbrd;
	
	@Test
	public void testAsciiConversions() {
		// Squares are numbered from a8 as 0 to h1 as 63, index = (8 - rank) * 8 + file: b7 gives
		// 1*8+1 = 9 and h1 gives 7*8+7 = 63. Index 80 lies past 63 and yields null, and an unknown
		// file letter yields -1.
		ChessBoard brd = new ChessBoard();
		assertTrue("getSquareAsAscii(9)", brd.getSquareAsAscii((byte) 9).equals("b7"));
		assertTrue("getSquareAsAscii(63)", brd.getSquareAsAscii((byte) 63).equals("h1"));
		assertTrue("getSquareAsAscii(80)", brd.getSquareAsAscii((byte) 80) == null);
		assertTrue("isSquare(e4)", brd.isSquare("e4"));
		assertFalse("isSquare(a9)", brd.isSquare("a9"));
		assertFalse("isSquare(x)", brd.isSquare("x"));
		assertTrue("getSquareFromAscii(b7)", brd.getSquareFromAscii("b7") == 9);
		assertTrue("getSquareFromAscii(h1)", brd.getSquareFromAscii("h1") == 63);
		assertTrue("getSquareFromAscii(x1)", brd.getSquareFromAscii("x1") == -1);
	}
	
	@Test
	public void getsetFEN() {
		ChessBoard brd = new ChessBoard();
		String s = ChessBoard.getStartpositionFEN();
		brd.setupBoardByFEN(s);
		assertTrue("getsetFEN", s.equals(brd.getPositionAsFen()));
	}
	
	@Test
	public void perftQGOpening() {
		String startPos="r1bq1rk1/pppnbppp/4pn2/3p2B1/2PP4/2N1PN2/PP3PPP/R2QKB1R w KQ - 3 7";
		int perftXDepth = 2;
		int perftxresult = 1079;
		perft(startPos, perftXDepth, perftxresult);
	}
	
	@Test
	public void perftStartpos() {
		String startPos="rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
		int perftXDepth = 2;
		int perftxresult = 400;
		perft(startPos, perftXDepth, perftxresult);
		// The depth 2 leaves are Black's first replies, where no capture, castle or promotion is
		// possible, so every expected count is zero.
		perftstats(0, 0, 0, 0);
		perft(startPos, 3, 8902);
		perftstats(34, 0, 0, 0);
	}
	
	@Test
	public void perftKiwiPete() {
		String startPos="r3k2r/p1ppqpb1/bn2pnp1/3PN3/1p2P3/2N2Q1p/PPPBBPPP/R3K2R w KQkq -";
		perft(startPos, 4, 4085603);
		perftstats(757163, 1929, 128013, 15172);
	}
	
	@Test
	public void perftAllSpecialsMixed() {
		String startPos="r3k2r/Pppp1ppp/1b3nbN/nP6/BBP1P3/q4N2/Pp1P2PP/R2Q1RK1 w kq - 0 1";
		perft(startPos, 3, 9467);
		perftstats(1021, 4, 0, 120);
		// perftstats does not compare perftChecks, so the leaf check count is asserted here
		// separately.
		assertTrue("checks!=38", perftChecks==38);
	}
	
	@Test
	public void perftPromotions() {
		String startPos="n1n5/PPPk4/8/8/8/8/4Kppp/5N1N b - - 0 1";
		perft(startPos, 4, 182838);
	}

	@Test
	public void perftKingMovesInCheck() {
		String startPos="n1n5/PPP5/8/4k3/8/4K3/5ppp/5N1N w - - 3 3";
		perft(startPos, 1, 22);
	}

	@Test
	public void specialMovesSetTheBoardState() {
		ChessBoard brd = new ChessBoard();
		// bxa8=Q takes the rook on its corner, so Black may no longer castle long
		brd.setupBoardByFEN("r3k2r/1P6/8/8/8/8/8/4K3 w kq - 0 1");
		for (ChessBoard.chessMove move : brd.moveGenerator()) {
			if (move.getMovefrom() == 9 && move.getMoveto() == 0 && move.getPromo() == 5) brd.makeMove(move);
		}
		assertEquals("Q3k2r/8/8/8/8/8/8/4K3 b k - 0 1", brd.getPositionAsFen());

		// a copied double step still opens the en passant square
		brd.setupBoardByFEN(ChessBoard.getStartpositionFEN());
		for (ChessBoard.chessMove move : brd.moveGenerator()) {
			// 52 is e2 and 36 is e4; the move is played as an inner-class copy, so the copy must
			// carry the double step for the FEN to name e3.
			if (move.getMovefrom() == 52 && move.getMoveto() == 36) brd.makeMove(brd.new chessMove(move));
		}
		assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1", brd.getPositionAsFen());
	}

	@Test
	public void pawnBitmaps() {
		ChessBoard brd = new ChessBoard();
		// The f2 pawn is square 6*8+5 = 53; the a7 and b7 pawns are 8 and 9. The call fills the
		// BitSets passed in.
		brd.setupBoardByFEN("4k3/pp6/8/8/8/8/5P2/4K3 w - - 0 1");
		BitSet white = new BitSet();
		BitSet black = new BitSet();
		brd.getPawnBitmaps(white, black);
		assertEquals("{53}", white.toString());
		assertEquals("{8, 9}", black.toString());
	}
	
	private int perftCaptures;
	private int perftEnPassent;
	private int perftCastling;
	private int perftPromotes;
	private int perftChecks;
	
	/**
	 * perftrek compares this with its own depth only to pick out root moves for logging.
	 */
	private int perftstartdepth;
	private boolean perftnodelogs=false;
	
	/**
	 * Returns the number of leaf positions reached after tiefe + 1 more legal plies. A move is
	 * skipped when it leaves an invalid position, so illegal pseudo-moves drop out. From the
	 * start, perft calls perftrek(1); each of White's 20 moves calls perftrek(0), which counts
	 * Black's 20 replies: 20*20 = 400.
	 */
	private int perftrek(int tiefe) {
		int i=0;
		String s;
		for (ChessBoard.chessMove tmpmove : perftbrd.moveGenerator()) {
			perftbrd.makeMove(tmpmove);
			if (!perftbrd.isInvalidPos()) {
				if (tiefe>0) {
					int c=perftrek(tiefe-1);
					i+=c;
					if (perftnodelogs) {
						// Only the outermost call has tiefe equal to perftstartdepth - 1, so this
						// prints per root move.
						if (tiefe==perftstartdepth-1) {
							s=String.format("\n %s %s", perftbrd.getSquareAsAscii(tmpmove.getMovefrom()), perftbrd.getSquareAsAscii(tmpmove.getMoveto()));
							System.out.format("%s   %6d", s, c);
						}
					} 
				} else {
					i++;
					// Statistics are gathered only at leaves, so they describe moves of the last
					// ply alone.
					if (perftbrd.isCheck()) perftChecks++;
					if (tmpmove.isCapturing()) perftCaptures++;
					if (tmpmove.isEnpassentcapture()) perftEnPassent++;
					if (tmpmove.isCastling()) perftCastling++;
					if (tmpmove.isPromoting()) perftPromotes++;
				}
			}
			// Undo runs for invalid positions too, because makeMove was applied either way.
			perftbrd.undoMove();
		} // for
		return i;
	}
	
	
	protected void perft(String startPos, int perftstartdepth, int perftxresult) {
		perftbrd = new ChessBoard();
		perftbrd.setupBoardByFEN(startPos);
		perftCaptures = 0;
		perftEnPassent = 0;
		perftCastling = 0;
		perftPromotes = 0;
		perftChecks = 0;
		this.perftstartdepth = perftstartdepth;
		int i=perft(startPos, perftstartdepth);
		assertTrue(String.format("Soll=%d  Ist=%d  %s", perftxresult, i, startPos)
				, perftxresult == i);
	}
	
	protected int perft(String startPos, int perftstartdepth) {
		perftbrd = new ChessBoard();
		perftbrd.setupBoardByFEN(startPos);
		perftCaptures = 0;
		perftEnPassent = 0;
		perftCastling = 0;
		perftPromotes = 0;
		perftChecks = 0;
		this.perftstartdepth = perftstartdepth;
		// perftrek counts at tiefe 0, so a depth of 1 counts the legal moves of the position
		// itself.
		return perftrek(perftstartdepth-1);
	}
	
	private void perftstats(int perftCapturesSoll, int perftEnPassentSoll, int perftCastlingSoll, int perftPromotesSoll) {
		// The expected capture figure is compared with regular and en passant captures added
		// together.
		assertTrue(String.format("Count captures  soll=%d  ist=%d", perftCapturesSoll, perftCaptures)
				, perftCapturesSoll == perftCaptures+perftEnPassent);
		assertTrue(String.format("Count en passent  soll=%d  ist=%d", perftEnPassentSoll, perftEnPassent)
				, perftEnPassentSoll == perftEnPassent);
		assertTrue(String.format("Count castling  soll=%d  ist=%d", perftCastlingSoll, perftCastling)
				, perftCastlingSoll == perftCastling);
		assertTrue(String.format("Count perftPromotes  soll=%d  ist=%d", perftPromotesSoll, perftPromotes)
				, perftPromotesSoll==perftPromotes);
	}
	
	

} // class
