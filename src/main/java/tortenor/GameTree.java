package tortenor;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation that changes currentNode also plays moves on the inherited board, so the node and the
 * board describe the same position.
 */
public class GameTree extends ChessBoard
{
	GameTreeNode		rootNode;
	GameTreeNode		currentNode;
	int 				currentVariationNr;
	List<GameTreeNode>  varianten = new ArrayList<GameTreeNode>();
	String              sStartFen;
	private String		pgnText;
	private int        	parseCharId;

	public GameTree()
	{
		// Gametree
		rootNode  = new GameTreeNode();
		currentVariationNr = 0;
		// Must be set before resetGameTree(), because that method sets the board up from it.
		sStartFen = getStartpositionFEN();
		
		resetGameTree();
	}
	
	/**
	 * Replaces the whole tree. Variation numbering restarts at 0, so the main line is selected
	 * afterwards.
	 */
	public boolean readGameTree( String startFen, String pgnSource )
	{
		resetGameTree();
		setupBoardByFEN( startFen );			//make this position the root position
		sStartFen = startFen;
		currentVariationNr = 0;
		boolean nResult = extendGameTree( startFen, rootNode, pgnSource );
		currentVariationNr = 0;
		
		return nResult;
	}
	
	//Parses the match text (PGN) into moves below the given node
	public boolean extendGameTree( String startFen, GameTreeNode parentNode, String pgnSource )
	{
		boolean nResult = true;
		parentNode.setFEN( startFen );
		// The parser completes a token only at a space, line break, tab or ')', so without this
		// trailing space the last move of the text would be dropped.
		pgnText = pgnSource + " ";
		parseCharId = 0;

		currentVariationNr = 0;

	    // &= does not short-circuit, so the move lookup still runs after a parse error.
	    nResult &= parseGameSource( parentNode );

	    // The move lookup replays moves starting from the start position, so the board has to be
	    // set there first.
	    setupBoardByFEN( startFen );
	    
		nResult &= findMovesForTokens( startFen, parentNode );
		
		//Rebuild the 'previous' position in the board
		setupBoardByFEN( startFen );
		
		return nResult;
	}
	
	private void resetGameTree()
	{
		currentNode = rootNode;
		currentNode.deleteVariations();
		varianten.clear();
		
		this.initChessBoard();

		setupBoardByFEN( sStartFen );
		currentVariationNr = 0;
	}
	
	public int getVariationCount()
	{
		return varianten.size();
	}
	
	//Start the given variation by selecting the current variation by number (0..n) 
	public boolean startVariation( int nVariation )
	{
		// Valid variation numbers are 0..getVariationCount()-1, with 0 as the main line. Any other
		// number leaves the state unchanged and returns false.
		if( nVariation>=0 && nVariation<varianten.size() )
		{
			currentVariationNr = nVariation;
			currentNode = varianten.get( nVariation );
			setupBoardByFEN( currentNode.getFEN() );
			return true;
		}
		
		return false;
	}
	
	public boolean checkHasMoreMoves()
	{
		return !currentNode.movesMade.isEmpty();
	}
	
	//Makes the next move if the node has available moves 
	// false: error 		true: success
	public boolean makeNextMove()
	{
		GameTreeMove nextTreeMove;
		chessMove nextMove;

		if( currentNode==null || currentNode.movesMade.size()==0 )
		{
			return false;
		}
		
		//Get the appropriate GametreeMove for the set variation
		nextTreeMove = findCurrentNodeMoveOfVariation();
		
        // A node can have moves and still have none with the selected variation number; in that
        // case this also returns false.
        if( nextTreeMove == null )
        {
            return false;
        }

        //Get the 'real' move
        nextMove = nextTreeMove.getMove().getMove();
        
        if( nextMove == null )
        {
            return false;
        }
        
        makeMove( nextMove );

        // The lookup repeats on the same node and variation, so it returns the move just played;
        // currentNode then advances to that move's child.
        currentNode = findCurrentNodeMoveOfVariation().getChildNode();
		
		return true;
	}

