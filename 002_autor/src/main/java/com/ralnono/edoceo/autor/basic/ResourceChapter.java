/*
 * Models a course chapter with its title, number, description, media names and child resources in
 * contents. toString shows the dotted number before the title, or a localized placeholder for an
 * untitled chapter. check validates the fields in a fixed order and throws WrongInputException on
 * the first failure. For a local href it also writes a starter page and a stylesheet beside it
 * when they are missing.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Prvek představující kapitolu
 */
public class ResourceChapter extends Resource
{

    public String sound;
    public String video;

    public String number;
    /**
     * Child resources of the chapter; this starts as an empty array rather than null, though
     * hasSubchapters also handles null.
     */
    public Resource[] contents;
    public String description;

    /**
     * Konstruktor
     */
    public ResourceChapter()
    {
        identifier = "ITEMx";
        title = "";
        href = "";
        condition = "";
        sound = "";
        video = "";
        number = "";
        description = "";
        contents = new Resource[0];
    }

    /**
     * Looks only at direct children, so a chapter holding only pages and tests gives false.
     */
    public boolean hasSubchapters()
    {
        if (contents == null) return false;
        for (int i = 0; i < contents.length; i++)
        {
            if (contents[i] instanceof ResourceChapter) return true;
        }
        return false;
    }

    private void formatNumber()
    {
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
        for (int i = 0; i < length; i++)
        {
            if ((i + 1) < length) number = new StringBuffer().append(number).append(arr[i]).append(".").toString();
            else number = new StringBuffer().append(number).append(arr[i]).toString();
        }
    }

    public String toString()
    {
        // An untitled chapter returns the placeholder without touching number, so formatting
        // happens only once a title is set.
        if (title.equals("")) return Autor.getLocalize("..nepojmenovana.kapitola..");
        else
        {
            formatNumber();
            return new StringBuffer().append(number).append(" ").append(title).toString();
        }
    }

    /**
     * Kontrola dat myšlenky. Chybějící soubor odkazovaný v href vytvoří.
     */
    public void check() throws WrongInputException
    {
        if (title.length() == 0)
            throw new WrongInputException(Autor.getLocalize("kazda.kapitola.se.musi.nejak.jmenovat."));
        if (href.length() == 0)
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.kapitoly..")).append(title).append(Autor.getLocalize("...nmusite.uvest.soubor.s.popisem.kapitoly..npokud")).toString());
        // A local href must begin with separator, "resources", separator; http, https and file
        // URLs are accepted as they are.
        if (!href.startsWith(new StringBuffer().append("").append(StringUtils.separator).append("resources").append(StringUtils.separator).toString()) && !href.startsWith("http://") && !href.startsWith("https://") && !href.startsWith("file:///"))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("..soubor.")).append(href).append(Autor.getLocalize(".se.musi.nachazet.v.adresari..")).append(Autor.workingDir).append(StringUtils.separator).append(Autor.getLocalize("resources....nebo.jeho.podadresari.")).toString());
        if (!StringUtils.isNonproblematicPath(href))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.stranky.")).append(title).append(Autor.getLocalize("..nobsahuje.jmeno.souboru.nepovolene.znaky.")).toString());
        if (!StringUtils.isNonproblematicPath(sound))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.kapitoly..")).append(title).append(Autor.getLocalize("...nobsahuje.jmeno.zvukoveho.souboru.nepovolene.zn")).toString());
        if (!StringUtils.isNonproblematicPath(video))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.kapitoly..")).append(title).append(Autor.getLocalize("...nobsahuje.jmeno.videosouboru.nepovolene.znaky.")).toString());
        // URLs are checked only for allowed characters, and no file is created for them.
        if (href.startsWith("http://") || href.startsWith("https://") || href.startsWith("file:///")) return;
        // href already begins with a separator, so appending it to workingDir gives the full path.
        File f = new File(new StringBuffer().append(Autor.workingDir).append(href).toString());
        if (f.exists() && f.isFile()) return;
        try
        {
            // If the path exists as a directory, opening the FileWriter fails with an IOException,
            // and only the dialog below follows.
            f.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            // The page is made of the three template parts, with the title and then the
            // description placed between them.
            bw.write(RESOURCE_CONTENT1);
            bw.write(title);
            bw.write(RESOURCE_CONTENT2);
            bw.write(description);
            bw.write(RESOURCE_CONTENT3);
            bw.flush();
            bw.close();
            File fs = new File(f.getParent(), STYLESHEET_NAME);
            // An existing stylesheet in the same directory is kept, so it is written only for the
            // first page created there.
            if (fs.exists() && fs.isFile()) return;
            fs.createNewFile();
            bw = new BufferedWriter(new FileWriter(fs));
            bw.write(STYLESHEET_CONTENT);
            bw.flush();
            bw.close();
        }
        catch (IOException ioe)
        {
            // Write errors are shown in a dialog instead of being thrown, so check still returns
            // normally and the caller sees no failure.
            JOptionPane.showMessageDialog(Autor.frame, ioe.getLocalizedMessage(), Autor.getLocalize("chyba."), 0);
        }
    }
}
