/*
 * Contract for a communication field that can hold a priority. PriorableType lists fourteen slots:
 * four phones per SIM on two SIMs, plus two IP addresses on each SIM and on Ethernet. Each slot
 * carries a title string resource.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;

import ua.garsaza.tloader.R;

public interface PriorableField extends Serializable {

	enum PriorableType {
		PHONE1_SIM1(R.string.priority_phone1_sim1),
		PHONE2_SIM1(R.string.priority_phone2_sim1),
		PHONE3_SIM1(R.string.priority_phone3_sim1),
		PHONE4_SIM1(R.string.priority_phone4_sim1),
		PHONE1_SIM2(R.string.priority_phone1_sim2),
		PHONE2_SIM2(R.string.priority_phone2_sim2),
		PHONE3_SIM2(R.string.priority_phone3_sim2),
		PHONE4_SIM2(R.string.priority_phone4_sim2),
		IP1_SIM1(R.string.priority_ip1_sim1),
		IP2_SIM1(R.string.priority_ip2_sim1),
		IP1_SIM2(R.string.priority_ip1_sim2),
		IP2_SIM2(R.string.priority_ip2_sim2),
		IP1_ETH(R.string.priority_ip1_ethernet),
		IP2_ETH(R.string.priority_ip2_ethernet);

		public final int stringId;

		PriorableType(int resource) {
			stringId = resource;
		}
	}

	int getPriority();

	/**
	 * Declares UnsupportedOperationException, so an implementation may refuse to store a priority.
	 */
	void setPriority(int priority) throws UnsupportedOperationException;

	PriorableType getType();

	String getTitle();
	void setTitle(String title);
	void unsetPriority();
}
