/*
 * Answers AICC requests that a running course sends over HTTP. cmiResults checks the student
 * profile, looks up the CmiSession stored in the HTTP session under the session_id parameter, and
 * finds that session's course package in the profile. It then acts on the command parameter:
 * getparam is answered with the stored CMI data formatted by formatGetParamData, the aicc_data of
 * any put command goes to parsePutParamData, and exitau saves and releases the package. Every
 * reply starts with the error, error_text and version lines from writeResponse and is buffered in
 * memory before being sent as UTF-8 plain text. The parsing methods share one Counter position
 * into the aicc_data string, and each moves it past what it consumed so the next section header
 * can be read.
 */
package com.ralnono.edoceo.cmi;

import com.ralnono.edoceo.CMIAttempt;
import com.ralnono.edoceo.CMIObjective;
import com.ralnono.edoceo.CMIStatus;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.domain.CMICoreObject;
import com.ralnono.edoceo.domain.base.CMIStatusObjectImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.StudentProfileImpl;
import com.ralnono.edoceo.utils.Counter;
import com.ralnono.edoceo.utils.ExceptionUtil;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This handler handles returning results to an AICC course.
 *
 */
public class CourseResultHandler extends Handler
{
	/**
	 * These values are written after error= in every reply, and writeResponse pairs each with its
	 * error_text.
	 */
	protected static final int RESP_SUCCESFUL = 0;
	protected static final int RESP_BAD_COMMAND = 1;
	protected static final int RESP_BAD_PASSWORD = 2;
	protected static final int RESP_BAD_SESSION = 3;
		
	/**
	 * Writes the three header lines of a reply, each ended by CRLF; for example code 3 gives
	 * error=3, error_text=Invalid Session ID and version=2.0. A code not listed below leaves
	 * error_text empty. The header must be written before any aicc_data so that it comes first in
	 * the body.
	 */
	protected void writeResponse(final Writer writer, final int code) throws IOException
	{
		writer.write("error=");
		writer.write(String.valueOf(code));
		writer.write("\r\n");
		writer.write("error_text=");
		
		switch(code)
		{
		case RESP_SUCCESFUL:
			writer.write("Succesful");
			break;
		
		case RESP_BAD_COMMAND:
			writer.write("Invalid Command");
			break;
			
		case RESP_BAD_PASSWORD:
			writer.write("Invalid AU-password");
			break;
		
		case RESP_BAD_SESSION:
			writer.write("Invalid Session ID");
			break;
		
		default:
			break;
		}
		
		writer.write("\r\nversion=2.0\r\n");
	}		
	
