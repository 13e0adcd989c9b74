// Stand-in for the Baidu search SDK's GeoCodeResult: only the members this app calls.
package com.baidu.mapapi.search.geocode;

/**
 * Answer of a forward geocode; this app asks for none.
 */
public class GeoCodeResult {
}
