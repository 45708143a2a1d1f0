/*
 * Updates a per-profile sort state from request parameters for three lists. Each method looks up
 * its own comparator from the profile by a fixed key and returns a fixed int. The shared steps
 * are: read orderby, switchOrder and filter. On the column already selected, either flip the
 * direction or store the new filter. On a new column, select it ascending with the new filter.
 * Then hand the arrays back through set. Only the first slot of each array is ever changed, so any
 * further sort keys keep their values.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.user.ProfileImpl;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CMICourseHandler extends Handler
{
    /**
     * Uses comparator key 1049. When the profile has no such comparator or no orderby parameter
     * was sent, the sort state is left as it was and 189 is still returned.
     */
    public int sortAttempts( HttpServletRequest request,
                             HttpServletResponse response,
                             ManagerProfileImpl profile )
    {
        EdoceoComparator comp = ( ( ProfileImpl )profile ).getComparator( 1049 );
        
        if ( comp != null && request.getParameter( "orderby" ) != null )
        {
            int orderby = StringUtils.parseInt( request.getParameter( "orderby" ) );
            boolean switchOrder = StringUtils.parseBool( request.getParameter( "switchOrder" ), true );
            String filter = request.getParameter( "filter" );

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            // Example: with cols[0] = 3 and order[0] = 1, a request with orderby=3 and switchOrder
            // true sets order[0] to -1, and the next such request sets it back to 1; any order
            // value other than 1 also becomes 1.
            if ( cols[ 0 ] == orderby )
            {
                if ( switchOrder )
                {
                    order[ 0 ] = ( order[ 0 ] == 1 ? -1 : 1 );
                }
                else
                {
                    // With switchOrder false on the current column the direction is kept and only
                    // the filter is replaced. The filter becomes null if no filter parameter was
                    // sent.
                    filters[ 0 ] = filter;
                }
            }
            else
            {
                // Example: with cols[0] = 3 and orderby=5, cols[0] becomes 5, order[0] becomes 1
                // and filters[0] takes the sent filter, whatever switchOrder says.
                cols[ 0 ] = orderby;
                order[ 0 ] = 1;
                filters[ 0 ] = filter;
            }

            // set is called with the same arrays read above after the in-place edits, so the
            // comparator receives the new values in either case.
            comp.set( order, cols, filters );
        }

        return 189;
    } // sortAttempts

    /**
     * Same steps as sortAttempts, but with comparator key 1050 and result 190.
     */
    public int sortTries( HttpServletRequest request,
                          HttpServletResponse response,
                          ManagerProfileImpl profile )
    {
        EdoceoComparator comp = ( ( ProfileImpl )profile ).getComparator( 1050 );
        
        if ( comp != null && request.getParameter( "orderby" ) != null )
        {
            int orderby = StringUtils.parseInt( request.getParameter( "orderby" ) );
            boolean switchOrder = StringUtils.parseBool( request.getParameter( "switchOrder" ), true );
            String filter = request.getParameter( "filter" );

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            if ( cols[ 0 ] == orderby )
            {
                if ( switchOrder )
                {
                    order[ 0 ] = ( order[ 0 ] == 1 ? -1 : 1 );
                }
                else
                {
                    filters[ 0 ] = filter;
                }
            }
            else
            {
                cols[ 0 ] = orderby;
                order[ 0 ] = 1;
                filters[ 0 ] = filter;
            }

            comp.set( order, cols, filters );
        }

        return 190;
    } // sortTries
    
    /**
     * Same steps again with comparator key 1051; it returns 189, the same value as sortAttempts.
     */
    public int sortObjectives( HttpServletRequest request,
                             HttpServletResponse response,
                             ManagerProfileImpl profile )
    {
        EdoceoComparator comp = ( ( ProfileImpl )profile ).getComparator( 1051 );
        
        if ( comp != null && request.getParameter( "orderby" ) != null )
        {
            int orderby = StringUtils.parseInt( request.getParameter( "orderby" ) );
            boolean switchOrder = StringUtils.parseBool( request.getParameter( "switchOrder" ), true );
            String filter = request.getParameter( "filter" );

            int[] order = comp.getOrder();
            int[] cols = comp.getCols();
            String[] filters = comp.getFilters();

            if ( cols[ 0 ] == orderby )
            {
                if ( switchOrder )
                {
                    order[ 0 ] = ( order[ 0 ] == 1 ? -1 : 1 );
                }
                else
                {
                    filters[ 0 ] = filter;
                }
            }
            else
            {
                cols[ 0 ] = orderby;
                order[ 0 ] = 1;
                filters[ 0 ] = filter;
            }

            comp.set( order, cols, filters );
        }

        return 189;
    } // sortObjectives
} // CMICourseHandler
