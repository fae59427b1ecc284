/*
 * Serializable topic id and name, stored inside Video as a serialized field.
 */
package com.belvilor.android.framework.store.model;

import java.io.Serializable;

public class Topic implements Serializable {
	public String cid;
	public String name;
}
