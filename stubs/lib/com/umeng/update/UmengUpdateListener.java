// Stand-in for Umeng's update agent (com.umeng.update.UmengUpdateListener): the answer of an update check
// (status 0 = newer version, 1 = no newer version, 2 = no Wi-Fi, 3 = network error).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
