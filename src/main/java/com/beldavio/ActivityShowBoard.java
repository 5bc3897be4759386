/*
 * Displays one chess diagram of the stored chapter at a time, with its text, an optional solution
 * and up to three variations that can be replayed move by move. The current chapter and position
 * live in Globals. loadNextPosition and loadPrevPosition ask DBManager for the neighbouring
 * diagram, store it and hand it to loadPosition, or offer the neighbouring chapter at a chapter
 * boundary. loadPosition fills question and variations, which showAnswer,
 * setVariationFragmentState, showPosition and the replay callback all read, so it must run first.
 */
package com.beldavio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import tortenor.ChessBoard;
import tortenor.GameTree;

import java.util.List;

public class ActivityShowBoard extends AppCompatActivity
{
	String LOGTAG = "ActivityShowBoard";

	ChessboardOnImageView chessBoardGraphics;
	ImageView chessBoardView;
	List<DAODataVariation> variations;

	DAODataQuestion question;
	TextView txtPositionText;
	Button btnSolution;
	ImageButton btnNextDiagram;
	ImageButton btnPrevDiagram;
	View variation1;
	View variation2;
	View variation3;

	GameTree replayBoard=new GameTree();


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_board);

		chessBoardGraphics = new ChessboardOnImageView(this);
		chessBoardView = findViewById(R.id.imageChessBoard);
		txtPositionText=findViewById(R.id.txtPositionText);
		variation1 = findViewById(R.id.frgmBoardVariation1);
		variation2 = findViewById(R.id.frgmBoardVariation2);
		variation3 = findViewById(R.id.frgmBoardVariation3);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(Globals.doLog ) Log.i(LOGTAG, String.format("Pixels W*H: %d %d", dm.widthPixels, dm.heightPixels) );
		if(Globals.doLog ) Log.i(LOGTAG, String.format("Pixels density/densityDpi: %f %d", dm.density, dm.densityDpi) );

		int chessboardSize;
		// The board height is 30% of the screen height below 1024 pixels and 40% otherwise, then
		// snapped to a multiple of 16. For 1000 pixels, 300 becomes 316, and clearing the low four
		// bits (316 & 15 = 12) leaves 304.
		if( dm.heightPixels < 1024 ) chessboardSize = (dm.heightPixels * 3) / 10; // small screens, 30%
		else                         chessboardSize = (dm.heightPixels * 4) / 10; // larger screens, 40%

		// round up the size to a multiple of 16
		chessboardSize += 16;
		chessboardSize = chessboardSize - (chessboardSize & 0x0f);

		// make the chessboard view of the calculated size
		ConstraintSet constraintSet = new ConstraintSet();
		ConstraintLayout layout = findViewById(R.id.linearLayout);
		constraintSet.clone(layout);
		// Setting the minimum and maximum to the same value fixes the board image at exactly
		// chessboardSize pixels tall.
		constraintSet.constrainMinHeight(R.id.imageChessBoard, chessboardSize);
		constraintSet.constrainMaxHeight(R.id.imageChessBoard, chessboardSize);
		constraintSet.applyTo(layout);

		btnSolution = findViewById(R.id.btnBoardSolution);
		btnSolution.setOnClickListener(view -> {
			showAnswer();
		});
		btnPrevDiagram = findViewById(R.id.btnBoardPrev);
		btnPrevDiagram.setOnClickListener(view -> {
			this.loadPrevPosition();
		});
		btnNextDiagram = findViewById(R.id.btnBoardNext);
		btnNextDiagram.setOnClickListener(view -> {
			loadNextPosition();
		});

		Context context = getApplicationContext();
		// The stored position is stepped back by one because loadNextPosition asks DBManager for
		// the diagram after the stored one. A chapter freshly stored with -1 therefore asks from
		// -2.
		Globals.setPositionId(context, Globals.getPositionId(context) - 1 );

		this.loadNextPosition();
	}

	private void loadNextPosition()
	{
		Context context = getApplicationContext();
		int chapter = Globals.getChapterId(context);
		int currentPostn = Globals.getPositionId(context);
		int postn = DBManager.getNextDiagramId(context, chapter, currentPostn);

		// check if end of chapter is reached
		if( postn < 0 || currentPostn == postn )
		{
			// A negative id, or no move away from the current id, means the chapter has no further
			// diagram. The next chapter is taken as the current id plus one, and the user is
			// either asked to switch to it or told this was the last diagram. The stored position
			// stays unchanged.
			postn = chapter + 1;
			if( DBManager.isChapterAvailable(context, postn) ) this.askSwitchToChapter( context, postn );
			else                                               this.hintSwitchChapterEnd(context, true);
			return;
		}
		// The position is stored before loading, so the next navigation step starts from it.
		Globals.setPositionId(context, postn);

		this.loadPosition(postn);
	}

	private void loadPrevPosition()
	{
		Context context = getApplicationContext();
		int chapter = Globals.getChapterId(context);
		int currentPostn = Globals.getPositionId(context);
		int postn = DBManager.getPrevDiagramId(context, chapter, currentPostn);

		// check if start of chapter is reached
		if( postn < 0 || currentPostn == postn )
		{
			// This mirrors the end-of-chapter case: the previous chapter is the id minus one, and
			// if none is available the first-diagram hint is shown.
			postn = chapter - 1;
			if( DBManager.isChapterAvailable(context, postn) ) this.askSwitchToChapter( context, postn );
			else                                               this.hintSwitchChapterEnd(context, false );
			return;
		}
		Globals.setPositionId(context, postn);

		this.loadPosition(postn);
	}

	private boolean loadPosition(int position)
	{
		Context context = getApplicationContext();
		int chapter = Globals.getChapterId(context);

		question = DBManager.getDiagram(getApplicationContext(), chapter, position);
		variations = DBManager.getVariations(context, position);
		if( Globals.doLog )  Log.i(LOGTAG, String.format("loading position %d; %d variations", position, variations.size()) );

		String textPosition;
		String language = Globals.getLanguage();
		// Any language other than DE falls back to the English text.
		if( "DE".equals(language) ) textPosition = question.getText_DE();
		else                        textPosition = question.getText_EN();

		txtPositionText.setText( textPosition );

		this.showPosition(question.FEN, question.text_markup);

		// A German answer marks the diagram as a question. Its variations stay hidden until
		// showAnswer reveals them together with the answer, while a plain diagram shows them at
		// once.
		if( question.getAnswer_DE() != null )
		{
			// it is a question and not only a diagram
			this.setVariationFragmentState(false);
			btnSolution.setVisibility( View.VISIBLE );
		} else {
			btnSolution.setVisibility( View.INVISIBLE );
			this.setVariationFragmentState(true);
		}

		return true;
	}

	private void askSwitchToChapter(Context context, int newChapterId)
	{
		String language = Globals.getLanguage();
		DAODataChapter chapter = DBManager.getChapter(context, newChapterId);
		// If the chapter cannot be found, no dialog appears and the user stays on the current
		// diagram.
		if( chapter == null ) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String sOk="";
		String sCancel="";
		if( "DE".equals(language) )
		{
			builder.setTitle("Kapitel wechseln?");
			builder.setMessage("Zum Kapitel " + chapter.getTitle_DE() + "?");
			sOk="Ja"; sCancel="Nein";
		} else {
			builder.setTitle("Change chapter?");
			builder.setMessage("Go to chapter " + chapter.getTitle_EN() + "?");
			sOk="Yes"; sCancel="No";
		}
		builder.setPositiveButton(sOk, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Confirming stores the new chapter with position -1 and lets loadNextPosition
				// look up its diagram from that start.
				Globals.setChapterId(context, newChapterId);
				Globals.setPositionId(context, -1);
				loadNextPosition();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(sCancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * When bEnd is true the last-diagram message is shown, otherwise the first-diagram message,
	 * each in German or English.
	 */
	private void hintSwitchChapterEnd(Context context, boolean bEnd)
	{
		String language = Globals.getLanguage();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if( "DE".equals(language) )
		{
			if( bEnd )
			{
				builder.setTitle("Ende!");
				builder.setMessage("Das war das letzte Diagramm!");
			} else {
				builder.setTitle("Am Anfang!");
				builder.setMessage("Das ist das erste Diagramm!");
			}
		} else {
			if( bEnd )
			{
				builder.setTitle("Done!");
				builder.setMessage("You reached the last diagram!");
			} else {
				builder.setTitle("Start point!");
				builder.setMessage("You are at the first diagram!");
			}
		}
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void showAnswer()
	{
		String language = Globals.getLanguage();
		String textPosition = "DE".equals(language) ? question.getAnswer_DE() : question.getAnswer_EN();
		txtPositionText.setText(textPosition);
		// The same FEN is redrawn with the answer's markup instead of the question's, and then the
		// variations are revealed.
		this.showPosition(question.FEN, question.getAnswer_markup() );

		this.setVariationFragmentState(true);
	}

	private String getLengthCheckedText(String text)
	{
		// Text is capped at 18 characters plus an ellipsis, and null passes through. For example,
		// 1.e4 e5 2.Nf3 Nc6 3.Bb5 (23 characters) becomes 1.e4 e5 2.Nf3 Nc6 ...
		if( text == null  ||  text.length() <= 18 ) return text;
		return text.substring(0, 18) + "...";
	}
	private String getPiecesTranslated(String text)
	{
		String language = Globals.getLanguage();

		if ("DE".equals(language))
			text = text.replace('Q', 'D').replace('R', 'T').replace('N', 'S').replace('B', 'L');

		return text;
	}

	private void setVariationFragmentState(boolean visible)
	{
		// A panel is shown only when visible is true and a variation exists for it.
		variation1.setVisibility( visible  &&  variations.size() >= 1 ? View.VISIBLE : View.INVISIBLE );
		variation2.setVisibility( visible  &&  variations.size() >= 2 ? View.VISIBLE : View.INVISIBLE );
		variation3.setVisibility( visible  &&  variations.size() >= 3 ? View.VISIBLE : View.INVISIBLE );

		// Resetting the replay state makes the next replay click start a variation afresh at ply
		// 1.
		viewingVariation = -1;
		variationPly = -1;

		String language = Globals.getLanguage();
		if( visible )
		{
			if (variations.size() >= 1)
			{
				TextView textView = variation1.findViewById(R.id.textFragmentVariation);
				textView.setText( getPiecesTranslated(getLengthCheckedText(variations.get(0).getMoves())) );
				textView = variation1.findViewById(R.id.textFragmentKommentar);
				textView.setText( getLengthCheckedText(variations.get(0).getText(language)) );
			}
			if (variations.size() >= 2)
			{
				TextView textView = variation2.findViewById(R.id.textFragmentVariation);
				textView.setText( getPiecesTranslated(getLengthCheckedText(variations.get(1).getMoves())) );
				textView = variation2.findViewById(R.id.textFragmentKommentar);
				textView.setText( getLengthCheckedText(variations.get(1).getText(language)) );
			}
			if (variations.size() >= 3)
			{
				TextView textView = variation3.findViewById(R.id.textFragmentVariation);
				textView.setText( getPiecesTranslated(getLengthCheckedText(variations.get(2).getMoves())) );
				textView = variation3.findViewById(R.id.textFragmentKommentar);
				textView.setText( getLengthCheckedText(variations.get(2).getText(language)) );
			}
		}
	}

	private void showPosition(String FEN, String txtMarkup)
	{
		// A null or empty FEN leaves the board as the ChessBoard constructor sets it up.
		ChessBoard myChessBoard = new ChessBoard();
		if( FEN != null  &&  !FEN.isEmpty() ) myChessBoard.setupBoardByFEN(FEN);

		// This reads question, so a diagram must already be loaded. The board is drawn rotated
		// when black is to move.
		ChessboardOnImageView.setHideKings( question.isHideKings() );
		this.chessBoardGraphics.setbBoardRotated( !myChessBoard.whiteToMove() );
		this.chessBoardGraphics.doDrawBoard(chessBoardView, myChessBoard.getPositionAs64Chars(), txtMarkup );
	}

	/**
	 * Index 0 to 2 of the variation being replayed, or -1 when none is.
	 */
	int viewingVariation = -1;
	/**
	 * Number of moves replayed from the diagram's FEN, or -1 before any replay.
	 */
	int variationPly = -1;


	public void FragmentVariationReplayCallback(fragment_Variation fragment, boolean bForward)
	{
		int iVar=-1;
		// get the index of the variation: 0; 1; 2
		if(      variation1.getId() == fragment.getId() ) iVar=0;
		else if( variation2.getId() == fragment.getId() ) iVar=1;
		else if( variation3.getId() == fragment.getId() ) iVar=2;

		// check if variation has changed
		if( iVar == this.viewingVariation )
		{
			// Clicking the same panel again steps one ply forward or back, and clicking a
			// different panel restarts at ply 1. For example, forward, forward, back on one panel
			// gives plies 1, 2, 1.
			variationPly += bForward ? 1 : -1;
		} else {
			this.viewingVariation = iVar;
			variationPly = 1;
		}

		// The tree is reread from the diagram's FEN every time, so showVariationPosition replays
		// from the start rather than continuing from the previous step.
		this.replayBoard.readGameTree( question.getFEN(), variations.get(this.viewingVariation).getMoves() );
		this.showVariationPosition();
	}

	private void showVariationPosition()
	{
		if( Globals.doLog ) Log.i(LOGTAG, String.format("show var postn: %d %d ", this.viewingVariation, this.variationPly) );

		// Stepping back below zero clamps the ply to 0 and returns without redrawing, so the last
		// drawn position stays on screen.
		if( this.variationPly < 0 ) { this.variationPly = 0; return; }

		// This plays variationPly moves. When the variation runs out, the ply is cut to the number
		// of moves actually made, so extra forward clicks past the end do not build up. An
		// exception on a move is logged and the loop continues with the next ply.
		for( int i=0; i < this.variationPly; i++ ) try {
			if( !this.replayBoard.makeNextMove() )
			{
				this.variationPly = i;
				break;
			}
		} catch(Exception ex) {
			if( Globals.doLog ) Log.i(LOGTAG, String.format("error var replay: ply %d %s", i, ex.getMessage()) );
		}

		// Variation positions are drawn without markup.
		this.chessBoardGraphics.doDrawBoard(chessBoardView, this.replayBoard.getPositionAs64Chars(), "" );
	}
}
