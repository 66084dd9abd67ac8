package com.igaworks.dao;

/**
 * Impression store that persists across sessions (any other policy key).
 */
public class CPEPersistImpressionDAO extends AbstractCPEImpressionDAO {

	private static CPEPersistImpressionDAO instance;

	public static CPEPersistImpressionDAO getInstance() {
		if (instance == null) {
			instance = new CPEPersistImpressionDAO();
		}
		return instance;
	}
}
