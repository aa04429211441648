// Stand-in for the ad service (com.google.ads), which no registry serves: an ad that can be loaded.
package com.google.ads;

public interface Ad
{
}