	/**
	 * Handles all CMI results: command, session_id, aicc_data
	 */
	public int cmiResults(final HttpServletRequest request, final HttpServletResponse response)
	{		
		try 
		{
			// The whole reply is collected here first so that it can be logged for getparam and
			// then sent in one write after the content type is set.
			final StringWriter writer = new StringWriter();
			final StudentProfileImpl profile = (StudentProfileImpl)Edoceo.getApp().getProfile(request);
			// Without a profile no further checks run, and the reply carries code 2.
			if(profile == null)
			{
				Edoceo.getApp().logError(1, "CourseResultHandler - bad user Profile", null);
				writeResponse(writer, RESP_BAD_PASSWORD);
			}
			else
			{
				// Passing false means no new HTTP session is created; the CmiSession must already
				// be stored as an attribute named by the session_id value.
				final HttpSession session = request.getSession(false);
				final String sid = request.getParameter("session_id");
				final CmiSession cmi = (sid == null) ? null : (CmiSession)session.getAttribute(sid);
				// A missing session_id parameter and an unknown ID both end in code 3.
				if(cmi == null)
				{
					Edoceo.getApp().logError(1, "CourseResultHandler - bad Session ID", null);
					writeResponse(writer, RESP_BAD_SESSION);
				}
				else
				{
					final int cpid = cmi.getCoursePackageId();
					// verify if the package belongs to this student
					final PackageImpl cp = (PackageImpl)profile.getCoursePackage(cpid);
					// A package the profile does not hold is logged as an error, yet the course
					// still receives code 0 and no command is run.
					if(cp == null)
					{
						Edoceo.getApp().logError(1, "CourseResultHandler - no course package", null);
						writeResponse(writer, RESP_SUCCESFUL);
					}
					else
					{
						String command = request.getParameter("command");
						if(command != null)
						{
							command = command.toLowerCase(Locale.US); // commands are matched case-insensitively
							// fetch all student data
							if(command.equals("getparam"))
							{
								// The header goes first so that the aicc_data block follows the
								// error, error_text and version lines in the body.
								writeResponse(writer, RESP_SUCCESFUL);
								formatGetParamData(cp, writer, profile);
								Edoceo.getApp().logInfo(5, "---------------- getparam ----------------");
								Edoceo.getApp().logInfo(5, writer.toString());
							}
	
							else if (command.equals("putparam") || command.equals("putcomments")
							|| command.equals("putpath") || command.equals("putinteractions")
							|| command.equals("putobjectives") || command.equals("putperformance"))
							{
								// All six put commands are handled alike: the section headers
								// inside aicc_data, not the command name, decide which values are
								// stored.
								Edoceo.getApp().logInfo(5, new StringBuffer("-----------------").append(command).append("----------------").toString());
								Edoceo.getApp().logInfo(5, request.getParameter("aicc_data"));
								parsePutParamData(profile, cp,  request.getParameter("aicc_data") );
								// Code 0 is written only after parsing returns, so a runtime
								// exception thrown while parsing leaves the method before any
								// reply is buffered.
								writeResponse(writer, RESP_SUCCESFUL);
							}
	
							else if(command.equals("exitau"))
							{
								Edoceo.getApp().logInfo(5, "------------------- exitau -------------------");
								// The package is saved before it is removed from the student's
								// profile.
								cp.save();
								profile.removeCoursePackage(cp);
								writeResponse(writer, RESP_SUCCESFUL);
							}
							else
							{
								Edoceo.getApp().logError(1, "CourseResultHandler - unknown command", null);
								writeResponse(writer, RESP_BAD_COMMAND);
							}
						}
						else
						{
							// A missing command gets the same code 1 as an unknown one.
							Edoceo.getApp().logError(1, "CourseResultHandler - no command", null);
							writeResponse(writer, RESP_BAD_COMMAND);
						}
					}
				}
			}
			
			// The reply text is encoded as UTF-8 to match the declared charset.
			response.setContentType("text/plain; charset=UTF-8");
			final ServletOutputStream ostream = (ServletOutputStream)response.getOutputStream();
			final String temp = writer.toString();
			ostream.write(temp.getBytes("UTF-8"));
			ostream.flush();
			ostream.close();	
		} 
		catch(java.io.IOException ex) 
		{
			// Only IOException is caught here; it is logged and no further reply is attempted,
			// while other exceptions propagate out of the method.
			Edoceo.getApp().logError(1, new StringBuffer("CourseResultHandler.cmiResults(...) failed ").append(ex.toString()).toString(), null);
			ex.printStackTrace();
		}
			
		// Returns -1 on every path, including after an IOException.
		return -1;
	}
	
