package com.ralnono.edoceo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Validate input and get date.
 */
public class ValidateDate {

  /**
   * Validate input date
   *
   * @param format a date string input format. Format e.g. dd.MM.yyyy HH:mm:ss
   * @param date date string
   * @return date
   * @throws IllegalArgumentException  format string is invalid or date or format is empty
   * @throws ParseException if the date is not valid for the format
   */
  public static Date validateDate(String format, String date) throws
      IllegalArgumentException, ParseException {

    // Both arguments must be non-blank before any length or position work.
    if (StringUtils.isBlank(format) || StringUtils.isBlank(date)) {
      throw new IllegalArgumentException(new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).append("' ): format nebo date je prazdny").toString());
    }

    // delka obou je stejna?
    if (format.length() != date.length()) {
      // Equal lengths let an index into the format also index the date string.
      throw new IllegalArgumentException(new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).append("' ): delka formatu neodpovida delce data").toString());
    }

    // vytahni delku roku
    final int delkaRoku = StringUtils.countOccurrences(format, "y");

    // rok je povoleno zadat 2 nebo 4 pismenna
    if (delkaRoku != 4 && delkaRoku != 2) {
      // Only two or four 'y' letters are accepted. The count covers every 'y' in the format, not
      // only one run.
      throw new IllegalArgumentException(new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).append(
          "' ): format roku je nespravne delky, musi byt dlouhy 2 nebo 4. Formatovaci znak pro rok: 'y'").toString());
    }

    // vytahni delku mesice
    final int delkaMesice = StringUtils.countOccurrences(format, "M");

    // mesic je povoleno zadat 2 nebo 1 pismenna
    if (delkaMesice != 2 && delkaMesice != 1) {
      throw new IllegalArgumentException(new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).append(
          "' ): format mesice je nespravne delky, musi byt dlouhy 1 nebo 2. Formatovaci znak pro mesic: 'M'").toString());
    }

    // vytahni delku dne
    final int delkaDne = StringUtils.countOccurrences(format, "d");

    // den je povoleno zadat 2 nebo 1 pismenna
    if (delkaDne != 2 && delkaDne != 1) {
      throw new IllegalArgumentException(new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).append(
          "' ): format dne je nespravne delky, musi byt dlouhy 1 nebo 2. Formatovaci znak pro den: 'd'").toString());
    }

    // vytahni rok z  date
    final int rokPrvniVyskyt = format.indexOf("y");
    // The year is read from the first 'y' for as many characters as 'y' occurs. For example,
    // "dd.MM.yyyy" takes date characters 6 to 9.
    String rok = date.substring(rokPrvniVyskyt, rokPrvniVyskyt + delkaRoku);

    // vytahni mesic z  date
    final int mesicPrvniVyskyt = format.indexOf("M");
    String mesic = date.substring(mesicPrvniVyskyt,
				  mesicPrvniVyskyt + delkaMesice);

    // vytahni den z  date
    final int denPrvniVyskyt = format.indexOf("d");
    String den = date.substring(denPrvniVyskyt, denPrvniVyskyt + delkaDne);

    // parseInt also accepts a sign, e.g. "-1"; the range checks below reject such values.
    try {
      // prevede string den na cislo
      final int denInt = Integer.parseInt(den);
      // prevede string mesic na cislo
      final int mesicInt = Integer.parseInt(mesic);
      // prevede string rok na cislo
      int rokInt = Integer.parseInt(rok);

      SimpleDateFormat sdf = new SimpleDateFormat(format);

      // jsou zadane dva pismenka pro rok, takze se navaze zacinajcim rokem RRRR
      if (delkaRoku == 2) {
        // getYear returns the year minus 1900. A two-digit year is placed in the century of the
        // format's pivot start, plus 100 if that falls before the start. For example, with start
        // 1950, "30" gives 2030 and "70" gives 1970.
        int zacatekRok = sdf.get2DigitYearStart().getYear() + 1900;
        int celyRok = zacatekRok / 100 * 100 + rokInt;
        if (celyRok < zacatekRok) {
          celyRok += 100;
        }
        rokInt = celyRok;
      }

      // je zadany mesic v povolenem rozsahu?
      if (mesicInt < 1 || mesicInt > 12) {
        throw new ParseException(new StringBuffer(
            "ValidateDate.validateDate( '").append(format).append("', '").append(
            date).append(
            "' ): pocet mesicu se musi pohybovat mezi 1 - 12!").toString(
                                     ), format.indexOf("M"));
      }

      // je zadany rok v povolenem rozsahu?
      if (rokInt < 1 || rokInt > 9999) {
        throw new ParseException(new StringBuffer(
            "ValidateDate.validateDate( '").append(format).append("', '").append(
            date).append(
            "' ): pocet let se musi pohybovat mezi 1 - 9999!").toString(
                                     ), format.indexOf("y"));
      }

      // jaky max pocet dnu muze byt v mesici?
      final int maxPocetDni = getCountDayPerMounth(mesicInt, rokInt);

      // je zadany den v zadanem rozsahu?
      if (denInt < 1 || denInt > maxPocetDni) {
        throw new ParseException(new StringBuffer(
            "ValidateDate.validateDate( '").append(format).append("', '").append(
            date).append("' ): pocet dni se musi pohybovat mezi 1 - ").append(
            maxPocetDni).append("!").toString(), format.indexOf("d"));
      }
    }
    catch (NumberFormatException ex) {
      // Non-numeric day, month or year characters surface as ParseException at offset 0.
      throw new ParseException(new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).
                               append("' ): pri prevodu na ciselne hodnoty nastala chyba!").
                               toString(), 0);
    }

    // zkus preloz datum na datum
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(format);
      sdf.setLenient(false);

      // Day, month and year are already range-checked, and strict parsing rejects any other
      // field out of range, such as hour 25, instead of rolling it over. A ParseException from
      // parse passes straight out.
      return sdf.parse(date);
    }
    catch (IllegalArgumentException ex) {
      throw new ParseException( (new StringBuffer(
          "ValidateDate.validateDate( '").append(format).append("', '").append(
          date).append("' ): nepodarilo se prevest date na datum: ").append(
          ex.toString())).toString(), 0);
    }
  }

  /**
   * Zjisti jestli je rok prestupny
   *
   * @param rok  rok ve formatu celeho cisla
   * @return true- prestupny, false- neprestupny
   */
  private static boolean isLeapYear(int rok) {
    // Divisible by 4, except centuries not divisible by 400: 1900 is not a leap year, while 2000
    // and 2004 are.
    if ( (rok % 4 == 0) && ( (rok % 100 != 0) || (rok % 400 == 0))) {
      return true;
    }

    return false;
  }

  /**
   * Vrati kolik dnu ma konkretni mesic v danem roce
   *
   * @param mesic   mesic
   * @param rok  rok
   * @return pocet dnu v danem mesici
   */
  private static int getCountDayPerMounth(final int mesic, final int rok) {
    switch (mesic) {
      case 1: // leden
      case 3: // brezen
      case 5: // kveten
      case 7: // cervenec
      case 8: // srpen
      case 10: // rijen
      case 12: // prosinec
        return 31;
      case 4: // duben
      case 6: // cerven
      case 9: // zari
      case 11: // listopad
        return 30;
      case 2: // unor

        // prestupny rok?
        if (isLeapYear(rok)) {
          return 29;
        }
        else {
          return 28;
        }

      default:
        return -1;
    }
  }

}
