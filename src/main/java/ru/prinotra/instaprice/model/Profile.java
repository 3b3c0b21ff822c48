package ru.prinotra.instaprice.model;

import java.util.Date;

/**
 * The single profile row, with the names of both joined currencies.
 */
public final class Profile
{
	public String username;
	public String abbrFrom;
	public String abbrTo;
	public String imageFrom;
	public String imageTo;
	public String rateValue;
	public String location;
	public int coverGroupId;
	public int coverItemId;
	public int rateOwn;
	public int rateTo;
	public Date rateDate;
	public Date updateDateLocation;
	public Double latitude;
	public Double longitude;
}
