/*
 * Picks an impression DAO singleton: "session_count" gets the session store, other keys the
 * persistent one, and schemes other than "impression" get null.
 */
package com.igaworks.dao;

public class CPEImpressionDAOFactory {
	public static AbstractCPEImpressionDAO getImpressionDAO(String scheme, String policyKey,int policyType) {
		if (scheme.equals("impression")) {
			if (policyKey.equals("session_count"))
				return CPESessionImpressionDAO.getInstance();
			else
				return CPEPersistImpressionDAO.getInstance();
		} else {
			return null;
		}
	}
}
