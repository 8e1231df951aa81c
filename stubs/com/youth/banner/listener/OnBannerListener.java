// Stand-in for the youth Banner's click listener: told the position of the image tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
