/*
 * Stand-in for the Tencent map SDK (a renderer): the app only names this type.
 */
package com.tencent.tencentmap.mapsdk.map;

public class TencentMap {
}
