package oracle.lbs.mapcache.admin;

/**
 * The state of one admin request of the tile server.
 */
public class AdminRequestStatus
{
}
