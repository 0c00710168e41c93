/*
 * Holds a status string with used and total byte counts, and turns a byte count into a short text
 * with a unit.
 */
package com.pridatra.videoliveplatform.dataplan.flow;

import java.text.DecimalFormat;

public class FlowStatus {

	public String status = "0";
	public long flowSize = 0;
	public long totalSize = 0;
	
	public FlowStatus(String status, long flowSize, long totalSize) {
		this.status = status;
		this.flowSize = flowSize;
		this.totalSize = totalSize;
	}
	
	/**
	 * Picks the unit by powers of 1024, so 1536 gives 1.50KB; the #.00 pattern drops a leading
	 * zero, so 0 gives .00B and 512 gives 512.00B.
	 */
	public String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00"); 
		String fileSizeString = "";
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
