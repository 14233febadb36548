package com.sytavia.wfl.framework.obj;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for representing one system product module.
 * This class holds the ID, the name and the installed and registered license counts of one product.
 */
public class Product {
	private static final Log log =
		LogFactory.getLog(Product.class);

	private int prodId = Integer.MIN_VALUE;
	private String prodName = null;
	/**
	 * Integer.MIN_VALUE marks an unset count. The constructor always overwrites it.
	 */
	private int installed = Integer.MIN_VALUE;;
	private int registered = Integer.MIN_VALUE;;

	/**
	 * Constructor.
	 *
	 * @param id Product (module) ID.
	 * @param prodName Name of the product.
	 * @param installed Count of installed copies.
	 * @param registered Count of registered copies.
	 */
	protected Product(int id, String prodName, int installed, int registered)  {
		// Instances are only created through this protected constructor. No setters exist, so
		// values never change after construction.
		this.prodId = id;
		this.prodName = prodName;
		this.installed = installed;
		this.registered = registered;
	}

	/**
	 * Get product (module) ID.
	 * @return Product (module) ID
	 */
	public int getProductId() {
		return(prodId);
	}

	/**
	 * Get product (module) name.
	 *
	 * @return Product (module) name.
	 */
	public String getProductName() {
		return(prodName);
	}

	/**
	 * Returns the count of installed licenses of a specific product module.
	 *
	 * @return Count of installed licenses.
	 */
	public int getIntalled() {
		// This returns the installed license count, despite the spelling of the method name.
		return(installed);
	}

	/**
	 * Returns the count of registered licenses of a specific product module.
	 *
	 * @return Count of registered licenses.
	 */
	public int getRegistered() {
		return(registered);
	}
}