	public boolean makeNextMove( String pgnText )
	{
		boolean	result = false;
		
		// Compares the stored token exactly, so "Nf3" does not match "Nf3+". The variation number
		// is not consulted.
		for( GameTreeMove move : currentNode.movesMade )
		{
			if( move.getMove().getPGNToken().equals( pgnText ) )
			{
		        makeMove( move.getMove().getMove() );
	            currentNode = move.getChildNode();				
	            
	            result = true;
			}
		}
		
		return result;
	}
	
	
	// Get the next possible move for the current variation
	public GameTreeMove getMoveToken()
	{
		return findCurrentNodeMoveOfVariation();
	}
	
	// Get the move token, which is 'nSteps' steps below the current
	public GameTreeMove getMoveToken( int nSteps )
	{
		// Walks down the selected variation without touching the board. With nSteps of 0 it
		// returns the same as getMoveToken().
		GameTreeNode nodeOfInterest = currentNode;
		
		while( nSteps>0 )
		{
			if( nodeOfInterest==null || nodeOfInterest.movesMade==null ||
				nodeOfInterest.movesMade.isEmpty() )
			{
				return null;
			}
			else
			{
				GameTreeMove moveOfInterest = findCurrentNodeMoveOfVariation( nodeOfInterest );
				if( moveOfInterest==null ) return null;
				nodeOfInterest = moveOfInterest.getChildNode();
				if( nodeOfInterest==null ) return null;
			}
			
			nSteps--;
		}
		
		return findCurrentNodeMoveOfVariation( nodeOfInterest );
	}
	
	// Search for move in the current node with the same variation as set for the gametree
	public GameTreeMove findCurrentNodeMoveOfVariation( GameTreeNode startNode )
	{
		if( startNode==null || startNode.movesMade.size()==0 )
		{
			return null;
		}
		else
		{
			// Returns the first move, in insertion order, that is tagged with the selected
			// variation, or null if there is none.
			for( GameTreeMove move : startNode.movesMade )
			{
				if( move.getVariationnr() == currentVariationNr )
				{
					return move;
				}
			}
		}
		
		return null;
	}
	
	// Search for move in the current node with the same variation as set for the gametree
	public GameTreeMove findCurrentNodeMoveOfVariation()
	{
		return findCurrentNodeMoveOfVariation( currentNode );
	}
	
	//Step to last move of node
	public void moveToEnd()
	{
		// Stops where no move of the selected variation can be made, e.g. in a side line
		// entered by makeNextMove( pgnText ).
		while( checkHasMoreMoves() )
		{
			if( !makeNextMove() ) return;
		}
	}
	
	//Start new set of moves from the given PGN text.
	public boolean setupNextMoves( String pgnText )
	{
		return readGameTree( getPositionAsFen(), pgnText );
	}

	public boolean isValidMove( String mv )
	{
		// Character 0 is ignored. Characters 1-2 give the origin and 3-4 the target, so "Ng1f3"
		// checks g1 to f3. A string shorter than 5 characters throws
		// StringIndexOutOfBoundsException.
		return isValidMove( getSquareFromAscii( mv.substring( 1, 3 )  ), getSquareFromAscii( mv.substring( 3, 5 ) ) );
	}
	
	public boolean isValidMove( int from, int to )
    {
    	return isValidMove( from,  to,  0 );
    }

    public boolean isValidMove( int from, int to, int promoPiece )
    {
    	// Each generated candidate is played, checked with isInvalidPos() and taken back. A
    	// promoPiece of 0 matches only non-promoting moves.
    	for( chessMove move : moveGenerator() )
    	{
    		if( move.getMovefrom()==from && move.getMoveto()==to &&
    			move.getPromo()==promoPiece )
    		{
    			makeMove( move );
    			boolean invalidPos = isInvalidPos();
    			undoMove();
    			
    			if( !invalidPos )
    			{
    				return true;
    			}
    		}
    	}
    	
    	return false;
    }

