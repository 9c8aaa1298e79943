package com.android.vending.billing.util;

import java.util.Arrays;

/** Test hooks of the billing stand-in for tests outside its package. */
public class Store
{
	/** Empties the catalogue and the paid set; the query fails or not; these SKUs are owned. */
	public static void reset(boolean queryFails, String... owned)
	{
		IabHelper.catalogue.clear();
		IabHelper.paid.clear();
		IabHelper.owned.clear();
		IabHelper.owned.addAll(Arrays.asList(owned));
		IabHelper.queryFails = queryFails;
	}

	public static void pay(String sku)
	{
		IabHelper.paid.add(sku);
	}

	public static boolean owns(String sku)
	{
		return IabHelper.owned.contains(sku);
	}
}
