/*
 * Callback contract for DanmakuLoader: success with parsed danmaku, or failure with a reason text.
 */
package com.talvarix.danmaku.loader;

import com.talvarix.danmaku.model.DanmakuInfo;

public class DanmakuCallbacks {

    public interface Listener {

        void onSuccess(DanmakuInfo danmakuInfo);
        void onFailure(String desc);
    }
}
