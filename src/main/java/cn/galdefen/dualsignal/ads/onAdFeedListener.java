/*
 * Callback interface whose single method, showAd, hands the implementer an int size.
 */
package cn.galdefen.dualsignal.ads;

public interface onAdFeedListener {
    void showAd(int size);

}
