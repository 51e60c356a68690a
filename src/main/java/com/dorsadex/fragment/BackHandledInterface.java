/*
 * Implementers are told the selected BackHandledFragment through this single setter callback.
 */
package com.dorsadex.fragment;

public interface BackHandledInterface {

	public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
	
}
