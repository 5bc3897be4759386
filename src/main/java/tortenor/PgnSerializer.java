/*
 * Loads games from a PgnFileManager one at a time into the inherited game tree and tracks which
 * game number is current. A prepare method must run first; it selects game 0 without loading it.
 * getNextGame or getGameByNumber then read that game's FEN tag and move lines and rebuild the
 * tree.
 */
package tortenor;

import java.io.BufferedReader;
import java.util.List;

public class PgnSerializer extends PgnFileBase {
	
	private PgnFileManager pgnFileManager;
	private int iCurrentGameNr = -1;
	private boolean bGameLoaded = false;
	String cMsg_LastGame_Token;
	String cMsg_LastGame_Read;
	
	public PgnSerializer() {
		super();
		pgnFileManager = new PgnFileManager();
	}
	
	public boolean preparePgnFile(String cFilename) {
		iCurrentGameNr =0;
		bGameLoaded = false;
		return pgnFileManager.preparePgnFile(cFilename);
	}

	public boolean preparePgnReader(BufferedReader readerOfPGNFile) {
		iCurrentGameNr =0;
		bGameLoaded = false;
		return pgnFileManager.preparePgnFile(readerOfPGNFile);
	}

	public String getTag(String cPGNTag) {
		return pgnFileManager.getTag(iCurrentGameNr, cPGNTag);
	}

	//
	// The following methods are used to start a new game
	//
	// read next game
	public boolean getNextGame() {
		// Straight after preparing, game 0 is selected but not loaded: the first call loads it.
		if (!bGameLoaded) {
			// E.g. right after preparing, 0 becomes -1 here and the pre-increment in
			// loadNextGameFromMap loads game 0; later calls step 0 to 1, and so on.
			iCurrentGameNr--;
		}
		boolean result = loadNextGameFromMap();
		if( result ) {
			// Only this path resets the tree to variation 0; getGameByNumber does not.
			gameTree.startVariation(0);
		}
		return( result );
	}

	// read the game with the given number
	public boolean getGameByNumber( int iGameNr) {
		// Set one below the target so the pre-increment lands on iGameNr.
		iCurrentGameNr = iGameNr-1;
		return loadNextGameFromMap();
	}

	// get a summary of all games in file (i.e. players and result)
	public List<String> getAllGameHeaders( ) {
		return pgnFileManager.getAllGameHeaders();
	}
	
	// get header of current game
	public String getPGNHeader() {
		try { 
			String sHeaderLines="";
			List<String> lGameInfo = pgnFileManager.getPGNHeader(iCurrentGameNr);
			for (String sHeader:lGameInfo) {
				if (sHeader.startsWith("[")) {
					// Each kept line gets a leading space and a trailing newline.
					sHeaderLines = sHeaderLines+" "+sHeader+"\n";
				}
			}
			return sHeaderLines;
		} catch (Exception pge) {
			System.out.println("getPGNHeader: " + pge.getMessage());
			return null;
		}
	}
	
	public List<String> getPGNHeader(int iGameNr ) {
			return pgnFileManager.getPGNHeader(iGameNr);
	}
	
	public List<String> getPGNMoves(int iGameNr ) {
			return pgnFileManager.getPGNMoves(iGameNr);
	}

	/**
	 * PgnFileBase keeps its own private counter, so this class reports the one it maintains.
	 */
	@Override
	public int getGameNr() {
		return iCurrentGameNr;
	}

	
	private boolean loadNextGameFromMap() {
		try {
				bGameLoaded = true;
				String sTokens="";
	
				// A missing or empty FEN tag falls back to the start position. Past the last game
				// the tag extraction throws, so the catch below returns false.
				String sFen = pgnFileManager.getTag(++iCurrentGameNr, "FEN");
				
				if ("".equals(sFen) || (sFen==null)){
					sFen = ChessBoard.getStartpositionFEN();
				}
				
				// Move lines are joined with a leading space each, e.g. "1. e4 e5" and "2. Nf3"
				// become " 1. e4 e5 2. Nf3".
				for (String sToken : pgnFileManager.getPGNMoves(iCurrentGameNr)) {
					sTokens += " "+sToken;
				}
				
				gameTree.readGameTree(sFen, sTokens);
				return true;	
			
		} catch (Exception pGE) {
			System.out.println("loadNextGameFromMap: "+ pGE.getMessage());
			return false;
		}
	}

	public int getGameCount() {
		return pgnFileManager.getGameCount();
	}

	@Override
	public ChessMove getMoveToken() {
		GameTreeMove gTMoveToken = gameTree.getMoveToken();
		return gTMoveToken!=null ? gTMoveToken.getMove() : null;
	}
	
	@Override
	public ChessMove getMoveToken(int iLevel) {
		GameTreeMove gTMoveToken = gameTree.getMoveToken(iLevel);
		return gTMoveToken!=null ? gTMoveToken.getMove() : null;
	}
	
}
