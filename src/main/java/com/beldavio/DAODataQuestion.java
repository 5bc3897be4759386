/*
 * Holds one question as a plain record: question and answer texts in English and German, a markup
 * string for each, a position string, the id of its chapter and a hide-kings flag. Every field is
 * package-private and set through a plain setter with no validation.
 */
package com.beldavio;

public class DAODataQuestion
{
    String text_EN, text_DE, text_markup, answer_EN, answer_DE, answer_markup;
    /**
     * ID and IDChapter stay -1, and FEN stays null, until they are set.
     */
    int ID = -1;
    int IDChapter = -1;
    String FEN = null;
    /**
     * A per-record flag, separate from the static ChessboardOnImageView.bHideKings; setting one
     * does not change the other.
     */
    boolean hideKings;

    public int getIDChapter()
    {
        return IDChapter;
    }

    public void setIDChapter(int IDChapter)
    {
        this.IDChapter = IDChapter;
    }

    public String getFEN()
    {
        return FEN;
    }

    public void setFEN(String FEN)
    {
        this.FEN = FEN;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int ID)
    {
        this.ID = ID;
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

    public String getText_markup()
    {
        return text_markup;
    }

    public void setText_markup(String text_markup)
    {
        this.text_markup = text_markup;
    }

    public String getAnswer_EN()
    {
        return answer_EN;
    }

    public void setAnswer_EN(String answer_EN)
    {
        this.answer_EN = answer_EN;
    }

    public String getAnswer_DE()
    {
        return answer_DE;
    }

    public void setAnswer_DE(String answer_DE)
    {
        this.answer_DE = answer_DE;
    }

    public String getAnswer_markup()
    {
        return answer_markup;
    }

    public void setAnswer_markup(String answer_markup)
    {
        this.answer_markup = answer_markup;
    }

    public boolean isHideKings()
    {
        return hideKings;
    }

    public void setHideKings(boolean hideKings)
    {
        this.hideKings = hideKings;
    }
}
