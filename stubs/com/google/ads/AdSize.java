// Stand-in for the ad service (com.google.ads), which no registry serves: the banner sizes asked for.
package com.google.ads;

public enum AdSize
{
	BANNER, IAB_MRECT, IAB_BANNER, IAB_LEADERBOARD, SMART_BANNER
}
