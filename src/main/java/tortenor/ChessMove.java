package tortenor;

/**
 * Holds one move of a game tree together with its PGN token, its origin and target text, and any
 * attached comment.
 */
public class ChessMove
{
	private ChessBoard.chessMove move;	//Move as struct
	private byte piece;					//Piece id of moved piece 
	private String pgnToken="";			//Token is optional field in a chess game tree
	private String moveFromTo="";		//Move as text ("e2e4");
	private String comment="";			//Comment details for this move;

	public void doInit()
	{
		move = null;
		pgnToken = "";
		moveFromTo = ""; 
		comment = "";
		piece = ChessConsts.pceEmpty;
	}

	/**
	 * Delegates to the wrapped move, so calling it after doInit() throws NullPointerException
	 * because the move is then null.
	 */
	public boolean compareTo( ChessMove cm )
	{
		return move.compareTo( cm.move );
	}

	/**
	 * Appends without a separator, so successive comments run together.
	 */
	public void addComment( String comment )
	{
		this.comment += comment;
	}

	public void setMove( ChessBoard.chessMove move )
	{
		this.move = move;
	}

	public ChessBoard.chessMove getMove()
	{
		return this.move;
	}

	public String getPGNToken()
	{
		return pgnToken;
	}

	public void setPGNToken( String pgnToken )
	{
		this.pgnToken = pgnToken;
	}

	public String getMoveFromTo()
	{
		return moveFromTo;
	}

	public void setMoveFromTo( String moveFromTo )
	{
		this.moveFromTo = moveFromTo;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment( String comment )
	{
		this.comment = comment;
	}

	public byte getPiece()
	{
		return piece;
	}

	public void setPiece( byte piece )
	{
		this.piece = piece;
	}
}
