package com.galdarix.naxun.classes;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable map from an integer key to contact info strings.
 */
public class ContactInfoMap extends HashMap<Integer, String[]> implements Serializable
{

	/**
	 *  be careful if you changed the implement for HashMap 
	 *  you must change the serialVersionUID
	 */
	private static final long serialVersionUID = -6746185864607829411L;
}
