/*
 * Re-reads the OAID through its VivoOaidHelper whenever the observed content changes, always
 * asking for type 0, the only type the helper's URI builder maps to a URI.
 */
package com.elsavia.openid.device.vivo;

import android.database.ContentObserver;

/**
 * vivo ID ContentObserver
 */
public final class OaidChangeObserver extends ContentObserver
{
	private VivoOaidHelper owner;
	private int type;
	
	public OaidChangeObserver(VivoOaidHelper owner)
	{
		super(null);
		
		this.owner = owner;
		this.type = 0; // OAID
	}
	
	@Override
	public void onChange(boolean selfChange)
	{
        if (owner != null) 
		{
			owner.queryOaid(type);
		}
	}
}
