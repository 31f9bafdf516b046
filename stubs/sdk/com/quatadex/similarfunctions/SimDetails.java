// Stand-in for the carrier-billing library's SIM record: the SIM id with the operator ids the server gave for it.
package com.quatadex.similarfunctions;

public class SimDetails {
	public String sSimId, sPoid, sMcsid, sSimType;

	public SimDetails(String sSimId, String sPoid, String sMcsid, String sSimType) {
		this.sSimId = sSimId;
		this.sPoid = sPoid;
		this.sMcsid = sMcsid;
		this.sSimType = sSimType;
	}
}
