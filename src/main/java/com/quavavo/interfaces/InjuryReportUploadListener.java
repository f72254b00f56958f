/*
 * Callback pair that reports whether an injury report upload succeeded or failed.
 */
package com.quavavo.interfaces;

public interface InjuryReportUploadListener {
	
	public void onSuccess();

	public void onError();

}
