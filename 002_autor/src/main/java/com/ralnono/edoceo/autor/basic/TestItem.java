package com.ralnono.edoceo.autor.basic;

import com.ralnono.edoceo.autor.visual.WrongInputException;

import java.util.HashSet;

/**
 * Třída reprezentuje "společný předek" otázek a sekcí testu
 */
public abstract class TestItem {

  // interní identifikátor otázky nebo sekce
  protected String ident = "1";

  // nadpis otázky nebo sekce
  public String title;

  // pozice prvku v testu
  public int position;

  // HashSet pro kontrolu unikátnosti identifikátoru
  private static HashSet identSet = new HashSet();

  /**
   * Kontrola správnosti dat
   */
  public abstract void check() throws WrongInputException;

  /**
   * Generování vnitřního identifikátoru položky
   */
  protected void setIdent(String currentIdent) {
    // identSet is static, so idents stay unique across all items until resetIdents. The given
    // ident is kept unless it is "", "0" or already taken.
    if (!identSet.contains(currentIdent) && !currentIdent.equals("") && !currentIdent.equals("0")) {
      // identifikátor neobsahuje prázdný řetězec ani není mezi již přidělenými
      identSet.add(currentIdent);
      ident = currentIdent;
    } else {
      // identifikátor je prázdný nebo už existuje
      int candidate = 1;
      // The fallback starts at 2 and never yields 1. With "2" and "3" taken, the item gets "4".
      do {
        candidate++;
      } while (identSet.contains(String.valueOf(candidate)));
      ident = String.valueOf(candidate);
      identSet.add(ident);
    }
  }

  /**
   * Generování vnitřního identifikátoru položky pro pokračování v editaci už vytvořeného testu
   */
  public void setIdent() {
    // Calling this twice on one item hands out a new ident, because its own ident is already in
    // the set.
    setIdent(ident);
  }

  /**
   * Vyresetování všech vnitřních identifikátorů
   */
  public static void resetIdents() {
    identSet = new HashSet();
  }

  /**
   * Přečtení vnitřního identifikátoru položky
   */
  public String getIdent() {
    return ident;
  }
}
