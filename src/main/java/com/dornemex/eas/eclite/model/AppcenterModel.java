/*
 * Holds a list of portal apps plus the code of their source, one of three types counted by
 * Type_Count.
 */
package com.dornemex.eas.eclite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心model
 */
public class AppcenterModel{

	public static final int Type_Local = 0;
	public static final int Type_Qiye = 1;
	public static final int Type_Tuijian = 2;
	public static final int Type_Count = Type_Tuijian+1;
	
	public List<PortalModel> apps = new ArrayList<PortalModel>();
	public int type_from = Type_Local;
}
