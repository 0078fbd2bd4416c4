/*
 * Serializable holder for a usage flag and four integer delay settings (fire, fault, faultElecto,
 * commAlarmFaults), read and written through plain getters and setters, with a defaults
 * constructor and a full one.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

public class Delay implements Serializable 
{
	private boolean isUsage;
	private int fire, fault, faultElecto, commAlarmFaults;
	
	public Delay(boolean isUsage, int fire, int fault, int faultElecto,
			int commAlarmFaults) {
		super();
		// Values are stored as given, with no range checks.
		this.isUsage = isUsage;
		this.fire = fire;
		this.fault = fault;
		this.faultElecto = faultElecto;
		this.commAlarmFaults = commAlarmFaults;
	}
	
	public Delay() {
		super();
		// Defaults are flag off and every delay 0 except faultElecto, which starts at 5.
		this.isUsage = false;
		this.fire = 0;
		this.fault = 0;
		this.faultElecto = 5;
		this.commAlarmFaults = 0;
	}
	
	public boolean isUsage() {
		return isUsage;
	}
	public void setIsUsage(boolean isUsage) {
		this.isUsage = isUsage;
	}
	public int getFire() {
		return fire;
	}
	public void setFire(int fire) {
		this.fire = fire;
	}
	public int getFault() {
		return fault;
	}
	public void setFault(int fault) {
		this.fault = fault;
	}
	public int getFaultElecto() {
		return faultElecto;
	}
	public void setFaultElecto(int faultElecto) {
		this.faultElecto = faultElecto;
	}
	public int getCommAlarmFaults() {
		return commAlarmFaults;
	}
	public void setCommAlarmFaults(int commAlarmFaults) {
		this.commAlarmFaults = commAlarmFaults;
	}
}
