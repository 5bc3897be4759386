package tortenor;

import java.util.ArrayList;

public class PgnFileBase {
	String cMsg_LastGame_Token;
	String cMsg_LastGame_Read;
	protected GameTree gameTree = new GameTree();
	private int iCurrentGameNr = -1;
	
	//
	// The following methods are used to obtain a single line of a tree (i.e. moves and all its variations)
	//
	public ChessMove getTreeNode() {
		// Always takes the first move of the current node; an empty node makes get(0) throw.
		return gameTree.currentNode.movesMade.get(0).getMove();
	}
	
	public boolean makeTreeMove() {
		return gameTree.makeNextMove();
	}
	
	public boolean makeTreeMove(String pgn) {
		return gameTree.makeNextMove(pgn);
	}
	
	public boolean hasTreeMove() {
		// An empty node, at the end of a line, has no move.
		return !gameTree.currentNode.movesMade.isEmpty() &&
			gameTree.currentNode.movesMade.get(0).getMove() != null;
	}
	
	/**
	 * Tokens come back in insertion order of the alternatives at the current node.
	 */
	public ArrayList<String> getTreeMovesTokens(){
		ArrayList<String> alToken=new ArrayList<String>();
		for (GameTreeMove gameTreeMove : gameTree.currentNode.movesMade) {
			alToken.add(gameTreeMove.getMove().getPGNToken());
		}	
		return alToken;
	}

	
	
	//
	// The following methods are used for navigating the tree
	//
	public int getVariationCount() {
		return gameTree.getVariationCount();
	}
	
	public boolean startVariation(int iVariationNr) {
		return gameTree.startVariation(iVariationNr);
	}
	
	public boolean hasMoreVariations( ) {
		// True while the current number is below the count, so the last variation nextVariation
		// starts has a number equal to the count.
		return gameTree.getCurrentVariationNr() < getVariationCount();
	}
	
	public boolean nextVariation( ) {
		if (hasMoreVariations()) { 
			return startVariation(gameTree.getCurrentVariationNr()+1);
		}
		return false;
	}
	
	public boolean hasMoreMoves( ) {
		return gameTree.checkHasMoreMoves();
	}
	
	public ChessMove getNextMove( ) {
		return getMoveToken(1);
	}
	
	public ChessMove getCurrentMove( ) {
		return getMoveToken();
	}
	
	public boolean makeNextMove( ) {
		return gameTree.makeNextMove();
	}
	
	public void dumpTree( ) {
		gameTree.dumpTree(0, 1, gameTree.rootNode);
	}
	
	//
	// The following methods are used to activate the gametree
	//
	public String getPositionAsFen() {
		return gameTree.getPositionAsFen();
	}
	
	public String getPositionAs64chars(){
		return gameTree.getPositionAs64Chars();
	}
	
	/**
	 * This counter is private and never changed here, so this returns -1 unless a subclass
	 * overrides it.
	 */
	public int getGameNr() {
		return iCurrentGameNr;
	}
	
	public ChessMove getMoveToken() {
		GameTreeMove gTMoveToken = gameTree.getMoveToken();
		// Returns null when the tree has no move at the requested level instead of dereferencing
		// it.
		return gTMoveToken!=null ? gTMoveToken.getMove() : null;
	}
	
	public ChessMove getMoveToken(int iLevel) {
		GameTreeMove gTMoveToken = gameTree.getMoveToken(iLevel);
		return gTMoveToken!=null ? gTMoveToken.getMove() : null;
	}

}
