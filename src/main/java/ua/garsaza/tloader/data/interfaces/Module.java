/*
 * Contract for an extension module shown as a list item. ExtentionType names the module kinds,
 * each with a numeric code and a title string resource.
 */
package ua.garsaza.tloader.data.interfaces;

import java.io.Serializable;

import ua.garsaza.tloader.R;

public interface Module extends ListItem, Serializable {
	ExtentionType getType();
	void setType(ExtentionType extentionType);

	enum ExtentionType {
		M_OUT_8R(0, R.string.m_out_8_r),
		M_OUT_4R(1, R.string.m_out_4_r),
		/**
		 * BASIC_BLOCK has 0 in place of an R.string id.
		 */
		BASIC_BLOCK(2, 0),
		PUIZ_TIRAS(3, R.string.device_tiras_1x);

		public final int code;
		public final int stringId;

		ExtentionType(int code, int stringId) {
			this.code = code;
			this.stringId = stringId;
		}

		/**
		 * Only M_OUT_8R and M_OUT_4R return outputs, 8 and 4. BASIC_BLOCK and PUIZ_TIRAS fall
		 * through to 0, and a null type makes the switch throw NullPointerException.
		 */
		public static int getExtentionNumberOuts(ExtentionType type) {
			int answer = 0;
			switch (type) {
				case M_OUT_8R:
					answer = 8;
					break;
				case M_OUT_4R:
					answer = 4;
					break;
			}
			return answer;
		}
	}

}
