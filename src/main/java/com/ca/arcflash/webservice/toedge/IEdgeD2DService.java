package com.ca.arcflash.webservice.toedge;

import java.util.List;

import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;
import com.ca.arcserve.edge.app.base.serviceexception.EdgeServiceFault;

/**
 * The console's service for agents: it takes the alert mails the agent promotes.
 */
public interface IEdgeD2DService extends IEdgeCM4D2D
{
    void promoteEmailToEdge(List<CommonEmailInformation> emails) throws EdgeServiceFault;
}