	// Parses one line of move text and fills the given gametree node with moves.
	// Sub variations are added recursively
	// Returns: false if error, true if okay
	private boolean parseGameSource( GameTreeNode currentNode )
	{
		char ch;
		String token = "";
		boolean comment = false;
		String sComment = "";
		// Every move read at this nesting level gets the variation number that was current on
		// entry, while each nested '(' raises the shared counter. Because the node is added right
		// after that increment, varianten index n is the start node of variation n, as
		// startVariation() expects, provided the list starts empty and the counter starts at 0.
		int variation = currentVariationNr;
		GameTreeNode parentNode = currentNode;

		//Add node to global variation list
		varianten.add( currentNode );
		
		currentNode.setFEN( getPositionAsFen() );
		
		// Parse original game
		while( parseCharId < pgnText.length() )
		{
			// parseCharId persists across recursive calls, so a nested variation consumes its own
			// text and the caller resumes after ')'.
			ch = pgnText.charAt( parseCharId++ );

			// Inside braces, text is collected before any other check, so brackets and parentheses
			// there are kept as text. At '}' the collected text goes to the last move of
			// parentNode.
			if( ch=='{' )
			{
				comment = true;
				continue;
			}
			else if( ch=='}' )
			{
				comment = false;
				parentNode.addCommentToLastMove( sComment );
				sComment = "";
			}
			else if (comment==true )
			{
				sComment += ch;
			}
			else if( ch=='(' )
			{
				currentVariationNr++;
				// The branch starts from parentNode, the node before the last move, so it becomes
				// an alternative to that move, as in "1. e4 (1. d4) e5".
				parseGameSource( parentNode );
				comment = false;
			}
			else
			{
				// A '.' discards what came before it, so "12.Nf3" yields only "Nf3".
				if( ch=='.' )
				{
					token="";
				}
				//token setup completed, also at a line break or tab; ')' also ends the variation
				else if( ch == ' ' || ch=='\n' || ch=='\t' || ch == ')' )
				{
					if( token != null && token.length() > 0 )
					{
						char first = token.charAt( 0 );
						boolean move = true;
						boolean info = false;
						// Move numbers, NAGs ($), '*' and results are skipped. Castling written
						// with zeros also starts with a digit and is restored as a move below.
						if( first >= '1' && first <= '9' || first == '$' ||
							first == '.' || first == '=' || first == '*' ||
							token.equals( "1-0" ) || token.equals( "0-1" ) ||
							token.equals( "1/2" ))
						{
							move = false;
							info = true;
						}
						
						if( "0-0".equals(token) || 
							"O-O".equals(token) || 
							"0-0-0".equals(token) || 
							"O-O-O".equals(token) )
						{
							move = true;
							info = false;
						}
						
						if( move==true )
						{
							// parentNode trails one node behind, marking where a following '(' or
							// comment attaches.
							parentNode = currentNode;
							currentNode = parentNode.insertMove(token, variation).getChildNode();
						}
						else if( info==false )
						{
							return false;
						}
					}
					
					token = "";
					if( ch==')' )
					{
						return true;
					}
				}
				else
				{
					token += ch;
				}
			}
		}
		
		return true;
	}
	
	private boolean findMovesForTokens( String fen, GameTreeNode parentNode )
	{
		if( parentNode == null )
		{
			return true;
		}
		else
		{
			chessMove	move;
			boolean		nResult = true;
			
			parentNode.setFEN( fen );
			
			for( GameTreeMove gameTreeMove : parentNode.movesMade )
			{
				// Each sibling starts from the same position, because the previous sibling's
				// subtree left the board further on.
				setupBoardByFEN( fen );
				
				//get real chessmove out of board for the game tree entry
				move = findMove( gameTreeMove.getMove().getPGNToken() );
				
				if( move == null )
				{
					System.out.format("\nKein Zug gefunden: ply=%d  %s", this.getPlynumber(), gameTreeMove.getMove().getPGNToken() );
					System.out.format("\n%s",gameTreeMove.getFen() );
					
					return false;
				}
				else
				{
					gameTreeMove.setFen( fen );
					gameTreeMove.setMove( move );
					
					//add move as text of the piece moved
					gameTreeMove.getMove().setPiece( (byte)fGetPiece( move.getMovefrom() ) );
					gameTreeMove.getMove().setMoveFromTo( this.getSquareAsAscii( move.getMovefrom() ) + 
							 this.getSquareAsAscii( move.getMoveto() ) );

					//execute the move to proceed with other subnodes
					makeMove( gameTreeMove.getMove().getMove() );
					// Recurses with the position after this move. The next sibling resets the
					// board from fen before its own lookup; a failure below is reported, but the
					// siblings are still looked up.
					nResult &= findMovesForTokens( this.getPositionAsFen(), gameTreeMove.getChildNode() );
					
	            }
			}
			
			return nResult;
		}
	}
	
