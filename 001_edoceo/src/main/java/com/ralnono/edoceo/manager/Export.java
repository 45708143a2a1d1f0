/*
 * Writes CSV-style reports to a Writer. The four reports are: course summaries for every user a
 * manager profile returns, a course and test result sheet for one user, nominations in a date
 * range, and a waiting list. Every cell passes through StringUtils.getStringAsCSV, and the code
 * ends each row with CRLF; after each user, nomination or waiting request an info entry goes to
 * the Log given at construction. The two nomination reports widen the date range to whole days,
 * fetch courses, users, terms and term requests through the SystemDomain factories, and share the
 * helpers that append the manager cells. Any IOException from the Writer is rethrown as an
 * AppException with RUNTIME_ERROR.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.Course;
import com.ralnono.edoceo.CoursePackageStatistics;
import com.ralnono.edoceo.ManagerProfile;
import com.ralnono.edoceo.Nomination;
import com.ralnono.edoceo.TermRequest;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.User;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.course.NominationImpl;
import com.ralnono.edoceo.course.PackageImpl;
import com.ralnono.edoceo.domain.CourseObject;
import com.ralnono.edoceo.domain.NominationObject;
import com.ralnono.edoceo.domain.TermObject;
import com.ralnono.edoceo.domain.TermRequestObject;
import com.ralnono.edoceo.domain.UserObject;
import com.ralnono.edoceo.security.SystemDomain;
import com.ralnono.edoceo.user.CourseImpl;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.user.UserImpl;
import com.ralnono.edoceo.utils.Log;
import com.ralnono.edoceo.utils.StringUtils;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Holds only the log target, so the Writer, profile, domain and dates are all supplied per call.
 */
public class Export
{
    /**
     * Receives one info entry per exported user, nomination or waiting request; only the
     * constructor sets it.
     */
    private Log _out;
    
    public Export( Log out )
    {
        _out = out;
    } // Export
    
