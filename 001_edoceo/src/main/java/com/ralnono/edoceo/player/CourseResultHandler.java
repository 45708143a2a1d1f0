/*
 * Answers the player's CMI requests for the course package that belongs to the profile's current
 * CMI session. cmiResults finds that session and its package, then dispatches on the lowercased
 * command. getparam returns the stored data, the put commands store AICC data, and exitau saves
 * and releases the package. Each reply is text that starts with a status code from writeResponse.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.cmi.CmiSession;
import com.ralnono.edoceo.user.StudentProfileImpl;

import java.io.IOException;
import java.io.StringWriter;

public class CourseResultHandler extends com.ralnono.edoceo.cmi.CourseResultHandler {
	
	public CourseResultHandler() {
	}
	
	public String cmiResults(Parameters params) {
		try {
			StringWriter writer = new StringWriter();

			PlayerProfileImpl profile = PlayerServer.getPlayerProfile();
			params.getParam("session_id");

			CmiSession cmi = profile.getCmiSession();
			
			// Without a session no package can be looked up, so the reply carries status 3.
			if ( cmi == null) {
				System.out.println("EXCEPTION - CourseResultHandler.cmiResults(...) - CmiSession object is null.");
				writeResponse(writer, 3);
				return writer.toString();
			}
			
			int cpid = cmi.getCoursePackageId();
			PlayerPackageImpl cp = (PlayerPackageImpl)((StudentProfileImpl)profile).getCoursePackage(cpid);

			if (cp == null) {
				System.out.println("EXCEPTION - CourseResultHandler.cmiResults(...) - no course package");
				writeResponse(writer, 0);
				return writer.toString();
			}

			// The command is lowercased before it is compared, so matching ignores case. A missing
			// command and an unknown command both get status 1.
			String command = params.getParam("command");
			if (command != null) {
				command = command.toLowerCase();
				if (command.equals("getparam")) {
					writeResponse(writer, 0);
					formatGetParamData(cp, writer, profile);
					if (PlayerServer.logDetails) System.out.println("---------------- getparam ----------------");
					if (PlayerServer.logDetails) System.out.println(writer.toString());
				} else if (command.equals("putparam") || command.equals("putcomments") || command.equals("putpath")
				|| command.equals("putinteractions") || command.equals("putobjectives") || command.equals("putperformance") ) {
					if (PlayerServer.logDetails) System.out.println("-----------------" + command + "----------------");
					if (PlayerServer.logDetails) System.out.println(params.getParam("aicc_data"));
					// All six put variants are handled the same way: the raw aicc_data parameter
					// is passed to parsePutParamData.
					parsePutParamData(null, cp, params.getParam("aicc_data"));
					writeResponse(writer, 0);
				} else if (command.equals("exitau")) {
					if (PlayerServer.logDetails) System.out.println("------------------- exitau -------------------");
					// Saves first, then clears the current course and drops the package from the
					// profile. A later request for the same session then ends in the no-package
					// branch with status 0.
					cp.save();
					
					// All package data should be removed here
					profile.setCurrentCourse(null);
					((StudentProfileImpl)profile).removeCoursePackage(cp);
					writeResponse(writer, 0);
				} else {
					System.out.println("EXCEPTION - CourseResultHandler.cmiResults(...) - unknown command");
					writeResponse(writer, 1);
				}
			} else {
				System.out.println("EXCEPTION - CourseResultHandler.cmiResults(...) - no command");
				writeResponse(writer, 1);
			} 
			return writer.toString();
		} catch (IOException e) { 
			System.out.println("EXCEPTION - CourseResultHandler.cmiResults(...) failed:");
			e.printStackTrace(); 
			return "ERROR"; 
		}
	}
}
