package com.igaworks.dao;

/**
 * Impression store that lasts for the session (policy key "session_count").
 */
public class CPESessionImpressionDAO extends AbstractCPEImpressionDAO {

	private static CPESessionImpressionDAO instance;

	public static CPESessionImpressionDAO getInstance() {
		if (instance == null) {
			instance = new CPESessionImpressionDAO();
		}
		return instance;
	}
}