	/**
	 * Formats the AICC data for GetParam (the result fetching command of CMI)
	 *
	 * @param coursePackage the <code>Package</code> we are launching
	 * @param writer the <code>Writer</code> to write to
	 * @param studentProfile the profile of the student
	 * @throws java.io.IOException
	 */
	protected void formatGetParamData(final PackageImpl coursePackage, final Writer writer, final StudentProfileImpl studentProfile) throws IOException
	{
		// Writes the aicc_data body as sections whose lines end in \n, unlike the CRLF header
		// lines. Core values are read from the package's CMICoreObject and personal details from
		// the profile.
		final CMICoreObject cmiCore = coursePackage.getCMICoreObject();

		//Student_Name = LAST, FIRST
		//Lesson_Location = String
		//Lesson_Status = Status, {ab initio | resume}
		//Score = Integer
		writer.write("aicc_data=");

		writer.write("[CORE]\n");
		writer.write(new StringBuffer("Student_ID=").append(studentProfile.getID()).append("\n").toString());
		writer.write(new StringBuffer("Student_Name=").append(studentProfile.getLastName()).append(", ").append(studentProfile.getFirstName()).append("\n").toString());
		writer.write(new StringBuffer("Lesson_Location=").append(cmiCore.getLastLessonLocation()).append("\n").toString());
		// The status is followed by ab initio when the attempt number is 1 and by resume
		// otherwise; for example a status reported on attempt 3 gives
		// Lesson_Status=<status>,resume.
		writer.write(new StringBuffer("Lesson_Status=").append(cmiCore.getStatus().toString()).append(",").append( (cmiCore.getAttemptNumber() == 1) ? "ab initio" : "resume").append("\n").toString());
		writer.write(new StringBuffer("Score=").append(cmiCore.getLastScore()).append("\n").toString());
		writer.write(new StringBuffer("Time=").append(cmiCore.getTotalTime()).append("\n").toString());
		
		writer.write("[CORE_LESSON]\n");
		writer.write(new StringBuffer( String.valueOf(cmiCore.getCoreLesson() )).append("\n").toString());
		
		writer.write("[CORE_VENDOR]\n");
		writer.write(new StringBuffer(String.valueOf(coursePackage.getCoreVendor())).append("\n").toString());
		
		writer.write("[COMMENTS]\n");
		writer.write(new StringBuffer(String.valueOf(cmiCore.getLectorComments())).append("\n").toString());
		
		writer.write("[OBJECTIVE_STATUS]\n");
		final CMIObjective[] objectives = cmiCore.getObjectives();
		// Each objective gives three lines keyed by its objective number, for example J_ID.2,
		// J_Score.2 and J_Status.2 for objective 2.
		for(int i = 0; i < objectives.length; i++)
		{
			writer.write(new StringBuffer("J_ID.").append(objectives[i].getObjectiveNumber()).append("=").append(objectives[i].getObjectiveID()).append("\n").toString());
			writer.write(new StringBuffer("J_Score.").append(objectives[i].getObjectiveNumber()).append("=").append(objectives[i].getScore()).append("\n").toString());
			writer.write(new StringBuffer("J_Status.").append(objectives[i].getObjectiveNumber()).append("=").append(objectives[i].getStatus().toString()).append("\n").toString());
		}

		writer.write("[STUDENT_DATA]\n");
		writer.write(new StringBuffer("Course_ID=").append(coursePackage.getID()).append("\n").toString());
		writer.write(new StringBuffer("Attempt_Number=").append(cmiCore.getAttemptNumber()).append("\n").toString());

		final CMIAttempt[] attempts = cmiCore.getAttempts();
		// One Lesson_Status.n and Lesson_Score.n pair is written per recorded attempt, where n is
		// that attempt's own number.
		for(int i = 0; i < attempts.length; i++)
		{
			writer.write(new StringBuffer("Lesson_Status.").append(attempts[i].getAttemptNumber()).append("=").append(attempts[i].getStatus().toString()).append("\n").toString());
			writer.write(new StringBuffer("Lesson_Score.").append(attempts[i].getAttemptNumber()).append("=").append(attempts[i].getScore()).append("\n").toString());
		}
		
		writer.write("[STUDENT_DEMOGRAPHICS]\n");
		writer.write(new StringBuffer("Company=").append(studentProfile.getCompany()).append("\n").toString());
		writer.write(new StringBuffer("Familiar_Name=").append(studentProfile.getFirstName()).append("\n").toString());

		// Instructors are joined on one line: the first opens Instructor_Name= and later ones are
		// prefixed by a comma, so two lectors give Instructor_Name=First1 Last1, First2 Last2. The
		// closing newline is written even when there are no lectors, which leaves an empty line.
		final User[] lectors = studentProfile.getLectors(coursePackage);
		if(lectors.length > 0)
			writer.write(new StringBuffer("Instructor_Name=").append(lectors[0].getFirstName()).append(" ").append(lectors[0].getLastName()).toString());
		for(int i = 1; i < lectors.length; i++)
			writer.write(new StringBuffer(", ").append(lectors[i].getFirstName()).append(" ").append(lectors[i].getLastName()).toString());
		writer.write("\n");

		writer.write(new StringBuffer("Native_Language=").append(studentProfile.getLanguage()).append("\n").toString());
		// The work address is preferred, and the home address is used only when the work address
		// is the empty string. Telephone follows the same rule with the work and mobile numbers.
		writer.write(new StringBuffer("Street_Address=").append(studentProfile.getWorkAddress().equals("") ? studentProfile.getHomeAddress() : studentProfile.getWorkAddress()).append("\n").toString());
		writer.write(new StringBuffer("Telephone=").append(studentProfile.getWorkTel().equals("") ? studentProfile.getMobileTel() : studentProfile.getWorkTel()).append("\n").toString());

		writer.write("[STUDENT_PREFERENCES]\n");
		writer.write(new StringBuffer("Language=").append(studentProfile.getLanguage()).append("\n").toString());
	}
	
