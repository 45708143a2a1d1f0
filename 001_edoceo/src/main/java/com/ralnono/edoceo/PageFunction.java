package com.ralnono.edoceo;

import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class PageFunction {
	// Parametry metody getListInPageTail.
	public static final int TAIL_SHORT_FORMAT = 1;
	public static final int TAIL_LONG_FORMAT = 2;

	public static String getListInPageTail(Profile uprof, int format, EdoceoComparator comparator,
			int pocet_polozek, int pageNum) {
		StringBuffer out = new StringBuffer();
		Application app = Application.getInstance();
		out.append("<span class='vstup'>");
		// Zobrazovat patku jen pokud existuje alespoň 1 položka
		if (comparator.getItemCount() > 0) {
			// Je více než jedna položka ?
			boolean more = comparator.getItemCount() > 1;
			if (format ==TAIL_LONG_FORMAT) {
				String key = "";
				// Najít klíč k vypsání správného slova per comparator.getType()
				int type = comparator.getType();
				if (type == 1 || type == 19 || type == 13 || type == 11 || type == 15)
					key = "kurz";
				else if (type == 6 || type == 9 || type == 17)
					key = "uzivatel";
				else if (type == 2)
					key = "otazka";
				else if (type == 20)
					key = "nominace";
				else if (type == 8 || type == 7)
					key = "prispevek";
				else if (type == 12)
					key = "prihlaseni";
				else if (type == 14)
					key = "ukol";
				else if (type == 5 || type == 0)
					key = "skupina";
				else if (type == 21)
					key = "zadost";	
				else if (type == 16)	
					key = "test";
				else if (type == 10)
					key = "podminka";
				else if (type == 18)
					key = "studijni.zaznam";	
				else if (type == 3)
					key = "role";
				else if (type == 23)
					key = "role";	
				else if (type == 22)
					key = "kvalifikace";	
				// Vypšu název hledaného slova v jednotném či množném čísle
				if (more) key += ".mnozne";
				out.append(app.getLocalizeMaster(key, uprof));
				out.append(" ");
			}
			out.append(pageNum * pocet_polozek + 1);
			// Je více než jedna položka ?
			if (more) {
				out.append(" ");
				out.append(app.getLocalizeMaster("az", uprof));
				out.append(" ");
				out.append(pageNum * pocet_polozek + comparator.get(pageNum, pocet_polozek).length);
			}
			out.append(" (");
			if (format ==TAIL_LONG_FORMAT) {
				out.append(comparator.getItemCount());
				out.append(" ");
				out.append(app.getLocalizeMaster("celkem", uprof));
			}
			else {
				out.append("&sum; ");
				out.append(comparator.getItemCount());
			}
			out.append(")");
			if (comparator.getPageCount(pocet_polozek) > 1) {
				if (format == TAIL_LONG_FORMAT) {
					out.append(", ");
					out.append(app.getLocalizeMaster("stranka", uprof));
					out.append(": ");
				}
				else out.append(" ");
				out.append("<select size='1' name='sellpage' class='epagelist' onchange='setPage()'>");
				for (int i = 0; i < comparator.getPageCount(pocet_polozek); i++) {
					out.append("<option value='");
					out.append(i);
					out.append("'");
					if (i == pageNum) {
						out.append(" selected");
					}
					out.append(">");
					out.append(i + 1);
					out.append("</option>");
				}
				out.append("</select>");
			}
			out.append("</span>");
		} else
			out.append("&nbsp;</span>");
		return out.toString();

	}

	public static String getButton(String jmeno, boolean form) {
		String a =
			new StringBuffer(
				"<script language='javascript' type='text/javascript'>if(navigator.appName!='Microsoft Internet Explorer'){document.write(\"<input onclick=\\\"location.href='<%=uprof.getCommand(Constants.CMD_PROFILE_CHANGE_PASSWORD)%>'\\\" type=\\\"button\\\" VALUE=\\\"")
				.append(jmeno)
				.append("\\\" name=\\\"heslo\\\">\");")
				.append("}\telse {")
				.append(
					"document.write(\"<input onclick=\\\"location.href='<%=uprof.getCommand(Constants.CMD_PROFILE_CHANGE_PASSWORD)%>'\\\" name=\\\"heslo\\\" class=\\\"ebutton\\\" value=\\\"")
				.append(jmeno)
				.append(
					"\\\" type=\\\"button\\\" onfocus=\\\"this.className='ebuttonOver';\\\" onblur=\\\"this.className='eButton'\\\"; onmouseover=\\\"if(!this.disabled)this.focus()\\\"; onmouseout=\\\"if(!this.disabled)this.blur()\\\">\");")
				.append("}")
				.append("</script>")
				.toString();
		if (form)
			return new StringBuffer("<form>").append(a).append("</form>").toString();
		else
			return a;
	}

	/** Zapíše obsah řetězce do logu. */
	public static void vypis(String aaa) {
		Application.getInstance().logInfo(1, aaa, null);
	}

	/** Vrátí formátované datum podle zadané lokalizace. Pokud je datum null
	 *  vrátí prázdný řetězec. Pokud je lokalizace null, vypíše datum podle 
	 *  lokalizace default. */
	public static String getFormatDate(Date date, Locale locale) {
		if (date == null)
			return "";
		if (locale == null)
			return DateUtils.getDateInstance(Locale.getDefault()).format(date);
		return DateUtils.getDateInstance(locale).format(date);
	}

	///<summary>
	/// Vytvoří MD5 hash z hesla a username pro kódování identifikačních údajů.
	///</summary>
	///<param name="password" type="string">
	///	Heslo jako řetězec.
	///</param>
	///<param name="username" type="string">
	///	Uživatelské jméno připojené za heslo: MD5(password+username).
	///</param>
	///<returns>
	/// String
	///</returns>
	private static String createHash(String password, String username) {
			try {
			String HashSource = new StringBuffer(String.valueOf(password)).append(username).toString();
	
			int length = HashSource.length();
			byte[] pwd = new byte[length];
			byte[] buffer = new byte[length];
	
			pwd = HashSource.getBytes("8859_1");
			System.arraycopy(pwd, 0, buffer, 0, pwd.length);
	
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer);
			pwd = md.digest();
	
			StringBuffer hash = new StringBuffer(pwd.length * 2);
			int i;
			for (i = 0; i < pwd.length; i++) {
				int num = pwd[i];
				num &= 0x00ff;
				String hex = Integer.toHexString(num);
				if (hex.length() == 1)
					hex = new StringBuffer("0").append(hex).toString();
				hash.append(hex);
			}
	
			return hash.toString();

		}
		catch (Exception ex) 	{
			Edoceo.getApp().logError(1,
						"PageFunction.createHash() Exception: " + ex.toString(), null);
		}
		
		return null;	
	}

	/** Odstraní HTML tagy. DELKA_SLOVA je počet znaků zobrazených, pokud je slovo
	 *  delší než uvedený počet, tak se slovo odřízne a přidá se '...'. */
	public static String getHTMLFree(String str) {
		int DELKA_SLOVA = 45;
		StringTokenizer tok = new StringTokenizer(str, " ", false);
		str = "";
		while (tok.hasMoreTokens()) {
			String a = tok.nextToken();
			if (a.length() > DELKA_SLOVA)
				a = new StringBuffer(String.valueOf(a.substring(0, DELKA_SLOVA))).append("...").toString();
			str = new StringBuffer(String.valueOf(str)).append(a).append(" ").toString();
		}
		int p = str.indexOf("<");
		int d = str.indexOf(">", p);
		while (p > -1 && d > -1) {
			str = new StringBuffer(
				String.valueOf(str.substring(0, p)))
											.append(d + 1 < str.length() ? str.substring(d + 1) : "")
											.toString();
			p = str.indexOf("<");
			d = str.indexOf(">", p);
		}
		return str;
	}
	
	/** Získá řetězec zkrácený na délku dle požadavku. Zkrácený řetězec je
	 *  zakončen ' ...' pro graficky příjemný efekt a požadovanou délku
	 *  nepřesáhne.
	 *  @param retezec vstupní řetězec.
	 *  @param delka požadovaná délka, kterou by řetězec neměl přesáhnout. 
	 */
	 public static String getShortenStr(String retezec, int delka) {
		 if (delka <= 0) return "";
	 	// Zkracuju jedině v případě, pokud retezec není null a přesahuje
	 	// požadovanou délku.
	 	if (retezec == null || retezec.length() <= delka)
	 		return retezec;
	 	// ' ...' se přidá jen pokud je požadovaná délka větší než 4 znaky
	 	return (delka > 4) ? new StringBuffer(String.valueOf(retezec.substring(0, delka - 4)))
	 		.append(" ...").toString() : retezec.substring(0, delka);
	 }

	/** Převede číslo na řetězec a zaokrouhlí ho podle daného počtu míst. 
	 *  @param cislo vstupní číslo.
	 *  @param pocet_mist kolik míst za čárkou se vypíše.
	 *  @return převedené číslo, u čísla Infinity či NaN 
	 *  	vrátí prázdný řetězec.  
	 */
	 public static String roundNumber(double cislo, int pocet_mist) {
		 if (pocet_mist < 0) return "";
	 	if (Double.isInfinite(cislo) || Double.isNaN(cislo)) return ""; 
	 	// Při zaokrouhlení se k vstupnímu číslu přičte (u záporného odečte) 0.5 na danou desetinu.
	 	double zaokrouhleno = cislo + (cislo < 0 ? -0.5 : 0.5) / Math.pow(10, pocet_mist);
	 	String ZAOKROUHLY = new StringBuffer(
	 		new BigDecimal(Double.toString(zaokrouhleno)).setScale(pocet_mist + 1, RoundingMode.DOWN).toPlainString()).append(
	 			"00000000000000000000000000000000").toString();
	 	// Délka celé části (po zaokrouhlení, které ji může prodloužit)
	 	int DELKA_CELE_CASTI = ZAOKROUHLY.indexOf('.');
	 	// Řetězec se zaokrouhlenou cislem se ořeže dle požadavků a vrátí. 
	 	return ZAOKROUHLY.substring(0,
	 		  DELKA_CELE_CASTI + pocet_mist + ((pocet_mist == 0) ? 0 : 1));
	 }

