package com.ca.arcserve.edge.app.base.serviceexception;

/**
 * A failure the console reports for a call it received.
 */
public class EdgeServiceFault extends Exception
{
    private static final long serialVersionUID = 1L;

    public EdgeServiceFault(String message)
    {
        super(message);
    }

    public EdgeServiceFault(String message, Throwable cause)
    {
        super(message, cause);
    }
}