    /**
     * Writes one row per user and course for every user the profile returns. The profile must be a
     * ManagerProfileImpl, or the cast throws ClassCastException. A user without courses still gets
     * one row.
     */
    public void doExport( ProfileImpl profile, Writer out )
        throws AppException
    {
        try
        {            
            User[] users = ( ( ManagerProfileImpl )profile ).getUsers();
            for( int i = 0; i < users.length; i++ )
            {
                Course[] courses = users[ i ].getCourses();
                // A null or empty course array takes the else branch, which writes the six user
                // cells followed by the no-course message instead of course data.
                if( courses != null && courses.length > 0 )
                {
                    for( int j = 0; j < courses.length; j++ )
                    {
                        // The six user cells are repeated on every course row, so each row carries
                        // its user's identity on its own.
                        out.write( StringUtils.getStringAsCSV( users[ i ].getLastName() ) );
                        out.write( StringUtils.getStringAsCSV( users[ i ].getFirstName() ) );
                        out.write( StringUtils.getStringAsCSV( users[ i ].getUserName() ) );
                        out.write( StringUtils.getStringAsCSV( users[ i ].getCompany() ) );
                        out.write( StringUtils.getStringAsCSV( users[ i ].getUserGroup().getName() ) );
                        out.write( StringUtils.getStringAsCSV( users[ i ].getLastLogon() ) );

                        // Statistics come from a PackageImpl built on the user's course facade and
                        // opened with the profile. getCoursePackageStatistics is read only after
                        // open, and the same package supplies the last visit date at the end of
                        // the row.
                        Course courseFacade = ( ( UserImpl )users[ i ] ).getCourseFacade( courses[ j ].getID() );            
                        PackageImpl p = new PackageImpl( ( CourseImpl )courseFacade );
                        p.open( profile );
                        CoursePackageStatistics courseStats = p.getCoursePackageStatistics();

                        out.write( StringUtils.getStringAsCSV( StringUtils.formatTime( courseStats.getTotalStudyTime() ) ) );
                        out.write( StringUtils.getStringAsCSV( courses[ j ].getTitle() ) );
                    
                        // isNew is checked before isAbsolved, so a course that reports both is
                        // exported as new; any other course is written as not finished.
                        if( courses[ j ].isNew() )
                        {
                            out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.new" ) ) );
                        }
                        else
                            if( courses[ j ].isAbsolved() )
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.abs" ) ) );
                            }
                            else
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nfin" ) ) );
                            }

                        out.write( StringUtils.getStringAsCSV( courses[ j ].getValidTo() ) );
                        // The test cell has three outcomes: no test in the course, a test with at
                        // least one stored result, or a test with no results yet.
                        if( !courses[ j ].hasTest() )
                        {
                            out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nhtest" ) ) );
                        }
                        else
                        {
                            // Results are fetched for this user and the package that getPackage
                            // resolves from the course ID. Only whether a result exists goes into
                            // the cell, not the scores.
                            Test[] tests = ( ( ManagerProfile )profile ).getTestResults( users[ i ], ( ( ManagerProfile )profile ).getPackage( users[ i ], courses[ j ].getID() ) );
                            if( tests != null && tests.length > 0 )
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.test" ) ) );
                            }
                            else
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.ntest" ) ) );
                            }
                        }
                        out.write( StringUtils.getStringAsCSV( StringUtils.formatTime( courseStats.getTotalPageTime() ) ) );
                        // When there is no last visit date no cell is written, so that row ends
                        // after the page-time cell and has one cell fewer than rows with a date.
                        if ( p.getLastVisitDate() != null )
                        {
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDate( p.getLastVisitDate().getTime() ) ) );
                        }
                        // CRLF ends each row written by this class.
                        out.write( "\r\n" );
                    }
                }
                else
                {
                    out.write( StringUtils.getStringAsCSV( users[ i ].getLastName() ) );
                    out.write( StringUtils.getStringAsCSV( users[ i ].getFirstName() ) );
                    out.write( StringUtils.getStringAsCSV( users[ i ].getUserName() ) );
                    out.write( StringUtils.getStringAsCSV( users[ i ].getCompany() ) );
                    out.write( StringUtils.getStringAsCSV( users[ i ].getUserGroup().getName() ) );
                    out.write( StringUtils.getStringAsCSV( users[ i ].getLastLogon() ) );
                    out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nhcurs" ) ) );
                    out.write( "\r\n" );
                }
                // Logged once per user after all of that user's rows. The entry holds the person
                // message, the user ID, a comma, the name message and the user name.
                _out.logInfo( 1,
                                new StringBuffer( String.valueOf( profile.getMessage( "msg.user.export.log.person" ) ) )
                                            .append( users[ i ].getID() )
                                            .append( ", " ).append( profile.getMessage( "msg.user.export.log.name" ) ).append( users[ i ].getUserName() )
                                            .toString() );
            }
        }
        catch( IOException ex )
        {
            // Only the exception text is passed on to the AppException. Rows written before the
            // failure stay in the Writer.
            throw new AppException( AppException.RUNTIME_ERROR, ex.toString() );
        }
    } // doExport
    
    /**
     * Writes a result sheet for one user: a header block and a caption, then rows per course. The
     * shape of each course's rows depends on whether the course has a test and whether results
     * exist.
     */
    public void doExRes( User user, ProfileImpl profile, Writer out )
                                                                     throws AppException
                                                                     {
        // The courses are read from the given user directly, whereas doExport goes through the
        // profile's user list.
        Course[] courses = user.getCourses();
        
        try
        {
            // The first line and the caption are written raw, without getStringAsCSV, so the
            // message text goes out exactly as stored.
            out.write( profile.getMessage( "msg.userresult.export.first.line" ) );
            out.write( "\r\n" );
            out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.userresult.export.user" ) ) );
            // Builds the display name as first name, a space, last name and the user name in
            // parentheses. A null part appears as the text null, through String.valueOf and
            // StringBuffer.append.
            out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( user.getFirstName() ) ).append( " " ).append( user.getLastName() ).append( " (" ).append( user.getUserName() ).append( ")" ).toString() ) );
            out.write( "\r\n" );
            out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.userresult.export.date" ) ) );
            // Today's date in the medium style of the JVM default locale, not a locale taken from
            // the profile.
            out.write( StringUtils.getStringAsCSV( DateFormat.getDateInstance( DateFormat.MEDIUM ).format( new Date() ) ) );
            out.write( "\r\n" );
            // The separator carries its own CRLF inside the cell, so no separate row end is
            // written after it.
            out.write( StringUtils.getStringAsCSV( "----------------------------------------------------------\r\n" ) );
            out.write( profile.getMessage( "msg.userresult.export.caption" ) );
            out.write( "\r\n" );
            
            if( courses != null && courses.length > 0 )
            {
                for( int j = 0; j < courses.length; j++ )
                {
                    // For a course without a test, one row holds the title, status, validity and
                    // the msg.no text in the test column.
                    if( !courses[ j ].hasTest() )
                    {
                        out.write( StringUtils.getStringAsCSV( courses[ j ].getTitle() ) );

                        if( courses[ j ].isNew() )
                        {
                            out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.new" ) ) );
                        }
                        else
                            if( courses[ j ].isAbsolved() )
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.abs" ) ) );
                            }
                            else
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nfin" ) ) );
                            }

                        out.write( StringUtils.getStringAsCSV( courses[ j ].getValidTo() ) );
                        out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.no" ) ) );
                        out.write( "\r\n" );
                    }
                    else
                    {
                        // For a course with a test, results are looked up through the profile,
                        // which is cast to ManagerProfile for this call.
                        Test[] tests = ( ( ManagerProfile )profile ).getTestResults( user, ( ( ManagerProfile )profile ).getPackage( user, courses[ j ].getID() ) );
                        
                        if( tests != null && tests.length > 0 )
                        {
                            // One row per result, with the course cells repeated. Example: a
                            // course with three stored results yields three rows that differ only
                            // in test name, attempt, score, max score and the message chosen by
                            // isRight.
                            for( int t = 0; t < tests.length; t++ )
                            {
                                out.write( StringUtils.getStringAsCSV( courses[ j ].getTitle() ) );

                                if( courses[ j ].isNew() )
                                {
                                    out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.new" ) ) );
                                }
                                else
                                    if( courses[ j ].isAbsolved() )
                                    {
                                        out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.abs" ) ) );
                                    }
                                    else
                                    {
                                        out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nfin" ) ) );
                                    }

                                out.write( StringUtils.getStringAsCSV( courses[ j ].getValidTo() ) );
                                out.write( StringUtils.getStringAsCSV( tests[ t ].getName() ) );
                                out.write( StringUtils.getStringAsCSV( String.valueOf( tests[ t ].getAttempt() ) ) );
                                out.write( StringUtils.getStringAsCSV( String.valueOf( tests[ t ].getScore() ) ) );
                                out.write( StringUtils.getStringAsCSV( String.valueOf( tests[ t ].getMaxScore() ) ) );

                                if( tests[ t ].isRight() )
                                {
                                    out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.good" ) ) );
                                }
                                else
                                {
                                    out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.ngood" ) ) );
                                }
                                out.write( "\r\n" );
                            }
                        }
                        else
                        {
                            // A test course with a null or empty result array still gets a single
                            // row, which ends with the no-results message in place of the test
                            // cells.
                            out.write( StringUtils.getStringAsCSV( courses[ j ].getTitle() ) );

                            if( courses[ j ].isNew() )
                            {
                                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.new" ) ) );
                            }
                            else
                                if( courses[ j ].isAbsolved() )
                                {
                                    out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.abs" ) ) );
                                }
                                else
                                {
                                    out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nfin" ) ) );
                                }

                            out.write( StringUtils.getStringAsCSV( courses[ j ].getValidTo() ) );
                            out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.ntest" ) ) );
                            out.write( "\r\n" );
                        }
                    }
                }
            }
            else
            {
                // A user with no courses gets one row holding only the no-course message after the
                // header block.
                out.write( StringUtils.getStringAsCSV( profile.getMessage( "msg.user.export.curse.nhcurs" ) ) );
                out.write( "\r\n" );
            }
            // Logged once after the whole sheet, in the same form as doExport's per-user entry.
            _out.logInfo( 1,
                            new StringBuffer( String.valueOf( profile.getMessage( "msg.user.export.log.person" ) ) )
                                        .append( user.getID() )
                                        .append( ", " ).append( profile.getMessage( "msg.user.export.log.name" ) ).append( user.getUserName() )
                                        .toString() );
        }
        catch( IOException ex )
        {
            throw new AppException( AppException.RUNTIME_ERROR, ex.toString() );
        }
    }

    /* Nomination report
     * locale, nominationfactory, userobjectfactory, courseobjectfactory termobjectfactory 
     */
    public void exportNominations( Date from, Date to,
                                   Locale locale,
                                   SystemDomain domain,
                                   Writer out )
        throws AppException
    {
        // Writes one row per nomination returned for the widened period. The columns are: course
        // title, last and first name, user name, localized state, last operation, creation time,
        // three term cells, cost centre, company, two line-manager cells and two HR-manager cells.
        try
        {
            // Both bounds are widened to whole days. A null bound stays null and is passed to the
            // factory as it is.
            NominationObject[] noms = domain.getNominationFactory().getNominationsInPeriod( adjustDateFrom( from ),
                                                                                            adjustDateTo( to ) );
            for ( int i = 0; i < noms.length; i++ )
            {
                // Course and user are looked up for each nomination, so a course shared by many
                // nominations is fetched once for each of them.
                CourseObject course = domain.getCourseFactory().getCourse( noms[ i ].getCourseID() );
                UserObject user = domain.getUserFactory().getUser( noms[ i ].getUserID() );                
                out.write( StringUtils.getStringAsCSV( course.getTitle() ) );
                out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( user.getLastName() ) ).append( " " ).append( user.getFirstName() ).toString() ) );                
                out.write( StringUtils.getStringAsCSV( user.getUserName() ) );
                out.write( StringUtils.getStringAsCSV( NominationImpl.getStatusString( noms[ i ].getState(), locale ) ) );
                out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( noms[ i ].getLastOperation() ) ) );
                out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( noms[ i ].getCreateNomination() ) ) );

                // Only courses whose interaction equals COURSE_INTERACT_ROOL get term data. Every
                // branch below writes exactly three term cells, which keeps the cost-centre and
                // manager columns aligned whatever the course type or state.
                if ( course.getInteraction() != Course.COURSE_INTERACT_ROOL )
                {
                    // empty cells trainership
                    for ( int j = 0; j < 3; j++ )
                    {
                        out.write( StringUtils.getStringAsCSV( "" ) );
                    }
                }
                else
                {
                    // report term, wait list
                    // nomination state registered?
                    if ( noms[ i ].getState() == Nomination.STATE_REGISTERED
                        || noms[ i ].getState() == Nomination.STATE_REQUEST_ANY_TERM )
                    {
                        // A registered nomination takes its term from its own term ID. A
                        // nomination requesting any term takes the term of a request in
                        // STATE_REQUEST; if no such request exists, term stays null.
                        TermObject term = null;

                        // if not registered, the term is taken from the term request
                        // in requested state
                        if ( noms[ i ].getState() != Nomination.STATE_REGISTERED )
                        {
                            TermRequestObject[] termReqs = domain.getTermRequestFactory().getRequests( noms[ i ] );

                            for ( int j = 0; j < termReqs.length; j++ )
                            {
                                if ( termReqs[ j ].getState() == TermRequest.STATE_REQUEST )
                                {
                                    // requested term
                                    term = domain.getTermFactory().getTerm( termReqs[ j ].getTermID() );
                                    // The loop stops at the first match, so when several requests
                                    // are in STATE_REQUEST only the earliest in the returned array
                                    // is reported.
                                    break;
                                }
                            }
                        }
                        else
                        {
                            term = domain.getTermFactory().getTerm( noms[ i ].getTermID() );
                        }

                        // A missing term is logged as an error through the application log, not
                        // through this instance's Log. The row then continues with three empty
                        // cells instead of failing.
                        if ( null == term )
                        {
                            // integrity error!
                            if ( noms[ i ].getState() == Nomination.STATE_REGISTERED )
                            {
                                // nomination have registered state, but have no registered term!!!
                                Edoceo.getApp().logError( 1,
                                                            new StringBuffer( "Database integrity corrupted: nomination ID: " )
                                                                        .append( noms[ i ].getID() )
                                                                        .append( " is in state: " )
                                                                        .append( noms[ i ].getState() )
                                                                        .append( " (registered) and has no registered term!" )
                                                                        .toString() );
                            }
                            else
                            {
                                // nomination have requsting term state, but have no term request in state 'request'!!!
                                Edoceo.getApp().logError( 1,
                                                            new StringBuffer( "Database integrity corrupted: nomination ID: " )
                                                                        .append( noms[ i ].getID() )
                                                                        .append( " is in state: " )
                                                                        .append( noms[ i ].getState() )
                                                                        .append( " (request term) and has no term request in state: " )
                                                                        .append( 0 )
                                                                        .append( " (request)!" )
                                                                        .toString() );
                            }
                            out.write( StringUtils.getStringAsCSV( "" ) );
                            out.write( StringUtils.getStringAsCSV( "" ) );
                            out.write( StringUtils.getStringAsCSV( "" ) );
                        }
                        else
                        {
                            // The term cells are start time, end time, and the address joined to
                            // the place with a comma.
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( term.getStartTime() ) ) );
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( term.getEndTime() ) ) );
                            out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( term.getAddress() ) ).append( ", " ).append( term.getPlace() ).toString() ) );	
                        }
                    }
                    else if ( noms[ i ].getState() == Nomination.STATE_ACCEPT
                              || noms[ i ].getState() == Nomination.STATE_REFUSAL )
                    {
                        // report state waiting list?
                        // yes is in waiting list
                        TermRequestObject[] termReqs = domain.getTermRequestFactory().getRequests( noms[ i ] );
                        // An accepted or refused nomination shows WL in the first term cell when
                        // any of its term requests is in STATE_WAIT, and an empty cell otherwise.
                        boolean waiting = false;

                        for ( int j = 0; j < termReqs.length; j++ )
                        {
                            if ( termReqs[ j ].getState() == TermRequest.STATE_WAIT )
                            {
                                waiting = true;
                                break;
                            }
                        }

                        if ( waiting )
                        {
                            out.write( StringUtils.getStringAsCSV( "WL" ) );
                        }
                        else
                        {
                            // no is in other state
                            out.write( StringUtils.getStringAsCSV( "" ) );
                        }
                        // Two empty cells complete the three term columns after the WL or empty
                        // cell.
                        for ( int j = 0; j < 2; j++ )
                        {
                            out.write( StringUtils.getStringAsCSV( "" ) );
                        }
                    }
                    else
                    {
                        // any other state: empty term cells
                        for ( int j = 0; j < 3; j++ )
                        {
                            out.write( StringUtils.getStringAsCSV( "" ) );
                        }
                    }
                }
                out.write( StringUtils.getStringAsCSV( user.getCostCentrum() ) );
                out.write( StringUtils.getStringAsCSV( user.getCompany() ) );
                // Each manager helper adds exactly two cells, so every nomination row ends with
                // four manager cells before the CRLF.
                addLineManager( domain, noms[ i ], out );
                addHRManager( domain, noms[ i ], out );
                
                // write end of line
                out.write( "\r\n" );
                // The log text is fetched from the application with the given locale and followed
                // by the nomination ID.
                _out.logInfo( 1,
                                new StringBuffer( String.valueOf( Edoceo.getApp().getMessage( "msg.nomination.export.log", locale ) ) )
                                            .append( " " ).append( noms[ i ].getID() )
                                            .toString() );
            }
        }
        catch ( IOException e )
        {
            throw new AppException( AppException.RUNTIME_ERROR, e.toString() );
        }
    } // exportNominations

    /**
     * When the manager1 ID is positive, writes that user as last and first name, then the user
     * name. A zero or negative ID writes two empty cells, so the column count stays the same.
     */
    private void addLineManager( SystemDomain domain, NominationObject nom, Writer out )
        throws AppException, IOException
    {
        int lmID = nom.getManager1ID();
        if ( lmID > 0 )
        {
            UserObject lm = domain.getUserFactory().getUser( lmID );
            out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( lm.getLastName() ) ).append( " " ).append( lm.getFirstName() ).toString() ) );
            out.write( StringUtils.getStringAsCSV( lm.getUserName() ) );
        }
        else
        {
            out.write( StringUtils.getStringAsCSV( "" ) );
            out.write( StringUtils.getStringAsCSV( "" ) );
        }
    } // addLineManager

    /**
     * Same two-cell pattern as addLineManager, driven by the manager2 ID.
     */
    private void addHRManager( SystemDomain domain, NominationObject nom, Writer out )
        throws AppException, IOException
    {
        int hrID = nom.getManager2ID();
        if ( hrID > 0 )
        {
            UserObject hr = domain.getUserFactory().getUser( hrID );
            out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( hr.getLastName() ) ).append( " " ).append( hr.getFirstName() ).toString() ) );
            out.write( StringUtils.getStringAsCSV( hr.getUserName() ) );
        }
        else
        {
            out.write( StringUtils.getStringAsCSV( "" ) );
            out.write( StringUtils.getStringAsCSV( "" ) );
        }
    } // addHRManager
    
    /**
     * Returns midnight at the start of the day after the given date, in the default time zone.
     * Example: 14:30 on day D becomes 00:00:00.000 on day D+1, so the whole of day D lies before
     * the bound. A null date returns null.
     */
    private Date adjustDateTo( Date to )
    {
        // alter date further incl. whole day
        Date toDate = null;
        if ( to != null )
        {
            Calendar cal2 = new GregorianCalendar();
            cal2.setTime( to );
            // Calendar.add carries past month and year ends; for example, day 31 of a 31-day month
            // moves to day 1 of the next month.
            cal2.add( Calendar.DAY_OF_MONTH, 1 );
            cal2.set( Calendar.HOUR_OF_DAY, 0 );
            cal2.set( Calendar.MINUTE, 0 );
            cal2.set( Calendar.SECOND, 0 );
            cal2.set( Calendar.MILLISECOND, 0 );

            toDate = cal2.getTime();
        }
        return toDate;
    } // adjustDateTo

    /**
     * Truncates the date to midnight at the start of the same day in the default time zone.
     * Example: 14:30 on day D becomes 00:00:00.000 on day D. A null date returns null.
     */
    private Date adjustDateFrom( Date from )
    {
        // alter date further including whole day
        Date fromDate = null;
        if ( from != null )
        {
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime( from );
            cal1.set( Calendar.HOUR_OF_DAY, 0 );
            cal1.set( Calendar.MINUTE, 0 );
            cal1.set( Calendar.SECOND, 0 );
            cal1.set( Calendar.MILLISECOND, 0 );

            fromDate = cal1.getTime();
        }
        return fromDate;
    } // adjustDateFrom

    /**
     * Writes one row for each term request in STATE_WAIT that belongs to an accepted or refused
     * nomination in the widened period. A nomination waiting on two terms gives two rows;
     * nominations in other states give none.
     */
    public void exportWaitingList( Date from, Date to,
                                   Locale locale,
                                   SystemDomain domain,
                                   Writer out )
        throws AppException
    {
        try
        {
            NominationObject[] noms = domain.getNominationFactory().getNominationsInPeriod( adjustDateFrom( from ),
                                                                                            adjustDateTo( to ) );
            for ( int i = 0; i < noms.length; i++ )
            {
                // This state filter matches the WL branch of exportNominations. For the same
                // period, each nomination marked WL there has at least one row here.
                if ( noms[ i ].getState() == Nomination.STATE_ACCEPT
                        || noms[ i ].getState() == Nomination.STATE_REFUSAL )
                {
                    // report state waiting list?
                    // yes is in waiting list
                    CourseObject course = domain.getCourseFactory().getCourse( noms[ i ].getCourseID() );
                    UserObject user = domain.getUserFactory().getUser( noms[ i ].getUserID() );

                    // All term requests of the nomination are scanned, whereas exportNominations
                    // stops at the first waiting one.
                    TermRequestObject[] termReqs = domain.getTermRequestFactory().getRequests( noms[ i ] );
                    
                    for ( int j = 0; j < termReqs.length; j++ )
                    {
                        if ( termReqs[ j ].getState() == TermRequest.STATE_WAIT )
                        {
                            // The term comes from the waiting request itself, so the start, end
                            // and place cells describe the term the user is waiting for.
                            TermObject term = domain.getTermFactory().getTerm( termReqs[ j ].getTermID() );

                            out.write( StringUtils.getStringAsCSV( course.getTitle() ) );
                            out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( user.getLastName() ) ).append( " " ).append( user.getFirstName() ).toString() ) );                
                            out.write( StringUtils.getStringAsCSV( user.getUserName() ) );
                            out.write( StringUtils.getStringAsCSV( NominationImpl.getStatusString( noms[ i ].getState(), locale ) ) );
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( noms[ i ].getLastOperation() ) ) );
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( noms[ i ].getCreateNomination() ) ) );
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( term.getStartTime() ) ) );
                            out.write( StringUtils.getStringAsCSV( StringUtils.formatDateTime( term.getEndTime() ) ) );
                            out.write( StringUtils.getStringAsCSV( new StringBuffer( String.valueOf( term.getAddress() ) ).append( ", " ).append( term.getPlace() ).toString() ) );	

                            // From cost centre onward the columns match exportNominations, so both
                            // reports share the same tail layout.
                            out.write( StringUtils.getStringAsCSV( user.getCostCentrum() ) );
                            out.write( StringUtils.getStringAsCSV( user.getCompany() ) );
                            addLineManager( domain, noms[ i ], out );
                            addHRManager( domain, noms[ i ], out );
                            
                            // write end of line
                            out.write( "\r\n" );
                            // Logged once per written row with the term request ID, not the
                            // nomination ID.
                            _out.logInfo( 1,
                                             new StringBuffer( String.valueOf( Edoceo.getApp().getMessage( "msg.nomination.waitinglist.export.log", locale ) ) )
                                                                    .append( " " ).append( termReqs[ j ].getID() ).toString() );
                        }
                    }
                }
            }
        }
        catch ( IOException e )
        {
            throw new AppException( AppException.RUNTIME_ERROR, e.toString() );
        }
    } // exportWaitingList
} // Export