/** Převede číslo vyjádřené řetězecem na řetězec a zaokrouhlí ho podle zadaného
 * 	počtu míst.
 *	@param cislo vstupní číslo v řetězci.
 * 	@param pocet_mist udává kolik číslic za desetinnou čárkou má výsledný 
 * 		řetězec obsahovat.
 *	@return zaokrouhlené číslo nebo '' za neplatné číslo.
 */
public static String roundNumber(String cislo, int pocet_mist) {
	try {
		return ((cislo == null) || (cislo.equals("")))
			? ""
			: roundNumber(Double.valueOf(cislo).doubleValue(), pocet_mist);
	} catch (NumberFormatException e) {
		return "";
	}
}

///<summary>
/// Naformátuje zadané číslo na výstup měny. Desetinnou část ponechá beze
/// změny, nijak ji nezaokrouhluje. Uživatel je povinen si
/// číslo zaokrouhlit na požadovaný počet desetinných míst sám.
///</summary>
///<param name="cislo" type="X">
///	Číslo k naformátování.
///</param>
///<returns>
/// String
///</returns>
public static String getCurrency(String cislo) {
	if (cislo == null) return "";
	
	char SEPARATOR = ' ';
	String minus   = (Double.valueOf(cislo).doubleValue() < 0) ? "-" + SEPARATOR : "";
	int CARKA      = cislo.lastIndexOf(".");
	String desetina = (CARKA < 0) ? "" : cislo.substring(CARKA);
	String cela_cast = (CARKA < 0) ? cislo.substring((minus.length() > 0) ? 1 : 0) : cislo.substring((minus.length() > 0) ? 1 : 0,CARKA);
	int DELKA      = cela_cast.length();
	StringBuffer buff  = new StringBuffer(DELKA + (DELKA / 3) + 10);
	int i, l;
	
	switch (l = (DELKA % 3)) {
		case 0:
			break;
		case 1:
			buff.append(cela_cast.substring(0, 1));
			break;
		case 2:
			buff.append(cela_cast.substring(0, 2));
			break;
	}
	
	buff.append(SEPARATOR);
	for (i=l; i < DELKA-1; i+=3) {
		buff.append(cela_cast.substring(i, i+3));
		buff.append(SEPARATOR);
	}
	
	StringBuffer komplet = new StringBuffer(minus);
	komplet.append(buff.toString().trim());
	komplet.append(desetina);
	return komplet.toString();
}

