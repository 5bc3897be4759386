/*
 * Runs the app's screens end to end under Robolectric. Each test starts MainActivity, presses
 * buttons and menu items, and follows the intent each screen started into the next activity. The
 * checks read the texts shown, the chapter and position stored through Globals, the images
 * recorded as drawn on the board bitmap, and the alert dialogs raised. DBManager's connection is
 * static and shared by every activity a test builds, so it is closed after each test, and also
 * within a test that rebuilds the database file.
 */
package com.beldavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each job of the app, run from MainActivity on the bundled database, following the intents that
 * the screens start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest
{
	/**
	 * The Robolectric application; Globals and DBManager are read through it, so the chapter and
	 * position asserted here are the ones the activities wrote.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabase()
	{
		// the connection is static and would outlive this test's app folder
		DBManager.closeDatabase();
	}

	private MainActivity startApp()
	{
		// setup() takes the activity through create, start and resume to visible, so the first
		// start's database work has run once this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private <T extends Activity> T follow(Activity from, Class<T> screen)
	{
		// Takes the next intent the screen started, and each intent is taken only once; with none
		// it is null and the test fails here, and a different target class fails the assertion
		// below.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The new screen is built with that intent, so what the previous screen put into it
		// reaches the new one.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private ActivityShowBoard continueBoard()
	{
		MainActivity main = startApp();
		click(main, R.id.btnMainContinue);
		return follow(main, ActivityShowBoard.class);
	}

	private static void click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		// Runs whatever the click posted to the main looper before the caller checks the screen.
		ShadowLooper.idleMainLooper();
	}

	private static void clickPanel(Activity activity, int panel, int button)
	{
		// The variation panels hold buttons with the same ids, so the button is looked up inside
		// the given panel; unlike click, this does not idle the looper, and the board is read
		// right after.
		activity.findViewById(panel).findViewById(button).performClick();
	}

	private static String text(Activity activity, int id)
	{
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id)
	{
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the board's bitmap was drawn with: piece, square and markup images and their places. */
	private static String drawn(Activity board)
	{
		// Robolectric's shadow bitmap keeps a text log of what was drawn on it, one "drawable/name
		// at (x,y)" entry per image, and the tests match that log by substring. Squares are 80 px
		// and the board starts at 80, so e1 with White below lies at (80+4·80, 80+7·80) =
		// (400,640); markups sit 21 px further in.
		ImageView view = board.findViewById(R.id.imageChessBoard);
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
	}

	private static AlertDialog answerDialog(String title, int button)
	{
		// Takes the most recently shown dialog and checks its title before pressing, so a wrong
		// dialog fails here and not through the effect of its button.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	private void assertStored(int chapter, int position)
	{
		assertEquals("chapter", chapter, Globals.getChapterId(context));
		assertEquals("position", position, Globals.getPositionId(context));
	}

	@Test
	public void startCopiesTheDatabaseOnFirstStart()
	{
		MainActivity main = startApp();

		assertTrue(context.getDatabasePath("Regeln.sqlite").exists());
		assertEquals(Globals.dbMinVersion, DBManager.getDBVersion(context));
		assertEquals("Chapters", text(main, R.id.btnMainChapter));
		assertEquals("Continue", text(main, R.id.btnMainContinue));
	}

	@Test
	public void startReplacesAnOlderDatabase()
	{
		// an older stamp, and no DBVersion row at all
		for (String version : new String[] {"INSERT INTO DBVersion VALUES (20200101)", null})
		{
			context.deleteDatabase("Regeln.sqlite");
			// Each round builds a file with only a DBVersion table, holding the old stamp in the
			// first round and no row in the second. The app must swap it for the bundled copy,
			// which has chapter 1.
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Regeln.sqlite"), null);
			old.execSQL("CREATE TABLE DBVersion (DBStmp INTEGER)");
			if (version != null) old.execSQL(version);
			old.close();

			startApp();

			assertEquals(Globals.dbMinVersion, DBManager.getDBVersion(context));
			assertTrue(DBManager.isChapterAvailable(context, 1));
			// The static connection is closed before the next round deletes and rebuilds the file.
			DBManager.closeDatabase();
		}
	}

	@Test
	public void chaptersListTitlesShowsDescriptionAndStartsTheChapter()
	{
		MainActivity main = startApp();
		click(main, R.id.btnMainChapter);
		ActivityChapterSelection chapters = follow(main, ActivityChapterSelection.class);

		Spinner spinner = chapters.findViewById(R.id.spinnerChapter);
		// Two chapters in the bundled database; entry 1 is chapter 2.
		assertEquals(2, spinner.getCount());
		assertEquals("Opening traps", spinner.getItemAtPosition(0));
		spinner.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("How far a knight and a rook reach in one move.",
				text(chapters, R.id.textChapterDescription));

		click(chapters, R.id.btnChapterStartTrain);
		// Starting stores the chosen chapter with position -1 before the board opens. The board
		// then moves to the chapter's first position, 3, because position ids run on across
		// chapters and chapter 1 holds 1 and 2.
		assertStored(2, -1);
		ActivityShowBoard board = follow(chapters, ActivityShowBoard.class);
		assertEquals("The knight reaches eight squares, but not d5.", text(board, R.id.txtPositionText));
		assertEquals(3, Globals.getPositionId(context));

		click(chapters, R.id.btnChapterAbort);
		assertTrue(chapters.isFinishing());
	}

	@Test
	public void boardDrawsTheDiagramsAndStepsThroughTheChapter() throws Exception
	{
		ActivityShowBoard board = continueBoard();
		assertEquals("White to move. Which square is Black's weak point?", text(board, R.id.txtPositionText));
		// White to move: a8 top left, the white king on e1 (a dark square), f7=? on its square
		String diagram = drawn(board);
		assertTrue(diagram, diagram.contains("drawable/brw at (80,80)"));
		assertTrue(diagram, diagram.contains("drawable/wkb at (400,640)"));
		assertTrue(diagram, diagram.contains("drawable/markup_question at (501,181)"));

		click(board, R.id.btnBoardNext);
		assertEquals(2, Globals.getPositionId(context));
		// Black to move: the board is turned, e8 and e1 swap places, h5=n lands on the left
		diagram = drawn(board);
		// Turned, files and ranks are mirrored: e8 goes to column 7-4=3 and row 7, giving
		// (80+3·80, 80+7·80) = (320,640); h5 gives (80,400), plus 21 for its markup.
		assertTrue(diagram, diagram.contains("drawable/bkw at (320,640)"));
		assertTrue(diagram, diagram.contains("drawable/wkb at (320,80)"));
		assertTrue(diagram, diagram.contains("drawable/markup_cross at (101,421)"));
		assertTrue(diagram, diagram.contains("drawable/markup_ok at (341,421)"));

		click(board, R.id.btnBoardPrev);
		assertEquals(1, Globals.getPositionId(context));
		assertEquals("White to move. Which square is Black's weak point?", text(board, R.id.txtPositionText));

		// the board of an earlier screen is collected: a newer one keeps its piece images
		ActivityShowBoard newer = continueBoard();
		// finalize() is called directly on the older screen's board graphics, as the collector
		// would call it. The newer board's piece bitmaps, read from the private bPieceBitmaps
		// field, must not be recycled by that call.
		board.chessBoardGraphics.finalize();
		Field pieces = ChessboardOnImageView.class.getDeclaredField("bPieceBitmaps");
		pieces.setAccessible(true);
		assertFalse(((Bitmap[]) pieces.get(newer.chessBoardGraphics))[1].isRecycled());
	}

	@Test
	public void chapterEndsAskToChangeTheChapter()
	{
		ActivityShowBoard board = continueBoard();
		// Chapter 1 holds positions 1 and 2: the first Next moves to 2, and the second finds the
		// chapter's end and asks; No keeps position 2.
		click(board, R.id.btnBoardNext);
		click(board, R.id.btnBoardNext);
		AlertDialog dialog = answerDialog("Change chapter?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Go to chapter Piece moves?", shadowOf(dialog).getMessage().toString());
		assertStored(1, 2);

		click(board, R.id.btnBoardNext);
		answerDialog("Change chapter?", AlertDialog.BUTTON_POSITIVE);
		assertStored(2, 3);
		assertEquals("The knight reaches eight squares, but not d5.", text(board, R.id.txtPositionText));

		click(board, R.id.btnBoardNext);
		click(board, R.id.btnBoardNext);
		// At the end of chapter 2, the last chapter, a Done! dialog comes instead, and the
		// position stays at 4.
		answerDialog("Done!", AlertDialog.BUTTON_POSITIVE);
		assertStored(2, 4);

		// Prev at the start of chapter 2 goes to chapter 1, at its first diagram; chapter 1 has
		// none before it
		click(board, R.id.btnBoardPrev);
		// The first Prev goes from 4 to 3; this one, at the start of chapter 2, asks to change the
		// chapter.
		click(board, R.id.btnBoardPrev);
		answerDialog("Change chapter?", AlertDialog.BUTTON_POSITIVE);
		assertStored(1, 1);
		click(board, R.id.btnBoardPrev);
		answerDialog("Start point!", AlertDialog.BUTTON_POSITIVE);
		assertStored(1, 1);
	}

	@Test
	public void questionShowsItsAnswerAndThenTheVariations()
	{
		ActivityShowBoard board = continueBoard();
		// A question position shows the Solution button and keeps the variation panels hidden
		// until that button is pressed.
		assertEquals(View.VISIBLE, board.findViewById(R.id.btnBoardSolution).getVisibility());
		assertEquals(View.INVISIBLE, board.findViewById(R.id.frgmBoardVariation1).getVisibility());

		// The answer text replaces the question, and the question markup gives way to an ok mark
		// at (661,341), which is h5 with White below.
		click(board, R.id.btnBoardSolution);
		assertEquals("f7: only the king guards it. Qh5 and Qf3 attack it a second time.", text(board, R.id.txtPositionText));
		String diagram = drawn(board);
		assertTrue(diagram, diagram.contains("drawable/markup_ok at (661,341)"));
		assertFalse(diagram, diagram.contains("markup_question"));
		assertEquals(View.VISIBLE, board.findViewById(R.id.frgmBoardVariation1).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.frgmBoardVariation3).getVisibility());

		// a plain diagram: no Solution, its two variations shown at once
		click(board, R.id.btnBoardNext);
		assertEquals(View.INVISIBLE, board.findViewById(R.id.btnBoardSolution).getVisibility());
		assertEquals(View.VISIBLE, board.findViewById(R.id.frgmBoardVariation2).getVisibility());
		assertEquals(View.INVISIBLE, board.findViewById(R.id.frgmBoardVariation3).getVisibility());
	}

	@Test
	public void variationsShowTheirMovesAndReplayOnTheBoard()
	{
		ActivityShowBoard board = continueBoard();
		click(board, R.id.btnBoardSolution);
		View panel1 = board.findViewById(R.id.frgmBoardVariation1);
		// Panel texts are cut to 18 characters with "..." appended: "3. Qh5 Nf6 4. Qxf7" is
		// exactly 18 long, while the 17-character "Quiet development" is shown whole.
		assertEquals("3. Qh5 Nf6 4. Qxf7...", text(panel1, R.id.textFragmentVariation));
		assertEquals("Mate if Black defe...", text(panel1, R.id.textFragmentKommentar));
		assertEquals("Quiet development", text(board.findViewById(R.id.frgmBoardVariation3), R.id.textFragmentKommentar));

		clickPanel(board, R.id.frgmBoardVariation1, R.id.btnFragmentVariationMoveFwd);
		assertTrue(drawn(board).contains("drawable/wqw at (640,320)"));			// Qh5
		clickPanel(board, R.id.frgmBoardVariation1, R.id.btnFragmentVariationMoveFwd);
		assertTrue(drawn(board).contains("drawable/bnb at (480,240)"));			// Nf6
		clickPanel(board, R.id.frgmBoardVariation1, R.id.btnFragmentVariationMoveBack);
		String diagram = drawn(board);
		assertTrue(diagram, diagram.contains("drawable/bnw at (560,80)"));		// the knight back on g8
		assertTrue(diagram, diagram.contains("drawable/wqw at (640,320)"));

		// another panel starts its own variation at its first move, and stops at its end
		clickPanel(board, R.id.frgmBoardVariation2, R.id.btnFragmentVariationMoveBack);
		// Pressing Back on a panel not yet used shows that panel's first move, Qf3, in place of
		// panel 1's line.
		diagram = drawn(board);
		assertTrue(diagram, diagram.contains("drawable/wqw at (480,480)"));		// Qf3
		assertFalse(diagram, diagram.contains("wqw at (640,320)"));
		// Fwd past the variation's last move changes nothing, so after three presses a single Back
		// still only takes back Nf6 and leaves Qf3.
		for (int i = 0; i < 3; i++) clickPanel(board, R.id.frgmBoardVariation2, R.id.btnFragmentVariationMoveFwd);
		clickPanel(board, R.id.frgmBoardVariation2, R.id.btnFragmentVariationMoveBack);
		diagram = drawn(board);
		assertTrue(diagram, diagram.contains("drawable/wqw at (480,480)"));
		assertTrue(diagram, diagram.contains("drawable/bnw at (560,80)"));		// Nf6 taken back
	}

	@Test
	public void continueResumesAtTheStoredChapterAndPosition()
	{
		Globals.setChapterId(context, 2);
		Globals.setPositionId(context, 3);
		ActivityShowBoard board = continueBoard();

		assertEquals("The knight reaches eight squares, but not d5.", text(board, R.id.txtPositionText));
		assertStored(2, 3);
		// hideKings: both kings are left out, their squares drawn empty
		String diagram = drawn(board);
		// Image names end with the square's colour, so "kw " and "kb ", followed by the space
		// before "at", match any king image of either side on either square colour.
		assertFalse(diagram, diagram.contains("kw ") || diagram.contains("kb "));
		assertTrue(diagram, diagram.contains("drawable/e_b at (640,80)"));
		assertTrue(diagram, diagram.contains("drawable/markup_cross at (341,341)"));
	}

	@Test
	public void privacyPolicyOpensTheBrowser()
	{
		MainActivity main = startApp();
		// The options menu is built by hand on a MenuBuilder; onCreatePanelMenu fills it from the
		// activity and must return true for the menu to be shown.
		MenuBuilder menu = new MenuBuilder(main);
		assertTrue(main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));

		assertTrue(menu.performIdentifierAction(R.id.menuPrivacyPolicy, 0));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://policies.example/privacypolicies/PrivacyPolicy.html", browser.getDataString());

		// no app for it: nothing happens
		shadowOf(main.getApplication()).checkActivities(true);
		// With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves; the test only gets past this line if the app catches it, and then no
		// intent is recorded.
		menu.performIdentifierAction(R.id.menuPrivacyPolicy, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * The de qualifier selects German resources; the chapter texts from the database, the move
	 * notation and the policy page all follow it.
	 */
	@Test
	@Config(qualifiers = "de")
	public void germanLocaleShowsGermanTexts()
	{
		MainActivity main = startApp();
		assertEquals("Kapitel", text(main, R.id.btnMainChapter));
		click(main, R.id.btnMainChapter);
		ActivityChapterSelection chapters = follow(main, ActivityChapterSelection.class);
		Spinner spinner = chapters.findViewById(R.id.spinnerChapter);
		assertEquals("Eröffnungsfallen", spinner.getSelectedItem());
		assertEquals("Frühe Angriffe auf das schwache Feld f7, und wie man ihnen begegnet.",
				text(chapters, R.id.textChapterDescription));

		click(chapters, R.id.btnChapterStartTrain);
		ActivityShowBoard board = follow(chapters, ActivityShowBoard.class);
		assertEquals("Weiß am Zug. Welches Feld ist die Schwäche von Schwarz?", text(board, R.id.txtPositionText));
		click(board, R.id.btnBoardSolution);
		View panel1 = board.findViewById(R.id.frgmBoardVariation1);
		assertEquals("3. Dh5 Sf6 4. Dxf7...", text(panel1, R.id.textFragmentVariation));
		assertEquals("Matt, wenn Schwarz...", text(panel1, R.id.textFragmentKommentar));

		click(board, R.id.btnBoardNext);
		click(board, R.id.btnBoardNext);
		AlertDialog dialog = answerDialog("Kapitel wechseln?", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Zum Kapitel Gangarten?", shadowOf(dialog).getMessage().toString());
		// Prev goes from 2 to 1, then Prev at the start of chapter 1 gives the start dialog.
		click(board, R.id.btnBoardPrev);
		click(board, R.id.btnBoardPrev);
		answerDialog("Am Anfang!", AlertDialog.BUTTON_POSITIVE);

		MenuBuilder menu = new MenuBuilder(main);
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		menu.performIdentifierAction(R.id.menuPrivacyPolicy, 0);
		assertEquals("http://policies.example/privacypolicies/Datenschutzerklaerung.html",
				shadowOf(main).getNextStartedActivity().getDataString());
	}
}
