package ua.garsaza.tloader.data.tiras_basic;

import java.io.Serializable;

import ua.garsaza.tloader.ui.fragments.interfaces.Copyable;

/**
 * One Contact ID entry: the event code name from ContactIdCodes and the code sent for it.
 */
public class ContactId implements Serializable, Copyable {
	private final int id;
	private final String codeId;
	private String code;

	public ContactId(int id, String codeId, String code) {
		this.id = id;
		this.codeId = codeId;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public String getCodeId() {
		return codeId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public Copyable copy() {
		return new ContactId(id, codeId, code);
	}
}
