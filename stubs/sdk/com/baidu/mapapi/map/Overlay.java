/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which no registry here serves:
 * something drawn over the map.
 */
package com.baidu.mapapi.map;

/** A layer a MapView holds in its overlay list. */
public class Overlay {
}
