package com.ralnono.edoceo.autor.util;

/**
 * Numeric Counter Object
 *
 */
public class Counter
{
  /** Counter */
  private int value;
  /** Constructor - Vytvori novy objekt counter*/
  public Counter()
  {
    this.value=0;
  }
  /** Constructor - Vytvori novy objekt counter
   * @param val pocatecni hodnota integeru
   */
  public Counter(int val)
  {
    // Any int is accepted, negative included. incr and decr wrap silently at the int limits, with
    // no error.
    this.value=val;
  }

  /** Resetne Counter */
  public void reset() { this.value=0;}
  /** setna Counter na hodnotu nval
   * @param nval nová hodnota integeru
   */
  public void set(int nval) { this.value=nval;}
  /** vrati hodnotu Counteru
   * @return int hodnota Counteru
   */
  public int val() { return this.value;}
  /** navysi Counter o jedno */
  public void incr() { this.value++;}
  /** Dekrementne Counter o jedno */
  public void decr() { this.value--;}
}
