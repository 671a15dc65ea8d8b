package com.ca.arcflash.webservice.toedge;

/**
 * The on-premises console as the agent reaches it; the services it offers extend this type.
 */
public interface IEdgeCM4D2D
{
}
