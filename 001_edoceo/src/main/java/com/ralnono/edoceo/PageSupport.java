package com.ralnono.edoceo;

import java.util.Enumeration;

/**
 * Výčet prvků pole po stránkách v požadovaném rozmezí.
 */
 public class PageSupport implements Enumeration {

   private Object[] _objects;
   /** Aktuální index elementu. */
   private int _current;
   /** Index první položky stránky zařazené do seznamu. */
   private int _first;
   /** Index další položky, ale není zaradena do seznamu. */
   private int _last;

   public PageSupport(Object[] objects) {
      _objects = objects;
      _current = 0;
      _first   = 0;
      _last    = _objects.length;
   }
   /** Zaindexuje pole dle zadání a posune ukazatel na danou pozici.
    *  @param objects pole objektů.
    *  @param last_pos pozice posledního elementu pro výpis (nezahrnuje se do
    *  seznamu).
    *  @param page_size velikost stránky.
    */
   public PageSupport(Object[] objects, int last_pos, int page_size) {
      this(objects);
      reset(last_pos, page_size);
   }
   /** Nastaví hodnoty.
    * @param first pozice prvního elementu v seznamu.
    * @param last pozice posledního elementu v seznamu. Délka seznamu je
    * tedy (last - first).
    * @param current nepoužívá se, aktuální index se nastaví na first.
    */
   private void reset (int first, int last, int current) {
      _first   = (first < 0)
         ? 0
         : first;
      _last    = (last > _objects.length)
         ? _objects.length
         : last;
      _current  = _first;
   }
   /** Zaindexuje pole dle zadání a posune ukazatel na danou pozici.
    *  @param last_pos pozice posledního elementu pro výpis (nezahrnuje se do
    *  seznamu).
    *  @param page_size velikost stránky.
    */
   private void reset(int last_pos, int page_size) {
      int pos;
      int first, last;
      // Kontroluji co zadal admin.
      pos  = (last_pos > _objects.length)
         ? _objects.length
         : (last_pos < 0)
            ? 0
            : last_pos;
      // Kontroluji co zadal admin.
      int size = (page_size > 0)
         ? page_size
         : 1;
      // Index prvního elementu stránky, do které pozice patří.
      first = pos -  pos % size;
      // Index až nepatří k seznamu.
      last = first + size;
      reset (first, last, pos);
   }

   public Enumeration elements() {
	  return this;
   }
   /** Seznam prvků, které uvede na zadané pozici. */
   public Enumeration elements(int last_pos, int page_size) {
      reset (last_pos,
             page_size);
      return this;
   }
   /** Je vypisovaný seznam posledním seznamem, vzhledem k počtu prvků v
    *  kolekci.
    *	@return vrátí zda je posledním seznamem kolekce.
    */
   public boolean isLast() {
      if (_last == _objects.length) return true;
      return false;
   }
   /** Je vypisovaný seznam prvním seznamem, vzhledem k počtu prvků v
    *  kolekci.
    *	@return vrátí zda je prvním seznamem kolekce.
    */
   public boolean isFirst() {
      if (_first == 0) return true;
      return false;
   }
   /** Získat index aktuálního elementu.
    *	@return vrátí pozici aktuálního elementu v seznamu.
    */
   public int getIndex() {
      return _current;
   }
   /** Získat index prvního elementu aktuálního seznamu.
    *	@return vrátí pozici prvního elementu stránky v seznamu.
    */
   public int getFirstIndex() {
      return _first;
   }
   /** Získat index za posledním elementem aktuálního seznamu. Tento element
    *  do seznamu nepatří.
    */
   public int getLastIndex() {
      return _last;
   }
   /** Je kolekce přejita.
    * @return indikuje zda jeste platí, že index aktuálního elementu je nižší než
    *  položka posledního
    */
   public boolean hasMoreElements() {
      if (_current < _last) return true;
      return false;
   }

   public Object nextElement() {
      if (hasMoreElements ())
         return _objects[nextIndex()];
      return null;
   }

   protected int nextIndex() {
      return _current++;
   }
}