	private chessMove findMove( String pgnToken )
    {
        byte 		typePiece = -1;
        byte 		posToSquare = -1;
        char		typeFrom = 0;		//a,b,c..x  or 1,2,3..8
        byte 		promoPiece = 0;
        chessMove	move = null;
        boolean    	prom;
        
        // Queenside castling is tested first because "O-O" is a prefix of "O-O-O". The targets are
        // 58 = c1 and 2 = c8; for kingside they are 62 = g1 and 6 = g8.
        if( pgnToken.startsWith( "0-0-0" ) || pgnToken.startsWith( "O-O-O" ) )
        {
            typePiece = ChessConsts.pceWhKing;
            typeFrom = 0;
            if( this.whiteToMove() )
            {
                posToSquare = 58;
            }
            else
            {
            	posToSquare = 2;
            }
        }
        else if( pgnToken.startsWith( "0-0" ) || pgnToken.startsWith( "O-O" ) )
        {
            typePiece = ChessConsts.pceWhKing;
            typeFrom = 0;
            if( this.whiteToMove() )
            {
                posToSquare = 62;
            }
            else
            {
                posToSquare = 6;
            }
        }
        else
        {
            int nPos = 0;

            //T Y P E   OF   P I E C E   ---------------
            // A leading file letter marks a pawn move, otherwise the first char names the piece
            if( pgnToken.charAt(0)>='a' && pgnToken.charAt(0)<='h' )
            {
                // nPos stays 0 for pawns, so the loop below also reads the leading file letter.
                typePiece = ChessConsts.pceWhPawn;
            }
            else
            {
                if( pgnToken.charAt(0)=='K' )
                {
                    typePiece = ChessConsts.pceWhKing;
                }
                else if( pgnToken.charAt(0)=='Q' )
                {
                    typePiece = ChessConsts.pceWhQueen;
                }
                else if( pgnToken.charAt(0)=='R' )
                {
                    typePiece = ChessConsts.pceWhRook;
                }
                else if( pgnToken.charAt(0)=='B' )
                {
                    typePiece = ChessConsts.pceWhBishop;
                }
                else if( pgnToken.charAt(0)=='N' )
                {
                    typePiece = ChessConsts.pceWhKnight;
                }
                else if( pgnToken.charAt(0)=='P' )
                {
                    typePiece = ChessConsts.pceWhPawn;
                }
                else
                {
                    typePiece = -1;
                }
                nPos = 1;
            }

            //Read the move out of the pgn token
            for( ; nPos<pgnToken.length(); nPos++ )
            {
                // Characters that match neither branch, such as 'x', '=', '+' and '#', are
                // ignored.
                if( posToSquare==-1 )
                {
                	// Target square
                	if( isSquare( pgnToken.substring( nPos ) ) )
                    {
                    	posToSquare = getSquareFromAscii( pgnToken.substring( nPos ) );
                        // Skips the rank character of the target square; the loop increment then
                        // moves past it.
                        nPos++;
                    }
                	// Disambiguating file or rank of the moving piece
                    else if( pgnToken.charAt(nPos)>='1' && pgnToken.charAt(nPos)<='8' ||
                             pgnToken.charAt(nPos)>='a' && pgnToken.charAt(nPos)<='h' )
                    {
                        typeFrom = pgnToken.charAt(nPos);
                    }
                }
                // Promotion piece after the target square
                else if( pgnToken.charAt(nPos)=='Q' || pgnToken.charAt(nPos)=='R' ||
                         pgnToken.charAt(nPos)=='B' || pgnToken.charAt(nPos)=='N' )
                {
                    if( pgnToken.charAt(nPos)=='Q' )
                    {
                        promoPiece = ChessConsts.pceWhQueen;
                    }
                    else if( pgnToken.charAt(nPos)=='R' )
                    {
                        promoPiece = ChessConsts.pceWhRook;
                    }
                    else if( pgnToken.charAt(nPos)=='B' )
                    {
                        promoPiece = ChessConsts.pceWhBishop;
                    }
                    else if( pgnToken.charAt(nPos)=='N' )
                    {
                        promoPiece = ChessConsts.pceWhKnight;
                    }
                }
            }
        }
        
        //#E N D   OF OF   R E A D   M O V E #######################
        //#B E G I N   D E T E R M I N A T E   M O V E #############
        if( !this.whiteToMove() )
        {
            // Black piece ids are the white ids plus 6, so a black knight is 2 + 6 = 8.
            typePiece += 6;
            if( promoPiece>0 )
            {
                promoPiece += 6;
            }
        }

        for( ChessBoard.chessMove genMove : this.moveGenerator() )
        {
        	int posMoveFrom = genMove.getMovefrom();
        	
            prom = false;
            if( typeFrom!=0 )
            {
                // 97 is 'a', and row r has the rank character 56 - r ('8' - r). For example,
                // square 52 gives 'e' and '2'. A move is kept if either one matches the single
                // disambiguation character.
                if( (posMoveFrom&7) + 97 != typeFrom && 56-posMoveFrom / 8 != typeFrom )
                {
                    continue;
                }
            }
            
            if( fGetPiece( genMove.getMovefrom() ) == typePiece &&
            	genMove.getMoveto() == posToSquare )
            {
                // Without a promotion letter only non-promoting moves match, so a pawn reaching
                // the last rank needs one.
                if( promoPiece>0 )
                {
                    if( genMove.getPromo() == promoPiece )
                    {
                        prom = true;
                    }
                }
                else if( genMove.getPromo()==0 )
                {
                    prom = true;
                }
                
                if( prom==true )
                {
                    // Takes the first generated move that matches and leaves a valid position. If
                    // none does, move stays null and null is returned.
                    this.makeMove( genMove );
                    
                    if( !this.isInvalidPos() )
                    {
                        move = genMove;
                    }
                    
                    this.undoMove();
                    
                    if( move!=null )
                    {
                    	break;
                    }
                }
            }
        }
        
        return move;
    }

