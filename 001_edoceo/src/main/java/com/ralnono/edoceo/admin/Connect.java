/*
 * Writes the profile's users as semicolon-separated text: one header row of column names, then one
 * row per user, with every row ending in CRLF. doExport reads a boolean column mask from the
 * profile. For each set index, in ascending order, it asks getColumnName for the header and
 * getValue for each user's cell. Every cell passes through writeString for quoting. One log entry
 * is written per exported user, and IO failures surface as AppException.
 */
package com.ralnono.edoceo.admin;

import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.Log;

import java.io.IOException;
import java.io.Writer;

/** class is responsible to export users as semicolon separated text */
public class Connect {
  /** logger */
  private Log _out;

  /** construct exporter with logger */
  public Connect (Log out) {
    _out = out;
  }

  /** write value to writer, doubles quotes and quotes values containing semicolon, quote or line break */
  private static void writeString (String value, Writer writer) throws IOException {
    // The capacity leaves room for the two wrapping quotes; doubled quotes make the buffer grow
    // beyond it as needed.
    StringBuffer radek = new StringBuffer (value . length () + 2);
    for (int i = 0;i < value . length ();i ++) {
      char ch = value . charAt (i);
      // Each quote is written twice so a reader can tell an embedded quote from the closing one.
      if (ch == '\"') radek . append ('\"');
      radek . append (ch);
    }
    // The whole value is wrapped in quotes when it contains a semicolon, a quote or a line break,
    // so a;b becomes "a;b" and a"b becomes "a""b".
    if (value . indexOf (';') >= 0 || value . indexOf ('\"') >= 0
        || value . indexOf ('\n') >= 0 || value . indexOf ('\r') >= 0) {
      radek . append ('\"');
      // The opening quote is inserted at the front after the loop, because the decision to wrap
      // depends on scanning the whole value.
      radek . insert (0, '\"');
    }
    writer . write (radek . toString ());
  }

  /** do export into writer of all users */
  public void doExport (AdminProfileImpl profile, Writer writer)
      throws AppException {
    try {
      // Index i of the mask selects column type i, so columns always appear in index order. Index
      // 0 gives an UNKNOWN header and an empty cell.
      boolean [] columns = profile . getColumnsToExport ();
      // first suppresses the separator before the first selected column, so three selected columns
      // give a;b;c with no leading or trailing semicolon.
      boolean first = true;
      for (int i = 0;i < columns . length;i ++) {
        if (columns [i]) {
          if (!first) writer . write (";");
          else first = false;
          writeString (getColumnName (i), writer);
        }
      }
      // Rows end with CRLF; a line break inside a value stays within the quotes added by
      // writeString.
      writer . write ("\r\n");
      User [] users = profile . getUsers ();
      for (int i = 0;i < users . length;i ++) {
        // The separator flag is reset for each user so that every row starts without a semicolon.
        first = true;
        for (int j = 0;j < columns . length;j ++) {
          if (columns [j]) {
            if (!first) writer . write (";");
            else first = false;
            writeString (getValue (j, users [i], profile), writer);
          }
        }
        // The log entry follows the row, so a user is logged only after its row has been passed to
        // the writer.
        writer . write ("\r\n");
        // log dela reportu
        _out . logInfo (1, ((ProfileImpl)profile).getMessage ("msg.user.export.log.person")+
          users [i] . getID () + ", "+((ProfileImpl)profile).getMessage ("msg.user.export.log.name") +
          users [i] . getUserName ());
      }
    } catch (IOException ex) {
      // Only IOException is converted; the message carries the exception text, and output already
      // written stays in the writer.
      throw new AppException (AppException.RUNTIME_ERROR, ex.toString ());
    }
  }

  /** return name of column for type */
  private String getColumnName (int columnType) {
    // The numbers match those used by getValue; any type outside 1 to 25 yields UNKNOWN.
    switch (columnType) {
      case 1: return "USRNAME";
      case 2: return "PASSWORD";
      case 3: return "PWDURATION";
      case 4: return "TITUL";
      case 5: return "FNAME";
      case 6: return "LNAME";
      case 7: return "COMPANY";
      case 8: return "OFFICE";
      case 9: return "WORKADDRESS";
      case 10: return "HOMEADDRESS";
      case 11: return "WORKTEL";
      case 12: return "MOBILE";
      case 13: return "EMAIL";
      case 14: return "WORKHOUR";
      case 15: return "CREDIT";
      case 16: return "USECREDIT";
      case 17: return "USERGROUP";
      case 18: return "AUTHORIZATIONMETOD";
      case 19: return "ITEMSPERPAGE";
      case 20: return "SHOWCHATMESSAGEBODY";
      case 21: return "CHATMESSAGESPERPAGE";
      case 22: return "COSTCENTER";
      case 23: return "ACTION";
      case 24: return "FIRSTLOGON";
      case 25: return "TYPE"; // typ uzivatele
      default: return "UNKNOWN";
    }
  }

  /** return value of column for user */
  private String getValue (int column, User user, AdminProfileImpl profile) {
    switch (column) {
      case 1: return user.getUserName ();
      // The password column is always written as an empty cell.
      case 2: return "";
      case 3: return String.valueOf(user.getPasswordDuration ());
      case 4: return user.getTitle ();
      case 5: return user.getFirstName ();
      case 6: return user.getLastName ();
      case 7: return user.getCompany ();
      case 8: return user.getOffice ();
      case 9: return user.getWorkAddress ();
      case 10: return user.getHomeAddress ();
      case 11: return user.getWorkTel ();
      case 12: return user.getMobileTel ();
      case 13: return user.getEmail ();
      case 14: return user.getWorkHours ();
      case 15: return String.valueOf(user.getCredit ());
      case 16: return user.useCredit () ? "true" : "false";
      case 17: return user.getUserGroup () . getName ();
      case 18:
        // Method 2 is written as NT and 1 as edoceo; any other value gives an empty cell.
        switch (user.getSettings () . getAuthorizationMetod ()) {
        case 2:
          return "NT";
        case 1:
          return "edoceo";
        }
        return "";
      case 19: return String.valueOf (user.getSettings () . getItemsPerPage ());
      case 20: return user.getSettings () . showChatMessageBody () ? "true" : "false";
      case 21: return String.valueOf (user.getSettings () . getChatMessagesPerPage ());
      case 22: return user.getCostCentrum ();
      // The ACTION column is always empty.
      case 23: return "";
      case 24: return user.getFirstLogon () ? "true" : "false";
      case 25:
        // Role letters are appended in a fixed order, so an admin who is also a student gives AS,
        // and a user with no role gives an empty cell.
        StringBuffer buf = new StringBuffer ();
        if (user.isAdmin ()) buf.append ("A");
        if (user.isManager ()) buf.append ("M");
        if (user.isPedagog ()) buf.append ("P");
        if (user.isStudent ()) buf.append ("S");
        if (user.isTutor ()) buf.append ("T");
        return buf.toString ();

    }
    // Reached for column types that have no case, including 0.
    return "";
  }
}
