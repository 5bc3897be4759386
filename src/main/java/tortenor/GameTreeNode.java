/*
 * Holds one position of a game tree as a list of candidate moves, each owning the child node for
 * the position after it. The recursive methods walk these children to count or delete whole
 * subtrees.
 */
package tortenor;

import java.util.ArrayList;

public class GameTreeNode {
	
	ArrayList<GameTreeMove> movesMade;
	String FEN=null;
	

	public GameTreeNode() {		
		movesMade = new ArrayList<GameTreeMove>();
	}

	
	/**
	 * Children are emptied before this list, so every descendant list is cleared and not just
	 * detached.
	 */
	public void deleteVariations() {
		for (GameTreeMove gameTreeMove : movesMade) {
			GameTreeNode node= gameTreeMove.getChildNode();
			node.deleteVariations();
		}
		movesMade.clear();
	}

	/**
	 * Returns null when a move with the same PGN token already exists here, so repeated input does
	 * not create a duplicate branch.
	 */
	public GameTreeMove insertMove(String sToken, int variation) {
		//if there's already a move, return null
		for (GameTreeMove gameTreeMove : movesMade) {
			if (gameTreeMove.getMove().getPGNToken().equals(sToken)) {
				return null;
			}
		}
		//otherwise, add the move to the movelist 
		ChessMove newMove = new ChessMove();
		newMove.setPGNToken(sToken);
		GameTreeMove gameTreeMove =  new GameTreeMove(newMove, variation);
		movesMade.add(gameTreeMove);
		return gameTreeMove;
	}
	
	
	public void deleteMove( ChessMove cMoveToDelete) {
		for (GameTreeMove gameTreeMove : movesMade) {
			if (gameTreeMove.getMove().compareTo(cMoveToDelete)) {
				GameTreeNode node = gameTreeMove.getChildNode();
				node.deleteVariations();
				movesMade.remove(gameTreeMove);
				return ;
			}
		}
	}


	public int getMoveCount() {
		int iCount = movesMade.size();
		for (GameTreeMove move : movesMade) {
			iCount += move.getChildNode().getMoveCount();
		}
	return iCount;
	}

	/**
	 * Counts nodes that offer more than one move; e.g. a root with two moves, whose children each
	 * have one move, yields 1.
	 */
	public int getVariationCount() {
		int iCount = movesMade.size() > 1 ? 1 : 0;
		for (GameTreeMove variation : movesMade) {
			iCount += variation.getChildNode().getVariationCount();
		}
	return iCount;
	}

	/**
	 * The comment goes to the most recently inserted move; with no moves it is dropped.
	 */
	public void addCommentToLastMove(String sComment) {
		int iLastAdded = movesMade.size();
		if (iLastAdded>0) {
			movesMade.get(iLastAdded-1).getMove().addComment(sComment);
		}
	}


	public String getFEN() {
		return FEN;
	}


	public void setFEN(String fEN) {
		FEN = fEN;
	}


}
