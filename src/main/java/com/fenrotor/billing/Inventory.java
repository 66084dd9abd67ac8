package com.fenrotor.billing;

import java.util.ArrayList;
import java.util.List;

// What queryInventoryAsync found: the owned purchases whose signatures held, and the queried SKUs' details.
public class Inventory {
	List<Purchase> mPurchases = new ArrayList<Purchase>();
	String mSkuDetails = "[]";

	// a new list, which the caller may change
	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchases); }

	// the details of the queried SKUs that the service knows, as one JSON array of the service's
	// detail objects (productId, type, price, title, description); "[]" when it knows none
	public String getAllSkuDetails() { return mSkuDetails; }
}
