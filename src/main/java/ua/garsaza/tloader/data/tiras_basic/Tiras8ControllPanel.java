/*
 * Holds the settings for the panel's link to a monitoring station: a panel type (NONE, MOST,
 * INTEGRAL or SELENA) and free-text fields for an ID, two intervals and several numbers. The
 * constructor sets the type to NONE and every string to empty, so no getter returns null unless a
 * setter stores null. getTypeString maps the type to a localized label through the application
 * context.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;

public class Tiras8ControllPanel implements Serializable{
    public enum PanelType {NONE, MOST, INTEGRAL, SELENA};
	/**
	 * Has no access modifier, so classes in this package can read it without the getter.
	 */
	PanelType type;
	private String mostID;
	/**
	 * Both intervals are kept as text; nothing here parses them or checks their range.
	 */
	private String mostIntervalGPRS;
	private String mostIntervalCSD;
	/**
	 * An empty string marks an unset number, which is what the constructor stores.
	 */
	private String numPPKO;
	private String numRET;
	private String numUSP;
	private String numUSPM;
	private String numUSS;
	
	public Tiras8ControllPanel() {
		setType(PanelType.NONE);
		setMostID("");
		setMostIntervalGPRS("");
		setMostIntervalCSD("");
		setNumPPKO("");
		setNumUSP("");
		setNumUSPM("");
		setNumUSS("");
		setNumRET("");
	}
	
	public PanelType getType() {
		return type;
	}
	
	/**
	 * Needs the application instance and its context, so it can only be called after the
	 * application is running.
	 */
	public String getTypeString() {
		String res = "";

        switch (this.type) {
            // NONE is shown with the offline-mode label.
            case NONE:
                res = TLoaderApplication.getInstance().getContext().getString(R.string.offline_mode);
                break;
            case MOST:
                res = TLoaderApplication.getInstance().getContext().getString(R.string.most);
                break;
            case INTEGRAL:
                res = TLoaderApplication.getInstance().getContext().getString(R.string.integral);
                break;
            case SELENA:
                res = TLoaderApplication.getInstance().getContext().getString(R.string.selena);
                break;
        }
		return res;
	}
	
	public void setType(PanelType type) {
		this.type = type;
	}
	public String getMostID() {
		return mostID;
	}
	public void setMostID(String mostID) {
		this.mostID = mostID;
	}
	public String getNumUSP() {
		return numUSP;
	}
	public void setNumUSP(String numUSP) {
		this.numUSP = numUSP;
	}
	public String getNumUSPM() {
		return numUSPM;
	}
	public void setNumUSPM(String numUSPM) {
		this.numUSPM = numUSPM;
	}
	public String getNumUSS() {
		return numUSS;
	}
	public void setNumUSS(String numUSS) {
		this.numUSS = numUSS;
	}
	public String getNumPPKO() {
		return numPPKO;
	}
	public void setNumPPKO(String numPPKO) {
		this.numPPKO = numPPKO;
	}
	public String getNumRET() {
		return numRET;
	}
	public void setNumRET(String numRET) {
		this.numRET = numRET;
	}
	public String getMostIntervalGPRS() {
		return mostIntervalGPRS;
	}
	public void setMostIntervalGPRS(String mostIntervalGPRS) {
		this.mostIntervalGPRS = mostIntervalGPRS;
	}
	public String getMostIntervalCSD() {
		return mostIntervalCSD;
	}
	public void setMostIntervalCSD(String mostIntervalCSD) {
		this.mostIntervalCSD = mostIntervalCSD;
	}
}
