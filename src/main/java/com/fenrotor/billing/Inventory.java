package com.fenrotor.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	List<Purchase> mPurchases = new ArrayList<Purchase>();
	String mSkuDetails = "[]";

	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchases); }
	public String getAllSkuDetails() { return mSkuDetails; }
}
