/*
 * Holds a channel's GPRS settings: two per-SIM URL strings, a main and an alternate server address
 * with port, kept as text, and an integer interval. A new instance has empty strings and an
 * interval of 0. clone gives the channel module an independent copy when it duplicates a channel
 * for editing.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

public class Tiras8GPRS implements Serializable{
	private String urlSIM1;
	private String urlSIM2;
	private String mainGPRSip;
	private String altGPRSip;
	private String mainGPRSport;
	private String altGPRSport;
	/**
	 * Starts at 0 and is the only field that isn't text.
	 */
	private int gprsInterval;

	public Tiras8GPRS () {
		setUrlSIM1("");
		setUrlSIM2("");
		setMainGPRSip("");
		setAltGPRSip("");
		setMainGPRSport("");
		setAltGPRSport("");
		gprsInterval = 0;
	}
	
	public String getUrlSIM1() {
		return urlSIM1;
	}
	public void setUrlSIM1(String urlSIM1) {
		this.urlSIM1 = urlSIM1;
	}
	public String getUrlSIM2() {
		return urlSIM2;
	}
	public void setUrlSIM2(String urlSIM2) {
		this.urlSIM2 = urlSIM2;
	}
	public String getMainGPRSip() {
		return mainGPRSip;
	}
	public void setMainGPRSip(String mainGPRSip) {
		this.mainGPRSip = mainGPRSip;
	}
	public String getAltGPRSip() {
		return altGPRSip;
	}
	public void setAltGPRSip(String altGPRSip) {
		this.altGPRSip = altGPRSip;
	}
	public int getGprsInterval() {
		return gprsInterval;
	}
	public void setGprsInterval(int gprsInterval) {
		this.gprsInterval = gprsInterval;
	}
	public String getAltGPRSport() {
		return altGPRSport;
	}
	public void setAltGPRSport(String altGPRSport) {
		this.altGPRSport = altGPRSport;
	}
	public String getMainGPRSport() {
		return mainGPRSport;
	}
	public void setMainGPRSport(String mainGPRSport) {
		this.mainGPRSport = mainGPRSport;
	}
	
	@Override
	public Tiras8GPRS clone() {
		Tiras8GPRS newGPRS = new Tiras8GPRS();
		newGPRS.setMainGPRSip(getMainGPRSip());
		newGPRS.setMainGPRSport(getMainGPRSport());
		newGPRS.setUrlSIM1(getUrlSIM1());
		newGPRS.setUrlSIM2(getUrlSIM2());
		newGPRS.setAltGPRSip(getAltGPRSip());
		newGPRS.setAltGPRSport(getAltGPRSport());
		newGPRS.setGprsInterval(getGprsInterval());
		return newGPRS;
	}
}
