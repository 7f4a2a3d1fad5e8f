/*
 * Plain holder for one brightness profile: start and end times, brightness level, name and active
 * flag.
 */
package com.calvetec.brighness;

public class AutoBrightData {
	
	public String StartTime;
	public String EndTime;
	public int BrightnessLevel;
	public String ProfileName;
	public boolean isActive;
	public AutoBrightData(String start, String end,int bright,String profile,boolean active){
		StartTime=start;
		EndTime=end;
		BrightnessLevel=bright;
		ProfileName=profile;
		isActive=active;
	}

}