	/**
	 * Parses the incoming data.
	 * 
	 * @param profile the profile
	 * @param cp the package
	 * @param data the data to parse
	 */
	protected void parsePutParamData(final StudentProfileImpl profile, final PackageImpl cp, final String data )
	{				
		// Walks data section by section. getSectionName moves pos past a header, and each section
		// parser moves it up to the next '[', so the loop resumes at the next header.
		final CMICoreObject cmiCore = (CMICoreObject)cp.getCMICore();				
		final Counter pos = new Counter(0);
		final int dataLength = data.length();				
		while(pos.val() < dataLength)
		{						
			// Section names come back lowercased, so headers match regardless of case.
			final String section = getSectionName( pos, data);
			if(section.equals("core"))
			{				
				parseCore(profile, cp, pos, data, cmiCore);
			}
			else if (section.equals("core_lesson") )
			{
				parseCoreLesson(pos, data, cmiCore);
			}
			else if (section.equals("comments") )
			{
				parseComments(pos, data, cmiCore);
			}
			else if ( section.equals("objectives_status") )
			{
				parseObjectivesStatus(pos, data, cmiCore);
			}
			else if (section.equals("student_data") )
			{
				parseStudentData(pos, data, cmiCore);
			}
			
			else if ( section.equals("student_preferences") )
			{
				parseStudentPreferences(pos, data, cmiCore);
			}
			else
			{
				// Any other name, including the empty string returned at the end of data, stops
				// parsing, so all sections after an unrecognised header are ignored.
				break;
			}
		}
	}		

	/**
	 * Advances pos to the next '[', collects the text up to ']' and skips the line breaks after
	 * it; for [Core]\r\nScore=80 it returns core with pos on the S. It returns an empty string
	 * when data ends before the name or right after the ']', so a header with no text after it is
	 * not reported.
	 */
	private String getSectionName(final Counter pos, final String data)
	{
		// This function parses a block header like "[CORE]" from data
		final int dataLength = data.length();
		final StringBuffer section = new StringBuffer();				
		while( (pos.val() < dataLength) && (data.charAt(pos.val()) != '[') )
		{			
			pos.incr();
		}
		// Steps over the '['; when no '[' was found, this moves pos past the end.
		pos.incr();			
		if( pos.val() >= dataLength ) 
		{			
			return "";
		}		
		while( (pos.val() < dataLength) && (data.charAt(pos.val()) != ']'))
		{
			section.append(data.charAt(pos.val()));
			pos.incr();
		}
		pos.incr();
		if( pos.val() >= dataLength )
		{			
			return "";
		}
		while( (pos.val() < dataLength) && ( (data.charAt(pos.val()) == '\r') || (data.charAt(pos.val()) == '\n') ) )
		{
			pos.incr();
		}		
		return section.toString().toLowerCase().trim();
	}

	/**
	 * Appends to the given buffers, so callers pass fresh ones for each line. The name is all text
	 * up to the next '=', even across line breaks, and the value runs to the end of the line. For
	 * Score=80\r\n the name is Score, the value is 80, and pos ends after the line breaks. If '='
	 * is absent or is the last character, the value stays empty.
	 */
	private void parseLine(final Counter pos, final String data, final StringBuffer name, final StringBuffer value)
	{
		// Parse the first name=value pair available
		final int dataLength = data.length();		
		// Skip leading line breaks
		while( (pos.val() < dataLength) && ( (data.charAt(pos.val()) == '\r') || (data.charAt(pos.val()) == '\n')))
			pos.incr();
		// Now must have run into the name portion of the "name=value" pair
		while( (pos.val() < dataLength) && (data.charAt(pos.val()) != '=') )
		{ // Take all the "name" text
			name.append(data.charAt(pos.val()));
			pos.incr();
		}
		pos.incr();
		if( pos.val() >= dataLength ) 
		{			
			return;
		}		
		
		// Now fetch the value
		while( (pos.val() < dataLength) && (data.charAt(pos.val()) != '\r') && (data.charAt(pos.val()) != '\n') )
		{ // Take all the "value" text
			value.append(data.charAt(pos.val()));
			pos.incr();
		}
		
		while( (pos.val() < dataLength) && ( (data.charAt(pos.val()) == '\r') || (data.charAt(pos.val()) == '\n')))
			pos.incr();		
	}

