/*
 * Listener base class with empty default callbacks; subclasses override only the ones they need.
 */
package com.quatator.koudailishi.adapter;

public class onChildClickListener {
	public void onItemClick(int position){};
	public void onAttenClick(int position){};
	public void onSendMsgClick(int position){};
}
