package com.ca.arcflash.service.edge;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.toedge.IEdgeCM4D2D;

/**
 * Holds the console client the start registers, for the services that report to the console.
 */
public class EdgeServiceProxyImpl
{
    private static final EdgeServiceProxyImpl instance = new EdgeServiceProxyImpl();

    private volatile IEdgeCM4D2D cpmServiceClient;

    public static EdgeServiceProxyImpl getInstance()
    {
        return instance;
    }

    /**
     * Registers the console client; null removes it.
     */
    public void setCPMServiceClient(IEdgeCM4D2D client)
    {
        this.cpmServiceClient = client;
    }

    /**
     * @return the registered console client
     * @throws ServiceException when no console is registered
     */
    public IEdgeCM4D2D getCPMServiceClient() throws ServiceException
    {
        IEdgeCM4D2D client = cpmServiceClient;
        if (client == null)
        {
            throw new ServiceException("No console is registered",
                    FlashServiceErrorCode.Common_ErrorOccursInService);
        }
        return client;
    }
}
