package tortenor;

public class GameTreeMove {

	private ChessMove move;
	private int variationnr;
	private GameTreeNode childNode;
	private String sFen;

	public GameTreeMove(ChessMove move, int variationnr) {
		this.move = move;
		this.variationnr = variationnr;
		// Every move owns its own empty child node, so each inserted move adds one level to the
		// tree.
		childNode = new GameTreeNode();
	}

	public void setMove(ChessBoard.chessMove move2) {
 		// Leaves the stored move unchanged when it already compares equal to move2.
 		if (move != null && move.getMove()!= null && move.getMove().compareTo(move2)) {
			return;
		}
		move.setMove(move2);
	}

	/**
	 * @return the fen
	 */
	public String getFen() {
		return sFen;
	}

	/**
	 * @param sfen the fen to set
	 */
	public void setFen(String sfen) {
		this.sFen = sfen;
	}

	/**
	 * @return the childNode
	 */
	public GameTreeNode getChildNode() {
		return childNode;
	}

	/**
	 * @return the move
	 */
	public ChessMove getMove() {
		return move;
	}

	/**
	 * @return the variationnr
	 */
	public int getVariationnr() {
		return variationnr;
	}

	

}
