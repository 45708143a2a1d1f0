/*
 * Exposes the inherited FAQ listing, sorting and viewing as list, sort and view. Each method
 * passes its request, response and profile unchanged to the matching superclass method and returns
 * that method's int result.
 */
package com.ralnono.edoceo.manager;

import com.ralnono.edoceo.user.ProfileImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Because all behaviour comes from the user-side FAQHandler, any change to listFaqs, sortFaqs or
 * viewFaq there changes these results too.
 */
public class FAQHandler extends com.ralnono.edoceo.user.FAQHandler
{
    public int list( HttpServletRequest request,
                     HttpServletResponse response,
                     ProfileImpl profile )
    {
        return super.listFaqs( request, response, profile );
    }
    
    public int sort( HttpServletRequest request,
                     HttpServletResponse response,
                     ProfileImpl profile )
    {
        return super.sortFaqs( request, response, profile );
    }
    
    public int view( HttpServletRequest request,
                     HttpServletResponse response,
                     ProfileImpl profile )
    {
        return super.viewFaq( request, response, profile );
    }
}
