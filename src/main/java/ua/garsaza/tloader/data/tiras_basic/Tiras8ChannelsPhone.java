/*
 * Holds the phone-line settings of a PSTN channel: the number to dial, the dialing mode and a
 * line-check flag. A new instance has an empty number, tone dialing and line check on. The enum
 * pairs each dialing mode with a string resource id for display and a short XML token.
 */
package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.R;

public class Tiras8ChannelsPhone implements Serializable {
		private ToneSetting toneSetting;
		private boolean checkLine;
		private String phoneNumber;
		
		public Tiras8ChannelsPhone() {
			setCheckLine(true);
			setToneSetting(ToneSetting.TONE);
			setPhoneNumber("");
		}
		
		
		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public boolean isCheckLine() {
			return checkLine;
		}

		public void setCheckLine(boolean checkLine) {
			this.checkLine = checkLine;
		}
		
		
		public ToneSetting getToneSetting() {
			return toneSetting;
		}


		public void setToneSetting(ToneSetting toneSetting) {
			this.toneSetting = toneSetting;
		}


	    public enum ToneSetting {
	        /**
	         * Tone dialing carries the XML token "on" and impulse dialing carries "off".
	         */
	        TONE(R.string.tone, "on"), IMPULSE(R.string.impulse, "off");

	        /**
	         * Holds a resource id, not text; callers resolve it with getString, as the channel
	         * subtitle does.
	         */
	        int name;
	        String nameXML;

	        ToneSetting(int name, String xml)
	        {
	        	this.name = name;
	        	nameXML = xml;
	        }


			public int getName() {
				return name;
			}


			public String getNameXML() {
				return nameXML;
			}
    }

}
