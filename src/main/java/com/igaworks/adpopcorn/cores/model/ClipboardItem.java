package com.igaworks.adpopcorn.cores.model;

/**
 * What a long press on a row of the offer wall copies.
 */
public class ClipboardItem {
	private final String copyText;

	public ClipboardItem(String copyText) {
		this.copyText = copyText;
	}

	public String getCopyText() {
		return copyText;
	}
}
