/*
 * Models a single course page with a title, href, optional sound and video names, and a
 * description. toString returns the title or a localized placeholder. check validates the title,
 * the href location and the characters of all three file names in order, throwing
 * WrongInputException at the first failure. For a local href it then writes a starter page from
 * the template parts, and a stylesheet in its directory, if either is missing.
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
 * Prvek představující stránku
 */
public class ResourcePage extends Resource
{

    public String sound;
    public String video;
    public String description;

    /**
     * Konstruktor
     */
    public ResourcePage()
    {
        identifier = "ITEMx";
        title = "";
        href = "";
        condition = "";
        sound = "";
        video = "";
        description = "";
    }

    public String toString()
    {
        if (title.equals("")) return Autor.getLocalize("..nepojmenovana.stranka..");
        else return title;
    }

    /**
     * Kontrola dat myšlenky. Chybějící soubor odkazovaný v href vytvoří.
     */
    public void check() throws WrongInputException
    {
        if (title.length() == 0)
            throw new WrongInputException(Autor.getLocalize("kazda.stranka.se.musi.nejak.jmenovat."));
        if (href.length() == 0)
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.stranky..")).append(title).append(Autor.getLocalize("...nmusite.uvest.soubor.s.popisem.stranky..npokud.")).toString());
        // Local files must start with separator, "resources", separator, while http, https and
        // file URLs are let through instead.
        if (!href.startsWith(new StringBuffer().append("").append(StringUtils.separator).append("resources").append(StringUtils.separator).toString()) && !href.startsWith("http://") && !href.startsWith("https://") && !href.startsWith("file:///"))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("..soubor.")).append(href).append(Autor.getLocalize(".se.musi.nachazet.v.adresari..")).append(Autor.workingDir).append(StringUtils.separator).append(Autor.getLocalize("resources....nebo.jeho.podadresari.")).toString());
        if (!StringUtils.isNonproblematicPath(href))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.stranky.")).append(title).append(Autor.getLocalize("..nobsahuje.jmeno.souboru.nepovolene.znaky.")).toString());
        // Media names are checked only for characters; their location is not restricted the way
        // href is.
        if (!StringUtils.isNonproblematicPath(sound))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.stranky..")).append(title).append(Autor.getLocalize("...nobsahuje.jmeno.zvukoveho.souboru.nepovolene.zn")).toString());
        if (!StringUtils.isNonproblematicPath(video))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("u.stranky..")).append(title).append(Autor.getLocalize("...nobsahuje.jmeno.videosouboru.nepovolene.znaky.")).toString());
        // Remote or file URLs end the check here, so no local file is made for them.
        if (href.startsWith("http://") || href.startsWith("https://") || href.startsWith("file:///")) return;
        File f = new File(new StringBuffer().append(Autor.workingDir).append(href).toString());
        // An existing file is left untouched, so edits made to it are never overwritten by the
        // template.
        if (f.exists() && f.isFile()) return;
        try
        {
            f.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            bw.write(RESOURCE_CONTENT1);
            bw.write(title);
            bw.write(RESOURCE_CONTENT2);
            bw.write(description);
            bw.write(RESOURCE_CONTENT3);
            bw.flush();
            bw.close();
            // The stylesheet goes in the page's own directory and is written only when absent, so
            // the first page created there supplies it for later ones.
            File fs = new File(f.getParent(), STYLESHEET_NAME);
            if (fs.exists() && fs.isFile()) return;
            fs.createNewFile();
            bw = new BufferedWriter(new FileWriter(fs));
            bw.write(STYLESHEET_CONTENT);
            bw.flush();
            bw.close();
        }
        catch (IOException ioe)
        {
            // IO errors reach the user as a dialog and are not rethrown, so check completes
            // without an exception.
            JOptionPane.showMessageDialog(Autor.frame, ioe.getLocalizedMessage(), Autor.getLocalize("chyba."), 0);
        }
    }
}
