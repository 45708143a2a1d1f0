/*
 * Describes a condition under which a resource is shown: typ holds its kind, and fields such as
 * resID for a test or courseID for a course hold the data that kind needs, along with feedback
 * text. The no-argument constructor sets empty defaults and derives ident through createID, while
 * the copy constructor takes ident over unchanged. equals compares by kind, and toString shows
 * number in dotted form followed by resTitle.
 */
package com.ralnono.edoceo.autor.basic;

/**
 *  Podmínka pro zobrazení určitého zdroje
 */
public class Condition
{

    public static final int NOT_AVAILABLE = -1;
    public static final int NONE = 0;
    public static final int PREVPAGE = 1;
    public static final int PAGE = 2;
    public static final int TEST = 3;
    public static final int COURSE = 4;

    public static final int SOURCE_CHAPTER = 100;
    public static final int SOURCE_PAGE = 200;
    public static final int SOURCE_TEST = 300;
    public static final int SOURCE_NOT_IMPLEMENT = 400;

    public int typ_resource;

    public String resID;

    public String testFile;
    public String testSection;

    public String courseID;

    public int typ;

    public String feedback;
    public String resTitle;

    public String ident;
    public String number;

    public Condition()
    {
        typ = NONE;
        resID = "";
        testFile = "";
        testSection = "";
        courseID = "0";
        number = "";
        feedback = "";
        createID();
    }

    public Condition(Condition c)
    {
        typ = c.typ;
        resID = c.resID;
        testFile = c.testFile;
        testSection = c.testSection;
        courseID = c.courseID;
        feedback = c.feedback;
        ident = c.ident;
        number = c.number;
    }

    /**
     * Two conditions match only when feedback is equal and typ is the same; TEST also needs an
     * equal resID and COURSE an equal courseID, while NOT_AVAILABLE or any other typ value never
     * matches, even against itself.
     */
    public boolean equals(Condition c)
    {
        if (!c.feedback.equals(feedback)) return false;
        switch (typ)
        {
            case NONE:
            case PREVPAGE:
            case PAGE:
                if (c.typ == typ) return true;
                break;

            case TEST:
                if (c.typ == typ && c.resID.equals(resID)) return true;
                break;

            case COURSE:
                if (c.typ == typ && c.courseID.equals(courseID)) return true;
                break;
        }
        return false;
    }

    public void createID()
    {
        // ident reflects the field values at call time, so it must be called again after those
        // fields change; with the defaults, typ 0 and courseID "0", the joined string is "00".
        String s = new StringBuffer().append(typ).
                append(resID).append(feedback).append(testFile).
                append(testSection).append(courseID).toString();
        ident = String.valueOf(s.hashCode());
    }

    public String toString()
    {
        formatNumber();
        return new StringBuffer().append(number).append(" ").append(resTitle).toString();
    }

    private void formatNumber()
    {
        // A number that is not a plain int is left as it is, including one already dotted by an
        // earlier call or one beyond int range, so repeated toString calls keep "1.2.3".
        try
        {
            Integer.parseInt(number);
        }
        catch (NumberFormatException nfe)
        {
            return;
        }
        int length = number.length();
        char[] arr = new char[length];
        for (int i = 0; i < length; i++) arr[i] = number.charAt(i);
        number = "";
        // Puts a dot between digits, so "123" becomes "1.2.3" and a single digit "7" stays "7".
        for (int i = 0; i < length; i++)
        {
            if ((i + 1) < length) number = new StringBuffer().append(number).append(arr[i]).append(".").toString();
            else number = new StringBuffer().append(number).append(arr[i]).toString();
        }
    }
}
