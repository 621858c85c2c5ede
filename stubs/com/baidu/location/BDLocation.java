// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location.BDLocation): a location fix as a
// parameter type; the app reads no member of it.
package com.baidu.location;

public class BDLocation {
}
