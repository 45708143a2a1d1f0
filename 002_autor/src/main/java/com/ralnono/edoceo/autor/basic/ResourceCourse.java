/*
 * Represents the whole course and keeps counts of the pages, chapters and tests in the authoring
 * tree. update recomputes these counts from a tree root, and check accepts any course.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Prvek představující kurz
 */
public class ResourceCourse extends Resource
{

    public int numOfPages;
    public int numOfChapters;
    public int numOfTests;
    public int numOfItems;

    /**
     * Konstruktor
     */
    public ResourceCourse()
    {
        title = Autor.getLocalize("..nepojmenovany.kurz..");
        numOfPages = 0;
        numOfChapters = 0;
        numOfTests = 0;
        numOfItems = 0;
    }

    public String toString()
    {
        return title;
    }

    /**
     * Kontrola dat myšlenky.
     */
    public void check() throws WrongInputException
    {
    }

    public void update(DefaultMutableTreeNode root)
    {
        // The counters are reset first because count only adds to them; numOfItems is overwritten
        // afterward.
        numOfPages = numOfChapters = numOfTests = 0;
        count(root);
        numOfItems = numOfChapters + numOfTests + numOfPages;
    }

    private void count(DefaultMutableTreeNode semiroot)
    {
        int tmp = semiroot.getChildCount();
        for (int i = 0; i < tmp; i++)
        {
            Object o = ((DefaultMutableTreeNode) semiroot.getChildAt(i)).getUserObject();
            if (o instanceof ResourcePage) numOfPages++;
            if (o instanceof ResourceTest) numOfTests++;
            // Recursion enters only chapter nodes, so children of other node kinds are not
            // counted. For example, a root with one chapter holding two pages and a test, plus one
            // top-level page, gives 1 chapter, 3 pages, 1 test and 5 items.
            if (o instanceof ResourceChapter)
            {
                numOfChapters++;
                count((DefaultMutableTreeNode) semiroot.getChildAt(i));
            }
        }
    }
}
