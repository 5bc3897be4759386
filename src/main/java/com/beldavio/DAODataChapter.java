/*
 * Holds one chapter as a plain record: a numeric id plus a title and a body text in English and in
 * German, each read and written through its own getter and setter with no checks or conversion.
 */
package com.beldavio;

public class DAODataChapter
{
    /**
     * The fields are package-private, so code in com.beldavio can also set them directly without
     * the setters.
     */
    int    id;
    String title_EN, title_DE;
    String text_EN,  text_DE;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle_EN()
    {
        return title_EN;
    }

    public void setTitle_EN(String title_EN)
    {
        this.title_EN = title_EN;
    }

    public String getTitle_DE()
    {
        return title_DE;
    }

    public void setTitle_DE(String title_DE)
    {
        this.title_DE = title_DE;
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

}