///<summary>
/// Naformátuje zadané celé číslo na výstup měny.
///</summary>
///<param name="cislo" type="X">
///	Číslo k naformátování.
///</param>
///<returns>
/// String
///</returns>
public static String getCurrency(int cislo) {
	final String minus = "-" + ' ';
	String pom = String.valueOf(cislo);
	return (cislo >= 0) ?
		getCurrency(pom) :
		new StringBuffer(minus).append(getCurrency(pom.substring(1))).toString ();
}

///<summary>
/// Naformátuje zadané celé číslo na výstup měny.
///</summary>
///<param name="cislo" type="X">
///	Číslo k naformátování.
///</param>
///<returns>
/// String
///</returns>
public static String getCurrency(long cislo) {
	final String minus = "-" + ' ';
	String pom = String.valueOf(cislo);
	return (cislo >= 0) ?
		getCurrency(pom) :
		new StringBuffer(minus).append(getCurrency(pom.substring(1))).toString ();
}

///<summary>
/// Přeuspořádá pole podle zadaných indexů.
///</summary>
///<param name="pole" type="string[]">
///</param>
///<param name="poradi" type="int[]">
///</param>
public static void sortArray(String[] pole, int[] poradi) {
		String[] buffer = new String[pole.length];
		int i = 0;
		
		if (pole.length != poradi.length) return;
		
		for (i = 0; i < poradi.length; i++) {
	 		if ((pole.length - poradi[i]) <= 0) return;
	 		else buffer[i] = pole[poradi[i]];
	 	}
	 	
	   	for (i = 0; i < pole.length; i++) {
	   		pole[i] = buffer[i];
	   	}
	}

 /** Setřídí zadané pole řetězců podle zadané posloupnosti.
  *	@param pole pole jednotlivých řetězců k seřazení.
  *	@param poradi řetězec obsahující poradi jednotlivých číslic ze vstupního
  *	pole ve tvaru 'cislo mezera cislo mezera atd.'. Závislost počtu čísel vůči
  *	počtu prvků vstupního pole není povinná.
  */
 private static void sortArray(String[] pole, String poradi) {
	 String[] buffer = new String[pole.length];
	 // Oddělovač číslic ve vstupu.
	 final char separator = ' ';
	 // Požadavek na počet prvků k setřídění. Dle počtu oddělovačů.
	 int poc_prvku = 0, i = 0, j = 0;
	 // Kontrola vstupních dat na mezní pásma.
	 if ((pole.length <= 0) || (poradi == "") || (poradi == null)) return;
	 // Zjištění počtu prvků tj. vskutku jen číselných indexů.
	 // Dle seznamu požadavků.
	 while ((i = poradi.indexOf(separator, i)) >= 0) {
		 poc_prvku++;
		 i++;
	 }
	 // Kontrola na počet čísel-prvků.
	 if (poc_prvku <= 0) return;
	 // Zmenši se dle počtu prvků do pole, pokud jich na vstupu je více než prvků v
	 // pole.
	 if (poc_prvku > pole.length) poc_prvku = pole.length;
	 // Vstupní data kontrolována se při řazení.
	 for (i = 0; i < poc_prvku; i++) {
		 j = -1;
		 j = getElementAtStr(poradi, i, separator).getBytes()[0];
		 if (j < 0) return;
		 buffer[i] = pole[j];
	 }
	 // Přesypu data do vstupního pole na zadaná místa.
	 for (i = 0; i < pole.length; i++) pole[i] = buffer[i];
 }

 private static String getElementAtStr(String retezec, int index, char separator) {
	 int i = 0, j = 0, k = 0;
	 if ((index < 0) || (retezec == null) || (retezec == "")) return "";
	 for (; i < retezec.length(); i++) {
		 if (retezec.charAt(i) == separator) j++;
		 if (j == index) {
			 k = retezec.indexOf(retezec, j + 1);
			 return (k >= 0) ? retezec.substring(j, k) : retezec.substring(j);
		 }
	 }
	 return "";
 }

 /** Generátor tlačítek pro formuláře.
  *	@param profile
  *	@param page_id jednoznačného definice stránky
  *	@param message_id lokalizované zprávy
  *	@param onClick událost
  */
 private static String getButton(Profile profile, int page_id, String message_id,
	 String onClick) {
	 Application app = Application.getInstance();
	 String lok_mess = app.getLocalize(page_id, message_id, profile);
	 StringBuffer sb = new StringBuffer();
	 sb.append("<script language='javascript' type='text/javascript'>");
	 sb.append("<!--");
	 sb.append(
		 "  if( navigator.appName != 'Microsoft Internet Explorer' ) { ");
	 sb.append(
		 new StringBuffer("     document.write( '<input type=\"button\" value=\"")
									 .append(lok_mess)
									 .append("\" onClick=\"")
									 .append(onClick)
									 .append("\">');")
									 .toString());
	 sb.append("  } else { ");
	 sb.append(
		 new StringBuffer("     document.write('<input class=\"ebutton\" value=\"")
									 .append(lok_mess)
									 .append(
			 "\" type=\"button\" onfocus=\"this.className='ebuttonOver';\" onblur=\"this.className='eButton'\"; onmouseover=\"if(!this.disabled)this.focus()\"; onmouseout=\"if(!this.disabled)this.blur();\" onClick=\"")
									 .append(onClick)
									 .append("\">');")
									 .toString());
	 sb.append("  }");
	 sb.append("//-->");
	 sb.append("</script>");
	 return sb.toString();
 }
 
}