	/**
	 * Works like parseLine, but the name stops at '.' or '=' and the text between '.' and '=' goes
	 * to index; J_Score.2=85 gives name J_Score, index 2 and value 85. Without a '.', the index
	 * stays empty.
	 */
	private void parseLineWithIndex(final Counter pos, final String data, final StringBuffer name, final StringBuffer index, final StringBuffer value)
	{
		// Parses a "name.index=value" line; the index part is optional
		final int dataLength = data.length();		
		// Skip leading line breaks
		while( (pos.val() < dataLength) && ( data.charAt(pos.val()) == '\r' || data.charAt(pos.val()) == '\n'))
			pos.incr();
		
		while( (pos.val() < dataLength) && data.charAt(pos.val()) != '.' && data.charAt(pos.val()) != '=' )
		{
			name.append(data.charAt(pos.val()));
			pos.incr();
		}
		
		if(pos.val() >= dataLength)
			return;

		if(data.charAt(pos.val()) == '.')
		{
			pos.incr();
			while( (pos.val() < dataLength) && (data.charAt(pos.val()) != '=') )
			{
				index.append( data.charAt(pos.val()));
				pos.incr();
			}	
		}
		// Steps over the '='.
		pos.incr();
		if( pos.val() >= dataLength)
			return;

		while( (pos.val() < dataLength) && (data.charAt(pos.val()) != '\r') && (data.charAt(pos.val()) != '\n') )
		{
			value.append(data.charAt(pos.val()));
			pos.incr();
		}
		while( (pos.val() < dataLength) && ( data.charAt(pos.val()) == '\r' || data.charAt(pos.val()) == '\n' ))
			pos.incr();
	}
	
	
	/**
	 * Handles the name=value lines of the CORE section until the next '['. Names are lowercased
	 * and trimmed. Location, status, score and time are set on the current attempt, obtained
	 * through createAttempt with the core's attempt number.
	 */
	private void parseCore(final StudentProfileImpl profile, final PackageImpl cp, 
	final Counter pos, final String data, final CMICoreObject cmiCore) 
	{
		final int dataLength = data.length();		
		StringBuffer nameBuf;
		StringBuffer valueBuf;		
		while (pos.val() < dataLength && data.charAt(pos.val()) != '[')
		{
			nameBuf = new StringBuffer();
			valueBuf = new StringBuffer();
			parseLine(pos, data, nameBuf, valueBuf);
			final String name = nameBuf.toString().toLowerCase().trim();
			final String value = valueBuf.toString().trim();
			if(name.equals("lesson_location"))			
			{				
				final com.ralnono.edoceo.domain.CMIAttemptObject a = cmiCore.createAttempt(cmiCore.getAttemptNumber());
				a.setLessonLocation(value);
			}
			if(name.equals("lesson_status"))
			{				
				final CMIStatus s = new CMIStatusObjectImpl(value);
				// The attempt always records the reported status, whatever the overall status
				// becomes below.
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).setStatus(s);				
				// A completed or passed status ends the course when a profile is present. An
				// AppException from this is logged and parsing goes on.
				if ( profile != null && (s.isCompleted() || s.isPassed()))
				{
					try 
					{										
						cp.endCourse();	
						// When the profile uses credit and the package credit is negative, its
						// negation is added back; for example a credit of -5 adds 5.
						if( ((ProfileImpl)profile).useCredit() && cp.getCredit() < 0 ) 
						{
							profile.addCredit(-cp.getCredit(), cp);
						}
					}					
					catch(AppException ex) 
					{
						Edoceo.getApp().logError(1, 
							ExceptionUtil.formatError( "endCourse() on AICC course failed", ex ), 
							profile);
					}
				}
				// Overall status rules: a completed or passed status always replaces it. Otherwise
				// an existing completed or passed status is kept, an existing not-attempted one is
				// replaced, and a new not-attempted or browsed status is ignored. For example,
				// existing incomplete with new browsed stays incomplete, while existing not
				// attempted with new browsed becomes browsed.
				if(s.isCompleted() || s.isPassed())
				{					
					cmiCore.setStatus(s);
				}
				else
				{					
					if( cmiCore.getStatus().isCompleted() || cmiCore.getStatus().isPassed() ) 
					{
					}
					else if( cmiCore.getStatus().isNotAttempted() )
					{								
						cmiCore.setStatus(s);
					}
					else if(	s.isNotAttempted() || s.isBrowsed() )
					{
					}
					else
					{												
						cmiCore.setStatus(s);							
					}
				}
			}
			if(name.equals("lesson_location,flag"))
			{		
			}			
			if(name.equals("score"))
			{	
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).setScore(StringUtils.parseInt(value));			
			}		
			if (name.equals("time"))
			{				
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).setTime(value);			
			}
		}		
	}
	
	/**
	 * Takes the raw text up to the next '[' as one block, trimmed, and stores it as the current
	 * attempt's student comments; any '[' in the text ends the block.
	 */
	private void parseComments(final Counter pos, final String data, final CMICoreObject cmiCore)
	{
		final int dataLength = data.length();		
		final StringBuffer sectionData = new StringBuffer();		
		while( pos.val() < dataLength && data.charAt(pos.val()) != '[' )
		{
			sectionData.append(data.charAt(pos.val()));
			pos.incr();
		}			
		cmiCore.createAttempt(cmiCore.getAttemptNumber()).setStudentComments(sectionData.toString().trim());		
	}
	
	private void parseCoreLesson(final Counter pos, final String data, final CMICoreObject cmiCore)
	{
		// Parse the CORE_LESSON block.
		final int dataLength = data.length();
		// Unlike comments, the text is stored untrimmed and on the core object itself rather than
		// on an attempt.
		final StringBuffer lessonData = new StringBuffer();		
		while( pos.val() < dataLength && data.charAt(pos.val()) != '[' )
		{
			lessonData.append( data.charAt(pos.val()));
			pos.incr();
		}			
		cmiCore.setCoreLesson(lessonData.toString());
	}
	
	/**
	 * Reads name.index=value lines until the next '['. The index picks the objective through
	 * createObjective, so J_Status.1=passed sets the status of objective 1. Lines with other names
	 * are read and skipped.
	 */
	private void parseObjectivesStatus(final Counter pos, final String data, final CMICoreObject cmiCore)
	{
		final int dataLength = data.length();		
		while(pos.val() < dataLength && data.charAt(pos.val()) != '[')
		{
			StringBuffer nameBuf = new StringBuffer();
			StringBuffer valueBuf = new StringBuffer();
			StringBuffer numberBuf = new StringBuffer();
			
			parseLineWithIndex(pos, data, nameBuf, numberBuf, valueBuf);
			
			int number = StringUtils.parseInt(numberBuf.toString().trim());
			String name = nameBuf.toString().toLowerCase().trim();
			String value = valueBuf.toString().trim();				
			
			if(name.equals("j_id"))
			{
				cmiCore.createObjective(number).setObjectiveID(value);
			}
			if(name.equals("j_score"))
			{
				cmiCore.createObjective(number).setScore(StringUtils.parseInt(value));
			}
			if(name.equals("j_status"))
			{
				cmiCore.createObjective(number).setStatus(new CMIStatusObjectImpl(value));
			}
		}		
	}
	/**
	 * Tries_During_Lesson sets the try count on the current attempt. Try_Score.n, Try_Status.n and
	 * Try_Time.n go to try n of that attempt, so Try_Score.2=70 sets a score of 70 on try 2. Other
	 * names are skipped.
	 */
	private void parseStudentData(final Counter pos, final String data, final CMICoreObject cmiCore)
	{
		final int dataLength = data.length();		
		while (pos.val() < dataLength && data.charAt(pos.val()) != '[')
		{			
			StringBuffer nameBuf = new StringBuffer();
			StringBuffer valueBuf = new StringBuffer();
			StringBuffer numberBuf = new StringBuffer();
			
			parseLineWithIndex(pos, data, nameBuf, numberBuf, valueBuf);
			
			final int number = StringUtils.parseInt(numberBuf.toString().trim());
			final String name = nameBuf.toString().toLowerCase().trim();
			final String value = valueBuf.toString().trim();				
						
			if(name.equals("tries_during_lesson"))
			{
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).setNumOfTries(StringUtils.parseInt(value));
			}
			if(name.equals("try_score"))
			{				
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).createTry(number).setScore(StringUtils.parseInt(value));
			}
			if(name.equals("try_status"))
			{				
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).createTry(number).setStatus(new CMIStatusObjectImpl(value));								
			}
			if(name.equals("try_time"))
			{				
				cmiCore.createAttempt(cmiCore.getAttemptNumber()).createTry(number).setTime(value);
			}
		}		
	}
	
	/**
	 * Reads the preference lines and discards them, only advancing pos to the next '[' so that the
	 * section loop can continue.
	 */
	private void parseStudentPreferences(final Counter pos, final String data, final CMICoreObject cmiCore)
	{
		final int dataLength = data.length();				
		while( pos.val() < dataLength && data.charAt(pos.val()) != '[' )
		{			
			StringBuffer name = new StringBuffer();
			StringBuffer value = new StringBuffer();			
			parseLine(pos, data, name, value);
		}				
	}
}
