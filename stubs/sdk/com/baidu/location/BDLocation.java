// Stand-in for the Baidu location SDK's location result. The home page only constructs one and asks
// for its city; no location request is ever made, so nothing is located and the city is null.
package com.baidu.location;

public class BDLocation {

	public String getCity() {
		return null;
	}
}
