/*
 * Holds one variation of a position: its id, its number, a move string, the id of the position it
 * belongs to, texts in English and German, an evaluation string and two markup strings. getText
 * picks one of the two texts by language code; the other members are plain getters and setters
 * with no validation.
 */
package com.beldavio;

public class DAODataVariation
{
    /**
     * The numeric fields stay 0 and the string fields stay null until they are set.
     */
    int    ID;
    int    VariationNr;
    String Moves;
    int    IDPosition;

    String text_EN;
    String text_DE;
    String eval;
    String text_markup_start;
    String text_markup_end;

    /**
     * Only the exact, case-sensitive code "DE" selects German; any other value, including null or
     * "de", returns the English text, which may itself be null.
     */
    public String getText(String sLanguage)
    {
        if ("DE".equals(sLanguage))
        {
            return text_DE;
        }
        else
        {
            return text_EN;
        }
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int ID)
    {
        this.ID = ID;
    }

    public int getVariationNr()
    {
        return VariationNr;
    }

    public void setVariationNr(int variationNr)
    {
        this.VariationNr = variationNr;
    }

    public String getMoves()
    {
        return Moves;
    }

    public void setMoves(String moves)
    {
        this.Moves = moves;
    }

    public int getIDPosition()
    {
        return IDPosition;
    }

    public void setIDPosition(int IDPosition)
    {
        this.IDPosition = IDPosition;
    }

    public String getText_EN()
    {
        return text_EN;
    }

    public void setText_EN(String text_EN)
    {
        this.text_EN = text_EN;
    }

    public String getText_DE()
    {
        return text_DE;
    }

    public void setText_DE(String text_DE)
    {
        this.text_DE = text_DE;
    }

    public String getEval()
    {
        return eval;
    }

    public void setEval(String eval)
    {
        this.eval = eval;
    }

    public String getText_markup_start()
    {
        return text_markup_start;
    }

    public void setText_markup_start(String text_markup_start)
    {
        this.text_markup_start = text_markup_start;
    }

    public String getText_markup_end()
    {
        return text_markup_end;
    }

    public void setText_markup_end(String text_markup_end)
    {
        this.text_markup_end = text_markup_end;
    }
}