	// Print the variations of the gametree in raw text mode
	// (all starting variation moves, will be expanded)
	public void dumpTree( int l, int no, GameTreeNode thisNode )
	{
		// l is the indent depth and no is the ply printed. A single continuation keeps the indent,
		// while at a branch point each alternative is printed with "->" one level deeper.
		String buf = "";
		
		if( thisNode==null ) return;
		
		for( int i=0; i<l; i++ )
		{
			buf += "  ";
		}
		
		if( thisNode.movesMade.size()==1 )
		{
			buf += " ";
			GameTreeMove treeMove = thisNode.movesMade.get(0);
			System.out.format("\nv=%2d ply=%3d %s%s %s", thisNode.movesMade.get(0).getVariationnr(), no, buf, treeMove.getMove().getPGNToken(), treeMove.getMove().getComment() );
			dumpTree( l, no+1, treeMove.getChildNode() );
		}
		else
		{
			buf += " ->";
			for( GameTreeMove treeMove : thisNode.movesMade )
			{
				System.out.format("\nv=%2d ply=%3d %s%s %s", treeMove.getVariationnr(), no, buf, treeMove.getMove().getPGNToken(), treeMove.getMove().getComment() );
				dumpTree( l+1, no+1, treeMove.getChildNode() );
			}
			System.out.println();
		}
	}

	public int getCurrentVariationNr()
	{
		return currentVariationNr;
	}
	
}
