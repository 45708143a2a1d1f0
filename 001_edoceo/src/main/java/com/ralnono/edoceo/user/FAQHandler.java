/*
 * Handles FAQ requests for a profile. Each method returns an int result code chosen by whether the
 * profile is an admin profile, and sorting and an unmatched view both end in listFaqs. The
 * profile's current FAQ is cleared whenever the list is shown and is set only by viewFaq on a
 * positive ID.
 */
package com.ralnono.edoceo.user;

import com.ralnono.edoceo.AdminProfile;
import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.FAQ;
import com.ralnono.edoceo.controller.Handler;
import com.ralnono.edoceo.utils.StringUtils;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FAQHandler extends Handler
{
  public int listFaqs( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
    profile.setCurrentFAQ(null);
    return profile instanceof AdminProfile ? 58 : 28;
  }


	public int sortFaqs( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
	{
		boolean switch_order = StringUtils.parseBool( ( ( ServletRequest )request ).getParameter( "switchOrder" ), true );
    String  filter1      = ( ( ServletRequest )request ).getParameter( "filter1" );
    String  filter2      = ( ( ServletRequest )request ).getParameter( "filter2" );

    EdoceoComparator comp = profile.getComparator( 1015 );
    if ( comp != null )
    {
      int[]    order   = comp.getOrder();
      int[]    cols    = comp.getCols();
      String[] filters = comp.getFilters();

      if ( switch_order )
			{
				// Flips the direction of the first sort column: 1 becomes -1, and -1 or any other
				// value becomes 1.
				order[ 0 ] = order[ 0 ] == 1 ? -1 : 1;
      }
      else
      {
        // Filter slots 1 and 2 take the request values, which are null when the parameters are
        // absent; slot 0 keeps its value.
        filters[ 1 ] = filter1;
        filters[ 2 ] = filter2;
      }

      comp.set( order, cols, filters );
    }

		return listFaqs( request, response, profile );
  }

  public int viewFaq( HttpServletRequest request, HttpServletResponse response, ProfileImpl profile )
  {
    FAQ faq = profile.getFAQ(StringUtils.parseInt(((ServletRequest) request).getParameter("FAQID")));
    // Only a FAQ with a positive ID becomes current; otherwise the list is shown and the current
    // FAQ is cleared.
    if (faq.getID()>0)
    {
      profile.setCurrentFAQ(faq);
      return profile instanceof AdminProfile ? 100 : 66;
    }
    return listFaqs(request, response, profile);
  }

}
