/*
 * Renders a chess position into an 800x800 bitmap, shows it in an ImageView, and converts between
 * pixels, square names and square numbers. doDrawBoard builds a canvas and draws, in order, a tile
 * for each of the 64 squares from the first 64 characters of the position string, the white
 * coordinate margins with their labels, the optional square markups and then the black border. The
 * constructor decodes the square tiles and markup icons from drawable resources. Piece tiles
 * belong to each instance, but the markup icons and the rotation, hide-kings and coordinate flags
 * are static and shared by every instance. getFieldRectangle and getFieldNumberClicked let callers
 * map square names and touch points onto that same geometry.
 */
package com.beldavio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.constraintlayout.solver.widgets.Rectangle;

public class ChessboardOnImageView
{
    /**
     * The size of the bitmap that doDrawBoard draws. getXPos and getYPos derive square positions
     * from these.
     */
    int iWidth = 800;
    int iHeight = 800;
    /**
     * Static, so a rotation set through any instance's setter applies to every instance;
     * drawPieces, drawCoordinates and the markup helpers all read it.
     */
    private static boolean bBoardRotated;
    private static boolean bHideKings;
    private static boolean bShowCoords = true;

    /**
     * Indexes 0-12 hold " PNBRQKpnbrqk" on one square colour and 13-25 the same pieces on the
     * other. The order must match sFigs in getBitmapIndex. Each instance holds its own, so that
     * finalize recycles no bitmaps that another instance still draws.
     */
    private Bitmap[] bPieceBitmaps = new Bitmap[26];
    /**
     * Static: each new instance decodes these again and overwrites them, and finalize does not
     * recycle them.
     */
    private static Bitmap bmpMarkupOk, bmpMarkupError, bmpMarkupQuestion;

    /**
     * Every new instance decodes its own piece bitmaps, and the shared markup bitmaps again.
     * Exceptions are only printed, so construction always completes.
     */
    public ChessboardOnImageView(Context pContext)
    {
        try
        {
            Resources pResources = pContext.getResources();

            doPrepareImage(0, R.drawable.e_w,pResources);
            doPrepareImage(1, R.drawable.wpw,pResources);
            doPrepareImage(2, R.drawable.wnw,pResources);
            doPrepareImage(3, R.drawable.wbw,pResources);
            doPrepareImage(4, R.drawable.wrw,pResources);
            doPrepareImage(5, R.drawable.wqw,pResources);
            doPrepareImage(6, R.drawable.wkw,pResources);
            doPrepareImage(7, R.drawable.bpw,pResources);
            doPrepareImage(8, R.drawable.bnw,pResources);
            doPrepareImage(9, R.drawable.bbw,pResources);
            doPrepareImage(10, R.drawable.brw,pResources);
            doPrepareImage(11, R.drawable.bqw,pResources);
            doPrepareImage(12, R.drawable.bkw,pResources);

            // Indexes 0-12 are drawn on squares whose file plus rank is even, such as square 0 at
            // the top left, and 13-25 on odd ones (see getBitmapIndex).
            doPrepareImage(13, R.drawable.e_b,pResources);
            doPrepareImage(14, R.drawable.wpb,pResources);
            doPrepareImage(15, R.drawable.wnb,pResources);
            doPrepareImage(16, R.drawable.wbb,pResources);
            doPrepareImage(17, R.drawable.wrb,pResources);
            doPrepareImage(18, R.drawable.wqb,pResources);
            doPrepareImage(19, R.drawable.wkb,pResources);
            doPrepareImage(20, R.drawable.bpb,pResources);
            doPrepareImage(21, R.drawable.bnb,pResources);
            doPrepareImage(22, R.drawable.bbb,pResources);
            doPrepareImage(23, R.drawable.brb,pResources);
            doPrepareImage(24, R.drawable.bqb,pResources);
            doPrepareImage(25, R.drawable.bkb,pResources);

            bmpMarkupOk = BitmapFactory.decodeResource(pResources, R.drawable.markup_ok);
            bmpMarkupError = BitmapFactory.decodeResource(pResources, R.drawable.markup_cross);
            bmpMarkupQuestion = BitmapFactory.decodeResource(pResources, R.drawable.markup_question);
        }
        catch (Exception e)
        {
            System.err.println(e.getMessage());
        }
    }

