/*
 * Keeps a chess position as a 64-byte board, where index 0 is a8 and 63 is h1, mirrored in one
 * BitSet per piece code, plus a stack of boardState records indexed by plynumber. Positions come
 * from the start layout or from setupBoardByFEN, and go out as FEN or as a 64-character string.
 * moveGenerator builds pseudo-legal moves for the side to move from the board and the current
 * boardState. makeMove saves the move, copies the state up one ply and updates it, and undoMove
 * lowers the ply and reverses the piece changes. Attack tests use the same ChessConsts move tables
 * and border sets as the generator.
 */
package tortenor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ChessBoard {
	static final ChessConsts cc = new ChessConsts();
	/**
	 * Index into boardStates and chessMoves: boardStates[plynumber] is the current state and
	 * chessMoves[plynumber-1] is the last move made. It is 0 after init, after clearBoard and
	 * after FEN setup.
	 */
	private int plynumber;
	/**
	 * Squares of the two kings, updated by doPutPiece whenever a king is placed; isCheck and
	 * isInvalidPos read them instead of scanning the board.
	 */
	private byte squareWhiteKing;
	private byte squareBlackKing;

	/**
	 * One preallocated state per ply. makeMove writes slot plynumber+1, so at most 499 moves can
	 * be made without undoing; past that the array index throws.
	 */
	private boardState[] boardStates = new boardState[500];
	/**
	 * Move made at each ply, copied in by makeMove so undoMove can still reverse it if the caller
	 * reuses its own chessMove object.
	 */
	private chessMove[] chessMoves = new chessMove[500];

	// piece codes: 0 empty, 1-6 white PNBRQK, 7-12 black pnbrqk
	protected byte[] tBoard = new byte[64];

	/**
	 * One BitSet per piece code, and index 0 holds the empty squares. doPutPiece and doClearPiece
	 * keep these in step with tBoard; only getPawnBitmaps reads them here.
	 */
	private BitSet[] bbPieces = new BitSet[13];	 
	/**
	 * Single-bit mask per square, built once in the constructor.
	 */
	private BitSet[] bbFieldMsk = new BitSet[64];
	private BitSet bbBlackSquares = new BitSet();
	private BitSet bbWhiteSquares = new BitSet();	 	

	/**
	 * Allocates the BitSets before initChessBoard, because doPutPiece needs bbPieces to exist, and
	 * then sets up the start position.
	 */
	public ChessBoard() {
		boolean bFirst;
		bbWhiteSquares.clear();
		bbBlackSquares.clear();

		for(int i =0;i<13;i++) bbPieces[ i ]= new BitSet();

		bFirst = true;
		// bFirst flips on every index, so even indices go to bbWhiteSquares and odd ones to
		// bbBlackSquares.
		for (int i = 0; i < 64; i++) {
			bbFieldMsk[i]= new BitSet(); 
			bbFieldMsk[i].set(i);
			if(bFirst) {
				bFirst = false;
				bbWhiteSquares.set(i);
			} else {
				bFirst = true;
				bbBlackSquares.set(i);
			}
		}

		initChessBoard();
	}

	/**
	 * Reads the placement, side-to-move, castling and en passant fields and ignores the two
	 * counters. It returns true on every path that finishes. A string that ends early, or a
	 * placement letter not in " PNBRQKpnbrqk", makes charAt throw.
	 */
	public boolean setupBoardByFEN(String FEN)
	{		
		this.clearBoard();
		// Castling flags start false, so only the letters present in the field switch them on; '-'
		// sets none.
		this.boardStates[plynumber].defaults(false);
		
		// nField walks the board squares, i walks the characters of the FEN string
		int nField = 0;
		int i = 0;
		// A letter places a piece and advances one square, a digit skips that many squares, and
		// '/' is passed over, so rank boundaries come only from the count. For example "3p4" puts
		// a black pawn at nField+3 and moves on 8 squares in total.
		while (nField < 64) {
			if (FEN.charAt(i)>'9' && FEN.charAt(i)!= '/') {
				int nPiece;
				// The piece code is the letter's index in the code string; for example 'n' gives
				// 8, the black knight.
				for(nPiece = 0; " PNBRQKpnbrqk".charAt(nPiece) != FEN.charAt(i); nPiece++)
					;				
				doPutPiece( (byte)nField, (byte)nPiece);
				nField++;
			}
			if (FEN.charAt(i)>= '0' && FEN.charAt(i) <= '9') nField += Integer.parseInt(String.valueOf(FEN.charAt(i)));
			i++;
		}
		// i now sits just past the placement field. The pre-increment skips the separating spaces
		// and lands on the side letter, and any letter other than 'w' means black.
		while( FEN.charAt(++i) == ' ') 
			;		 
		this.boardStates[plynumber].setSideToMove( (FEN.charAt(i) == 'w') ? ChessConsts.WhiteToMove : ChessConsts.BlackToMove );
		while( FEN.charAt(++i) == ' ')
			;
		// Stops at the next space, so the castling field must be followed by one.
		while(FEN.charAt(i) != ' ') {
			if (FEN.charAt(i) == 'K') this.boardStates[plynumber].setbWhite00(true);
			if (FEN.charAt(i) == 'Q') this.boardStates[plynumber].setbWhite000(true);
			if (FEN.charAt(i) == 'k') this.boardStates[plynumber].setbBlack00(true);
			if (FEN.charAt(i) == 'q') this.boardStates[plynumber].setbBlack000(true);
			i++;
		}
		while( FEN.charAt(i) == ' ')
			i++;
		// Converts the en passant square from algebraic text, for example "e3" to 44. A "-" leaves
		// the -1 set by defaults.
		if (FEN.charAt(i) != '-') {
			this.boardStates[plynumber].setEP_square(getSquareFromAscii( FEN.substring(i, i+2)));
		}		
		return true;
	}
	
	/**
	 * Builds the FEN from rank 8 (index 0) down to rank 1, writing runs of empty squares as digits
	 * within each rank. The halfmove and fullmove counters are always written as "0 1" because the
	 * board keeps no clocks.
	 */
	public String getPositionAsFen()
	{
		String FEN = "";
		int emptyCount = 0;
        
		for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 8; j++)
            {            	
                if (this.tBoard[i * 8 + j] == 0)
                 {
                    emptyCount++;
                 } else {
                    if (emptyCount > 0)
                    {
                        FEN += String.valueOf(emptyCount);
                    }
                    FEN += " PNBRQKpnbrqk".charAt(this.tBoard[i * 8 + j]);
                   
                    emptyCount = 0;
                }
            }
            if (emptyCount > 0)
            {
                FEN += String.valueOf(emptyCount);
                emptyCount = 0;
            }
            if (i < 7) FEN += "/";                 
        }
		FEN += this.boardStates[plynumber].sideToMove == ChessConsts.WhiteToMove ? " w " : " b ";

		String instrCastle = "";
		
		if (this.boardStates[plynumber].isbWhite00()) instrCastle += "K";
		if (this.boardStates[plynumber].isbWhite000()) instrCastle += "Q";
		if (this.boardStates[plynumber].isbBlack00()) instrCastle += "k";
		if (this.boardStates[plynumber].isbBlack000()) instrCastle += "q";

		FEN += (instrCastle.length() == 0 ? "-" : instrCastle);
        
		// -1 means no en passant square. makeMove only stores the square passed over by a two-step
		// pawn move, which is never 0.
		if (this.boardStates[plynumber].getEP_square() > 0) {
			FEN += String.format(" %s",  getSquareAsAscii( this.boardStates[plynumber].getEP_square()));
		} else {
			FEN += String.format(" -");
		}		
		FEN += " 0 1";
        
		return FEN;
	}

	/**
	 * One character per square from a8 to h1, with a space for an empty square.
	 */
	public String getPositionAs64Chars()
	{		 
		String ch="";
		for (int i = 0; i < 64; i++) ch += " PNBRQKpnbrqk".charAt( tBoard[i]);
		return ch;
	}
	
	/**
	 * Returns the piece code 0-12, or -1 for a square off the board.
	 */
	public int fGetPiece(int nField) {
		if (nField < 0 || nField > 63) return -1;
		return this.tBoard[nField];
	}

	public boolean whiteToMove() {
		return this.boardStates[plynumber].whiteToMove();
	}
	
	public boardState getBoardState() {
		return this.boardStates[plynumber];
	}

	/**
	 * Prints rank 8 first, with '.' for empty squares.
	 */
	public void doDumpBoard() {
		String ch="";
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++)
				ch += " "+".PNBRQKpnbrqk".charAt( tBoard[y * 8 + x]);
			System.out.println(ch);
			ch="";
		}
	}
	
	/**
	 * Resets to the start position. It also replaces every boardState and chessMove slot with a
	 * fresh object, with full castling rights and white to move.
	 */
	void initChessBoard() {
		plynumber = 0;

		for(int i =0;i < 13;i++) bbPieces[i].clear();

		// Empties squares 16 to 47, the middle four ranks; the pieces placed below overwrite the
		// other squares.
		for(int i = 0x10 ; i < 0x30; i++) doPutPiece((byte)i, (byte) 0);
		for(int i = 0; i < 8; i++) {
			doPutPiece((byte)(i + 8), ChessConsts.pceBlPawn);
			doPutPiece((byte)(i + 48), ChessConsts.pceWhPawn);
		}
		doPutPiece((byte)(0), ChessConsts.pceBlRook);		 
		doPutPiece((byte)(1), ChessConsts.pceBlKnight);
		doPutPiece((byte)(2), ChessConsts.pceBlBishop);
		doPutPiece((byte)(3), ChessConsts.pceBlQueen);
		doPutPiece((byte)(4), ChessConsts.pceBlKing);
		doPutPiece((byte)(5), ChessConsts.pceBlBishop);
		doPutPiece((byte)(6), ChessConsts.pceBlKnight);
		doPutPiece((byte)(7), ChessConsts.pceBlRook);

		doPutPiece((byte)(56), ChessConsts.pceWhRook);
		doPutPiece((byte)(57), ChessConsts.pceWhKnight);
		doPutPiece((byte)(58), ChessConsts.pceWhBishop);
		doPutPiece((byte)(59), ChessConsts.pceWhQueen);
		doPutPiece((byte)(60), ChessConsts.pceWhKing);
		doPutPiece((byte)(61), ChessConsts.pceWhBishop);
		doPutPiece((byte)(62), ChessConsts.pceWhKnight);
		doPutPiece((byte)(63), ChessConsts.pceWhRook);

		for (int i = 0; i < this.boardStates.length; i++) {
			this.boardStates[i] = new boardState();
			this.boardStates[i].defaults(true);
		}
		for (int i = 0; i < this.chessMoves.length; i++) this.chessMoves[i] = new chessMove();
	}

	/**
	 * Clears the square first, so the old piece's BitSet loses the bit, then records the new code
	 * in tBoard and in its BitSet. Putting piece 0 leaves the square marked empty in bbPieces[0].
	 * A field or code outside the arrays is reported on stderr and not rethrown.
	 */
	void doPutPiece(byte nField, byte nPiece )
	{
		try {
			this.doClearPiece(nField);
			this.tBoard[nField ] = nPiece;
			this.bbPieces[nPiece ].set(nField );
			// The empty-square set loses this bit only for a real piece. King squares are tracked
			// here so that every placement path keeps them current.
			if (nPiece  != 0) {
				this.bbPieces[0].clear(nField );
				if (nPiece  == ChessConsts.pceWhKing) squareWhiteKing = nField ;
				else if (nPiece  == ChessConsts.pceBlKing) squareBlackKing = nField ;
			}
		}
		catch (Exception e) {
			System.err.println(e.getMessage());			
		}	
	}
	
	/**
	 * Marks the square empty in both views. The old piece's BitSet is cleared only when there was
	 * a piece, because bbPieces[0] must keep the bit.
	 */
	void doClearPiece(int nField)
	{	 
		byte nPiece = this.tBoard[nField ];
		this.tBoard[nField ] = 0;
		this.bbPieces[0].set(nField);
		if (nPiece != 0) this.bbPieces[nPiece ].clear(nField);
	}

	/**
	 * Resets plynumber and the ply-0 state with no castling rights. Later boardStates slots keep
	 * their contents until makeMove overwrites them.
	 */
	void clearBoard() {
		for (int i = 0; i < 64; i++) doClearPiece(i);
		plynumber = 0;
		this.boardStates[0].defaults(false);
	}

	/**
	 * Applies a move as given, without checking legality. The move is saved and the state copied
	 * up one ply before any piece moves, so undoMove can restore the old state just by lowering
	 * plynumber. The en passant square is cleared for every move and set again only by a two-step
	 * pawn move; the side to move flips last.
	 */
	public void makeMove(chessMove lastMove )
	{ 
		int nFrom = lastMove.getMovefrom();
		int nTo = lastMove.getMoveto();
		this.chessMoves[plynumber ].copyMove( lastMove);
		plynumber ++;
		this.boardStates[plynumber ].copy(this.boardStates[plynumber - 1]);
		this.boardStates[plynumber].setEP_square((byte)(-1));
		// The king moves by its own from and to squares, then the rook is chosen by the king's
		// target: c8, g8, c1 or g1 (squares 2, 6, 58, 62).
		if ( lastMove.isCastling() ) {			
			movePiece((byte)nFrom, (byte)nTo);
			if (nTo == 2) {	 
				movePiece((byte)(0), (byte)(3));
			} else if (nTo == 6) {
				movePiece((byte)(7), (byte)(5));
			} else if (nTo == 58) {
				movePiece((byte)(56), (byte)(59));
			} else if (nTo == 62) {
				movePiece((byte)(63), (byte)(61));
			}
			// A castling king from square 4 (e8) is black; any other castling king is taken as
			// white.
			if (nFrom == 4) {
				this.boardStates[plynumber].setbBlack00(false);
				this.boardStates[plynumber].setbBlack000(false);
			} else {
				this.boardStates[plynumber].setbWhite00(false);
				this.boardStates[plynumber].setbWhite000(false);
			}
		} else if (lastMove.isPromoting() ) {
			// The promotion piece replaces the pawn on the target. Any captured piece is already
			// gone from the board and survives only in the move's piececaptured, for undo.
			byte newPiece = lastMove.getPromo();
			movePiece((byte)nFrom, (byte)nTo);
			doClearPiece(nTo);
			doPutPiece((byte)nTo, newPiece);
			// Capturing a rook on its corner drops that side's right, as below.
			if (nTo == 0) this.boardStates[plynumber].setbBlack000(false);
			if (nTo == 7) this.boardStates[plynumber].setbBlack00(false);
			if (nTo == 56) this.boardStates[plynumber].setbWhite000(false);
			if (nTo == 63) this.boardStates[plynumber].setbWhite00(false);
		}
		else if (lastMove.isPawn2steps() ) {
			movePiece((byte)nFrom, (byte)nTo);
			// The en passant square is the one the pawn passed over. For example a white pawn from
			// 52 (e2) to 36 (e4) gives 44 (e3).
			this.boardStates[plynumber].setEP_square((byte)((nTo < nFrom) ? nTo + 8 : nTo - 8));
		}		
		else if (lastMove.isEnpassentcapture())	 {
			movePiece((byte)nFrom, (byte)nTo);
			// nFrom > nTo marks a white mover. The captured pawn sits one rank behind the target
			// on the mover's side: white from 27 (d5) to 20 (e6) removes the pawn on 28 (e5).
			if (nFrom > nTo)
			{
				nTo += 8;
				doClearPiece(nTo);
			}
			else
			{
				nTo -= 8;
				doClearPiece(nTo);
			}
		} else {
			movePiece((byte)nFrom, (byte)nTo);
			// A move from or to a rook's corner drops that side's right, whether the rook moved or
			// was captured. A move from e8 (4) or e1 (60) drops both rights of that colour.
			if (nFrom == 0 || nTo == 0) this.boardStates[plynumber].setbBlack000(false);
			if (nFrom == 7 || nTo == 7) this.boardStates[plynumber].setbBlack00(false);
			if (nFrom == 4) {
				this.boardStates[plynumber].setbBlack00(false);
				this.boardStates[plynumber].setbBlack000(false);
			}
			if (nFrom == 56 || nTo == 56) this.boardStates[plynumber].setbWhite000(false);
			if (nFrom == 63 || nTo == 63) this.boardStates[plynumber].setbWhite00(false);
			if (nFrom == 60) {
				this.boardStates[plynumber].setbWhite00(false);
				this.boardStates[plynumber].setbWhite000(false);
			}
		}
		this.boardStates[plynumber].switchSideToMove();				
	}

	/**
	 * Precondition: plynumber > 0. Lowering plynumber alone restores the side to move, the
	 * castling flags and the en passant square, because makeMove wrote the new state one slot
	 * higher; only the pieces need reversing here.
	 */
	public void undoMove() {
		plynumber--;
		chessMove reverse = this.chessMoves[plynumber]; 
		int nFrom = reverse.getMovefrom();
		int nTo = reverse.getMoveto();
		
		if (reverse.isCastling()) {
			movePiece((byte)nTo, (byte)nFrom);
			if (nTo == 2) {
				movePiece((byte)(3), (byte)(0));
			} else if (nTo == 6) {
				movePiece((byte)(5), (byte)(7));
			} else if (nTo == 58) {
				movePiece((byte)(59), (byte)(56));
			} else if (nTo == 62) {
				movePiece((byte)(61), (byte)(63));
			}
		} else if (reverse.isPromoting()) {			
			byte nAfterPiece;
			boolean bCapturing = reverse.isCapturing();
			byte nCapPiece = reverse.getPiececaptured();
			doClearPiece(nTo); 
			// The pawn's colour follows from the target: white promotes on squares 0-7 and black
			// on 56-63, so nTo >= 32 means a black pawn. The promotion piece is removed and any
			// recorded capture is put back.
			if (nTo >= 32)  nAfterPiece = ChessConsts.pceBlPawn; else nAfterPiece = ChessConsts.pceWhPawn;
			doPutPiece((byte)nFrom, nAfterPiece);
			if (bCapturing) doPutPiece((byte) nTo, nCapPiece);
		} else if (reverse.isEnpassentcapture()) {
			movePiece((byte)nTo, (byte)nFrom);
			if (nFrom > nTo) {
				nTo += 8;
				doPutPiece((byte)nTo, ChessConsts.pceBlPawn);
			} else {
				nTo -= 8;
				doPutPiece((byte)nTo, ChessConsts.pceWhPawn);
			}
		} else {
			movePiece((byte)nTo, (byte)nFrom);
			// Plain moves put back the piece recorded on the target when the move was generated.
			if (reverse.isCapturing()) doPutPiece((byte)nTo, reverse.getPiececaptured());
		}
	}

	/**
	 * The source square is read before it is cleared. doPutPiece overwrites whatever stood on the
	 * target, which is how captures remove a piece.
	 */
	private void movePiece(byte from, byte to) {
		byte piece = this.tBoard[from];
		this.doClearPiece(from);
		this.doPutPiece(to, piece);
	}

	/**
	 * Range test on the piece code; an empty square (0) counts as neither colour.
	 */
	protected boolean isWhitePiece(byte nField) {
		return (this.tBoard[nField] >= ChessConsts.pceWhPawn && this.tBoard[nField] <= ChessConsts.pceWhKing) ? true : false;
	}

	private boolean isBlackPiece(byte nField)  {
		return (this.tBoard[nField] >= ChessConsts.pceBlPawn && this.tBoard[nField] <= ChessConsts.pceBlKing) ? true : false;
	}

	/**
	 * Returns pseudo-legal moves for the side to move. Moves that leave the mover's king attacked
	 * are included, so a caller can make each move and reject it with isInvalidPos. Each call
	 * returns a new list.
	 */
	public List<chessMove> moveGenerator()
	{
		List<chessMove> vMoves = null;
		if (this.boardStates[plynumber].whiteToMove()) {			 
			vMoves = moveGeneratorWhite();
		} else {
			vMoves = moveGeneratorBlack();
		}
		return (vMoves);
	}

	/**
	 * Scans squares 0-63 and adds moves by piece type; a queen passes both the rook test and the
	 * bishop test. White pawns move toward lower indices, -8 per rank.
	 */
	private List<chessMove> moveGeneratorWhite()
	{
		List<chessMove> vMoves = new ArrayList<chessMove>();
		for (byte from = 0; from < 64; from++) {
			if (isWhitePiece(from)) {
				if (this.tBoard[from] == ChessConsts.pceWhQueen || this.tBoard[from] == ChessConsts.pceWhRook)
				{
					// Each step goes with the border set that movegenSlidingWhite checks before
					// stepping: -8 and +8 move along a file, -1 and +1 along a rank.
					vMoves.addAll(movegenSlidingWhite(from, (byte) -8, ChessConsts.bitsBorder8));
					vMoves.addAll(movegenSlidingWhite(from, (byte) -1, ChessConsts.bitsBordera));
					vMoves.addAll(movegenSlidingWhite(from, (byte) +1, ChessConsts.bitsBorderh));
					vMoves.addAll(movegenSlidingWhite(from, (byte) +8, ChessConsts.bitsBorder1));
				}
				if (this.tBoard[from] == ChessConsts.pceWhQueen || this.tBoard[from] == ChessConsts.pceWhBishop)
				{
					// Diagonal steps: -9 and -7 go one rank toward index 0, +7 and +9 one rank
					// toward index 63.
					vMoves.addAll(movegenSlidingWhite(from,(byte)(-9), ChessConsts.bitsBorderUL));
					vMoves.addAll(movegenSlidingWhite(from, (byte)(-7), ChessConsts.bitsBorderUR));
					vMoves.addAll(movegenSlidingWhite(from, (byte)(+7), ChessConsts.bitsBorderLL));
					vMoves.addAll(movegenSlidingWhite(from, (byte)(+9), ChessConsts.bitsBorderLR));
				}
				if (this.tBoard[from] == ChessConsts.pceWhKing) {
					// The move tables end with a negative entry, which stops the loop.
					for (int i = 0; ChessConsts.kingMoves[from][i] >= 0; i++) {
						byte to = ChessConsts.kingMoves[from][i];
						if (!isWhitePiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to] ));
					}
					// Kingside castling needs the right, two empty squares to the king's right,
					// and the king's square plus both squares it crosses or reaches free of black
					// attack. The target is always 62 (g1).
					if (this.boardStates[plynumber].isbWhite00()) {
						if (this.tBoard[from+1] == 0 && this.tBoard[from+2] == 0) {
							if ( !(blackAttacks(from) || blackAttacks((byte)(from+1)) || blackAttacks((byte)(from+2))) ) {
								chessMove vMove = new chessMove(from, (byte)(62), (byte) 0 );
								vMove.setCastling(true);
								vMoves.add(vMove);
							}							 
						}
					}
					// Queenside castling needs three empty squares but tests attacks only on the
					// king's square and the two it crosses; the third square, next to the rook,
					// may be attacked.
					if (this.boardStates[plynumber].isbWhite000()) {
						if (this.tBoard[from-1] == 0 && this.tBoard[from-2] == 0 && this.tBoard[from-3] == 0) {
							if ( !(blackAttacks(from) || blackAttacks((byte)(from-1)) || blackAttacks((byte)(from-2))) ) {
								chessMove vMove = new chessMove(from, (byte)(58), (byte) 0 );
								vMove.setCastling(true);
								vMoves.add(vMove);
							}							 
						}
					}				
				}
				if (this.tBoard[from] == ChessConsts.pceWhKnight) {
					for (int i = 0; ChessConsts.knightMoves[from][i] >= 0; i++) {
						byte to = ChessConsts.knightMoves[from][i];
						if (!isWhitePiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
					}
				} else if (this.tBoard[from] == ChessConsts.pceWhPawn) {
					// A pawn in bitsRow7 is one step from promotion, so each of its forward and
					// capturing targets becomes four promotion moves.
					if (ChessConsts.bitsRow7.get(from)) {
						if (this.tBoard[from - 8] == 0) {
							vMoves.addAll(movegenPromosWhite(from, (byte)(from - 8)));
						}
						if (!ChessConsts.bitsBordera.get(from)) {
							byte to = (byte) (from - 9);
							if (isBlackPiece(to)) vMoves.addAll(movegenPromosWhite(from, to));
						}
						if (!ChessConsts.bitsBorderh.get(from)) {
							byte to = (byte) (from - 7);
							if (isBlackPiece(to)) vMoves.addAll(movegenPromosWhite(from, to));
						}
					} else {
						if (this.tBoard[from - 8] == 0) {
							vMoves.add(new chessMove(from, (byte)(from - 8), (byte) 0 ));
							// The double step is tried only when the single step is free and the
							// pawn stands in bitsRow2.
							if (this.tBoard[from - 16] == 0 && ChessConsts.bitsRow2.get(from)) {
								chessMove vMove = new chessMove(from, (byte)(from - 16), (byte) 0 );
								vMove.setPawn2steps(true);
								vMoves.add(vMove);
							}
						}
						if (!ChessConsts.bitsBordera.get(from)) {
							byte to = (byte) (from - 9);
							if (isBlackPiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
						}
						if (!ChessConsts.bitsBorderh.get(from)) {
							byte to = (byte) (from - 7);
							if (isBlackPiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
						}
						// En passant targets the empty square stored by the last two-step move,
						// and the file-edge tests keep the diagonal from wrapping to the other
						// side of the board. The capture code passed in is tBoard[to], which is 0
						// here.
						if (this.boardStates[this.plynumber].getEP_square() > 0) {
							if (!ChessConsts.bitsBordera.get(from)) {
								byte to = (byte) (from - 9);
								if (this.boardStates[this.plynumber].getEP_square() == to) {
									chessMove vMove = new chessMove(from, to, this.tBoard[to] );
									vMove.setEnpassentcapture(true);
									vMoves.add(vMove);
								}
							}
							if (!ChessConsts.bitsBorderh.get(from)) {
								byte to = (byte) (from - 7);
								if (this.boardStates[this.plynumber].getEP_square() == to) {
									chessMove vMove = new chessMove(from, to, this.tBoard[to]);
									vMove.setEnpassentcapture(true);
									vMoves.add(vMove);
								}
							}
						}
					}
				}
			}
		}
		return (vMoves);
	}

	/**
	 * Mirror of the white generator. Black pawns move toward higher indices (+8 per rank),
	 * double-step from bitsRow7, promote from bitsRow2, and black castles to 6 (g8) or 2 (c8).
	 */
	private List<chessMove> moveGeneratorBlack()
	{
		List<chessMove> vMoves = new ArrayList<chessMove>();

		for (byte from = 0; from < 64; from++) {
			if (isBlackPiece(from)) {
				if (this.tBoard[from] == ChessConsts.pceBlQueen || this.tBoard[from] == ChessConsts.pceBlRook)
				{
					vMoves.addAll(movegenSlidingBlack(from,(byte) (-8), ChessConsts.bitsBorder8));
					vMoves.addAll(movegenSlidingBlack(from,(byte) (-1), ChessConsts.bitsBordera));
					vMoves.addAll(movegenSlidingBlack(from,(byte) (+1), ChessConsts.bitsBorderh));
					vMoves.addAll(movegenSlidingBlack(from,(byte) (+8), ChessConsts.bitsBorder1));
				}
				if (this.tBoard[from] == ChessConsts.pceBlQueen || this.tBoard[from] == ChessConsts.pceBlBishop)
				{
					vMoves.addAll(movegenSlidingBlack(from,(byte)(-9), ChessConsts.bitsBorderUL));
					vMoves.addAll(movegenSlidingBlack(from,(byte)(-7), ChessConsts.bitsBorderUR));
					vMoves.addAll(movegenSlidingBlack(from,(byte)(+7), ChessConsts.bitsBorderLL));
					vMoves.addAll(movegenSlidingBlack(from,(byte)(+9), ChessConsts.bitsBorderLR));
				}
				if (this.tBoard[from] == ChessConsts.pceBlKing) {
					for (int i = 0; ChessConsts.kingMoves[from][i] >= 0; i++) {
						byte to = ChessConsts.kingMoves[from][i];
						if (!isBlackPiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
					}
					if (this.boardStates[plynumber].isbBlack00()) {
						if (this.tBoard[from+1] == 0 && this.tBoard[from+2] == 0) {
							if ( !(whiteAttacks(from) || whiteAttacks((byte)(from+1)) || whiteAttacks((byte)(from+2))) ) {
								chessMove vMove = new chessMove(from, (byte)(6), (byte) 0 );
								vMove.setCastling(true);
								vMoves.add(vMove);		
							}
						}
					}
					if (this.boardStates[plynumber].isbBlack000()) {
						if (this.tBoard[from-1] == 0 && this.tBoard[from-2] == 0 && this.tBoard[from-3] == 0) {
							if ( !(whiteAttacks(from) || whiteAttacks((byte)(from-1)) || whiteAttacks((byte)(from-2))) ) {
								chessMove vMove = new chessMove(from, (byte)(2), (byte) 0 );
								vMove.setCastling(true);
								vMoves.add(vMove);		
							}
						}
					}
				} else if (this.tBoard[from] == ChessConsts.pceBlKnight) {
					for (int i = 0; ChessConsts.knightMoves[from][i] >= 0; i++) {
						byte to = ChessConsts.knightMoves[from][i];
						if (!isBlackPiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
					}
				} else if (this.tBoard[from] == ChessConsts.pceBlPawn) {
					if (ChessConsts.bitsRow2.get(from)) {
						if (this.tBoard[from + 8] == 0) {
							vMoves.addAll(movegenPromosBlack(from, (byte)(from + 8)));
						}
						if (!ChessConsts.bitsBorderh.get(from)) {
							byte to = (byte) (from + 9);
							if (isWhitePiece(to)) vMoves.addAll(movegenPromosBlack(from, to));
						}
						if (!ChessConsts.bitsBordera.get(from)) {
							byte to = (byte) (from + 7);
							if (isWhitePiece(to)) vMoves.addAll(movegenPromosBlack(from, to));
						}
					} else {
						if (this.tBoard[from + 8] == 0) {
							vMoves.add(new chessMove(from, (byte)(from + 8), (byte) 0 ));
							if (this.tBoard[from + 16] == 0 && ChessConsts.bitsRow7.get(from)) {
								chessMove vMove = new chessMove(from, (byte)(from + 16), (byte) 0 );
								vMove.setPawn2steps(true);
								vMoves.add(vMove);
							}
						}
						if (!ChessConsts.bitsBorderh.get(from)) {
							byte to = (byte) (from + 9);
							if (isWhitePiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
						}
						if (!ChessConsts.bitsBordera.get(from)) {
							byte to = (byte) (from + 7);
							if (isWhitePiece(to)) vMoves.add(new chessMove(from, to, this.tBoard[to]));
						}
						// For black, diagonal +7 uses the a-file guard and +9 the h-file guard,
						// the same pairing as in the capture tests above.
						if (this.boardStates[this.plynumber].getEP_square() > 0) {
							if (!ChessConsts.bitsBordera.get(from)) {
								byte to = (byte) (from + 7);
								if (this.boardStates[this.plynumber].getEP_square() == to) {
									chessMove vMove = new chessMove(from, to, this.tBoard[to]);
									vMove.setEnpassentcapture(true);
									vMoves.add(vMove);
								}
							}
							if (!ChessConsts.bitsBorderh.get(from)) {
								byte to = (byte) (from + 9);
								if (this.boardStates[this.plynumber].getEP_square() == to) {
									chessMove vMove = new chessMove(from, to, this.tBoard[to]);
									vMove.setEnpassentcapture(true);
									vMoves.add(vMove);
								}
							}
						}					 
					}
				}
			}
		}
		return vMoves;
	}


	/**
	 * Builds the four promotion choices for one pawn move, queen first. Each records the piece on
	 * the target so undoMove can restore a capture.
	 */
	private List<chessMove> movegenPromosWhite(byte from, byte to)
	{
		List<chessMove> vMoves = new ArrayList<chessMove>();
		chessMove chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceWhQueen);
		vMoves.add(chNewMove);

		chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceWhRook);
		vMoves.add(chNewMove);

		chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceWhBishop);
		vMoves.add(chNewMove);

		chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceWhKnight);
		vMoves.add(chNewMove);
		return (vMoves);
	}

	/**
	 * Same as movegenPromosWhite, with black piece codes.
	 */
	private List<chessMove> movegenPromosBlack(byte from, byte to)
	{
		List<chessMove> vMoves = new ArrayList<chessMove>();
		chessMove chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceBlQueen);
		vMoves.add(chNewMove);
		chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceBlRook);
		vMoves.add(chNewMove);

		chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceBlBishop);
		vMoves.add(chNewMove);

		chNewMove = new chessMove(from, to, this.tBoard[to]);
		chNewMove.setPromo(ChessConsts.pceBlKnight);
		vMoves.add(chNewMove);
		return vMoves;
	}

	/**
	 * Steps from 'from' by nDir and adds one move per square reached. It stops when the current
	 * square is in the border set, when a white piece blocks, or after adding a capture of a black
	 * piece. The border test comes before each step, so a piece already in the set gets no moves
	 * that way; from 60 with nDir -8 it tries 52, 44, 36 in turn.
	 */
	private List<chessMove> movegenSlidingWhite(byte from, byte nDir, BitSet bnBorder)
	{
		List<chessMove> vMoves = new ArrayList<chessMove>();
		byte to = from;
		do {
			// stop once the current square lies on the border in this direction
			if (bnBorder.get(to)) break;
			to += nDir;
			if (isWhitePiece(to)) break;
			vMoves.add(new chessMove(from, to, this.tBoard[to]));
			if (isBlackPiece(to)) break;
		} while (true);
		return vMoves;
	}

	/**
	 * Same walk as movegenSlidingWhite with the colours swapped.
	 */
	private List<chessMove> movegenSlidingBlack(byte from, byte nDir, BitSet bnBorder)
	{
		List<chessMove> vMoves = new ArrayList<chessMove>();
		byte to = from;
		do {
			if (bnBorder.get(to)) break;
			to += nDir;
			if (isBlackPiece(to)) break;
			vMoves.add(new chessMove(from, to, this.tBoard[to]));
			if (isWhitePiece(to)) break;
		} while (true);
		return vMoves;
	}

	/**
	 * Index step per rank from x toward to: 0 on the same rank, -8 when to has a lower index, else
	 * 8. For example x 52 and to 36 give -8. Off-board inputs give 0.
	 */
	int getMovingDiff_Y(int x, int to) {
		if (x >= 0 && x <= 63 && to >= 0 && to <= 63) {
			if (x / 8 == to / 8) return 0; else return (x > to) ? -8 : 8;
		} else {
			return 0;
		}
	}

	/**
	 * Index to algebraic text: the file letter is 'a' plus index % 8 and the rank digit is '8'
	 * minus index / 8, so 44 gives "e3". Returns null off the board.
	 */
	public String getSquareAsAscii(byte fsquare) {
		if (fsquare >= 0 && fsquare <= 63) {
			int row = fsquare / 8;
			int col = (fsquare % 8) + 97;
			return String.valueOf((char) (col)) + String.valueOf((char) (56-row));
		} else {
			return null;
		}
	}

	/**
	 * Inverse of getSquareAsAscii on the first two characters: "e3" gives (56 - '3') * 8 + 4 = 44.
	 * Returns -1 for text that is not a square.
	 */
	public byte getSquareFromAscii(String fLAsciiMove) {
		if (!isSquare(fLAsciiMove)) return -1;
		int col = fLAsciiMove.charAt(0) - 97;
		return (byte)(( 56-fLAsciiMove.charAt(1)) * 8 + col); 
	}

	/**
	 * Only the first two characters are checked, so "e2e4" counts as a square.
	 */
	public boolean isSquare(String fLS) {
		if (fLS ==null || fLS.length() < 2) return false;
		return fLS.substring(0,2).matches("[a-h][1-8]");		
	}

	/**
	 * Clears the caller's two sets and fills them from the pawn bitboards, so the caller gets
	 * separate sets rather than the board's own.
	 */
	public void getPawnBitmaps(BitSet bbWhitePawns, BitSet bbBlackPawns) {
		bbWhitePawns.clear();
		bbWhitePawns.or(bbPieces[ChessConsts.pceWhPawn]);
		bbBlackPawns.clear();
		bbBlackPawns.or(bbPieces[ChessConsts.pceBlPawn]);
	}

	/**
	 * Looks outward from nField for each kind of white attacker. Knights and the king are found
	 * through the move tables, pawns on the two squares diagonally below, and sliders as the first
	 * piece stopPiece meets on each of the eight rays. What stands on nField itself is ignored.
	 */
	private boolean whiteAttacks(byte nField)
	{
		byte nx;
		for (int i = 0; ChessConsts.knightMoves[nField][i] >= 0; i++) {
			nx = ChessConsts.knightMoves[nField][i];
			if (this.tBoard[nx] == ChessConsts.pceWhKnight) return true;
		}
		// A white pawn attacks toward lower indices, so it must sit at nField + 7 or + 9. The
		// bitsBorder1 guard skips squares with nothing below them, and the file guards keep +7 and
		// +9 from wrapping across the board edge.
		if (!ChessConsts.bitsBorder1.get(nField)) {
			if (!ChessConsts.bitsBordera.get(nField) && this.tBoard[nField + 7] == ChessConsts.pceWhPawn)
				return true;
			if (!ChessConsts.bitsBorderh.get(nField) && this.tBoard[nField + 9] == ChessConsts.pceWhPawn)
				return true;
		}
		for (int i = 0; ChessConsts.kingMoves[nField][i] >= 0; i++) {
			nx = ChessConsts.kingMoves[nField][i];
			if (this.tBoard[nx] == ChessConsts.pceWhKing) return true;
		}
		byte nPiece = stopPiece(nField, (byte)(-9), ChessConsts.bitsBorderUL);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhBishop) return true;
		 
		nPiece = stopPiece(nField, (byte)(-7), ChessConsts.bitsBorderUR);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhBishop) return true;
		 
		nPiece = stopPiece(nField, (byte)(+7), ChessConsts.bitsBorderLL);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhBishop) return true;
		  
		nPiece = stopPiece(nField, (byte)(+9), ChessConsts.bitsBorderLR);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhBishop) return true;

		nPiece = stopPiece(nField, (byte)(-8), ChessConsts.bitsBorder8);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhRook) return true;
				
		nPiece = stopPiece(nField, (byte)(-1), ChessConsts.bitsBordera);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhRook) return true;
				
		nPiece = stopPiece(nField, (byte)(+1), ChessConsts.bitsBorderh);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhRook) return true;

		nPiece = stopPiece(nField, (byte)(+8), ChessConsts.bitsBorder1);
		if (nPiece == ChessConsts.pceWhQueen || nPiece == ChessConsts.pceWhRook) return true;

		return false;
	}
	 
	/**
	 * True when the side to move has its king attacked, using the king squares tracked by
	 * doPutPiece.
	 */
	public boolean isCheck()
	{
		if (whiteToMove()) {
			return blackAttacks(squareWhiteKing);
		} else {
			return whiteAttacks(squareBlackKing);
		}
	}
	 
	/**
	 * True when the side that just moved left its own king attacked. After makeMove the side to
	 * move has flipped, so with white to move this tests the black king.
	 */
	public boolean isInvalidPos()
	{
		if (whiteToMove()) {
			return whiteAttacks(squareBlackKing);
		} else {
			return blackAttacks(squareWhiteKing);
		}
	}
	 
	/**
	 * Mirror of whiteAttacks. Black pawns attack toward higher indices, so they are looked for at
	 * nField - 7 and nField - 9.
	 */
	private boolean blackAttacks(byte nField)
	{
		byte nx;
		for (int i = 0; (ChessConsts.knightMoves[nField][i]) >= 0; i++) {
			nx = ChessConsts.knightMoves[nField][i];
			if (this.tBoard[nx] == ChessConsts.pceBlKnight) return true;
		}
		if (!ChessConsts.bitsBorder8.get(nField)) {
			if (!ChessConsts.bitsBorderh.get(nField) && this.tBoard[nField - 7] == ChessConsts.pceBlPawn) return true;
			if (!ChessConsts.bitsBordera.get(nField) && this.tBoard[nField - 9] == ChessConsts.pceBlPawn) return true;
		} 
		for (int i = 0; ChessConsts.kingMoves[nField][i] >= 0; i++) {
			nx = ChessConsts.kingMoves[nField][i];
			if (this.tBoard[nx] == ChessConsts.pceBlKing) return true;
		}
		byte nPiece = stopPiece(nField, (byte)(-9), ChessConsts.bitsBorderUL);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlBishop) return true;
		nPiece = stopPiece(nField, (byte)(-7), ChessConsts.bitsBorderUR);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlBishop) return true;
		nPiece = stopPiece(nField, (byte)(+7), ChessConsts.bitsBorderLL);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlBishop) return true;
		nPiece = stopPiece(nField, (byte)(+9), ChessConsts.bitsBorderLR);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlBishop) return true;
		nPiece = stopPiece(nField, (byte)(-8), ChessConsts.bitsBorder8);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlRook) return true;
		nPiece = stopPiece(nField, (byte)(-1), ChessConsts.bitsBordera);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlRook) return true;
		nPiece = stopPiece(nField, (byte)(+1), ChessConsts.bitsBorderh);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlRook) return true;
		nPiece = stopPiece(nField, (byte)(+8), ChessConsts.bitsBorder1);
		if (nPiece == ChessConsts.pceBlQueen || nPiece == ChessConsts.pceBlRook) return true;

		return false;
	}
	
	// first piece met when walking from nField in direction nDir, 0 if the border comes first
	private byte stopPiece(byte nField, byte nDir, BitSet bnBorder)
	{
		// nField is a local copy, so stepping it leaves the caller's value alone. If the start
		// square is already in bnBorder the result is 0 without looking further.
		do {
			if (bnBorder.get(nField) ) break;
			nField += nDir;
			if (this.tBoard[nField] != 0) return this.tBoard[nField];
		} while (true); 
		return 0;
	}

	public int getPlynumber() {
		return this.plynumber;
	}

	/**
	 * The same position that initChessBoard sets up.
	 */
	public static String getStartpositionFEN() {
		return "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
	}

	/**
	 * File direction from 'from' to 'to': 0 on the same file, -1 toward the a-file, +1 toward the
	 * h-file. For example 52 (e) to 49 (b) gives -1. Off-board inputs give 0.
	 */
	int getMovingDiff_X(int from, int to) {
		if (from >= 0 && from <= 63 && to >= 0 && to <= 63) {
			if ((from & 7) ==	(to & 7)) return 0; else return ((from & 7) > (to & 7)) ? -1 : 1;
		} else {
			return 0;
		}
	}

	
	/**
	 * Per-ply state that makeMove copies forward and undoMove restores by index: side to move, en
	 * passant square (-1 for none) and four castling rights, where 00 is kingside and 000 is
	 * queenside.
	 */
	public class boardState {
		private byte sideToMove;
		private byte enpassentsquare;
		private boolean bWhite00;
		private boolean bWhite000;
		private boolean bBlack00;
		private boolean bBlack000;

		/**
		 * Copies every field, so a slot can be reused for a new ply without sharing data with the
		 * previous one.
		 */
		public void copy(boardState  boardState) {
			sideToMove = boardState.getSideToMove();
			this.enpassentsquare = boardState.enpassentsquare;
			this.bWhite00 = boardState.isbWhite00();
			this.bWhite000 = boardState.isbWhite000();
			this.bBlack00 = boardState.isbBlack00();
			this.bBlack000 = boardState.isbBlack000();					
		}

		// side to move: 1 white, 2 black
		public void switchSideToMove() {
			sideToMove = (sideToMove == ChessConsts.WhiteToMove) ? ChessConsts.BlackToMove : ChessConsts.WhiteToMove;
		}

		/**
		 * Resets to white to move with no en passant square; the flag decides whether all four
		 * castling rights start on or off.
		 */
		public void defaults(boolean bDefaultCastling) {
			this.sideToMove = ChessConsts.WhiteToMove;
			this.enpassentsquare = -1;
			setAllCastling(bDefaultCastling);
		}
		
		public void setAllCastling(boolean castling)
		{
			this.bWhite00 = castling;
			this.bWhite000 = castling;
			this.bBlack00 = castling;
			this.bBlack000 = castling;
		}
		
		public byte getEP_square() {
			return enpassentsquare;
		}

		public void setEP_square(byte ePsquare) {
			this.enpassentsquare = ePsquare;
		}

		public byte getSideToMove() {
			return sideToMove;
		}

		public void setSideToMove(byte sideToMove) {
			this.sideToMove = sideToMove;
		}

		public boolean isbWhite00() {
			return bWhite00;
		}

		public void setbWhite00(boolean bWhite00) {
			this.bWhite00 = bWhite00;
		}

		public boolean isbWhite000() {
			return bWhite000;
		}

		public void setbWhite000(boolean bWhite000) {
			this.bWhite000 = bWhite000;
		}

		public boolean isbBlack00() {
			return bBlack00;
		}

		public void setbBlack00(boolean bBlack00) {
			this.bBlack00 = bBlack00;
		}

		public boolean isbBlack000() {
			return bBlack000;
		}

		public void setbBlack000(boolean bBlack000) {
			this.bBlack000 = bBlack000;
		}

		public boolean whiteToMove() {
			return this.sideToMove == ChessConsts.WhiteToMove;
		}		
	}

	/**
	 * A move given as from and to squares, the piece code found on the target when the move was
	 * built, flags for castling, two-step pawn moves and en passant, and the promotion piece, with
	 * 0 for none.
	 */
	public class chessMove {
		private byte movefrom;
		private byte moveto;
		private byte piececaptured;
		private boolean enpassentcapture;
		private boolean castling;
		private boolean pawn2steps;
		private byte promo;

		/**
		 * The captured code is whatever stood on lTo, or 0 for an empty square; pawn2steps keeps
		 * Java's default of false.
		 */
		public chessMove(byte lFrom, byte lTo, byte piececaptured) {
			this.movefrom = lFrom;
			this.moveto   = lTo;
			this.piececaptured  = piececaptured;
			this.enpassentcapture = false;
			this.castling = false;
			this.promo = 0;
		}		
		
		/**
		 * Empty slot with -1 for both squares, used to preallocate the move stack.
		 */
		public chessMove() {
			this.movefrom = -1;
			this.moveto   = -1;
			this.piececaptured  = 0;
			this.enpassentcapture = false;
			this.castling = false;
			this.promo = 0;
		}

		public chessMove(chessMove cmove) {
			copyMove(cmove);			
		}		

		public void copyMove(chessMove cmove) {
			this.movefrom = cmove.getMovefrom();
			this.moveto = cmove.getMoveto();
			this.piececaptured = cmove.getPiececaptured();
			this.enpassentcapture = cmove.isEnpassentcapture();
			this.castling = cmove.isCastling();
			this.pawn2steps = cmove.isPawn2steps();
			this.promo = cmove.getPromo();
		}

		/**
		 * Returns a boolean rather than an ordering. It compares from, to and the promotion piece
		 * and ignores the flags and the captured piece.
		 */
		public boolean compareTo(chessMove  cmove) {
			return(movefrom == cmove.getMovefrom() && moveto == cmove.getMoveto() && promo == cmove.getPromo());
		}
		
		public byte getMovefrom() {
			return movefrom;
		}

		public byte getMoveto() {
			return moveto;
		}

		public byte getPiececaptured() {
			return piececaptured;
		}

		public boolean isEnpassentcapture() {
			return enpassentcapture;
		}

		public void setEnpassentcapture(boolean enpassentcapture) {
			this.enpassentcapture = enpassentcapture;
		}

		public boolean isCastling() {
			return castling;
		}

		public void setCastling(boolean castling) {
			this.castling = castling;
		}

		public byte getPromo() {
			return promo;
		}

		public boolean isPawn2steps() {
			return pawn2steps;
		}

		public void setPawn2steps(boolean pawn2steps) {
			this.pawn2steps = pawn2steps;
		}

		public void setPromo(byte promo) {
			this.promo = promo;
		}
		
		public boolean isPromoting() {
			return promo > 0;
		}
		
		/**
		 * En passant captures read false here, because their target square was empty when the move
		 * was built.
		 */
		public boolean isCapturing() {
			return piececaptured > 0;
		}
		
		public String getSquareAsAscii(byte fsquare) {
			if (fsquare >= 0 && fsquare <= 63) {
				int row = fsquare / 8;
				int col = (fsquare % 8) + 97;
				return String.valueOf((char) (col)) + String.valueOf((char) (56-row));
			} else {
				return null;
			}
		}
		
		/**
		 * Long algebraic text such as "e2e4"; the promotion piece is not added.
		 */
		public String getAscii() {
			return getSquareAsAscii(movefrom) + getSquareAsAscii(moveto);
		}
		
	}
}
