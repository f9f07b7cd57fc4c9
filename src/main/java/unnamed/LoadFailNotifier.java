/*
 * Runnable that carries a failure code and message and, when run, passes both to onLoadFail on the
 * object that BaiduNative.c returns for the owner's outer instance.
 */
package unnamed;

import com.baidu.mobad.feeds.BaiduNative;

public class LoadFailNotifier implements Runnable {
    
    public final BaiduNative.c owner;
    public final String code;
    public final String message;
    
    public LoadFailNotifier(BaiduNative.c owner, String code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }
    
    public void run() {
        ((BaiduNative.a) BaiduNative.c(owner.this$0)).onLoadFail(code, message);
    }
}
