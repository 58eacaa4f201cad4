// Stand-in for AdMob's RewardItem (an ad service that can't be had here): one reward for one
// watched video.
package com.google.android.gms.ads.reward;

/**
 * Empty class here; AdMob's RewardItem is an interface with getType and getAmount.
 */
public class RewardItem {
}
