package com.igaworks.dao;

/**
 * What CPEImpressionDAOFactory hands out: the store of CPE impressions, per session or persistent.
 */
public abstract class AbstractCPEImpressionDAO {
}
