/*
 * An empty support-library Fragment subclass with no members.
 */
package com.melvodor.cafeboss.recharge.alipay;

import android.support.v4.app.Fragment;

public class ExternalFragment extends Fragment{
	
}
