/*
 * Builds lookup tables for a 64-square board numbered row by row, with square 0 at the top left
 * (a8) and 63 at the bottom right (h1). The tables are edge, row and column masks, square colour,
 * quadrants, and king and knight target lists. All of them are static fields, filled by the
 * constructor when getInstance first creates the instance, so they are empty until then. White
 * piece ids run 1–6 and black 7–12, so adding 6 turns a white id into its black one.
 */
package tortenor;

import java.util.BitSet;

public class ChessConsts
{

	// Piece IDs
	static final public byte pceEmpty = 0;
	static final public byte pceWhPawn = 1;
	static final public byte pceWhKnight = 2;
	static final public byte pceWhBishop = 3;
	static final public byte pceWhRook = 4;
	static final public byte pceWhQueen = 5;
	static final public byte pceWhKing = 6;
	static final public byte pceBlPawn = 7;
	static final public byte pceBlKnight = 8;
	static final public byte pceBlBishop = 9;
	static final public byte pceBlRook = 10;
	static final public byte pceBlQueen = 11;
	static final public byte pceBlKing = 12;

	// Move states
	static final public byte BlackToMove 		= 2;
	static final public byte WhiteToMove 		= 1;

	// Search depth maximum
	public static int MaxSearchDepth = 40;

	/**
	 * Indexed by piece id. Empty and both kings are 0, so a white id and its black id+6 share a
	 * value, e.g. rook 4 and 10 are both 500.
	 */
	static final public int[] piecevalues =
	{
	0, 100, 300, 310, 500, 900,
	0, 100, 300, 310, 500, 900, 0
	};

	private static ChessConsts theInstance = null;

	/**
	 * The first call runs the constructor, which fills the static tables that move generation
	 * reads.
	 */
	public static ChessConsts getInstance()
	{
		if (theInstance == null)
		{
			theInstance = new ChessConsts();
		}

		return theInstance;
	}

	ChessConsts()
	{
		for (int y = 0; y < 8; y++)
		{
			bitsBorder8.set(y);
			bitsBorder1.set(y + 56);
			bitsRow7.set(y + 8);
			bitsRow2.set(y + 48);

			bitsBordera.set(y * 8);
			bitsBorderh.set(y * 8 + 7);
			bitsColB.set(y * 8 + 1);
			bitsColG.set(y * 8 + 6);

			// These unions are rebuilt on every pass, so the corner masks are complete only after
			// the last pass. Each one joins two edges, blocking a diagonal step that would leave
			// the board on either side.
			bitsBorderUL.or(bitsBorder8);
			bitsBorderUL.or(bitsBordera);
			bitsBorderUR.or(bitsBorder8);
			bitsBorderUR.or(bitsBorderh);
			bitsBorderLL.or(bitsBorder1);
			bitsBorderLL.or(bitsBordera);
			bitsBorderLR.or(bitsBorder1);
			bitsBorderLR.or(bitsBorderh);
		}

		for (byte y = 0; y < 64; y++)
		{
			// White squares
			if ((y & 1) == ((y / 8) & 1))
			{
				bitsWhiteSquares.set(y);
			}

			// Quadrants
			if (y / 8 < 4)
			{
				if ((y & 7) < 4)
				{
					quadrantUL.set(y);
				} else
				{
					quadrantUR.set(y);
				}
			} else
			{
				if ((y & 7) < 4)
				{
					quadrantLL.set(y);
				} else
				{
					quadrantLR.set(y);
				}
			}

		}

		// Each row holds up to 8 targets followed by -1. Corner square 0 gets 1, 8, 9 and then -1.
		for (byte y = 0; y < 64; y++)
		{
			// King: left, right, upper, lower, upper left, upper right,
			// lower left, lower right unless blocked by the border; list ends with -1
			byte m = 0;
			// The edge masks stop y-1 and y+1 from wrapping onto the neighbouring row.
			if (!bitsBordera.get(y))
			{
				kingMoves[y][m++] = (byte) (y - 1);
			}
			;
			if (!bitsBorderh.get(y))
			{
				kingMoves[y][m++] = (byte) (y + 1);
			}
			;
			if (!bitsBorder8.get(y))
			{
				kingMoves[y][m++] = (byte) (y - 8);
			}
			;
			if (!bitsBorder1.get(y))
			{
				kingMoves[y][m++] = (byte) (y + 8);
			}
			;
			if (!bitsBorderUL.get(y))
			{
				kingMoves[y][m++] = (byte) (y - 9);
			}
			;
			if (!bitsBorderUR.get(y))
			{
				kingMoves[y][m++] = (byte) (y - 7);
			}
			;
			if (!bitsBorderLL.get(y))
			{
				kingMoves[y][m++] = (byte) (y + 7);
			}
			;
			if (!bitsBorderLR.get(y))
			{
				kingMoves[y][m++] = (byte) (y + 9);
			}
			;
			kingMoves[y][m] = -1;
		}

		// Here px is the column and py the row. Each guard keeps the jump on the board, e.g.
		// square 0 gets only 10 (c7) and 17 (b6), then -1.
		for (byte py = 0; py < 8; py++)
		{
			for (byte px = 0; px < 8; px++)
			{
				byte m = 0;
				int x = py * 8 + px;

				if (px > 1)
				{
					if (py > 0)
					{
						knightMoves[x][m++] = (byte) (x - 10);
					}
					;

					if (py < 7)
					{
						knightMoves[x][m++] = (byte) (x + 6);
					}
					;
				}
				;

				if (px < 6)
				{
					if (py > 0)
					{
						knightMoves[x][m++] = (byte) (x - 6);
					}
					;

					if (py < 7)
					{
						knightMoves[x][m++] = (byte) (x + 10);
					}
					;
				}
				;

				if (py > 1)
				{
					if (px > 0)
					{
						knightMoves[x][m++] = (byte) (x - 17);
					}
					;

					if (px < 7)
					{
						knightMoves[x][m++] = (byte) (x - 15);
					}
					;
				}
				;

				if (py < 6)
				{
					if (px > 0)
					{
						knightMoves[x][m++] = (byte) (x + 15);
					}
					;

					if (px < 7)
					{
						knightMoves[x][m++] = (byte) (x + 17);
					}
					;
				}
				;

				knightMoves[x][m] = -1;
			}
		}
	}

	public static BitSet bitsBorder = new BitSet();
	public static BitSet bitsBorderUL = new BitSet();
	public static BitSet bitsBorderUR = new BitSet();
	public static BitSet bitsBorderLL = new BitSet();
	public static BitSet bitsBorderLR = new BitSet();
	public static BitSet bitsBordera = new BitSet();
	public static BitSet bitsBorderh = new BitSet();
	public static BitSet bitsBorder1 = new BitSet();
	public static BitSet bitsBorder8 = new BitSet();
	public static BitSet bitsRow7 = new BitSet();
	public static BitSet bitsRow2 = new BitSet();
	public static BitSet bitsColB = new BitSet();
	public static BitSet bitsColG = new BitSet();
	/**
	 * Nine bytes per square give room for eight targets plus the -1 terminator.
	 */
	public static byte[][] kingMoves = new byte[64][9];
	public static byte[][] knightMoves = new byte[64][9];
	public static BitSet bitsWhiteSquares = new BitSet();
	public static BitSet quadrantUL = new BitSet();
	public static BitSet quadrantUR = new BitSet();
	public static BitSet quadrantLL = new BitSet();
	public static BitSet quadrantLR = new BitSet();
}
