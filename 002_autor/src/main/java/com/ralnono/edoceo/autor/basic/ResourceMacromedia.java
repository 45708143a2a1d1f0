/*
 * Describes an externally authored package referenced by href, with a default plugin page address
 * and optional core_vendor data. check requires href to be set, to lie under the resources
 * directory and to use allowed characters, and it limits the length of core_vendor. Unlike pages,
 * it creates no files and accepts no URLs.
 */
package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.Autor;
import com.ralnono.edoceo.autor.util.StringUtils;
import com.ralnono.edoceo.autor.visual.WrongInputException;

/**
 * Prvek představující Macromedia Authorware soubor
 */
public class ResourceMacromedia extends Resource
{

    public String plugin;
    public String core_vendor;

    /**
     * Konstruktor
     */
    public ResourceMacromedia()
    {
        identifier = "ITEMx";
        condition = "";
        href = "";
        core_vendor = "";
        plugin = "http://www.macromedia.com/software/authorware/productinfo/webplayer/";
    }

    public String toString()
    {
        return Autor.getLocalize("macromedia.authorware");
    }

    /**
     * Kontrola dat myšlenky.
     */
    public void check() throws WrongInputException
    {
        if (href.length() == 0)
            throw new WrongInputException(Autor.getLocalize("neni.specifikovan.zadny.zdrojovy.nsoubor.macromedi"));
        // Only a path that starts with separator, "resources", separator passes; http or file URLs
        // are rejected here.
        if (!href.startsWith(new StringBuffer().append("").append(StringUtils.separator).append("resources").append(StringUtils.separator).toString()))
            throw new WrongInputException(new StringBuffer().append(Autor.getLocalize("..soubor.")).append(href).append(Autor.getLocalize(".se.musi.nachazet.v.adresari..")).append(Autor.workingDir).append(StringUtils.separator).append(Autor.getLocalize("resources....nebo.jeho.podadresari.")).toString());
        if (!StringUtils.isNonproblematicPath(href))
            throw new WrongInputException(Autor.getLocalize("jmeno.zdrojoveho.souboru.macromedia.authorware.nob"));
        // The limit counts the characters of the String rather than encoded bytes, so 4096
        // characters pass and 4097 fail.
        if (core_vendor.length() > 4096)
            throw new WrongInputException(Autor.getLocalize("core.vendor.muze.byt.dlouhe.maximalne.4096.bytu..d"));
    }
}
