/*
 * Holds one edition of a warning as parsed by Gson: when it was analysed, its datum, its issue
 * type, and whether it is a warning or a cancellation. The fields are public, so they can be read
 * directly as well as through the accessors.
 */
package com.lanvolix.kryten.dto.warning;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class WarningEdition {

	@SerializedName("analysisAt")
	public Date analysisAt;
	
	@SerializedName("datum")
	public String datum;
	
	@SerializedName("isCancellation")
	public boolean isCancellation;
	
	@SerializedName("isWarning")
	public boolean isWarning;
	
	@SerializedName("issueType")
	public String issueType;

	public Date getAnalysisAt() {
		return analysisAt;
	}

	public void setAnalysisAt(Date analysisAt) {
		this.analysisAt = analysisAt;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String datum) {
		this.datum = datum;
	}

	/**
	 * The accessors drop the "is" prefix in their setter names, so setCancellation and
	 * isCancellation both reach the isCancellation field.
	 */
	public boolean isCancellation() {
		return isCancellation;
	}

	public void setCancellation(boolean isCancellation) {
		this.isCancellation = isCancellation;
	}

	public boolean isWarning() {
		return isWarning;
	}

	public void setWarning(boolean isWarning) {
		this.isWarning = isWarning;
	}

	public String getIssueType() {
		return issueType;
	}

	public void setIssueType(String issueType) {
		this.issueType = issueType;
	}
	
}
