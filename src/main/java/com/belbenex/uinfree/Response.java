/*
 * Wraps a ResponseType, which defaults to NONE, and renders it as a one-letter or one-word label.
 */
package com.belbenex.uinfree;

public class Response
{
    private ResponseType response;

    Response()
    {
        this.response = ResponseType.NONE;
    }
    
    Response(ResponseType response)
    {
        this.response = response;
    }
    
    ResponseType getResponse()
    {
        return response;
    }
    
    /**
     * NONE and INFO both fall through to "?", just as both become "None" in toString.
     */
    public String toShortString() {
        return (response == ResponseType.YES ? "Y" : 
        	   (response == ResponseType.NO ? "N" : "?"));
    }
    
    @Override
    public String toString() {
        return (response == ResponseType.YES ? "Yes" : 
        	   (response == ResponseType.NO ? "No" : "None"));
    }
}
