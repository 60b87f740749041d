/*
 * Per-route connection cap for HttpHelper's connection manager: every route, whatever its host,
 * allows 10.
 */
package com.lannevio.android;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class ConnectionsPerRouteLimit
        implements ConnPerRoute
{
	public final int getMaxForRoute(HttpRoute route)
    {
        return 10;
    }
}
