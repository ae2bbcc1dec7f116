package com.melverio.defender2;

public class Param {
	public static int gold;
	public static int stone;
	// ads stay on until a purchase turns them off
	public static boolean isShowAd = true;
	// the music to resume, or null
	public static Integer CURRENT_MUSIC;
	public static boolean isCreate;
	public static boolean isMoreHighLight;
	public static boolean MUSIC_FLAG;
	public static boolean SOUND_EFFECT_FLAG;
	public static boolean isOnlineMode;
	public static long singeGameTime;
}
