/*
 * Holds the panel's Ethernet settings: a DHCP on/off mode and, as plain strings, the panel IP,
 * gateway, mask and MAC. The constructor turns DHCP off and sets every string to empty.
 * getTypeString turns the mode into a localized on/off label.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.R;
import ua.garsaza.tloader.TLoaderApplication;

public class Tiras8Ethernet implements Serializable{
	
	private String PPKIP;
	public enum DHCPType {OFF,ON};
	/**
	 * Public as well as behind accessors, so code outside this class can change it without calling
	 * setType.
	 */
	public DHCPType type;
	private String GatewayIP;
	private String  Mask;

	private String  PPKMAC;

	
	public Tiras8Ethernet() {
		setType(DHCPType.OFF);
		setPPKIP("");
		setGatewayIP("");
		setMask("");
		setPPKMAC("");
	}

	public DHCPType getType() {
		return type;
	}

	public void setType(DHCPType type) {
		this.type = type;
	}
	
	public String getTypeString() {
		String res = "";

        // Reads its labels through the application context, so it needs the application instance
        // to exist.
        switch (this.type) {
            case OFF:
                res = TLoaderApplication.getInstance().getContext().getString(R.string.off);
                break;
            case ON:
                res = TLoaderApplication.getInstance().getContext().getString(R.string.on);
                break;
        }
		return res;
	}

	public String getPPKIP() {
		return PPKIP;
	}

	public void setPPKIP(String pPKIP) {
		this.PPKIP = pPKIP;
	}

	public String getGatewayIP() {
		return GatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		this.GatewayIP = gatewayIP;
	}

	public String getPPKMAC() {
		return PPKMAC;
	}

	public void setPPKMAC(String pPKMAC) {
		this.PPKMAC = pPKMAC;
	}

	public String getMask() {
		return Mask;
	}

	public void setMask(String mask) {
		this.Mask = mask;
	}

}
