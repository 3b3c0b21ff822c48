/*
 * Mutable holder of one product's id, name, description, imageUrl, price and sku.
 */
package ru.prinotra.instaprice.model;

public final class ProductInfo
{
	public int id;
	public String	description;
	public String	imageUrl;
	public String	name;
	public String	price;
	public String	sku;
}