    private void doPrepareImage(int iBitmapNumber, int iResourceNumber, Resources pResources)
    {
        try
        {
            // Failures are caught per image, so one bad resource leaves only its own slot null;
            // decodeResource itself returns null when the data cannot be decoded.
            bPieceBitmaps[iBitmapNumber] = BitmapFactory.decodeResource(pResources, iResourceNumber);
        }
        catch (Exception e)
        {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Recycles this instance's piece bitmaps only.
     */
    @Override
    protected void finalize()
    {
        for (int i=0; i<bPieceBitmaps.length; i++)
        {
            // A slot is null when its decode failed in the constructor.
            if (bPieceBitmaps[i] != null)
            {
                bPieceBitmaps[i].recycle();
            }
        }
    }

    /**
     * Maps a touch point in a view of size w by h to a square number counted row by row from the
     * top-left square as drawn, or returns -1 when the size or point is out of range. The square
     * size is min(w,h)/10, truncated, and one square of margin is subtracted on each axis.
     * Example: w=h=800, x=100, y=250 gives size 80, sx=1-1=0 and sy=3-1=2, so the result is 16. sx
     * and sy are not clamped to 0-7, and bBoardRotated is not applied.
     */
    public int getFieldNumberClicked(int w, int h, int x, int y)
    {
        int s = -1;
        int sx = -1,sy = -1;

        if (w >= 1 && h >= 1 && x >= 0 && x <= w && y >= 0 && y <= h)
        {
            sx = (x / (int)(Math.min(w, h) / 10.0f));
            sx -= 1;
            sy = (y / (int)(Math.min(w, h) / 10.0f));
            sy -= 1;
            s = 8*sy;
            s += sx;
        }

        return s;
    }

    /**
     * Uses this instance's bitmap size, which is the geometry doDrawBoard draws with.
     */
    public Rectangle GetFeldRectangle(String sCoords, boolean bFlipped)
    {
        return getFieldRectangle(iWidth, iHeight, sCoords, bFlipped);
    }

    /**
     * Returns the pixel rectangle inside a square named like "e4", or an empty Rectangle when the
     * size or the name is invalid. The file letter gives the column, and the rank digit is
     * inverted so that rank 8 is row 0 at the top; bFlipped mirrors both for a rotated board. The
     * origin is one square of margin plus 80 px per square plus 1, and the size is a fixed 78x78.
     * Example: 800x800 and "e4" unflipped give column 4 and row 7-3=4, so x = y = 80+320+1 = 401.
     */
    public Rectangle getFieldRectangle(int w, int h, String sCoords, boolean bFlipped)
    {
        Rectangle rt = new Rectangle();
        if (w < 1 || h < 1)
        {
            return rt;
        }
        int iSpalte = -1, iZeile = -1;
        String sCols = "abcdefgh";
        String sRows = "12345678";

        if (sCoords == null || sCoords == "" || sCoords.length() < 2)
        {
            return rt;
        }

        iSpalte = sCols.indexOf(sCoords.charAt(0));
        iZeile = sRows.indexOf(sCoords.charAt(1));
        iZeile = 7 - iZeile;

        if (bFlipped)
        {
            iSpalte = 7 - iSpalte;
            iZeile = 7 - iZeile;
        }

        rt.setBounds((int) (Math.min(w, h) / 10.0f) + (iSpalte * 80) + 1, (int) (Math.min(w, h) / 10.0f) + (iZeile * 80) + 1, 78, 78);
        return rt;
    }

    /**
     * Picks the tile index: the piece's position in sFigs, plus 13 when the square's colour parity
     * is odd. Bit 0 of the square number is the file's parity and bit 3 is the rank's, since each
     * row has 8 squares. Example: square 9 gives 1+1=2, which is even, so 'P' stays 1; square 8
     * gives 0+1=1, so 'P' becomes 14. cPiece must be a character from sFigs.
     */
    private int getBitmapIndex(int iSquareNumber, char cPiece)
    {
        final String sFigs = " PNBRQKpnbrqk";
        int iSquInd = sFigs.indexOf(cPiece);

        final int iSquIntCol = (iSquareNumber & 0x01) + ((iSquareNumber >> 3) & 0x01);
        final int iSquInd2 = (iSquIntCol & 0x01) == 1 ? iSquInd + 13 : iSquInd;

        return(iSquInd2);
    }

    /**
     * Left edge of drawn column iPos & 7. Subtracting five squares from the centre leaves a
     * one-square margin, e.g. a width of 800 gives 400-400+80 = 80, and column 3 starts at 80+240
     * = 320.
     */
    private float getXPos(int iPos)
    {
        final float fSquareSize = (Math.min(iWidth, iHeight) / 10.0f);
        float fXpos = iWidth / 2 - (fSquareSize * 5) + fSquareSize;
        fXpos+= (fSquareSize * (iPos & 0x07));
        return(fXpos);
    }

    /**
     * Top edge of drawn row iPos / 8, with the same one-square margin; at a height of 800, row 2
     * starts at 80+160 = 240.
     */
    private float getYPos(int iPos)
    {
        final float fSquareSize = (Math.min(iWidth, iHeight) / 10.0f);
        float fYpos = iHeight / 2 - (fSquareSize*5) + fSquareSize;
        fYpos += ( fSquareSize * (iPos / 8));
        return(fYpos);
    }


    public void doDrawBoard(ImageView pImageView, String sFEN, String sMarkups)
    {
        final Bitmap pMainBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        Canvas pCanvas = null;
        if (pMainBitmap.isMutable())
        {
            pCanvas = new Canvas(pMainBitmap);
        }
        // Markups are drawn after the pieces so that they lie on top, and the border is drawn
        // last; every call creates a fresh bitmap.
        drawPieces(sFEN,pCanvas);
        drawCoordinates(pCanvas);
        drawMarkups(sMarkups,pCanvas);
        drawBoardRectangle(pCanvas);


        // FIT_CENTER scales the bitmap to the view, so view coordinates differ from bitmap pixels;
        // getFieldNumberClicked scales by the w and h it is given, not by iWidth.
        pImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pImageView.setImageBitmap(pMainBitmap);
    }

    public boolean isbBoardRotated()
    {
        return bBoardRotated;
    }

    public void setbBoardRotated(boolean bBoardRotated)
    {
        ChessboardOnImageView.bBoardRotated = bBoardRotated;
    }

    public static boolean isHideKings()
    {
        return bHideKings;
    }

    public static void setHideKings(boolean bHideKings)
    {
        ChessboardOnImageView.bHideKings = bHideKings;
    }

    /**
     * Reads sFEN one character per square by index, not in standard FEN notation, so it needs at
     * least 64 characters made of sFigs letters with a space for an empty square. Unrotated, index
     * 0 is the top-left square, which is labelled a8.
     */
    private void drawPieces(String sFEN, Canvas pCanvas)
    {
        int iSquareNumber;
        float fXPos,fYPos;
        for (int i=0; i < 64; i++)
        {
            if (!bBoardRotated)
            {
                iSquareNumber = i;
            }
            else
            {
                // Drawn position i shows square 63-i, which turns the board 180 degrees; 63-i has
                // the same colour parity as i, so the tile pattern is unchanged.
                iSquareNumber = 63 - i;
            }
            char cPiece = sFEN.charAt(iSquareNumber);
            // hidden kings are drawn as empty squares
            if (bHideKings)
            {
                // Matches the kings of both colours; the blank keeps the square's own tile colour.
                if ("K".equalsIgnoreCase(String.valueOf(cPiece)))
                {
                    cPiece = ' ';
                }
            }
            int iBitmapIndex = getBitmapIndex(iSquareNumber, cPiece);

            if (!bHideKings || iBitmapIndex != 0 || iBitmapIndex != 6)
            {
                // The position comes from the drawn index i, while the colour and the piece come
                // from iSquareNumber.
                fXPos = getXPos(i);
                fYPos = getYPos(i);

                pCanvas.drawBitmap(bPieceBitmaps[iBitmapIndex], fXPos, fYPos, null);
            }
        }
    }

    /**
     * Uses fixed pixel values for the 800x800 bitmap: a 1 px frame at 78 and 722, just outside the
     * 80-720 square area.
     */
    private void drawBoardRectangle(Canvas pCanvas)
    {
        Paint pPaint = new Paint();
        pPaint.setColor(Color.BLACK);
        pPaint.setStrokeWidth(1.0f);
        pPaint.setAlpha(255);

        // left
        pCanvas.drawLine(78, 78, 78, 722, pPaint);
        // top
        pCanvas.drawLine(78, 78, 722, 78, pPaint);
        // bottom
        pCanvas.drawLine(78, 722, 722, 722, pPaint);
        // right
        pCanvas.drawLine(722, 78, 722, 722, pPaint);
    }

    /**
     * Paints the left and bottom margins white even when bShowCoords is false, then writes the
     * file letters under the board at y=760 and the rank numbers at x=40, 80 px apart in 22 px
     * text. 120+i*80 is 40 px into column i. When the board is rotated, the letters run h to a and
     * the numbers run 1 to 8 from the top.
     */
    private void drawCoordinates(Canvas pCanvas)
    {
        float fXpos, fYpos;
        String sCaption;

        Paint pPaint = new Paint();
        pPaint.setColor(Color.WHITE);
        pPaint.setStrokeWidth(1.0f);
        pPaint.setAlpha(255);
        pCanvas.drawRect(1,1,75, 795, pPaint);
        pCanvas.drawRect(75,725,795, 795, pPaint);

        pPaint.setColor(Color.BLACK);
        pPaint.setTextSize(22.0f);

        for (int i=0; i<8; i++)
        {
            if (bShowCoords)
            {
                if (!bBoardRotated)
                {
                    sCaption = String.valueOf("abcdefgh".charAt(i));
                }
                else
                {
                    sCaption = String.valueOf("abcdefgh".charAt(7 - i));
                }
                fXpos = 120 + i * 80;
                fYpos = 760;
                pCanvas.drawText(sCaption, fXpos,fYpos, pPaint);

                if (!bBoardRotated)
                {
                    sCaption = String.valueOf(8 - i);
                }
                else
                {
                    sCaption = String.valueOf(i+1);
                }
                fXpos = 40;
                fYpos = 120 + i * 80;
                pCanvas.drawText(sCaption, fXpos,fYpos, pPaint);
            }
        }
    }

    /**
     * sMarkups is a space-separated list of square=code pairs, e.g. "e4=y d5=#r". Tokens that do
     * not split into exactly two parts are skipped, and unknown codes draw nothing. y draws the ok
     * icon, n and x draw the error icon, ? draws the question icon, and #g and #r draw a green or
     * red outline.
     */
    private void drawMarkups(String sMarkups, Canvas pCanvas)
    {
        if (sMarkups == null)
        {
            return;
        }
        String[] sParts = sMarkups.split(" ");
        if (sParts.length <= 0)
        {
            return;
        }
        for (String sPart: sParts)
        {
            String[] sParts2 = sPart.split("=");
            if (sParts2.length != 2)
            {
                continue;
            }

            if ("y".equals(sParts2[1]))
            {
                drawSquareMarkup(pCanvas, sParts2[0], bmpMarkupOk);
            }
            if ("n".equals(sParts2[1]))
            {
                drawSquareMarkup(pCanvas, sParts2[0], bmpMarkupError);
            }
            if ("x".equals(sParts2[1]))
            {
                drawSquareMarkup(pCanvas, sParts2[0], bmpMarkupError);
            }
            if ("?".equals(sParts2[1]))
            {
                drawSquareMarkup(pCanvas, sParts2[0], bmpMarkupQuestion);
            }
            if ("#g".equals(sParts2[1]))
            {
                drawSquareRectangle(pCanvas, sParts2[0],Color.GREEN);
            }
            if ("#r".equals(sParts2[1]))
            {
                drawSquareRectangle(pCanvas, sParts2[0],Color.RED);
            }
        }
    }

    /**
     * Places the icon 20 px in from the corner of the square's rectangle, e.g. at 421,421 for e4
     * unrotated; the static rotation flag decides the square's position.
     */
    private void drawSquareMarkup(Canvas pCanvas, String sSquare, Bitmap bmpMarkup)
    {
        Rectangle rt = GetFeldRectangle(sSquare, isbBoardRotated());

        pCanvas.drawBitmap(bmpMarkup, rt.x+20, rt.y+20, null);
    }

    /**
     * Outlines the square's 78x78 rectangle with 2 px lines in the given colour, using the same
     * rotation-aware position as drawSquareMarkup.
     */
    private void drawSquareRectangle(Canvas pCanvas, String sSquare, int iColor)
    {
        Rectangle rt = GetFeldRectangle(sSquare, isbBoardRotated());

        Paint pPaint = new Paint();
        pPaint.setColor(iColor);
        pPaint.setStrokeWidth(2.0f);
        pPaint.setAlpha(255);

        // left
        pCanvas.drawLine(rt.x, rt.y, rt.x, rt.y + rt.height, pPaint);
        // top
        pCanvas.drawLine(rt.x, rt.y, rt.x + rt.width, rt.y, pPaint);
        // right
        pCanvas.drawLine(rt.x + rt.width, rt.y, rt.x + rt.width, rt.y + rt.height, pPaint);
        // bottom
        pCanvas.drawLine(rt.x, rt.y+rt.height, rt.x + rt.width, rt.y+rt.height, pPaint);
    }
}
