// Stand-in for the Baidu map SDK's CoordType (com.baidu.mapapi.CoordType): the coordinate system names.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
