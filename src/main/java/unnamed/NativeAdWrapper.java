/*
 * Adapts a feed ad response to the NativeMaterial contract, forwarding each text and URL getter
 * and each click and view call to the wrapped response. Every method checks for a null response
 * first: getters then return null and actions do nothing.
 */
package unnamed;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.interfaces.IXAdContainer;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;

public class NativeAdWrapper implements NativeMaterial {
    public NativeResponse nativeResponse;
    public IXAdContainer adContainer;
    public IXAdInstanceInfo adInstanceInfo;

    public NativeAdWrapper(NativeResponse nativeResponse, IXAdInstanceInfo adInstanceInfo, IXAdContainer adContainer) {
        this.nativeResponse = nativeResponse;
        this.adContainer = adContainer;
        this.adInstanceInfo = adInstanceInfo;
    }

    public String getAdLogoUrl() {
        return nativeResponse != null ? nativeResponse.getAdLogoUrl() : null;
    }

    public String getBaiduLogoUrl() {
        return nativeResponse != null ? nativeResponse.getBaiduLogoUrl() : null;
    }

    public String getDesc() {
        return nativeResponse != null ? nativeResponse.getDesc() : null;
    }

    public String getIconUrl() {
        return nativeResponse != null ? nativeResponse.getIconUrl() : null;
    }

    public String getImageUrl() {
        return nativeResponse != null ? nativeResponse.getImageUrl() : null;
    }

    /**
     * @return 原生广告的主标题
     */
    public String getTitle() {
        return nativeResponse != null ? nativeResponse.getTitle() : null;
    }

    /**
     * @return 原生广告的视频URL，仅视频原生广告会有此字段
     */
    public String getVideoUrl() {
        return nativeResponse != null ? nativeResponse.getVideoUrl() : null;
    }

    /**
     * @return 原生广告的素材类型：video、gif 或 normal
     */
    @Override
    public String getMaterialType() {
        // Maps the material type to a string. VIDEO gives "video", NORMAL with an image URL ending
        // in ".gif" gives "gif", and everything else, including a null response, falls through to
        // "normal". For example, a NORMAL ad whose image is "a.jpg" returns "normal".
        if (nativeResponse != null) {
            switch (nativeResponse.getMaterialType()) {
                case VIDEO:
                    return "video";
                case NORMAL: {
                    // endsWith is case-sensitive, so an image URL ending in ".GIF" yields
                    // "normal".
                    if (nativeResponse.getImageUrl().endsWith(".gif")) {
                        return "gif";
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return "normal";
    }

    public void click(View view) {
        if (nativeResponse != null) {
            nativeResponse.handleClick(view);
        }
    }

    /**
     * Passes the view and visibility through unchanged; nothing happens without a response.
     */
    public void reportExposure(View display, int visibilty) {
        if (nativeResponse != null) {
            nativeResponse.l(display, visibilty);
        }
    }

    public void bindView(View view) {
        if (nativeResponse != null) {
            nativeResponse.y(view);
        }
    }
}
