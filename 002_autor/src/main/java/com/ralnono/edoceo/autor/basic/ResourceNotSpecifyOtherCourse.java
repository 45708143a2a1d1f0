/*
 * Describes a course in an unspecified generic format launched from start_page, with plugin and
 * core_vendor strings. check requires start_page to be set, to sit under the resources directory
 * and to use allowed characters, and it caps the length of core_vendor; href is initialized but
 * not checked here.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;

/**
 * Prvek představující blize neurceny obecny format
 */
public class ResourceNotSpecifyOtherCourse extends Resource
{

    public String plugin;
    public String core_vendor;
    public String start_page;

    /**
     * Konstruktor
     */
    public ResourceNotSpecifyOtherCourse()
    {
        identifier = "ITEMx";
        condition = "";
        href = "";
        core_vendor = "";
        plugin = "";
    }

    public String toString()
    {
        return Autor.getLocalize("blize.neurceny.obecny.format");
    }

    /**
     * Kontrola dat myšlenky.
     */
    public void check() throws WrongInputException
    {
        // The constructor gives start_page no value, so it must be assigned before check is
        // called.
        if (start_page.length() == 0)
            throw new WrongInputException(Autor.getLocalize("neni.specifikovana.zadna.spousteci.nstranka.obecne"));
        // As with href elsewhere, the start page must begin with separator, "resources",
        // separator, and URLs are not accepted.
        if (!start_page.startsWith(new StringBuffer().append("").append(StringUtils.separator).append("resources").append(StringUtils.separator).toString()))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("..soubor.")).append(start_page).append(Autor.getLocalize(".se.musi.nachazet.v.adresari..")).append(Autor.workingDir).append(StringUtils.separator).append(Autor.getLocalize("resources....nebo.jeho.podadresari.")).toString());
        if (!StringUtils.isNonproblematicPath(start_page))
            throw new WrongInputException(Autor.getLocalize("jmeno.zdrojoveho.souboru.obecneho.formatu.kurzu.no"));
        // The cap compares the String length, so a core_vendor of exactly 4096 characters passes.
        if (core_vendor.length() > 4096)
            throw new WrongInputException(Autor.getLocalize("core.vendor.muze.byt.dlouhe.maximalne.4096.bytu..d"));
    }
}
