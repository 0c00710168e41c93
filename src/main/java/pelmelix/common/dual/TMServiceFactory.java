/*
 * Static accessors that obtain ci and ey instances: getPreferenceService passes the application
 * context and a name to ca.a, and getSystemInfoService looks one up through dh.a with ex.class.
 */
package pelmelix.common.dual;

import pelmelix.common.TMDUALSDKContext;

import tmsdkdual.ca;
import tmsdkdual.ci;
import tmsdkdual.dh;
import tmsdkdual.ex;
import tmsdkdual.ey;

public final class TMServiceFactory {
	/** Get preference service. */
	public static ci getPreferenceService(String name) {
		return ca.a(TMDUALSDKContext.getApplicaionContext(), name);
	}

	/** Get system information service. */
	public static ey getSystemInfoService() {
		ey ret = null;

		if (null == ret) {
			ret = (ey) dh.a(ex.class);
		}
		
		return ret;
	}
}
